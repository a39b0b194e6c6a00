/*
 * Lists downloadable study materials for one category, each row driving a download through a
 * MaterialDownloadView. getResourseList asks the login logic for the materials of categoryId, and
 * the GET_QINGSHU_HELPER_MATERIAL_LIST reply goes to the base handler and then to handleLoadLast.
 * initItemData ties each row to a DownloadTask from DownloadTaskManager and keeps one view per
 * material in viewMap. deleteAction uses that map to delete the downloaded file.
 */
package elearning.work.qingshuhelper;

import android.os.Message;
import android.view.View;

import base.common.framwork.activity.extend.BasicListActivity;

import edu.www.tjdx.R;

import elearning.common.entity.Material;
import elearning.common.MsgType.CoursesMsg;
import elearning.course.view.MaterialDownloadView;
import elearning.login.logic.ILoginLogic;

import java.util.HashMap;

import utils.main.util.download.DownloadTask;
import utils.main.util.download.DownloadTaskManager;

public class HelperMaterialListActivity extends BasicListActivity<Material> {

	/**
	 * One download view per material for this activity; keys come from getViewMapKey.
	 */
	private HashMap<String, MaterialDownloadView> viewMap = new HashMap<String, MaterialDownloadView>();
	private ILoginLogic mLoginLogic;
	private int categoryId;
	
	@Override
	protected String getTitleName() {
		// 0, also the default when the extra is missing, selects the English title; any other
		// value selects the computer title.
		categoryId = getIntent().getIntExtra("CategoryId", 0);
		return categoryId == 0 ? getResources().getString(R.string.english_material) 
				: getResources().getString(R.string.computer_material);
	}
	
	@Override
	protected int getNotificationBg() {
		return R.drawable.base_gradient_bg;
	}
	
	@Override
	protected void initLogics() {
		
		mLoginLogic = (ILoginLogic) getLogicByInterfaceClass(ILoginLogic.class);
	}

	@Override
	protected void getIntentExtra() {
		
	}
	
	@Override
	protected void onItemClicked(int position) {
		
	}
	
	@Override
	protected void initItemData(View itemView, Material data) {
		// A task is obtained for the material's url and filePath on every bind, and its display
		// name and open flag are set each time.
		DownloadTask downloadTask = DownloadTaskManager.getInstance(this).init(data.url, data.filePath);
		downloadTask.fileName = data.fileName;
		downloadTask.isSysOpen = true;
		// A material that already has a view is rebound to the current row view and task, so each
		// material keeps a single MaterialDownloadView.
		if (viewMap.get(getViewMapKey(data)) == null) {
			MaterialDownloadView downloadView = new MaterialDownloadView(this, itemView, 
					data.fileName, downloadTask);
			viewMap.put(getViewMapKey(data), downloadView);
		} else {
			viewMap.get(getViewMapKey(data)).initMaterialView(itemView, downloadTask);
		}
	}
	
	private String getViewMapKey(Material material) {
		// Example: id 5 and fileName "a.pdf" give "5_a.pdf"; two materials with the same id and
		// name share one view.
		return material.id + "_" + material.fileName;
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
	protected void getResourseList() {
		mLoginLogic.getQingShuHelperMaterialList(categoryId);
	}

	@Override
	protected boolean isSame(Material re, Material qa) {
		return false;
	}

	@Override
	protected void handleStateMessage(Message msg) {
		switch(msg.what){
		case CoursesMsg.GET_QINGSHU_HELPER_MATERIAL_LIST:
			super.handleStateMessage(msg);
			handleLoadLast(msg);
			break;
		}
	}
	
	@Override
	protected void deleteAction(int adapterPosition) {
		// Relies on the view stored for this material in initItemData; the adapter position
		// indexes mResourseList.
		Material data = mResourseList.get(adapterPosition);
		viewMap.get(getViewMapKey(data)).deleteFile();
	}

}
