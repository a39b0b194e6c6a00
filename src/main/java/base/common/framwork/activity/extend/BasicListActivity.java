/*
 * Keeps one in-memory list behind an adapter built in initView. A refresh resets the page index to
 * the default, and a scroll to the end advances it by one before getResourseList fetches that
 * page. handleLoadLast replaces the list and handleLoadMore appends new items to it. Both end in
 * refreshList, which updates the adapter, the more-pages flag and the empty or network-error
 * message.
 */
package base.common.framwork.activity.extend;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import edu.www.tjdx.R;

import elearning.common.view.listpage.errmsg.ErrorMsgComponent;
import elearning.common.view.listview.CustomPagingListView;

import java.util.ArrayList;
import java.util.List;

import utils.base.util.view.recyclerview.MenuSwipeLayout;

/**
 * A paged list screen. Its layout holds a RelativeLayout "container" with the
 * CustomPagingListView "listview". onCreate runs initView, initEvent, getIntentExtra, then the
 * first load (getLastData) under the loading dialog. Replies come back through handleLoadLast
 * (first page) or handleLoadMore; more pages are offered while the list holds fewer than
 * totalCount items.
 */
public abstract class BasicListActivity<T> extends BasicActivity {
	protected static final int PAGESIZE = 10;

	protected List<T> mResourseList = new ArrayList<T>();
	/**
	 * Page to fetch next. A refresh sets it to defaultPageIndex, which is 0 unless
	 * setDefaultPageIndex is called. Load-more increments it, and a failed or empty page
	 * decrements it again.
	 */
	protected int mCorrrentPageIndex;
	/**
	 * Set by the subclass; while it stays 0, setHasMore always gets false.
	 */
	protected int totalCount;
	protected BaseAdapter mAdapter;
	protected ErrorMsgComponent mErrComponent;
	private CustomPagingListView mListView;
	private int defaultPageIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initEvent();
		getIntentExtra();
		showProgressDialog();
		getLastData();
	}

	@Override
	protected int getContentViewResId() {
		return R.layout.basic_list;
	}

	protected void initView() {
		mErrComponent = new ErrorMsgComponent(this, (RelativeLayout) findViewById(R.id.container));
		mListView = (CustomPagingListView) findViewById(R.id.listview);
		mAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return mResourseList.size();
			}

			@Override
			public Object getItem(int position) {
				return mResourseList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled swipe row is closed so a menu left open on one item does not show on
				// the item it is reused for.
				if (convertView == null) {
					convertView = newRow(parent);
				} else if (convertView instanceof MenuSwipeLayout) {
					((MenuSwipeLayout) convertView).close();
				}
				initItemData(convertView, mResourseList.get(position));
				return convertView;
			}
		};
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions include header views; subtracting them gives the index into
				// mResourseList.
				onItemClicked(position - mListView.getHeaderViewsCount());
			}
		});
		mListView.setOnRefreshListener(new CustomPagingListView.OnUpdateListener() {
			@Override
			public void onUpdateLast() {
				getLastData();
			}

			@Override
			public void onUpdateMore() {
				// Advanced before the fetch; handleLoadMore moves it back if the page comes back
				// empty or null.
				mCorrrentPageIndex++;
				getResourseList();
			}
		});
	}

	/** A row of getItemLayoutId(); with a menu layout, a MenuSwipeLayout whose menu deletes. */
	private View newRow(ViewGroup parent) {
		View item = getLayoutInflater().inflate(getItemLayoutId(), parent, false);
		// A menu layout id of 0 means rows have no swipe menu.
		if (getMenuLayoutId() == 0) {
			return item;
		}
		final MenuSwipeLayout row = new MenuSwipeLayout(this, item, getLayoutInflater().inflate(getMenuLayoutId(), parent, false));
		row.getChildAt(1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				row.close();
				// The position is read from the row's current place at click time, because
				// recycled rows change items.
				deleteAction(mListView.getPositionForView(row) - mListView.getHeaderViewsCount());
			}
		});
		return row;
	}

	protected void initEvent() {
	}

	protected abstract void getIntentExtra();

	protected void getLastData() {
		updateLast();
	}

	protected void updateLast() {
		mCorrrentPageIndex = defaultPageIndex;
		getResourseList();
	}

	protected void setDefaultPageIndex(int index) {
		defaultPageIndex = index;
	}

	protected abstract void getResourseList();

	protected abstract void initItemData(View itemView, T data);

	protected abstract void onItemClicked(int position);

	protected abstract int getItemLayoutId();

	protected int getMenuLayoutId() {
		return 0;
	}

	protected void deleteAction(int position) {
	}

	/** Items of a further page that are the same as a listed one are left out. */
	protected abstract boolean isSame(T re, T data);

	@Override
	protected void handleStateMessage(Message msg) {
		dismissDlg();
	}

	/** msg.obj: the first page as a List, or null. */
	@SuppressWarnings("unchecked")
	protected void handleLoadLast(Message msg) {
		mResourseList.clear();
		if (msg.obj != null) {
			mResourseList.addAll((List<T>) msg.obj);
		}
		mListView.onUpdateLastComplete();
		refreshList(true);
	}

	/** msg.obj: a further page as a List, or null when it failed. */
	@SuppressWarnings("unchecked")
	protected void handleLoadMore(Message msg) {
		List<T> page = (List<T>) msg.obj;
		if (page == null || page.isEmpty()) {
			// Example: page 3 is requested and comes back empty, so the index returns to 2 and the
			// next scroll asks for page 3 again.
			mCorrrentPageIndex--;
		} else {
			for (T data : page) {
				// Each new item is checked with isSame against every listed item, so duplicates
				// that overlap page boundaries are dropped.
				if (!isListed(data)) {
					mResourseList.add(data);
				}
			}
		}
		mListView.onUpdateMoreComplete();
		// A failed or empty further page turns paging off whatever totalCount says.
		refreshList(page != null && !page.isEmpty());
	}

	private boolean isListed(T data) {
		for (T re : mResourseList) {
			if (isSame(re, data)) {
				return true;
			}
		}
		return false;
	}

	private void refreshList(boolean mayHaveMore) {
		mAdapter.notifyDataSetChanged();
		// Example: with totalCount 25 and 20 items listed after a good page, more is offered; at
		// 25 or more it stops.
		mListView.setHasMore(mayHaveMore && mResourseList.size() < totalCount);
		if (!mResourseList.isEmpty()) {
			mErrComponent.clearMsg();
		} else if (isNetworkError()) {
			mErrComponent.showNetworkError();
		} else {
			mErrComponent.showEmptyList();
		}
	}
}
