/*
 * Shows the current course's score in a header above a list of module entries, each of which opens
 * another screen. onCreate builds the list with a ModuleScoreView header, shows a progress dialog
 * and asks ICourseLogic for the score. onResume and pull-to-refresh ask again. The reply arrives
 * in handleStateMessage as GET_COURSE_STUDY_PROGRESS, which fills the header and only then loads
 * the module items, so the list stays empty until a score is received. App's current course
 * supplies the title, the id and the resource that the kcjs module needs.
 */
package elearning.course.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.common.framwork.activity.extend.BasicActivity;

import edu.www.tjdx.R;

import elearning.base.login.active.activity.ActiveActivity;
import elearning.common.App;
import elearning.common.MsgType.CoursesMsg;
import elearning.common.view.listpage.errmsg.ErrorMsgComponent;
import elearning.common.view.listview.CustomPagingListView;
import elearning.course.logic.ICourseLogic;
import elearning.course.model.CourseScore;
import elearning.course.util.CourseUtil;
import elearning.course.view.ModuleScoreView;
import elearning.mine.manager.GetMineItemManager;
import elearning.mine.model.MineItem;

import java.util.ArrayList;
import java.util.List;

import utils.main.localserver.msf.config.Resource;
import utils.main.util.ViewHolder;

public class CourseModuleActivity extends BasicActivity {

	private BaseAdapter mAdapter;

	private ICourseLogic mCourseLogic;

	private ErrorMsgComponent mErrComponent;

	private RelativeLayout mContainer;

	private CustomPagingListView mListView;

	// 课程分数详情
	private CourseScore courseScore;

	private List<MineItem> mSourceList = new ArrayList<MineItem>();

	private ModuleScoreView headScoreView;

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_module_view;
	}

	@Override
	protected String getTitleName() {
		// Uses a fixed title when no course is selected, because the course title cannot be read
		// without one.
		return App.getCurrentCourse() == null ? "课程详情" : App.getCurCourseTitle();
	}

	@Override
	protected int getNotificationBg() {
		return R.drawable.base_gradient_bg;
	}

	@Override
	protected void initLogics() {
		mCourseLogic = (ICourseLogic) getLogicByInterfaceClass(ICourseLogic.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		initEvent();
	}

	private void refreshScore() {
		Bundle b = new Bundle();
		b.putString("CourseId", App.getCurCourseId());
		// Only starts the request. The score comes back later through handleStateMessage, and the
		// second argument is a key that CourseUtil derives from the current course.
		mCourseLogic.getCourseScore(b, CourseUtil.getProgressKey(App.getCurrentCourse()));
	}

	private void initView() {
		mContainer = (RelativeLayout) findViewById(R.id.container);
		mErrComponent = new ErrorMsgComponent(this, mContainer);
		mListView = (CustomPagingListView) findViewById(R.id.listview);
		mListView.setDivider(null);
		// The header sits in the list ahead of the items, which is why the click handler shifts
		// positions.
		mListView.addHeaderView(getHeaderView());
	}

	private View getHeaderView() {
		headScoreView = new ModuleScoreView(this);
		return headScoreView;
	}

	private void initData() {
		showProgressDialog();
		refreshScore();
	}

	private void initEvent() {
		mAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				// Reads the mSourceList field on each call, so the adapter sees the new list after
				// handleStateMessage replaces it.
				return mSourceList.size();
			}

			@Override
			public Object getItem(int position) {
				return mSourceList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				MineItem model = mSourceList.get(position);
				if (convertView == null) {
					convertView = LayoutInflater.from(CourseModuleActivity.this).inflate(R.layout.module_item_view, null);
				}
				TextView title = ViewHolder.get(convertView, R.id.title);
				ImageView icon = ViewHolder.get(convertView, R.id.icon);
				title.setText(model.getName());
				icon.setImageResource(model.getResIcon());
				return convertView;
			}

		};

		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions count the rows ahead of the items, so position 2 maps to mSourceList
				// index 0 and position 4 to index 2. Positions 0 and 1 open nothing.
				if (position >= 2) {
					MineItem mineItem = mSourceList.get(position - 2);
					open(mineItem);
				}
			}
		});

		mListView.setOnRefreshListener(new CustomPagingListView.OnUpdateListener() {
			@Override
			public void onUpdateLast() {
				// refreshScore only sends the request, and finishLoad runs at once. The pull
				// indicator therefore closes before the new score arrives.
				refreshScore();
				finishLoad();
			}

			@Override
			public void onUpdateMore() {
				// There is no paging here, so load-more just ends immediately.
				finishLoad();
			}

		});

	}

	protected void finishLoad() {
		mListView.onUpdateLastComplete();
		mListView.onUpdateMoreComplete();
	}

	private void open(MineItem item) {
		// An item with no target screen is ignored.
		if (item == null || item.getStartActivity() == null) {
			return;
		}
		// 判断是否激活
		if (item.getName().equals("青书教材")) {
			// This module opens its own screen only when the app is activated; otherwise the user
			// is sent to ActiveActivity.
			turnToActivity(App.isActivated() ? item.getStartActivity() : ActiveActivity.class);
			return;
		}

		if (!TextUtils.isEmpty(item.getType())) {
			// The kcjs module needs a downloadable current course. Its resource for that category
			// is tagged with the course id and the item name and stored as the current analysis
			// before the screen opens. If no resource is found, the screen still opens, but
			// nothing is stored.
			if (item.getType().equals("kcjs")) {
				if (App.getCurrentCourse() == null || !App.getCurrentCourse().downloadable) {
					showToast("该模块暂无内容");
					return;
				}
				Resource analysis = App.getCurrentCourse().getResourceByCategory(item.getType());// 课程解析资源
				if (analysis != null) {
					analysis.id = App.getCurCourseId();
					analysis.title = item.getName();
					App.setCurrentAnalysis(analysis);
				}
			}
		}

		Intent intent = new Intent(CourseModuleActivity.this, item.getStartActivity());
		startActivity(intent);
	}

	@Override
	protected void handleStateMessage(Message msg) {
		// Any pending progress dialog is closed for every message, not only GET_COURSE_STUDY_PROGRESS.
		dismissDlg();
		switch (msg.what) {
		case CoursesMsg.GET_COURSE_STUDY_PROGRESS:
			super.handleStateMessage(msg);
			mErrComponent.clearMsg();
			// The header is hidden when no score was returned.
			headScoreView.setVisibility(msg.obj == null ? View.GONE : View.VISIBLE);
			if (msg.obj != null) {
				courseScore = (CourseScore) msg.obj;
				headScoreView.refreshData(courseScore);
				// Module items are loaded only after a successful score. The field is replaced and
				// the adapter is then notified.
				mSourceList = new GetMineItemManager(this).getCourseDetailData();
				mAdapter.notifyDataSetChanged();
			} else {
				// An empty reply is shown as a network error when one occurred, and as an empty
				// list otherwise.
				if (isNetworkError()) {
					mErrComponent.showNetworkError();
				} else {
					mErrComponent.showEmptyList();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so on first open the score is requested twice:
		// once from initData and once here.
		refreshScore();
	}

}
