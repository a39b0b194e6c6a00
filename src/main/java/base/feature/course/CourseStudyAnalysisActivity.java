/*
 * Flattens the current analysis's resource tree depth first into one list, shown with two row
 * types. Entries without a url become plain TextView headings, and the rest become lecture rows.
 * Lecture rows are LectureView objects cached in the static treeViewMap under course and item id,
 * so the static isDownloading, stopDownload and removeCache can reach a course's downloads from
 * other screens. A cached LectureView is rebuilt when its context is not this screen.
 */
package base.feature.course;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.common.framwork.activity.extend.BasicActivity;

import edu.www.tjdx.R;

import elearning.base.course.courseware.Branch;
import elearning.base.more.setting.SettingManager;
import elearning.common.App;
import elearning.common.view.listpage.errmsg.ErrorMsgComponent;
import elearning.course.view.DownloadView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import utils.main.localserver.msf.config.Resource;
import utils.main.localserver.msf.config.ResourceFactory;
import utils.main.player.streammediaplayer.StreamMediaPlayer;
import utils.main.util.ToastUtil;
import utils.main.util.download.DownloadTask;
import utils.main.util.download.DownloadTaskManager;

/**
 * 课程讲授: the tree of App.getCurrentAnalysis() (its id is the course id): headings, and the items
 * (with a url) under them. Tapping an item plays it (the downloaded file, else the stream) and starts a study
 * record, saved when this screen is in front again; the item's icon downloads it.
 */
public class CourseStudyAnalysisActivity extends BasicActivity {
	/** Item rows by course id + "/" + item id, kept across screens so a course's downloads are known. */
	public static HashMap<String, LectureView> treeViewMap = new HashMap<String, LectureView>();
	/**
	 * Pre-order flat list; a node's index is its position in the ListView.
	 */
	private final List<Resource> nodes = new ArrayList<Resource>();
	/**
	 * Read once in onCreate; lecture rows exist only when it is non-null, so getLectureView can
	 * use its id.
	 */
	private Resource analysis;

	public static boolean isDownloading(String courseId) {
		for (LectureView view : views(courseId)) {
			if (view.isDownloading() || view.isWaitingForDownload()) {
				return true;
			}
		}
		return false;
	}

	public static void stopDownload(String courseId) {
		for (LectureView view : views(courseId)) {
			view.stopDownload();
		}
	}

	public static void removeCache(String courseId) {
		// Removing through the key set removes the matching entries from the map itself.
		treeViewMap.keySet().removeAll(keys(courseId));
	}

	private static List<String> keys(String courseId) {
		List<String> keys = new ArrayList<String>();
		for (String key : treeViewMap.keySet()) {
			// The trailing slash keeps course "1" from matching keys of course "12".
			if (key.startsWith(courseId + "/")) {
				keys.add(key);
			}
		}
		return keys;
	}

	private static List<LectureView> views(String courseId) {
		List<LectureView> views = new ArrayList<LectureView>();
		for (String key : keys(courseId)) {
			views.add(treeViewMap.get(key));
		}
		return views;
	}

	@Override
	protected int getContentViewResId() {
		return R.layout.basic_list;
	}

	@Override
	protected String getTitleName() {
		// Falls back to the fixed heading when no analysis is set.
		return App.getCurrentAnalysis() == null ? "课程讲授" : App.getCurrentAnalysis().title;
	}

	@Override
	protected int getNotificationBg() {
		return R.drawable.base_gradient_bg;
	}

	@Override
	protected void initLogics() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		analysis = App.getCurrentAnalysis();
		if (analysis != null) {
			addNodes(analysis.resources);
		}
		// With no nodes the empty-list message is shown, and the adapter is still attached with
		// zero rows.
		if (nodes.isEmpty()) {
			new ErrorMsgComponent(this, (RelativeLayout) findViewById(R.id.container)).showEmptyList();
		}
		((ListView) findViewById(R.id.listview)).setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return nodes.size();
			}

			@Override
			public Object getItem(int position) {
				return nodes.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public int getViewTypeCount() {
				// Two view types mean a recycled convertView is always one made for the same kind
				// of row.
				return 2;
			}

			@Override
			public int getItemViewType(int position) {
				// Rows without a url param are headings (type 0); rows with one are lectures (type
				// 1).
				return nodes.get(position).getParam("url") == null ? 0 : 1;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				Resource node = nodes.get(position);
				if (getItemViewType(position) == 0) {
					// Recycled type 0 views are always the TextViews created here, so the cast
					// holds.
					TextView chapter = convertView != null ? (TextView) convertView : new TextView(CourseStudyAnalysisActivity.this);
					// Padding values are raw pixels.
					chapter.setPadding(24, 24, 24, 12);
					chapter.setText(node.title);
					return chapter;
				}
				if (convertView == null) {
					convertView = LayoutInflater.from(CourseStudyAnalysisActivity.this).inflate(R.layout.lecture_item_view, parent, false);
				}
				// The cached LectureView attaches itself to whichever recycled row it is given.
				getLectureView(node).bind(convertView);
				return convertView;
			}
		});
	}

	private void addNodes(Resource[] resources) {
		// Parents are added before their children. For example, chapter A with items a1 and a2,
		// then chapter B, gives A, a1, a2, B.
		for (Resource res : resources) {
			nodes.add(res);
			addNodes(res.resources);
		}
	}

	private LectureView getLectureView(Resource item) {
		String key = analysis.id + "/" + item.id;
		LectureView view = treeViewMap.get(key);
		// A cached view whose context is not this screen is replaced, and the new one overwrites
		// the map entry.
		if (view == null || view.context != this) {
			String url = ResourceFactory.getHost(item.getParam("url"));
			// Example: a url ending in "/v/lesson1.mp4" in course "c9" gives BASE_PATH_ON_SDCARD +
			// "/c9/video/lesson1.mp4".
			String path = ResourceFactory.BASE_PATH_ON_SDCARD + "/" + analysis.id + "/video/" + Uri.parse(url).getLastPathSegment();
			view = new LectureView(this, analysis.id, item, DownloadTaskManager.getInstance(this).init(url, path));
			treeViewMap.put(key, view);
		}
		return view;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// back from the player: the record of the item played ends here
		App.getStudyRecordAction().saveRecord(this);
	}

	public static class LectureView extends DownloadView {
		private final Resource item;

		LectureView(Activity activity, String courseId, Resource item, DownloadTask task) {
			super(activity, item.title, task);
			this.item = item;
			// The course id is kept for the study record created on play.
			mCourseId = courseId;
		}

		void bind(View row) {
			bindView(row);
			refersh();
			contentRoot.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					open();
				}
			});
			downloadBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					clickAction();
				}
			});
		}

		/** A downloaded playlist goes on with its segments. */
		@Override
		protected void showIntiSize() {
			if (downloadTask.getProgress() == 100) {
				reinitTask(false);
			}
		}

		@Override
		protected void open() {
			// A finished download plays from disk, so the network checks below are skipped for it.
			boolean local = isFinishDownload();
			if (!local && isNetworkError()) {
				ToastUtil.toast(context, "当前无网络连接，请检查网络是否连接");
			} else if (!local && isMobile() && SettingManager.getIntance(context).isPlayVideoOnlyWifi()) {
				ToastUtil.toast(context, "已设置仅在Wi-Fi下播放视频");
			} else {
				// The record is created before the player starts and saved in onResume when this
				// screen returns.
				createStudyRecord();
				// The player gets the local file path when downloaded, and the remote url
				// otherwise.
				context.startActivity(new Intent(context, StreamMediaPlayer.class)
						.putExtra(StreamMediaPlayer.EXTRA_PATH, local ? downloadTask.filePath : downloadTask.url));
			}
		}

		@Override
		public void createStudyRecord() {
			// The record is marked offline when the download is complete, and online otherwise.
			App.getStudyRecordAction().createRecord(new Branch(mCourseId, item.id, item.title, isFinishDownload() ? "offline" : "online"));
		}
	}
}
