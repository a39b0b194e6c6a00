/*
 * Shows a paged list of discussion posts for the current course, loading pages from the server
 * through a shared DiscussListManager and appending them into discussInfos, which the inline
 * adapter renders. The inherited update task is started by receiveFocus and by the list's
 * pull-to-refresh and load-more callbacks; its finishLoad and refresh hooks stop the list's
 * spinners and redraw the adapter. Tapping a row stores the post in the static clickedPostInfo
 * before opening the detail page, and the title bar's right button opens the page for asking a new
 * question.
 */
package elearning.course.disscuss.page;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import config.Course;

import edu.www.tjdx.R;

import elearning.base.common.App;
import elearning.base.common.view.listpage.ListPage;
import elearning.base.common.view.listpage.errmsg.ErrorMsgComponent;
import elearning.base.common.view.listview.CustomPagingListView;
import elearning.base.framework.ui.CustomActivity;
import elearning.base.framework.ui.titlebar.TitleBarStyle;
import elearning.base.util.ListUtil;
import elearning.common.PageId;
import elearning.course.disscuss.manager.DiscussListManager;
import elearning.course.disscuss.model.DiscussInfo;
import elearning.course.disscuss.model.DiscussList;
import elearning.course.disscuss.view.ElementDiscussView;

import java.util.ArrayList;
import java.util.List;

public class DiscussPage extends ListPage {
	/**
	 * Static, so the tapped post stays available after this page opens the detail page.
	 */
	public static DiscussInfo clickedPostInfo;
	public static DiscussList discussList;
	public int pageSize = 20;

	public List<DiscussInfo> discussInfos = new ArrayList<DiscussInfo>();

	public BaseAdapter adapter;
	/**
	 * One manager is shared by every instance and is created lazily with the first context passed
	 * to getPostsManager.
	 */
	private static DiscussListManager discussListManager;
	protected CustomPagingListView listView;
	protected UpdateDiscussListTask mTask;
	private Course curCourse;
	/**
	 * Server-reported total post count, set only when the first page loads; load-more uses it to
	 * decide whether more pages exist.
	 */
	private int postTotal = 0;

	public static DiscussListManager getPostsManager(Context context) {
		if (discussListManager == null) {
			discussListManager = new DiscussListManager(context);
		}
		return discussListManager;
	}

	public DiscussPage(CustomActivity activity) {
		super(activity);
		titleBarStyle = new TitleBarStyle(4,
				"", 2, "课程答疑",
				7, "提问");
		// The task must exist before the list callbacks below can run, since they call
		// mTask.update.
		mTask = initTask();
		LayoutInflater.from(customActivity).inflate(R.layout.course_discuss,
				this);
		mErrComponent = new ErrorMsgComponent(customActivity, this);
		listView = (CustomPagingListView) findViewById(R.id.course_discuss_listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position is offset by one because of the list header
				clickedPostInfo = discussInfos.get(position - 1);
				customActivity.openNewPage(getDetailPageId());
			}
		});
		listView.setOnRefreshListener(new CustomPagingListView.OnUpdateListener() {

			@Override
			public void onUpdateMore() {
				int size = discussInfos.size();
				// Nothing more to fetch once every post is loaded, or before any first page has
				// arrived; both spinners are stopped so the list does not hang in its loading
				// state.
				if (size >= postTotal || size == 0) {
					listViewUpdateComplete();
					return;
				}
				// false asks the task for the next page, while true in onUpdateLast reloads from
				// the first page.
				mTask.update(false);
			}

			@Override
			public void onUpdateLast() {
				mTask.update(true);
			}
		});
		adapter = new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return GetElementDiscussView(position);
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public Object getItem(int position) {
				return discussInfos.get(position);
			}

			@Override
			public int getCount() {

				return discussInfos == null ? 0 : discussInfos.size();
			}
		};
		listView.setAdapter(adapter);
	}

	public View GetElementDiscussView(int position) {
		return new ElementDiscussView(this, discussInfos.get(position));
	}

	protected UpdateDiscussListTask initTask() {
		return new UpdateDiscussListTask();
	}

	private void listViewUpdateComplete() {
		listView.onUpdateLastComplete();
		listView.onUpdateMoreComplete();
	}

	protected class UpdateDiscussListTask extends UpdateTask<DiscussInfo> {
		protected UpdateDiscussListTask() {
			// Binds the page's own list, so loaded items land in the same list the adapter reads.
			bindData(discussInfos);
		}

		@Override
		protected List<DiscussInfo> getResourceList(int pageIndex) {
			Bundle bundle = initBundle(pageIndex);
			discussList = getPostsManager(customActivity).getDataFromServer(
					bundle);
			if (discussList == null) {
				// A null result, such as a failed request, is handed back as null rather than an
				// empty list.
				return null;
			}
			if (pageIndex == 0) {
				postTotal = discussList.getTotalCount();
			}
			return discussList.getItems();
		}

		protected Bundle initBundle(int page) {
			Bundle bundle = new Bundle();
			// Task pages count from 0 but the request is 1-based, so task page 0 becomes PageIndex
			// 1, and page 2 becomes PageIndex 3.
			bundle.putInt("PageIndex", page + 1);
			bundle.putInt("PageSize", pageSize);
			return bundle;
		}

		@Override
		protected boolean isSame(DiscussInfo temp, DiscussInfo curInfo) {
			// Two posts count as the same when their ids match; TextUtils.equals also treats two
			// null ids as equal.
			return TextUtils.equals(temp.getId(), curInfo.getId());
		}

		@Override
		protected void finishLoad() {
			listViewUpdateComplete();
		}

		@Override
		protected void refresh() {
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public void receiveFocus() {
		// A different course from the last visit clears the old posts, so none from the previous
		// course stay on screen.
		if (curCourse != App.currentCourse) {
			curCourse = App.currentCourse;
			discussInfos.clear();
		}
		listView.updateLastState();
		mTask.update(true);
	}

	@Override
	public boolean onRightElementPressed() {
		customActivity.openNewPage(PageId.MyCoursePageId.ADD_QUESTION);
		return true;
	}

	protected int getDetailPageId() {
		return PageId.MyCoursePageId.ANSWER_QUESTION_DETAIL_BY_LIST;
	}

	@Override
	protected boolean hasData() {

		return !ListUtil.isEmpty(discussInfos);
	}
}
