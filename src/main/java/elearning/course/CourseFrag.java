/*
 * Lists the user's courses one semester at a time, with a title-bar menu for switching semesters.
 * getResourseList asks ICourseLogic for the data. In handleStateMessage, GET_COURSE_LIST stores it
 * in App, picks curSemester, rebuilds the menu and sends REFRESH_COURSE_BY_SEMESTER. That message
 * binds the semester's courses and requests each course's progress. Progress updates then arrive
 * as REFRESH_COURSE_STUDY_PROGRESS carrying a progress key, and the matching view is redrawn.
 * courseViewMap ties list rows to CoverCourseView objects by that key for clicks, deletes and
 * progress. onResume checks the resource cache directory and syncs study records.
 */
package elearning.course;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import base.common.framwork.activity.extend.BasicListFrag;
import base.feature.course.CourseStudyAnalysisActivity;

import edu.www.tjdx.R;

import elearning.base.course.common.TaskRunner;
import elearning.base.course.more.studyrecord.task.SchoolStudyRecordTask;
import elearning.common.App;
import elearning.common.MsgType.CoursesMsg;
import elearning.common.titlebar.DefaultTitlebarLPressedListener;
import elearning.common.titlebar.TitleBar;
import elearning.common.titlebar.TitleBarStyle;
import elearning.course.activity.MessageListActivity;
import elearning.course.logic.ICourseLogic;
import elearning.course.util.CourseUtil;
import elearning.course.util.menuview.MenuItemModel;
import elearning.course.util.menuview.MenuView;
import elearning.course.view.CoverCourseView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import utils.main.localserver.msf.config.Course;
import utils.main.localserver.msf.config.Resource;
import utils.main.localserver.msf.config.ResourceFactory;
import utils.main.util.ListUtil;
import utils.main.util.cache.UserCache;

/**
 * 课程列表
 */
public class CourseFrag extends BasicListFrag<Course> {
    /**
     * UI variables
     */
    private MenuView menuView;
    /**
     * Rebuilt from semesterList in buildMenuItems; each item uses the semester title as both its
     * id and its name.
     */
    private List<MenuItemModel> menuItemList = new ArrayList<MenuItemModel>();
    private RelativeLayout menuContainer;
    /**
     * Holds one view per course, keyed by progress key. A view is reused whenever the same key is
     * bound again, and the map is emptied on every REFRESH_COURSE_BY_SEMESTER.
     */
    private HashMap<String, CoverCourseView> courseViewMap = new HashMap<String, CoverCourseView>();
    /**
     * Replaced on every GET_COURSE_LIST; while it is null or empty, tapping the title does
     * nothing.
     */
    private List<Resource> semesterList;
    /**
     * Kept across reloads by matching id, and changed by menu clicks by matching title.
     */
    private Resource curSemester;

    /**
     * data variables
     */
    private ICourseLogic mCourseLogic;

    @Override
    protected void initView(View rootContainer) {
        super.initView(rootContainer);
        initTitleBar(rootContainer);

        menuContainer = (RelativeLayout) rootContainer.findViewById(R.id.menu_container);
    }

    protected void initTitleBar(View rootContainer) {
        titleBar = (TitleBar) rootContainer.findViewById(R.id.titlebar);
        // The style object is reused by updateSemesterTitle and updateTitleBar, which change only
        // its centre text.
        style = new TitleBarStyle(5, "", getTitleName());
        style.rightElementStyle = 21;
        titleBar.updateTitleBar(style);
        titleBar.setElementPressedListener(new DefaultTitlebarLPressedListener() {

            // 右按钮点击事件
            @Override
            public void rightPressed() {
                turnToActivity(MessageListActivity.class);
            }

            //点击标题栏中间显示或隐藏学期菜单
            public  void centerPressed(){
                //ListUtil.isEmpty 判断列表中是否不足一个内容,没有此功能的学校将不会弹出列表
                if (!ListUtil.isEmpty(semesterList) && (menuView != null))
                {
                    // A tap toggles the menu: it hides it when shown and shows it when hidden.
                    if (menuView.isShowing())
                    {
                        menuView.hide();
                    }
                    else
                    {
                        menuView.show();
                    }
                }
            }
        });
    }

    protected String getTitleName() {
        return "课程";
    }

    @Override
    protected int getContentViewId() {
        return R.layout.course_frag;
    }

    @Override
    protected void initLogics() {
        mCourseLogic = (ICourseLogic) getLogicByInterfaceClass(ICourseLogic.class);
    }

    @Override
    protected void getResourseList() {
        // Nothing is returned here; the list is handled when GET_COURSE_LIST reaches
        // handleStateMessage.
        mCourseLogic.getCourseList();
    }

    @Override
    protected void onItemClicked(int position) {
        // A row whose view has never been bound has no map entry, so the click is ignored.
        Course course = mResourseList.get(position);
        CoverCourseView coverCourseView = courseViewMap.get(getProgressKey(course));
        if (coverCourseView != null)
            coverCourseView.clickAction();
    }

    @Override
    protected void initItemData(View itemView, Course course) {
        // The first bind of a key creates and stores a view for this row. Later binds reuse the
        // stored view, and every bind redraws it with the current course.
        CoverCourseView courseView = courseViewMap.get(getProgressKey(course));
        if (courseView == null) {
            courseView = new CoverCourseView(this, itemView);
            courseView.setEnabled(true);
            courseViewMap.put(getProgressKey(course), courseView);
        }

        courseView.refreshView(course, CoverCourseView.class.getSimpleName(), getProgressKey(course));
    }

    @Override
    protected int getMenuLayoutId() {
        return R.layout.menu_delete;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.course_item_view;
    }

    @Override
    protected void deleteAction(int adapterPosition) {
        // As with clicks, nothing happens if no view is stored for the course's key.
        Course course = mResourseList.get(adapterPosition);
        CoverCourseView coverCourseView = courseViewMap.get(getProgressKey(course));
        if (coverCourseView != null)
            coverCourseView.showDeleteDialog();
    }

    @Override
    protected void handleStateMessage(Message msg) {
        switch (msg.what) {
            case CoursesMsg.GET_COURSE_LIST:
                super.handleStateMessage(msg);
                Resource eLearning = (Resource) msg.obj;
                // The result is stored in App before the null check, so a null result is stored as
                // well.
                App.setELearning(eLearning);
                if (eLearning != null) {
                    semesterList = CourseUtil.getSemesterResource();
                    if (!ListUtil.isEmpty(semesterList)) {
                        //刷新列表，如果当前选择的类别不存在了，默认使用列表中的第一个
                        if (curSemester == null)
                            curSemester = semesterList.get(0);
                        else {
                            boolean isContained = false;
                            for (Resource semester : semesterList) {
                                // The loop does not break, so if two semesters share an id, the
                                // last one wins.
                                if (curSemester.id.equals(semester.id)) {
                                    isContained = true;
                                    curSemester = semester;
                                }
                            }
                            // A semester is matched by id, so the reloaded one with that id (and its
                            // new courses) is shown. Otherwise the first semester is selected.
                            curSemester = isContained ? curSemester : semesterList.get(0);
                        }
                        // The menu is rebuilt before the refresh so that it marks the semester
                        // just chosen.
                        buildMenuItems();
                        initMenuView();
                        sendEmptyMessage(CoursesMsg.REFRESH_COURSE_BY_SEMESTER);
                        // This break skips the empty load below: the REFRESH_COURSE_BY_SEMESTER just
                        // sent fills the list with the chosen semester's courses.
                        break;
                    }
                }
                // With no data or no semesters, the list is loaded as empty.
                msg.obj = null;
                handleLoadLast(msg);
                break;

            // REFRESH_COURSE_BY_SEMESTER is sent only after curSemester has been set, and
            // getCourseList() is called on it with no null check. The view map is cleared because
            // the whole list is rebound for the selected semester.
            case CoursesMsg.REFRESH_COURSE_BY_SEMESTER:
                // The title is updated before binding, so it already names the selected semester.
                courseViewMap.clear();

                updateSemesterTitle();
                if (!ListUtil.isEmpty(curSemester.getCourseList())) {
                    for (Course course : curSemester.getCourseList()) {
                        // The download flag is read from UserCache under KET_HAS_DOWNLOAD_COURSE,
                        // "_" and the course id, defaulting to false. For example, course id 12
                        // reads the prefix followed by "_12".
                        boolean isHasDownload = UserCache.getBoolean(Course.KET_HAS_DOWNLOAD_COURSE + "_" + course.id, false);
                        course.setHasDownloaded(isHasDownload);
                    }
                    msg.obj = curSemester.getCourseList();
                } else {
                    msg.obj = null;
                }
                handleLoadLast(msg);
                // Progress is requested for each course in mResourseList after the list is loaded.
                // Each request carries the course's progress key, which the progress message later
                // uses to find the view.
                getAllCourseProgress();
                break;

            case CoursesMsg.REFRESH_COURSE_STUDY_PROGRESS:
                // The key arrives as a String in msg.obj. An empty key is ignored, and so is a key
                // with no stored view, which is the case after a semester switch clears the map.
                if (!TextUtils.isEmpty((String) msg.obj)) {
                    CoverCourseView courseView = courseViewMap.get(msg.obj.toString());
                    if (courseView != null)
                        refreshCourseProgress(courseView, msg.obj.toString());
                }
                break;

            default:
                break;
        }
    }

    private void buildMenuItems() {
        // When semesterList is empty, the old items are left in place.
        if (!ListUtil.isEmpty(semesterList)) {
            menuItemList.clear();
            for (Resource semester : semesterList) {
                MenuItemModel menuItem = new MenuItemModel();
                menuItem.setItemId(semester.title);
                menuItem.setItemName(semester.title);
                menuItemList.add(menuItem);
            }
        }
    }

    private void initMenuView() {
        if (!ListUtil.isEmpty(menuItemList)) {
            // The menu identifies semesters by title, not id. If two semesters share a title,
            // getSemesterByTitle returns the first.
            if (menuView != null)
                menuContainer.removeView(menuView);
            // curSemester.title tells the menu which item starts selected.
            menuView = new MenuView(getActivity(), menuItemList, curSemester.title);
            menuView.setOnMenuClickListener(new MenuView.OnMenuClickListener() {

                @Override
                public void onMenuClickListener(String itemId) {
                    // Clicking the semester already shown does nothing.
                    if (!curSemester.title.equals(itemId)) {
                        curSemester = getSemesterByTitle(itemId);
                        // Highlights the chosen item before the list is rebuilt for it.
                        menuView.setItemTextColor(itemId);
                        sendEmptyMessage(CoursesMsg.REFRESH_COURSE_BY_SEMESTER);
                    }
                }
            });
            menuContainer.addView(menuView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Returns the first semester whose title matches, or null when none does.
     */
    private Resource getSemesterByTitle(String itemId) {
        for (Resource res : semesterList) {
            if (res.title.equals(itemId)) {
                return res;
            }
        }
        return null;
    }

    private void refreshCourseProgress(CoverCourseView courseView, String saveKey) {
        // Scans the whole list, and every course with the given key is redrawn through the same
        // view.
        for (Course course : mResourseList) {

            if (getProgressKey(course).equals(saveKey)) {
                courseView.refreshView(course, CoverCourseView.class.getSimpleName(), saveKey);
            }
        }
    }

    private void getAllCourseProgress() {
        // With an empty list, no progress request is sent.
        if (!ListUtil.isEmpty(mResourseList)) {
            for (Course course : mResourseList) {
                getCourseProgress(course);
            }
        }
    }

    private void getCourseProgress(Course course) {
        // 课程进度
        Bundle bundle = new Bundle();
        bundle.putString("CourseId", course.id);
        mCourseLogic.getCourseProgress(bundle, getProgressKey(course));
    }

    /**
     * The same key is used for courseViewMap, for progress requests and for progress replies, so
     * all three must agree.
     */
    private String getProgressKey(Course course) {
        return CourseUtil.getProgressKey(course);
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the base resource directory is missing, the tree-view cache is cleared, existing
        // course views are disabled and the list is reloaded.
        File baseFile = new File(ResourceFactory.BASE_PATH_ON_SDCARD);
        if (!baseFile.exists()) {
            //资源缓存目录不存在时，重置课程视图状态并刷新列表
            CourseStudyAnalysisActivity.treeViewMap.clear();
            for (CoverCourseView view : courseViewMap.values()) {
                // These views stay disabled until a REFRESH_COURSE_BY_SEMESTER clears the map,
                // because initItemData enables only views it creates.
                view.setEnabled(false);
            }
            updateLast();
        }
        // Study records are synced on every resume, whether or not the directory exists.
        syncStudyRecord();
    }

    /**
     * 同步课程学习记录
     */
    private void syncStudyRecord() {
        // The runner is fetched by name, given a new task, then run.
        TaskRunner runner = TaskRunner.getInstance("TASK_NAME_SYNC_STUDY_RECORD");
        runner.addTask(new SchoolStudyRecordTask(this));
        runner.run();
    }


    private void updateSemesterTitle() {
        // With no semester selected, the plain title is shown without the triangle icon.
        if(curSemester!=null) {
            style.centerElementBody = curSemester.title + " ";
            titleBar.updateTitleBar(style, R.drawable.icon_triangle);
        }
        else {
            style.centerElementBody=getTitleName();
            titleBar.updateTitleBar(style);
        }
    }

    @Override
    public void updateTitleBar(String title) {
        //为空使用原来，反之直接使用传递的
        if (TextUtils.isEmpty(title))
            updateSemesterTitle();
        else {
            style.centerElementBody = title;
            titleBar.updateTitleBar(style);
        }
    }


}
