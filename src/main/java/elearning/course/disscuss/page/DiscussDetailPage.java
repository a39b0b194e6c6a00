/*
 * Loads one discussion question with its reply and shows them in text views and two web views. The
 * constructor sets the title and fade animation, then initData fetches on a worker thread,
 * choosing the tapped item from DiscussPage or DiscussCollectionPage by TYPE. It sends message 0
 * when nothing came back, or 1 otherwise. On message 1 the handler inflates the layout in initView
 * and fills it in load, so the views exist only after a successful fetch. The static fields
 * discussDetail, qId, imgUrl and isEditedId carry the loaded question to the edit page, which the
 * title bar's right button opens.
 */
package elearning.course.disscuss.page;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import edu.www.tjdx.R;

import elearning.base.common.view.webview.WebViewSetting;
import elearning.base.course.bookshelf.ELearningManager;
import elearning.base.framework.ui.CustomActivity;
import elearning.base.framework.ui.page.Page;
import elearning.base.framework.ui.titlebar.TitleBarStyle;
import elearning.base.util.thread.ThreadProvider;
import elearning.base.util.thread.WorkerTask;
import elearning.common.PageId;
import elearning.course.disscuss.constant.DiscussConstant;
import elearning.course.disscuss.manager.DiscussDetailManager;
import elearning.course.disscuss.model.DiscussDetail;

import java.io.File;

public class DiscussDetailPage extends Page {
    private TextView tv_postsender, tv_post_title, tv_postsend_time;
    private WebView tv_content_webview;

    private LinearLayout replyer_container;
    private TextView reply_postsender, replyer_postsend_time;

    private WebView reply_content_webview;

    private static final String SUB_FOLDER = "TJDX/DiscussAttachment/";
    /**
     * Prepended to every HTML body: a fixed font size, black paragraphs, and images capped at
     * 200px wide with their height scaled to match.
     */
    public static final String CSS_STYLE = "<style>* {font-size:22px;}p {color:#000000;} img{max-width:200px;height:auto}</style>";
    private Animation progressBarHideAnimation;
    public static DiscussDetail discussDetail;
    private String postImgAndContentUrl;
    private String replyImgAndContentUrl;
    /**
     * The edit page reads these statics after this page has loaded them, so they hold whichever
     * question was opened last.
     */
    public static String imgUrl;
    public static String qId;
    public static String isEditedId;

    /**
     * Created with the constructing thread's looper, so the worker's messages are handled on that
     * thread, where views can be built.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    customActivity.showTipsDialogWithGoBack("暂无数据", DiscussDetailPage.this);
                    break;
                case 1:
                    // Set before the views are built so the edit page sees the attachment of the
                    // question just loaded.
                    imgUrl = discussDetail.getqAttachment();
                    initView();
                    load();
                    break;
                default:
                    break;
            }
        }
    };


    public DiscussDetailPage(CustomActivity customActivity, final int TYPE) {
        super(customActivity);
        needCache = false;
        initTitle();
        initAnim();
        initData(TYPE);
    }

    private void initAnim() {
        // Fades from fully opaque to fully transparent over 600 ms.
        progressBarHideAnimation = new AlphaAnimation(1.0f, 0.0f);
        progressBarHideAnimation.setDuration(600);

    }

    private void initData(final int TYPE) {
        ThreadProvider.getInstance().scheduleTask(new WorkerTask() {

            @Override
            public void run() {
                showLoadingView(null);
                /**
                 * TYPE的值为0时表示此答疑讨论在discussPage(讨论区)的详情页
                 * TYPE的值不为0时表示此答疑讨论在CollectionDiscuss(收藏区)的详情页
                 * */
                Bundle bundle = new Bundle();
                if (TYPE == DiscussConstant.DiscussDetailTypeConstant.LIST_DETAILPAGE) {
                    bundle.putString("QAid", DiscussPage.clickedPostInfo.getId());
                    qId = DiscussPage.clickedPostInfo.getId();
                    // This status id later decides in initView whether the edit button is shown.
                    isEditedId = DiscussPage.clickedPostInfo.getQaStatusId();

                } else {
                    bundle.putString("QAid", DiscussCollectionPage.clickedPostInfo.getId());
                    qId = DiscussCollectionPage.clickedPostInfo.getId();
                    isEditedId = DiscussCollectionPage.clickedPostInfo.getQaStatusId();
                }
                // The fetch blocks this worker thread; a null result sends message 0, which shows
                // a tips dialog that goes back.
                discussDetail = new DiscussDetailManager(customActivity).getDataFromServer(bundle);
                if (discussDetail == null) {
                    handler.sendEmptyMessage(0);
                } else {
                    handler.sendEmptyMessage(1);
                }
                // The message is only queued at this point, so the loading view can be hidden
                // before the handler builds the page.
                hideLoadingView();
            }
        });
    }

    private void initView() {
        LayoutInflater.from(customActivity).inflate(R.layout.course_discuss_tv_reply, this);
        tv_postsender = (TextView) findViewById(R.id.tv_postsender);
        tv_post_title = (TextView) findViewById(R.id.tv_post_title);
        tv_postsend_time = (TextView) findViewById(R.id.tv_postsend_time);
        tv_content_webview = (WebView) findViewById(R.id.tv_content_webview);
        WebViewSetting.set(tv_content_webview);

        //replyer
        replyer_container = (LinearLayout) findViewById(R.id.replyer_container);
        reply_postsender = (TextView) findViewById(R.id.reply_postsender);
        replyer_postsend_time = (TextView) findViewById(R.id.replyer_postsend_time);
        reply_content_webview = (WebView) findViewById(R.id.reply_content_webview);
        WebViewSetting.set(reply_content_webview);
        // Only status "1" swaps in the title bar with the edit label, whose press is handled by
        // onRightElementPressed.
        if(isEditedId.equals("1")){
            updateMyTitleBar();
        }
    }

    public void load() {
        tv_postsender.setText(discussDetail.getAuthor());
        tv_post_title.setText("问题:" + discussDetail.getqTitle());
        tv_postsend_time.setText(discussDetail.getPublishTime());
        postImgAndContentUrl = getImgAndContentUrlString(discussDetail.getqAttachment(), discussDetail.getqContent());
        // Blanking first clears anything the web view was already showing before the new HTML or
        // the hide.
        tv_content_webview.loadUrl("about:blank");
        if (TextUtils.isEmpty(postImgAndContentUrl)) {
            // Empty only when both the content and the attachment are empty, as
            // getImgAndContentUrlString returns "" then.
            tv_content_webview.setVisibility(GONE);
        } else {
            tv_content_webview.loadDataWithBaseURL("", CSS_STYLE + postImgAndContentUrl, "text/html", "utf-8", null);
        }

        // The reply block is filled only when the level id is present and not "0"; otherwise the
        // container keeps its layout visibility.
        if (!(TextUtils.isEmpty(discussDetail.getQaLevelId()))&&!(discussDetail.getQaLevelId().equals("0"))) {
            replyer_container.setVisibility(VISIBLE);
            reply_postsender.setText(discussDetail.getReplyer());
            replyer_postsend_time.setText(discussDetail.getReplyTime());
            replyImgAndContentUrl = getImgAndContentUrlString(discussDetail.getReplyAttachment(), discussDetail.getReplyContent());
            reply_content_webview.loadUrl("about:blank");
            if (TextUtils.isEmpty(replyImgAndContentUrl)) {
                reply_content_webview.setVisibility(GONE);

            } else {
                reply_content_webview.loadDataWithBaseURL("", CSS_STYLE + replyImgAndContentUrl, "text/html", "utf-8", null);
            }
        }
    }

    /**
     * Appends an image tag after the content. Content "<p>Hi</p>" with attachment "a.jpg" gives
     * "<p>Hi</p><img src="a.jpg"/>", while null for both gives "". htmlEncode escapes quotes and
     * angle brackets in the URL so it stays inside the src attribute.
     */
    public String getImgAndContentUrlString(String imgUrl, String contentUrl) {
        String attachment = imgUrl;
        String attachmentContent = contentUrl;
        if (TextUtils.isEmpty(attachment)) {
            attachment = "";
        }
        if (TextUtils.isEmpty(attachmentContent)) {
            attachmentContent = "";
        }
        // The image tag is added only when there is an attachment.
        return attachmentContent + (attachment.isEmpty() ? "" : "<img src=\"" + TextUtils.htmlEncode(attachment) + "\"/>");
    }

    @Override
    public void receiveFocus() {

    }


    /**
     * Builds the attachment folder under external storage and creates it if needed. If it is
     * missing and cannot be made, it falls back to the path under
     * ELearningManager.BASE_PATH_ON_SDCARD without trying to create that.
     */
    protected String getFolder() {
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String folderPath = rootPath + File.separator + SUB_FOLDER;
        File folderFile = new File(folderPath);
        if (!folderFile.exists() && !folderFile.mkdirs()) {
            folderPath = ELearningManager.BASE_PATH_ON_SDCARD + SUB_FOLDER;
        }
        return folderPath;
    }

    public void initTitle() {
        title = "答疑详情";
        titleBarStyle = new TitleBarStyle(title);
    }

    /**
     * Replaces the plain style from initTitle with one carrying the "编 辑" label next to the title
     * and applies it at once.
     */
    public void updateMyTitleBar(){
        titleBarStyle = new TitleBarStyle(4, "", 2, title, 2, "编 辑");
        updateTitleBar(titleBarStyle);
    }

    /**
     * The right button opens the edit page, which reads this page's static fields.
     */
    @Override
    public boolean onRightElementPressed() {
        customActivity.openNewPage(PageId.MyCoursePageId.EDIT_QUESTION);
        return true;
    }
}
