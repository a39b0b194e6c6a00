/*
 * List tab without paging: every load replaces the whole list, and scrolling to the end requests
 * nothing. onCreateView builds the adapter over mResourseList and starts a load through
 * getResourseList. The reply goes to handleLoadLast, which refills the list and shows the empty
 * message when nothing came back. titleBar and style are never assigned here, so updateTitleBar
 * works only after a subclass sets both.
 */
package base.common.framwork.activity.extend;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import base.common.framwork.activity.base.BasicFragment;

import edu.www.tjdx.R;

import elearning.common.titlebar.TitleBar;
import elearning.common.titlebar.TitleBarStyle;
import elearning.common.view.listpage.errmsg.ErrorMsgComponent;
import elearning.common.view.listview.CustomPagingListView;

import java.util.ArrayList;
import java.util.List;

import utils.base.util.view.recyclerview.MenuSwipeLayout;

/**
 * A list tab: its layout holds a RelativeLayout "container" with the CustomPagingListView
 * "listview". onCreateView runs initView, then the first load (updateLast); replies come back
 * through handleLoadLast. Pulling the list down loads it again.
 */
public abstract class BasicListFrag<T> extends BasicFragment {
	protected TitleBar titleBar;
	protected TitleBarStyle style;
	protected List<T> mResourseList = new ArrayList<T>();
	private BaseAdapter mAdapter;
	private CustomPagingListView mListView;
	private ErrorMsgComponent mErrComponent;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(getContentViewId(), container, false);
		initView(root);
		// onCreateView runs again whenever the fragment's view is recreated, so each new view
		// starts a fresh load.
		updateLast();
		return root;
	}

	protected abstract int getContentViewId();

	protected void initView(View rootContainer) {
		// The error component is attached to the container inside this fragment's own view.
		mErrComponent = new ErrorMsgComponent(getActivity(), (RelativeLayout) rootContainer.findViewById(R.id.container));
		mListView = (CustomPagingListView) rootContainer.findViewById(R.id.listview);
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
				// Recycled swipe rows are closed so an open menu is not carried to another item.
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
				// Header views are subtracted so the index matches mResourseList.
				onItemClicked(position - mListView.getHeaderViewsCount());
			}
		});
		mListView.setOnRefreshListener(new CustomPagingListView.OnUpdateListener() {
			@Override
			public void onUpdateLast() {
				updateLast();
			}

			// Left empty, so reaching the end of the list loads nothing further.
			@Override
			public void onUpdateMore() {
			}
		});
	}

	/** A row of getItemLayoutId(); with a menu layout, a MenuSwipeLayout whose menu deletes. */
	private View newRow(ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View item = inflater.inflate(getItemLayoutId(), parent, false);
		if (getMenuLayoutId() == 0) {
			return item;
		}
		final MenuSwipeLayout row = new MenuSwipeLayout(getActivity(), item, inflater.inflate(getMenuLayoutId(), parent, false));
		row.getChildAt(1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				row.close();
				// The row's position is read when the click happens, since recycled rows move
				// between items.
				deleteAction(mListView.getPositionForView(row) - mListView.getHeaderViewsCount());
			}
		});
		return row;
	}

	protected void updateLast() {
		getResourseList();
	}

	public void updateTitleBar(String title) {
		// Sets the centre title on the shared style, then redraws the title bar with it.
		style.centerElementBody = title;
		titleBar.updateTitleBar(style);
	}

	protected abstract void getResourseList();

	protected abstract void initItemData(View itemView, T data);

	protected abstract void onItemClicked(int position);

	protected abstract int getItemLayoutId();

	protected int getMenuLayoutId() {
		return 0;
	}

	protected void deleteAction(int adapterPosition) {
	}

	/** msg.obj: the list as a List, or null. */
	@SuppressWarnings("unchecked")
	protected void handleLoadLast(Message msg) {
		// The old items are cleared first, so a null reply leaves the list empty.
		mResourseList.clear();
		if (msg.obj != null) {
			mResourseList.addAll((List<T>) msg.obj);
		}
		mListView.onUpdateLastComplete();
		mAdapter.notifyDataSetChanged();
		// An empty list always shows the empty message here; the network state is not checked.
		if (!mResourseList.isEmpty()) {
			mErrComponent.clearMsg();
		} else {
			mErrComponent.showEmptyList();
		}
	}
}
