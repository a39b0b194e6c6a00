/*
 * Builds the lists of menu entries for the mine page, the work page and the course-detail page
 * from integer arrays in app resources. Each list method reads its id array, turns each id into a
 * MineItem through getMineItem and drops the nulls. An id of 0 is a separator: it yields no entry
 * but sets the needSpaceLine flag, which the next built item copies and which is then cleared.
 * Because that flag is instance state, the ids are handled strictly in array order.
 */
package elearning.mine.manager;

import android.content.Context;

import base.feature.course.CourseStudyAnalysisActivity;

import edu.www.tjdx.R;

import elearning.course.activity.MaterialListActivity;
import elearning.course.activity.QaCollectedListActivity;
import elearning.course.activity.QaListActivity;
import elearning.course.activity.QuizListActivity;
import elearning.course.ebook.EBookActivity;
import elearning.mine.activity.AboutActivity;
import elearning.mine.activity.PersonActivity;
import elearning.mine.activity.SettingsActivity;
import elearning.mine.model.MineItem;
import elearning.work.activity.WorkWebActivity;
import elearning.work.qingshuhelper.QingShuHelperActivity;

import java.util.ArrayList;
import java.util.List;

public class GetMineItemManager {
	
	public Context context;
	
	public GetMineItemManager(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Carries a separator mark from one getMineItem call to the next. It is not reset when a list
	 * method starts, so a 0 at the end of one array carries over to the first item of the next
	 * list built by this instance.
	 */
	private boolean needSpaceLine = false;

	/**
	 * 获取主页数据
	 */
	public List<MineItem> getMineData() {
		// The result keeps the resource array's order without the separators; for example, ids
		// [201, 0, 203] give two items, and only the 203 entry is marked for a space line.
		List<MineItem> mineItems = new ArrayList<MineItem>();
		int[] pageIds = getPageIds();
		for (int pageId : pageIds) {
			MineItem mineItem = getMineItem(pageId);
			if (mineItem != null)
				mineItems.add(mineItem);
		}
		return mineItems;
	}
	
	/**
	 * 获取 教务 页面数据
	 */
	public List<MineItem> getWorkData() {
		List<MineItem> mineItems = new ArrayList<MineItem>();
		// Same loop as getMineData, sharing the needSpaceLine flag of this instance.
		int[] pageIds = getWorkPageIds();
		for (int pageId : pageIds) {
			MineItem mineItem = getMineItem(pageId);
			if (mineItem != null)
				mineItems.add(mineItem);
		}
		return mineItems;
	}
	
	/**
	 * 获取课程详情页面数据
	 */	
	public List<MineItem> getCourseDetailData() {
		List<MineItem> mineItems = new ArrayList<MineItem>();
		int[] pageIds = getCourseDetailIds();
		for (int pageId : pageIds) {
			MineItem mineItem = getMineItem(pageId);
			if (mineItem != null)
				mineItems.add(mineItem);
		}
		return mineItems;
	}
	
	private MineItem getMineItem(int pageId) {
		MineItem mineItem = new MineItem();
		mineItem.setPageId(pageId);
		// Copies the flag left by the previous call before the switch, so a separator marks only
		// the item right after it.
		mineItem.setNeedSpaceLine(needSpaceLine);
		switch (pageId) {
		case 0:
			// 分隔行：下一项前显示空行
			needSpaceLine = true;
			return null;
		case 101:
			mineItem.setName("课程讲授");
			mineItem.setResIcon(R.drawable.course_learning);
			mineItem.setType("kcjs");
			mineItem.setStartActivity(CourseStudyAnalysisActivity.class);
			break;
		case 104:
			mineItem.setName("课程资料");
			mineItem.setResIcon(R.drawable.course_material);
			mineItem.setStartActivity(MaterialListActivity.class);
			break;
		case 105:
			mineItem.setName("青书教材");
			mineItem.setResIcon(R.drawable.course_ebook);
			mineItem.setStartActivity(EBookActivity.class);
			break;			
		case 102:
			mineItem.setName("在线作业");
			mineItem.setResIcon(R.drawable.course_assignment);
			mineItem.setStartActivity(QuizListActivity.class);
			break;
		case 103:
			mineItem.setName("课程答疑");
			mineItem.setResIcon(R.drawable.course_discussion);
			mineItem.setStartActivity(QaListActivity.class);
			break;
		case 201:
			mineItem.setName("个人信息");
			mineItem.setResIcon(R.drawable.mine_information);
			mineItem.setStartActivity(PersonActivity.class);
			break;
		case 203:
			mineItem.setName("设置");
			mineItem.setResIcon(R.drawable.mine_setting);
			mineItem.setStartActivity(SettingsActivity.class);
			break;
		case 204:
			mineItem.setName("关于我们");
			mineItem.setResIcon(R.drawable.mine_about);
			mineItem.setStartActivity(AboutActivity.class);
			break;
		case 205:
			mineItem.setName("使用帮助");
			mineItem.setResIcon(R.drawable.mine_helper);
			break;
		case 202:
			mineItem.setName("收藏答疑");
			mineItem.setResIcon(R.drawable.mine_collection);
			mineItem.setStartActivity(QaCollectedListActivity.class);
			break;			
		// The three web-backed work entries take their names from string resources. WorkFrag
		// matches these exact names against the edu-work list to find each page's URL, so the
		// resource text and the names in that list must agree.
		case 301:
			mineItem.setName(context.getResources().getString(R.string.work_teach_plan));
			mineItem.setResIcon(R.drawable.work_teachplan);
			mineItem.setStartActivity(WorkWebActivity.class);
			break;
		case 303:
			mineItem.setName(context.getResources().getString(R.string.work_exam_plan));
			mineItem.setResIcon(R.drawable.work_exam);
			mineItem.setStartActivity(WorkWebActivity.class);
			break;	
		case 302:
			mineItem.setName(context.getResources().getString(R.string.work_pay_info));
			mineItem.setResIcon(R.drawable.work_pay);
			mineItem.setStartActivity(WorkWebActivity.class);
			break;	
		// WorkFrag recognises this entry by its resource name rather than its page id, and opens
		// it without needing a URL.
		case 304:
			mineItem.setName(context.getResources().getString(R.string.work_qingshuhelper));
			mineItem.setResIcon(R.drawable.work_helper);
			mineItem.setStartActivity(QingShuHelperActivity.class);
			break;
		}
		// Reached for every nonzero id, including ids with no case; those come back with only
		// pageId and the flag set, and no name or start activity.
		needSpaceLine = false;
		return mineItem;
	}

	/**
	 * 获取主页数据包含的Page的pageID
	 */
	private int[] getPageIds() {

		// The array order is the display order, and 0 entries in it act as separators.
		return context.getResources().getIntArray(R.array.mine_items);
	}
	
	/**
	 * 获取教务数据包含的Page的pageID
	 */
	private int[] getWorkPageIds() {

		return context.getResources().getIntArray(R.array.work_items);
	}
	
	/**
	 * 获取课程详情包含的Page的pageID
	 */
	private int[] getCourseDetailIds() {
		return context.getResources().getIntArray(R.array.course_detail_modules);
	}
}
