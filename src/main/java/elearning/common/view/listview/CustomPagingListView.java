/*
 * Follows a vertical drag from the touch-down point to grow the header label, and asks the
 * listener for a refresh when released past refreshHeight. Reaching the end asks it for more while
 * hasMore is set. refreshing and loadingMore block repeat requests until onUpdateLastComplete or
 * onUpdateMoreComplete clears them, and no load-more starts during a refresh.
 */
package elearning.common.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import elearning.common.App;

/**
 * A ListView with pull-to-refresh (its one header) and load-more at the end (its footer, shown
 * only while setHasMore(true)).
 */
public class CustomPagingListView extends ListView implements AbsListView.OnScrollListener {
	public interface OnUpdateListener {
		void onUpdateLast();

		void onUpdateMore();
	}

	private final TextView headerTv;
	private final TextView footerTv;
	/**
	 * This one height is the pull needed to refresh, the header's height while refreshing and the
	 * footer's height when shown.
	 */
	private final int refreshHeight;
	private OnUpdateListener listener;
	private boolean refreshing, loadingMore, hasMore;
	private float downY;

	public CustomPagingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		refreshHeight = App.getPxSize(50);
		headerTv = newLabel("下拉刷新");
		// Added with no data and as not selectable.
		addHeaderView(holder(headerTv), null, false);
		footerTv = newLabel("正在加载...");
		addFooterView(holder(footerTv), null, false);
		setOnScrollListener(this);
	}

	private TextView newLabel(String text) {
		TextView tv = new TextView(getContext());
		tv.setGravity(Gravity.CENTER);
		tv.setText(text);
		tv.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		return tv;
	}

	/** ListView measures a row of height 0 as wrap_content; a FrameLayout holds the label at 0. */
	private FrameLayout holder(TextView label) {
		FrameLayout holder = new FrameLayout(getContext());
		holder.addView(label);
		return holder;
	}

	private void setLabelHeight(TextView label, int height) {
		label.getLayoutParams().height = height;
		label.requestLayout();
	}

	public void setOnRefreshListener(OnUpdateListener listener) {
		this.listener = listener;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
		setLabelHeight(footerTv, hasMore ? refreshHeight : 0);
	}

	public void onUpdateLastComplete() {
		refreshing = false;
		headerTv.setText("下拉刷新");
		setLabelHeight(headerTv, 0);
	}

	public void onUpdateMoreComplete() {
		loadingMore = false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// The down position is recorded in dispatchTouchEvent, before children see the event,
			// so each gesture has a start point for onTouchEvent.
			downY = ev.getY();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!refreshing && listener != null) {
			// The drag distance is halved; with a refreshHeight of 50, a 120 px drag gives 60 and
			// shows the release text.
			int pulled = (int) (ev.getY() - downY) / 2;
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				// The header only grows when position 0, the header, is visible and the drag goes
				// down.
				if (getFirstVisiblePosition() == 0 && pulled > 0) {
					setLabelHeight(headerTv, pulled);
					headerTv.setText(pulled >= refreshHeight ? "松开刷新" : "下拉刷新");
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// The decision uses the header height set by the last MOVE, not the release
				// position.
				if (headerTv.getLayoutParams().height >= refreshHeight) {
					refreshing = true;
					// The header stays open at refreshHeight until onUpdateLastComplete sets it
					// back to 0.
					setLabelHeight(headerTv, refreshHeight);
					headerTv.setText("正在刷新...");
					listener.onUpdateLast();
				} else {
					setLabelHeight(headerTv, 0);
				}
				break;
			default:
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// This fires once the last row is visible. loadingMore stays true until
		// onUpdateMoreComplete, so further scrolling at the end does not call again.
		if (hasMore && !loadingMore && !refreshing && listener != null && firstVisibleItem + visibleItemCount >= totalItemCount) {
			loadingMore = true;
			listener.onUpdateMore();
		}
	}
}
