/*
 * Shows the downloadable materials of the current course and lets the user switch between three
 * material types through a title-bar drop-down. receiveFocus reloads when the course changes or
 * the list is empty, and on first use it builds the drop-down and selects the first type.
 * Selecting a type updates the title and calls getCourseUpdateItems, which clears the list and
 * runs callback. doThread fetches through DownloadMaterialManager into loadedMaterials, and doUI
 * moves that into materials and refreshes the list. Each row's MaterialView and DownloadTask are
 * built once and cached in viewMap, so the click handlers act on the same view the adapter
 * returned.
 */
package elearning.course.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import edu.www.tjdx.R;

import elearning.base.common.App;
import elearning.base.common.view.download.MaterialView;
import elearning.base.common.view.dropdown.SemesterOption;
import elearning.base.common.view.dropdown.SemesterOptionView2;
import elearning.base.course.matetial.CourseDownloadMaterial;
import elearning.base.course.matetial.CourseDownloadMaterialPage;
import elearning.base.framework.common.network.NetworkReceiver;
import elearning.base.framework.ui.CustomActivity;
import elearning.base.framework.ui.page.Page;
import elearning.base.framework.ui.titlebar.TitleBarStyle;
import elearning.base.util.ListUtil;
import elearning.base.util.ToastUtil;
import elearning.base.util.asyn.AsynCallback;
import elearning.base.util.download.DownloadTask;
import elearning.base.util.download.DownloadTaskManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownloadMaterialPage extends Page {

	private static final String TITLE_TEXT = "资料下载";
	private List<DownloadMaterial> materials;
	/** Filled by the worker; the UI thread hands it to the adapter in doUI. */
	private List<DownloadMaterial> loadedMaterials;
	private ListView listView;
	private String lastCourseId;
	private BaseAdapter adapter;
	private SemesterOptionView2.LoadingView mLoadingView;
	/**
	 * Cached views outlive list reloads and are looked up by getViewMapKey, so a row keeps its
	 * download task and view state across type switches.
	 */
	private HashMap<String, MaterialView> viewMap = new HashMap<String, MaterialView>();
	/**
	 * typeTitles and typeIds are parallel arrays: drop-down position 1 selects title index 1 and
	 * type id 2.
	 */
	private String[] typeTitles = { "学习资料下载", "复习资料下载", "统考辅导资料下载" };
	private int[] typeIds = { 1, 2, 3 };
	private List<SemesterOption> mDataList = new ArrayList<SemesterOption>();
	private boolean isDropDownListShow = false;
	private int typeId = 1;
	/**
	 * Any message marks the drop-down as closed; only what == 2 changes the selection, with the
	 * chosen position in obj.
	 */
	private Handler dropDownHandler = new Handler() {
		public void handleMessage(Message msg) {
			isDropDownListShow = false;
			switch (msg.what) {
			case 1:
				break;
			case 2:
				clickItem((Integer) msg.obj);
				break;
			}
		}
	};

	public DownloadMaterialPage(CustomActivity activity) {
		super(activity);
		titleBarStyle = new TitleBarStyle(TITLE_TEXT);

		LayoutInflater.from(activity).inflate(R.layout.qingshuhelper_material,
				this);
		listView = (ListView) findViewById(R.id.listview);
		adapter = new BaseAdapter() {
			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public int getCount() {
				return materials == null ? 0 : materials.size();
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// convertView is ignored, and the cached view for the material is returned
				// instead.
				DownloadMaterial material = materials.get(position);
				MaterialView mv = viewMap.get(getViewMapKey(material));
				if (mv == null) {
					// The task pairs the remote url with the local filePath that
					// DownloadMaterialManager computed.
					DownloadTask downloadTask = getTaskManager().init(material.url, material.filePath);
					downloadTask.isSysOpen = true;
					initTask(material, downloadTask);
					mv = getItemView(material, downloadTask);
					
					viewMap.put(getViewMapKey(material), mv);
				}
				
				// The row view is made non-clickable so that the ListView item listeners receive
				// the taps.
				mv.setClickable(false);
				mv.setLongClickable(false);
				return mv;
			}
		};
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				DownloadMaterial material = materials.get(position);
				MaterialView m = viewMap.get(getViewMapKey(material));
				// An empty task url means nothing can be downloaded, so a toast is shown instead.
				if (m != null && !"".equals(m.downloadTask.url))
					m.clickAction();
				else
					ToastUtil.toast(customActivity, "当前资源无法下载");
			}
		});
		
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				DownloadMaterial material = materials.get(position);
				MaterialView m = viewMap.get(getViewMapKey(material));
				if (m != null)
					m.longClickAction();
				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		});
		
		listView.setSelector(R.drawable.list_divider);
		listView.setAdapter(adapter);
	}
	
	public String getViewMapKey(DownloadMaterial material){
		// Materials with the same course id, name and id share one cached view.
		return material.courseId + "_"  + material.name + "_" + material.getId();
	}

	@Override
	public void receiveFocus() {
		// Reloads only when the course differs from the last one loaded or nothing is currently
		// listed.
		if (!TextUtils.equals(lastCourseId, getCurrentCourseId())
				|| ListUtil.isEmpty(materials)) {
			lastCourseId = getCurrentCourseId();
			// mDataList is empty only before initDropDownList has run, so the drop-down is built
			// once.
			if (mDataList.size() == 0) {
				initDropDownList();
				clickItem(0);
			} else
				getCourseUpdateItems();
		}
	}

	private void initDropDownList() {
		for (int i = 0; i < typeTitles.length; i++) {
			mDataList.add(new SemesterOption(R.drawable.drop_down_icon,
					typeTitles[i], "", R.drawable.drop_down_point));
		}
		mLoadingView = SemesterOptionView2.getIntance().make(this, mDataList,
				dropDownHandler);
	}

	/**
	 * postion must be 0 to 2 to index both parallel arrays.
	 */
	private void clickItem(int postion) {
		typeId = typeIds[postion];
		title = typeTitles[postion];
		titleBarStyle = new TitleBarStyle(title, 13, "");
		this.customActivity.updateTitleBarStyle(!isOnTop, titleBarStyle);
		getCourseUpdateItems();
	}

	@Override
	public boolean onRightDropDown() {
		if (isDropDownListShow) {
			closeOpration();
			isDropDownListShow = false;
		} else {
			openOpration();
			isDropDownListShow = true;
		}
		return super.onRightDropDown();
	}

	private void closeOpration() {
		if (mLoadingView != null)
			this.mLoadingView.hide();
	}

	private void openOpration() {
		if (mLoadingView != null)
			this.mLoadingView.show();
	}

	protected String getCurrentCourseId() {
		return App.currentCourse.id;
	}

	protected void getCourseUpdateItems() {
		// The old rows are cleared before the fetch so they do not stay visible during loading.
		materials = null;
		adapter.notifyDataSetChanged();
		callback.run();
	}

	AsynCallback callback = new AsynCallback(
			CourseDownloadMaterialPage.class.getSimpleName(), new Handler()) {

		@Override
		public void doThread() {
			showLoadingView();
			Bundle bundle = new Bundle();
			bundle.putString("CourseId", App.getCurCourseId());
			bundle.putInt("MaterialType", typeId);
			// typeId is read when the callback runs, so it reflects the most recent clickItem.
			loadedMaterials = new DownloadMaterialManager(customActivity, typeId).getDataServerPriority(bundle);
			// A null or empty result sends what 0, and doUI turns that into an error dialog.
			if (loadedMaterials == null || loadedMaterials.size() == 0)
				sendMessage(0);
			else
				sendMessage(1);
		}

		@Override
		public void doUI(int what, Object data, Bundle bundle) {
			// materials is replaced in every case, so after a failure the list shows nothing.
			materials = loadedMaterials;
			switch (what) {
			case 0:
				// The message depends on the network state: no data when connected, a network
				// error otherwise.
				String errorMessage = NetworkReceiver.isNetworkAvailable() ? "暂无数据"
						: "网络状态异常，请稍后尝试！";
				showErrorDialog(errorMessage);
				break;
			} // end switch
			adapter.notifyDataSetChanged();
			hideLoadingView();
		}
	};

	/**
	 * This is a protected hook that subclasses can override to set up the task; here it only
	 * copies the material type.
	 */
	protected void initTask(DownloadMaterial item, DownloadTask downloadTask) {
		downloadTask.type = item.type;
	}

	protected MaterialView getItemView(CourseDownloadMaterial item,
			DownloadTask downloadTask) {
		return new MaterialView(this, item.fileName, null, downloadTask);
	}

	protected DownloadTaskManager getTaskManager(){
		return DownloadTaskManager.getInstance(customActivity);
	}
	
	protected void showErrorDialog(String error)
	{
		customActivity.showTipsDialogWithoutGoBack(error);
	}
}
