/*
 * Binds one row of the simulation-challenge or error-redo list to a QSHelper_Homework and wires
 * its buttons back to the owning activity. The constructor that runs sets isSim, and that flag
 * decides which data and activity fields are used; the other pair stays null. Each constructor
 * calls initView, initData and initEvent in that order, because data and listeners need the
 * widgets found first.
 */
package elearning.work.qingshuhelper.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import edu.www.tjdx.R;

import elearning.work.qingshuhelper.HelperErrorListActivity;
import elearning.work.qingshuhelper.HelperSimulationListActivity;
import elearning.work.qingshuhelper.model.QSHelper_Homework;

/**
 * Title：模拟挑战、错题重做条目列表UI。
 *
 * <p>ClassName：QSHelper_QuizItemView</p>
 */
public class QSHelper_QuizItemView extends LinearLayout {

    /**
     * 数据定义
     */
    private QSHelper_Homework simData;
    private QSHelper_Homework errData;
    private boolean isSim = true;// 标记是模拟挑战还是错题重做
    private HelperSimulationListActivity simActivity;
    private HelperErrorListActivity errActivity;


    /**
     * View定义
     */
    private TextView titleTv;
    private TextView numInfoTv;
    private TextView scoreInfoTv;
    private TextView examBtn;
    private TextView answerBtn;

    public QSHelper_QuizItemView(HelperSimulationListActivity act, View itemView, QSHelper_Homework data) {
        super(act);
        simData = data;
        simActivity = act;

        this.isSim = true;
        // Widgets are looked up in the passed row layout itemView, not among this view's children.
        initView(itemView);
        initData();
        initEvent();
    }

    public QSHelper_QuizItemView(HelperErrorListActivity act, View itemView, QSHelper_Homework data) {
        super(act);
        errData = data;
        errActivity = act;

        // Set before initView, which reads it; otherwise the field's default of true would lay out
        // an error row as a simulation row.
        this.isSim = false;
        initView(itemView);
        initData();
        initEvent();
    }

    /**
     * 初始化View
     *
     * @param itemView 条目布局
     */
    private void initView(View itemView) {
        titleTv = (TextView) itemView.findViewById(R.id.titleTv);
        numInfoTv = (TextView) itemView.findViewById(R.id.numInfoTv);
        scoreInfoTv = (TextView) itemView.findViewById(R.id.scoreInfoTv);
        examBtn = (TextView) itemView.findViewById(R.id.examBtn);
        answerBtn = (TextView) itemView.findViewById(R.id.answerBtn);

        numInfoTv.setVisibility(VISIBLE);
        // Error rows hide the score line and the answer button and give the exam button a
        // different label.
        scoreInfoTv.setVisibility(isSim ? VISIBLE : GONE);
        examBtn.setText(isSim ? "开始做题" : "开始挑战");
        examBtn.setVisibility(VISIBLE);
        answerBtn.setVisibility(isSim ? VISIBLE : GONE);

    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Returns when the current mode's data is null: with isSim true and simData null the first
        // clause holds and the second is true through isSim, and with isSim false and errData null
        // both clauses hold. The widgets then keep the layout's own text.
        if ((!isSim || simData == null) && (isSim || errData == null)) {
            return;
        }

        titleTv.setText(isSim ? simData.getTitle() : errData.getTitle());
        // With 3 objective, 5 subjective and 2 finished, a simulation row reads 已完成题目 2/8; an
        // error row with QuestionNum 6 reads 总题数 6.
        numInfoTv.setText(isSim ? "已完成题目 " + simData.getFinishedSubjectiveQuestionNum() + "/" + (simData.getObjectiveQuestionNum() + simData.getSubjectiveQuestionNum()) : "总题数 " + errData.getQuestionNum());
        scoreInfoTv.setText(isSim ? "客观题得分 " + simData.getTakenSubjectiveScore() + "/" + simData.getSubjectiveScore() : "");

    }

    /**
     * 初始化点击事件
     */
    private void initEvent() {
        examBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isSim) {
                    // The click passes this row's own data to the matching activity's startToExam.
                    simActivity.startToExam(simData);
                } else {
                    errActivity.startToExam(errData);
                }
            }
        });
        answerBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only simulation rows react; error rows hide this button in initView.
                if (isSim) {
                    simActivity.startToCheckAnswer(simData);
                }
            }
        });
    }
}
