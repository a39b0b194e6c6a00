/*
 * Shows one question and its reply, loaded from the question id in the intent extra QAId. onCreate
 * binds the views and starts the request behind a progress dialog. handleStateMessage closes the
 * dialog and either fills the screen or shows a network-error or empty state through
 * ErrorMsgComponent. Question and reply bodies are combined with their attachments by
 * CourseUtil.getDetailContent and rendered in WebViews with a fixed style block, and the reply
 * section is filled only when the detail reports a reply. Editable questions get an edit button
 * that opens QaEditActivity with request code 10001, and a RESULT_OK from it closes this screen.
 */
package elearning.course.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.common.framwork.activity.extend.BasicActivity;

import edu.www.tjdx.R;

import elearning.common.titlebar.DefaultTitlebarLPressedListener;
import elearning.common.titlebar.TitleBarStyle;
import elearning.common.view.listpage.errmsg.ErrorMsgComponent;
import elearning.common.view.webview.WebViewSetting;
import elearning.common.MsgType.CoursesMsg;
import elearning.course.logic.ICourseLogic;
import elearning.course.model.QaDetail;
import elearning.course.util.CourseUtil;

/**
 * 答疑详情
 */
public class QaDetailActivity extends BasicActivity {
    private ICourseLogic mCourseLogic;

    private RelativeLayout mContainer;
    /**
     * Draws its error and empty states inside mContainer.
     */
    private ErrorMsgComponent mErrComponent;

    private LinearLayout detailContainer;
    private TextView posterTv;
    private TextView postDateTv;
    private ImageView essenceIv;
    private TextView titleTv;
    private WebView postContentWv;

    private LinearLayout replyContainer;
    private TextView replierTv;
    private TextView replyDateTv;
    private WebView replyContentWv;

    /**
     * The last detail received; the edit button reads its id and passes the whole object to the
     * editor.
     */
    private QaDetail curQaDetail;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_qa_detail;
    }

    @Override
    protected String getTitleName() {
        return "答疑详情";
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must come before initData because the reply handler writes into these views.
        initView();
        initData();
    }

    private void initView() {
        mContainer = (RelativeLayout) findViewById(R.id.container);
        mErrComponent = new ErrorMsgComponent(this, mContainer);
        detailContainer = (LinearLayout) findViewById(R.id.detailContainer);
        posterTv = (TextView) findViewById(R.id.posterTv);
        postDateTv = (TextView) findViewById(R.id.postDateTv);
        essenceIv = (ImageView) findViewById(R.id.essenceIv);
        titleTv = (TextView) findViewById(R.id.titleTv);
        postContentWv = (WebView) findViewById(R.id.postContentWv);
        // Each WebView gets the shared settings before any content is loaded into it.
        WebViewSetting.set(postContentWv);
        replyContainer = (LinearLayout) findViewById(R.id.replyContainer);
        replierTv = (TextView) findViewById(R.id.replierTv);
        replyDateTv = (TextView) findViewById(R.id.replyDateTv);
        replyContentWv = (WebView) findViewById(R.id.replyContentWv);
        WebViewSetting.set(replyContentWv);
    }

    private void initData() {
        // A missing extra sends a null QAId to the logic.
        String qaId = getIntent().getStringExtra("QAId");
        showProgressDialog();
        Bundle bundle = new Bundle();
        bundle.putString("QAId", qaId);
        mCourseLogic.getQaDetail(bundle);
    }

    @Override
    protected void handleStateMessage(Message msg) {
        // The dialog is dismissed for every message, including codes this switch ignores.
        dismissDlg();
        switch (msg.what) {
            // 获取答疑详情
            case CoursesMsg.GET_COURSE_QA_DETAIL:
                mErrComponent.clearMsg();
                curQaDetail = (QaDetail) msg.obj;
                if (curQaDetail != null) {
                    showQaDetail();
                }
                else {
                    // A null detail is shown as a network error or as an empty page, depending on
                    // isNetworkError.
                    if (isNetworkError()) {
                        mErrComponent.showNetworkError();
                    }
                    else {
                        mErrComponent.showEmptyList();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void showQaDetail() {
        showDetailOfPoster();
        // The title bar changes only for an editable question; otherwise it keeps the base-class
        // setup.
        if (curQaDetail.isEditable()) {
            updateEditedTitleBar();
        }
        showDetailOfReplier();
    }

    private void showDetailOfPoster() {
        detailContainer.setVisibility(View.VISIBLE);
        // 发帖人信息
        posterTv.setText(curQaDetail.getAuthor());
        titleTv.setText(curQaDetail.getTitle());
        postDateTv.setText(curQaDetail.getPublishTime());
        essenceIv.setVisibility(curQaDetail.isEssence() ? View.VISIBLE : View.GONE);
        // 发帖内容
        String postContent = CourseUtil.getDetailContent(curQaDetail.getContent(), curQaDetail.getQAttachment());
        // Empty combined content hides the WebView instead of loading a blank page.
        if (TextUtils.isEmpty(postContent)) {
            postContentWv.setVisibility(View.GONE);
        }
        else {
            postContentWv.setVisibility(View.VISIBLE);
            // The style block goes in front of the HTML: 14px text, grey paragraphs, and images at
            // most 200px wide with proportional height, loaded with an empty base URL as utf-8.
            postContentWv.loadDataWithBaseURL("", "<style>* {font-size:14px;}" + "p {color:#666666;} img{max-width:200px;height:auto}</style>" + postContent, "text/html", "utf-8", null);
        }
    }

    /**
     * Without a reply the reply views are left untouched, so they keep the visibility the layout
     * gives them.
     */
    private void showDetailOfReplier() {
        // 回复信息
        if (curQaDetail.isHasReplied()) {
            replyContainer.setVisibility(View.VISIBLE);
            // 回复人信息
            replierTv.setText(curQaDetail.getReplyer());
            replyDateTv.setText(curQaDetail.getReplyTime());
            // 回复内容
            String replyContent = CourseUtil.getDetailContent(curQaDetail.getReplyContent(), curQaDetail.getReplayAttachment());
            if (TextUtils.isEmpty(replyContent)) {
                replyContentWv.setVisibility(View.GONE);
            }
            else {
                replyContentWv.setVisibility(View.VISIBLE);
                replyContentWv.loadDataWithBaseURL("", "<style>* {font-size:14px;}" + "p {color:#666666;} img{max-width:200px;height:auto}</style>" + replyContent, "text/html", "utf-8", null);
            }
        }
    }

    private void updateEditedTitleBar() {
        // The new style puts the edit label on the right element, whose press opens the editor
        // below.
        style = new TitleBarStyle(4, "", 2, getTitleName(), 2, "编 辑");
        titleBar.updateTitleBar(style);
        titleBar.setElementPressedListener(new DefaultTitlebarLPressedListener() {
            @Override
            public void leftPressed() {
                titleLeftBack();
            }

            @Override
            public void rightPressed() {
                Intent intent = new Intent(QaDetailActivity.this, QaEditActivity.class);
                // The whole detail is passed as an extra, and QaEditActivity reads it back with
                // getSerializableExtra.
                intent.putExtra("QAId", curQaDetail.getQAId());
                intent.putExtra("QADetail", curQaDetail);
                startActivityForResult(intent, 10001);
            }
        });
    }

    /**
     * Other request codes or results, such as a cancelled edit, leave the old detail on screen
     * without a reload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 编辑成功后关闭详情页
        if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }
}
