/*
 * Shows the attachments of a notice as a list of downloadable files. Loading makes no network
 * call: it posts GET_MESSAGE_ACCESSORY to itself, and the handler takes the list held by
 * CourseCollection, so that list must be stored there before this screen opens, as
 * MessageDetailActivity does. Each row binds a DownloadTask to a MaterialDownloadView cached in
 * viewMap, and the delete action reuses that cached view to remove the local file.
 */
package elearning.course.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import base.common.framwork.activity.extend.BasicListActivity;

import edu.www.tjdx.R;

import elearning.common.MsgType.CoursesMsg;
import elearning.common.cookie.manager.CookieCache;
import elearning.course.model.CourseCollection;
import elearning.course.model.MessageDetail.Accessory;
import elearning.course.view.MaterialDownloadView;

import java.util.HashMap;

import utils.main.util.download.DownloadTask;
import utils.main.util.download.DownloadTaskManager;

public class AccessoryListActivity extends BasicListActivity<Accessory> {
	/**
	 * One download view per attachment, keyed by getViewMapKey (id plus remote path), so a
	 * recycled row rebinds the existing view instead of creating a second one.
	 */
	private HashMap<String, MaterialDownloadView> viewMap = new HashMap<String, MaterialDownloadView>();

	@Override
	protected void initLogics() {
	}

	@Override
	protected int getNotificationBg() {
		return R.drawable.base_gradient_bg;
	}

	@Override
	protected String getTitleName() {
		return "附件";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void getIntentExtra() {
	}

	@Override
	protected void getResourseList() {
		sendEmptyMessage(CoursesMsg.GET_MESSAGE_ACCESSORY);
	}

	@Override
	protected void initItemData(View convertView, Accessory data) {
		// A new task is set up on every bind, from the remote path and the local path, and it
		// carries the cookie cache and the file type. isSysOpen is set on each task.
		DownloadTask mTask = DownloadTaskManager.getInstance(this).init(data.getPath(), data.getFileLocalPath());
		mTask.fileName = data.getName();
		mTask.setCookieCache(CookieCache.getInstance(this));
		mTask.type = data.getType();
		mTask.isSysOpen = true;
		// The first bind for a key creates the view. Later binds, such as after scrolling, only
		// attach the cached view to the new convertView and task.
		if (viewMap.get(getViewMapKey(data)) == null) {
			MaterialDownloadView mView = new MaterialDownloadView(this, convertView, data.getName(), mTask);
			viewMap.put(getViewMapKey(data), mView);
		} else {
			viewMap.get(getViewMapKey(data)).initMaterialView(convertView, mTask);
		}

	}

	@Override
	protected void onItemClicked(int position) {
	}

	@Override
	protected int getItemLayoutId() {
		return R.layout.material_item_view;
	}

	@Override
	protected int getMenuLayoutId() {
		return R.layout.menu_delete_line;
	}

	@Override
	protected boolean isSame(Accessory re, Accessory message) {
		return false;
	}

	@Override
	protected void deleteAction(int position) {
		Accessory data = mResourseList.get(position);
		// Uses the same key as initItemData, so it finds a view only for a row that has already
		// been bound.
		viewMap.get(getViewMapKey(data)).deleteFile();
	}

	@Override
	protected void handleStateMessage(Message msg) {
		switch (msg.what) {
		// 上拉下拉加载部分
		case CoursesMsg.GET_MESSAGE_ACCESSORY:
			if (mLoadingDlg != null) {
				mLoadingDlg.dismiss();
			}
			// The result is the list cached in CourseCollection, placed in msg.obj for
			// handleLoadLast just as a network reply would be.
			msg.obj = CourseCollection.getInstance().getAccessoryList();
			handleLoadLast(msg);
			break;
		default:
			break;
		}
	}

	public String getViewMapKey(Accessory data) {
		// Plain string concatenation: id "7" and path "/f/a.pdf" give "7/f/a.pdf".
		return data.getId() + data.getPath();
	}
}
