/*
 * Binds one Q&A row, either in the full list or in the collected list. The constructor used sets
 * isCollectedList and fills one model and activity pair, leaving the other pair null. The row
 * shows title, author with time, the essence mark and the collect button state. A tap checks the
 * network and asks the owning activity to save or cancel; whether the row counts as collected is
 * read back from the button label.
 */
package elearning.course.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.common.broadcast.ConnectionChangedReceiver;

import edu.www.tjdx.R;

import elearning.course.activity.QaCollectedListActivity;
import elearning.course.activity.QaListActivity;
import elearning.course.model.QaCollected;
import elearning.course.model.QaModel;

import utils.main.util.ToastUtil;

/**
 * 答疑Item
 *
 */

public class QaItemView extends LinearLayout{

    //收藏布局
    private LinearLayout collectContainer;
    //答疑标题
    private TextView titleTv;
    //答疑发布人/发布时间
    private TextView publishTv;
    //答疑收藏/取消收藏
    private ImageView collectIv;
    //收藏/取消收藏文本
    private TextView collectTv;
    //答疑精华
    private ImageView essenceIv;
    //活动上下文
    private QaListActivity mQaListActivity;
    /**
     * Set only by the collected-list constructor; null in rows built for the full list.
     */
    private QaCollectedListActivity cQaListActivity;
    //答疑
    private QaModel.Qa mQa;
    //收藏答疑
    private QaCollected.Qa cQa;
    /**
     * Picks which model and activity pair is used; reading the other pair would hit null.
     */
    private boolean isCollectedList = false;
    public QaItemView(QaListActivity activity, View itemView, QaModel.Qa qa){
        super(activity);
        mQa = qa;
        mQaListActivity = activity;
        isCollectedList = false;
        initView(itemView);
        initData();
        initEvent();
    }

    public QaItemView(QaCollectedListActivity activity, View itemView, QaCollected.Qa qa){
        super(activity);
        cQa = qa;
        cQaListActivity = activity;
        isCollectedList = true;
        initView(itemView);
        initData();
        initEvent();
    }

    private void initView(View itemView){
        titleTv = (TextView) itemView.findViewById(R.id.titleTv);
        publishTv = (TextView) itemView.findViewById(R.id.publishTv);
        collectTv = (TextView) itemView.findViewById(R.id.collectTv);
        collectIv = (ImageView) itemView.findViewById(R.id.collectIv);
        essenceIv = (ImageView) itemView.findViewById(R.id.essenceIv);
        collectContainer = (LinearLayout) itemView.findViewById(R.id.collectContainer);
    }

    /**
     * The collected list shows title and author, the full list question and publisher; both join
     * name and time with one space.
     */
    private void initData(){
        if(isCollectedList){
            essenceIv.setVisibility(cQa.isEssence() ? View.VISIBLE : View.GONE);
            titleTv.setText(cQa.getTitle());
            publishTv.setText(cQa.getAuthor()+" "+cQa.getPublishTime());
        }else{
            essenceIv.setVisibility(mQa.isEssence() ? View.VISIBLE : View.GONE);
            titleTv.setText(mQa.getQuestion());
            publishTv.setText(mQa.getPublisher()+" "+mQa.getPublishTime());
        }
        initIsCollected();
    }

    /**
     * Rows in the collected list always show the collected state; full-list rows follow
     * mQa.isCollected.
     */
    public void initIsCollected(){
        if(isCollectedList){
            refreshCollectedView();
        }else{
            if(mQa.isCollected()) {
                refreshCollectedView();
            }else{
                refreshUncollectedView();
            }
        }
    }

    public void refreshCollectedView(){
        collectIv.setImageDrawable(this.getResources().getDrawable(R.drawable.qa_collect_sel));
        // isUICollected compares against this exact text, so both must change together.
        collectTv.setText("取消收藏");
    }

    public void refreshUncollectedView(){
        collectIv.setImageDrawable(this.getResources().getDrawable(R.drawable.qa_collect_nor));
        collectTv.setText("收藏答疑");
    }

    private void initEvent(){
        collectContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isCollectedList){
                    onCQaListCollectAction();
                }else{
                    onMQaListCollectAction();
                }
            }
        });
    }

    /**
     * With no network only a toast appears and nothing is sent; the label is not changed here, so
     * the button state updates only when refreshCollectedView or refreshUncollectedView is called
     * again.
     */
    private void onMQaListCollectAction(){
        if (isNetworkError(mQaListActivity)) {
            ToastUtil.toast(mQaListActivity, "当前无网络，请稍后尝试");
            return;
        }
        if (isUICollected()) {
            //0.取消收藏
            mQaListActivity.onCancelQa(mQa);
        } else {
            //1.立即收藏
            mQaListActivity.onSaveQa(mQa);
        }
    }

    private void onCQaListCollectAction(){
        if(isNetworkError(cQaListActivity)){
            ToastUtil.toast(cQaListActivity, "当前无网络，请稍后尝试");
            return;
        }
        //取消收藏
        if(isUICollected()){
            cQaListActivity.onCancelQa(cQa);
        }else{
            cQaListActivity.onSaveQa(cQa);
        }
    }

    /**
     * Collected state comes from the label set by refreshCollectedView, not from the model.
     */
    private boolean isUICollected(){
        return collectTv.getText().equals("取消收藏");
    }

    /**
     * Status 0 means no connection, the same test DownloadView uses.
     */
    private boolean isNetworkError(Activity activity) {
        return ConnectionChangedReceiver.getNetStatus(activity) == 0;
    }
}
