/*
 * Shows the simulation exams of one category as a list and opens an exam or its answer view from a
 * row. The category comes from the "CategoryId" extra, which is read inside getTitleName.
 * getResourseList passes that category and TYPE_SIMULATION to the login logic. The fetched list
 * comes back as a GET_QINGSHU_HELPER_SIMULATION_LIST message in handleStateMessage. Each row is
 * bound by QSHelper_QuizItemView. startToExam and startToCheckAnswer both open
 * HelperSimulationDetailActivity, and only an exam that ends with RESULT_OK makes the list
 * refresh.
 */
package elearning.work.qingshuhelper;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.common.framwork.activity.extend.BasicListActivity;

import edu.www.tjdx.R;

import elearning.login.logic.ILoginLogic;
import elearning.work.qingshuhelper.manager.QSHelper_HomeworkListManager;
import elearning.work.qingshuhelper.model.QSHelper_Homework;
import elearning.work.qingshuhelper.view.QSHelper_QuizItemView;
import elearning.common.MsgType.CoursesMsg;

/**
 * 模拟试题
 */
public class HelperSimulationListActivity extends BasicListActivity<QSHelper_Homework>{

    /**
     * Tip bar above the list; it is hidden by its close icon and shown again by each list message
     * that carries an object.
     */
    private RelativeLayout quizHeadTipContainer;
    private TextView quizHeadTipTv;
    private ImageView quizHeadTipIv;

    /**
     * Set only in getTitleName; until that runs it keeps Java's default 0, so getResourseList
     * sends the English category.
     */
    private int categoryId;

    private ILoginLogic mLoginLogic;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_qingshuhelper_quiz_list;
    }

    @Override
    protected String getTitleName() {
        // A missing extra gives 0, which picks the English title; any other value, such as 1,
        // picks the computer title.
        categoryId = getIntent().getIntExtra("CategoryId", 0);
        return categoryId == 0 ? getResources().getString(R.string.english_simulation) : getResources().getString(R.string.computer_simulation);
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
    protected void initView() {
        super.initView();
        quizHeadTipContainer = (RelativeLayout) findViewById(R.id.quizHeadTipContainer);
        quizHeadTipTv        = (TextView) findViewById(R.id.quizHeadTipTv);
        quizHeadTipIv        = (ImageView)findViewById(R.id.quizHeadTipHideIv);
    }

    @Override
    protected void initEvent() {
        quizHeadTipIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the tip only until the next list message, which sets its visibility again.
                quizHeadTipContainer.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onItemClicked(int position) {
    }

    @Override
    protected void initItemData(View convertView, QSHelper_Homework data) {
        new QSHelper_QuizItemView(this, convertView, data);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.qingshuhelper_quiz_item_view;
    }

    @Override
    protected void getIntentExtra() { }

    @Override
    protected void getResourseList() {
        mLoginLogic.getQingShuHelperSimulationList(QSHelper_HomeworkListManager.TYPE_SIMULATION, categoryId);
    }

    @Override
    protected boolean isSame(QSHelper_Homework re, QSHelper_Homework qa) {
        // Returns false for every pair, so no two items are ever reported as the same, whatever
        // their content.
        return false;
    }

    @Override
    protected void handleStateMessage(Message message) {
        switch (message.what) {
            case CoursesMsg.GET_QINGSHU_HELPER_SIMULATION_LIST:
                // The base class handles the list first; the tip bar is then set from the same
                // message.
                super.handleStateMessage(message);
                handleLoadLast(message);
                // A null payload hides the tip bar and any non-null payload shows it.
                quizHeadTipContainer.setVisibility(message.obj == null ? View.GONE : View.VISIBLE);
                break;
            default:
                break;
        }
    }

    public void startToExam(QSHelper_Homework data) {
        Intent intent = new Intent(this, HelperSimulationDetailActivity.class);
        intent.putExtra("ExerciseId", data.getExamId());
        intent.putExtra("ExerciseName", data.getTitle());
        intent.putExtra("isCheckAnswer", false);
        // Request code 10003 is the value onActivityResult checks, so the two must stay equal.
        startActivityForResult(intent, 10003);
    }

    public void startToCheckAnswer (QSHelper_Homework data) {
        Intent intent = new Intent(this, HelperSimulationDetailActivity.class);
        intent.putExtra("ExerciseId", data.getExamId());
        intent.putExtra("ExerciseName", data.getTitle());
        intent.putExtra("isCheckAnswer", true);
        // Started without a request code, so returning from the answer view never refreshes the
        // list.
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the exam screen opened by startToExam that finishes with RESULT_OK triggers
        // updateLast; cancelled or other results leave the list as it is.
        if (requestCode == 10003 && resultCode == RESULT_OK) {
            updateLast();
        }
    }
}
