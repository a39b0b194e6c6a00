/*
 * Lists course materials of one selected type, with a dropdown in the title bar for switching
 * between types. The three types come from typeArray, and curType holds the chosen one, which
 * drives both the request key and the title text. Choosing another type posts
 * REFRESH_MATERIAL_LIST_BY_TYPE, whose handler shows progress and calls updateLast. The
 * GET_MATERIAL_LIST reply then updates the title and the list. Rows cache their
 * MaterialDownloadView by id plus path, and deletes go through that cached view.
 */
package elearning.course.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import base.common.framwork.activity.extend.BasicListActivity;

import edu.www.tjdx.R;

import elearning.common.App;
import elearning.common.MsgType.CoursesMsg;
import elearning.common.titlebar.DefaultTitlebarLPressedListener;
import elearning.common.titlebar.TitleBar;
import elearning.common.titlebar.TitleBarStyle;
import elearning.course.logic.ICourseLogic;
import elearning.course.model.CourseMaterial;
import elearning.course.util.menuview.MenuItemModel;
import elearning.course.util.menuview.MenuView;
import elearning.course.view.MaterialDownloadView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import utils.main.util.download.DownloadTask;
import utils.main.util.download.DownloadTaskManager;

public class MaterialListActivity extends BasicListActivity<CourseMaterial> {
	private ICourseLogic mCourseLogic;

	private RelativeLayout menuContainer;

	private MenuView menuView;

	private List<MenuItemModel> menuItemList = new ArrayList<MenuItemModel>();

	// 资料类型
	private String[][] typeArray = { { "1", "2", "3" }, { "学习资料", "复习资料", "统考辅导资料" } };

	/**
	 * Set to the first type in initMenuItemData. Because getResourseList and updateTitleBar
	 * dereference it, initView must run before the first load.
	 */
	private MenuItemModel curType;

	// 用来保存、操作所有的View对象
	private HashMap<String, MaterialDownloadView> viewMap = new HashMap<String, MaterialDownloadView>();

	@Override
	protected void initTitleBar() {
		titleBar = (TitleBar) findViewById(R.id.titlebar);
		style = new TitleBarStyle(getTitleName());
		titleBar.updateTitleBar(style, R.drawable.icon_triangle);
		titleBar.setElementPressedListener(new DefaultTitlebarLPressedListener() {
			@Override
			public void leftPressed() {
				titleLeftBack();
			}

			@Override
			public void centerPressed() {
				// Tapping the title toggles the dropdown; nothing happens before initMenuView has
				// created it.
				if (menuView != null) {
					if (menuView.isShowing()) {
						menuView.hide();
					} else {
						menuView.show();
					}
				}
			}
		});
	}

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_material_list;
	}

	@Override
	protected String getTitleName() {
		return "学习资料 ";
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
	protected void initView() {
		super.initView();
		menuContainer = (RelativeLayout) findViewById(R.id.menu_container);
		// initMenuView also fills menuItemList and sets curType.
		initMenuView();// 初始化下拉项
	}

	@Override
	protected void getIntentExtra() {
	}

	@Override
	protected void getResourseList() {
		Bundle b = new Bundle();
		b.putString("MaterialType", curType.getItemId());
		// The cache key joins the login, the course and the type, so login "u1", course "c9" and
		// type "2" give "u1_c9_2", and each type is cached separately.
		mCourseLogic.getMaterialList(b, App.getLoginId() + "_" + App.getCurCourseId() + "_" + curType.getItemId());
	}

	@Override
	protected void initItemData(View convertView, CourseMaterial data) {
		DownloadTask mTask = DownloadTaskManager.getInstance(this).init(data.getFilePath(), data.getFileLocalPath());
		mTask.fileName = data.getFileName();
		mTask.type = data.getFileType();
		mTask.isSysOpen = true;

		// The first bind for a key creates the view, and later binds rebind the cached view to the
		// recycled row.
		if (viewMap.get(getViewMapKey(data)) == null) {
			MaterialDownloadView mView = new MaterialDownloadView(this, convertView, data.getFileName(), mTask);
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
	protected boolean isSame(CourseMaterial re, CourseMaterial message) {
		return false;
	}

	@Override
	protected void handleStateMessage(Message msg) {
		switch (msg.what) {
		case CoursesMsg.GET_MATERIAL_LIST:// 获取课程资料信息
			super.handleStateMessage(msg);
			// The title is refreshed from curType before the list is filled, so it names the type
			// whose data is shown.
			updateTitleBar();
			handleLoadLast(msg);
			break;
		case CoursesMsg.REFRESH_MATERIAL_LIST_BY_TYPE:
			showProgressDialog();
			// Reached from the dropdown listener after curType has changed. It shows progress,
			// then calls the base list's updateLast.
			updateLast();
			break;
		default:
			break;
		}
	}

	@Override
	protected void deleteAction(int position) {
		CourseMaterial data = mResourseList.get(position);
		viewMap.get(getViewMapKey(data)).deleteFile();
	}

	public String getViewMapKey(CourseMaterial data) {
		return data.getId() + data.getFilePath();
	}

	private void updateTitleBar() {
		// Shows the selected type's name. The trailing space matches the one in getTitleName.
		style.centerElementBody = curType.getItemName() + " ";
		titleBar.updateTitleBar(style, R.drawable.icon_triangle);
	}

	// 初始化下拉菜单数据
	private void initMenuItemData() {
		// 生成数据
		for (int i = 0; i <= typeArray.length; i++) {
			final MenuItemModel menuItem = new MenuItemModel();
			menuItem.setItemId(typeArray[0][i]);
			menuItem.setItemName(typeArray[1][i]);
			menuItemList.add(menuItem);
		}
		// The first type ("1") is the default selection.
		curType = menuItemList.get(0);
	}

	// 设置下拉内容View
	private void initMenuView() {
		initMenuItemData();
		menuView = new MenuView(this, menuItemList, curType.getItemId());
		menuView.setOnMenuClickListener(new MenuView.OnMenuClickListener() {

			@Override
			public void onMenuClickListener(String itemId) {
				// Picking the type already shown does nothing. Otherwise curType changes, the
				// picked item is highlighted and a reload is posted.
				if (!curType.getItemId().equals(itemId)) {
					curType = getTypeByTypeId(itemId);
					menuView.setItemTextColor(itemId);
					sendEmptyMessage(CoursesMsg.REFRESH_MATERIAL_LIST_BY_TYPE);
				}
			}
		});
		menuContainer.addView(menuView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
	}

	// 根据类型ID获取对应的菜单项
	private MenuItemModel getTypeByTypeId(String typeId) {
		for (MenuItemModel model : menuItemList) {
			if (model.getItemId().equals(typeId)) {
				return model;
			}
		}
		// Returns null only for an id missing from menuItemList. The ids the menu reports come
		// from that same list.
		return null;
	}
}
