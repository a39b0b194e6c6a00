/*
 * Lays the content out at the row's full width, with the menu just past its right edge, then
 * scrolls the whole group sideways between 0 and the menu width to uncover the menu. The intercept
 * and touch handlers share the down position, the last position and both flags. A drag starts only
 * once sideways travel passes the slop while the menu is valid, and on release the row snaps open
 * or shut at half the menu width.
 */
package utils.base.util.view.recyclerview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;

/**
 * A list row whose content slides left to uncover a menu on its right, while the menu is valid.
 * Both views keep the layout params they were inflated with. A tap, a touch that moved no further
 * than the touch slop, clicks the row in its list.
 */
public class MenuSwipeLayout extends ViewGroup {
	private final int touchSlop;
	private boolean menuValide = true;
	/**
	 * dragging: this gesture is scrolling the row. moved: it passed the slop at some point, which
	 * rules it out as a tap.
	 */
	private boolean dragging, moved;
	private float downX, lastX;

	public MenuSwipeLayout(Context context, View content, View menu) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		addView(content);
		addView(menu);
	}

	public void setMenuValide(boolean valide) {
		menuValide = valide;
		// Disabling the menu also shuts it, so a row is not left open once it can no longer be
		// dragged.
		if (!valide) {
			close();
		}
	}

	public void close() {
		scrollTo(0, 0);
	}

	private int menuWidth() {
		// Child 1 is the menu because the constructor adds the content first; the value holds only
		// after a measure pass.
		return getChildAt(1).getMeasuredWidth();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		View content = getChildAt(0);
		View menu = getChildAt(1);
		measureChild(content, widthMeasureSpec, heightMeasureSpec);
		int height = content.getMeasuredHeight();
		// The menu gets no width limit beyond its own layout width, and is forced to the content's
		// height so both fill the row.
		menu.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, menu.getLayoutParams().width),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		setMeasuredDimension(resolveSize(content.getMeasuredWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		getChildAt(0).layout(0, 0, width, b - t);
		// The menu starts off-screen, from x = width to width + menuWidth; only scrolling brings
		// it into view.
		getChildAt(1).layout(width, 0, width + menuWidth(), b - t);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = lastX = ev.getX();
			dragging = moved = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			startDragIfNeeded(ev);
		}
		// Intercepting only once a drag has started lets the children still receive taps and short
		// moves.
		return dragging;
	}

	private void startDragIfNeeded(MotionEvent ev) {
		if (!dragging && menuValide && Math.abs(ev.getX() - downX) > touchSlop) {
			dragging = true;
			// Stops the parent list from taking over the gesture, for example for vertical
			// scrolling, once a sideways drag has begun.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			dragging = moved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			moved |= Math.abs(ev.getX() - downX) > touchSlop;
			startDragIfNeeded(ev);
			if (dragging) {
				// A finger moving left (lastX > x) adds to the scroll, clamped to 0..menuWidth.
				// With a 200 px menu at scroll 150, a move of 80 px left gives 230, clamped to
				// 200.
				scrollTo(Math.max(0, Math.min(menuWidth(), getScrollX() + (int) (lastX - ev.getX()))), 0);
			}
			lastX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				// Snaps to the nearer end. With a 200 px menu, scroll 101 opens it fully and
				// scroll 100 closes it.
				scrollTo(getScrollX() > menuWidth() / 2 ? menuWidth() : 0, 0);
			} else if (getScrollX() != 0) {
				close();
			} else if (!moved && getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) getParent();
				int position = list.getPositionForView(this);
				list.performItemClick(this, position, list.getItemIdAtPosition(position));
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			scrollTo(getScrollX() > menuWidth() / 2 ? menuWidth() : 0, 0);
			break;
		default:
			break;
		}
		// Consumes every event, so the rest of the gesture keeps arriving here after the down.
		return true;
	}
}
