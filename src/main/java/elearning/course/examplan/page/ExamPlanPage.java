/*
 * Shows the user's exam plans in a paging list and opens the sign-up screen for the tapped plan.
 * The constructor inflates the layout, then wires item taps, pull-down refresh and load-more to
 * UpdateExamPlanListTask, and binds an adapter over examPlans. The task is bound to that same
 * examPlans list, so the plans it fetches are the ones the adapter draws. planTotal is set on each
 * successful fetch and decides whether load-more asks for more data. receiveFocus starts a full
 * fetch.
 */
package elearning.course.examplan.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import edu.www.tjdx.R;

import elearning.base.common.view.listpage.ListPage;
import elearning.base.common.view.listpage.errmsg.ErrorMsgComponent;
import elearning.base.common.view.listview.CustomPagingListView;
import elearning.base.framework.ui.CustomActivity;
import elearning.base.framework.ui.titlebar.TitleBarStyle;
import elearning.base.util.ListUtil;
import elearning.course.examplan.examSignUp.ExamSignUpActivity;
import elearning.course.examplan.manager.ExamPlanManager;
import elearning.course.examplan.model.ExamPlanModel;
import elearning.course.examplan.view.ElementExamPlanView;

import java.util.ArrayList;
import java.util.List;

public class ExamPlanPage extends ListPage {
    protected UpdateExamPlanListTask mTask;
    protected CustomPagingListView listView;
    /**
     * Static, so one manager is shared by every page; it is built lazily with the context of the
     * first caller.
     */
    private static ExamPlanManager examPlanManager;

    private int planTotal = 0; // 考试计划总数
    /**
     * Static and overwritten on every tap, so it always holds the most recently tapped plan.
     */
    public static ExamPlanModel clickedExamPlan; // 当前点击的考试计划Item
    public List<ExamPlanModel> examPlans = new ArrayList<ExamPlanModel>(); // 存放计划的列表
    public BaseAdapter adapter;

    public ExamPlanPage(CustomActivity activity) {
        super(activity);
        titleBarStyle = new TitleBarStyle("\u8003\u8bd5\u62a5\u540d");// 设置标题
        // Field initializers have already run here, so examPlans exists when the task's
        // constructor binds it.
        mTask = initTask();
        LayoutInflater.from(customActivity).inflate(R.layout.course_discuss, this);// 放置布局文件
        mErrComponent = new ErrorMsgComponent(customActivity, this);// 加载组件错误信息
        listView = (CustomPagingListView) findViewById(R.id.course_discuss_listview);// 找到course_discuss_listview
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {// listview的点击事件监听
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are offset by one from examPlans, so position 1 maps to the first
                // plan, examPlans.get(0).
                clickedExamPlan = examPlans.get(position - 1); // 当前点击的计划Item
                Intent intent = new Intent(customActivity, ExamSignUpActivity.class);
                // The extras are copied from the plan at tap time; later changes to the list do
                // not reach the started screen.
                Bundle bundle = initBundle(clickedExamPlan); // 用于存储“考试计划内容”
                intent.putExtras(bundle);
                customActivity.startActivity(intent);
            }
        });

        // 下拉刷新\上拉加载的监听
        listView.setOnRefreshListener(new CustomPagingListView.OnUpdateListener() {
            @Override
            public void onUpdateLast() {
                mTask.update(true);
            }

            @Override
            public void onUpdateMore() {
                // 当前计划数等于计划总数，则不获取新计划
                int size = examPlans.size();
                // More is fetched only when the list is non-empty and shorter than planTotal.
                // Otherwise both spinners are stopped so the footer does not stay in its loading
                // state.
                if (size < planTotal && size != 0) {
                    // Example: with planTotal 20 and 10 plans shown, a fetch runs; with 20 or 0
                    // plans shown, the spinners just stop.
                    mTask.update(false);
                } else {
                    listViewUpdateComplete();
                }
            }
        });
        adapter = new BaseAdapter() {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new row view is built on every call and convertView is ignored, so rows are
                // never recycled.
                return GetElementExamPlanView(position);
            }

            @Override
            public long getItemId(int position) {
                // Every row reports the same id, 0.
                return 0;
            }

            @Override
            public Object getItem(int position) {
                return examPlans.get(position);
            }

            @Override
            public int getCount() {
                // examPlans is the list bound to the task, which a failed fetch leaves as it was.
                return examPlans == null ? 0 : examPlans.size();
            }
        };
        listView.setAdapter(adapter);
    }

    // 获取"查询考试计划"请求
    protected UpdateExamPlanListTask initTask() {
        return new UpdateExamPlanListTask();
    }

    /** 返回ElementExamPlanView的View */
    public View GetElementExamPlanView(int position) {
        return new ElementExamPlanView(customActivity, examPlans.get(position));
    }

    /**
     * Lazy creation is not synchronized, and a later caller's context is ignored once the manager
     * exists.
     */
    public static ExamPlanManager getExamPlanManager(Context context) {
        if (examPlanManager == null) {
            examPlanManager = new ExamPlanManager(context);
        }

        return examPlanManager;
    }

    // 控制刷新
    @Override
    public void receiveFocus() {
        // Puts the list into its refreshing state before starting the task, so the header shows
        // progress while data loads.
        listView.updateLastState();
        mTask.update(true);

    }

    /**
     * Stops both the pull-down and the load-more indicators, whichever one is active.
     */
    private void listViewUpdateComplete() {
        listView.onUpdateLastComplete();
        listView.onUpdateMoreComplete();
    }

    @Override
    public boolean onRightElementPressed() {
        customActivity.openNewPage(141);
        // Returning true reports the press as handled.
        return true;
    }

    // 判断是否有数据
    @Override
    protected boolean hasData() {
        return !ListUtil.isEmpty(examPlans);
    }


    /**
     * Copies each plan field into an extra under a fixed key, using longs for the two times and an
     * int for ApplyStatusId. The receiving screen must read the same keys with the same types.
     */
    private Bundle initBundle(ExamPlanModel examPlan) {
        Bundle params = new Bundle();
        params.putString("CourseId", examPlan.getCourseCode());
        params.putString("CourseName", examPlan.getCourseName());
        params.putString("IsApply", examPlan.getIsApply());
        params.putString("ExamId", examPlan.getExamId());
        params.putString("ExamName", examPlan.getExamName());
        params.putString("ExamType", examPlan.getExamType());
        params.putString("ExamMode", examPlan.getExamMode());
        params.putLong("StartTime", examPlan.getStartTime());
        params.putLong("EndTime", examPlan.getEndTime());
        params.putString("ChangCi", examPlan.getChangCi());
        params.putString("ExamStatus", examPlan.getExamStatus());
        params.putString("ApplyStatus", examPlan.getApplyStatus());
        params.putInt("ApplyStatusId", examPlan.getApplyStatusId());
        params.putString("Remark", examPlan.getRemark());
        return params;
    }

    /************************************
     * "查询考试计划"的请求
     ******************************************/
    protected class UpdateExamPlanListTask extends ListPage.UpdateTask<ExamPlanModel> {
        protected UpdateExamPlanListTask() {
            // Binding examPlans makes the task fill the same list that the adapter and
            // onUpdateMore read.
            bindData(examPlans);
        }

        @Override
        protected List<ExamPlanModel> getResourceList(int currentCount) {
            // 不需要传参数
            // 向服务器发送请求
            // The result is handed to the task, which fills the bound examPlans with it.
            List<ExamPlanModel> plans = getExamPlanManager(customActivity).getDataFromServer(null);
            if (plans == null) {
                // On failure examPlans and planTotal keep their old values.
                return null;
            }
            // The latest full result size becomes the total that gates load-more.
            planTotal = plans.size();
            return plans;
        }

        // 更新完成，停止刷新
        @Override
        protected void finishLoad() {
            listViewUpdateComplete();
        }

        // 通过对比获取更新的信息
        @Override
        protected boolean isSame(ExamPlanModel oldInfo, ExamPlanModel newInfo) {
            // Plans match on ExamId alone; TextUtils.equals also treats two null ids as equal.
            return TextUtils.equals(oldInfo.getExamId(), newInfo.getExamId());
        }

        @Override
        protected void refresh() {
            // Redraws the list from examPlans after the task has changed it.
            adapter.notifyDataSetChanged();
        }
    }

}
