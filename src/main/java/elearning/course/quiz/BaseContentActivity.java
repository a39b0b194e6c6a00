/*
 * Base screen for paged exercise questions: each question view sits in a ViewFlipper, and the user
 * moves between them by horizontal swipes or by stepTo, all funnelled through loadContent, which
 * updates mDisplayedIndex, lets the subclass build the view, flips to it and saves the position.
 * The title bar's right button submits through uploadAnswer(false), and the bottom analysis tab
 * toggles the answer analysis of the current question only when canShowAnswer allows it. For image
 * answers, onActivityResult resolves a file path, shrinks it to a bitmap and uploads it as Base64
 * on a worker thread; handleStateMessage then closes the progress dialog and shows the returned
 * URL with the kept bitmap. Subclasses supply the intent extras, data, question views and
 * submission.
 */
package elearning.course.quiz;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import base.common.framwork.activity.extend.BasicActivity;

import edu.www.tjdx.R;

import elearning.common.titlebar.DefaultTitlebarLPressedListener;
import elearning.common.titlebar.TitleBar;
import elearning.common.titlebar.TitleBarStyle;
import elearning.common.MsgType.CoursesMsg;
import elearning.course.logic.ICourseLogic;
import elearning.course.quiz.view.AbstractQuestionView;

import java.util.Map;

import utils.base.util.dialog.ProgressDialog;
import utils.main.connection.http.ResponseError;
import utils.main.image.UploadImgManager;
import utils.main.image.UploadImgResult;
import utils.main.util.ToastUtil;
import utils.main.util.thread.ThreadProvider;
import utils.main.util.thread.WorkerTask;

public abstract class BaseContentActivity extends BasicActivity implements View.OnClickListener, GestureDetector.OnGestureListener, View.OnTouchListener {
    /**
     * Keyed by question index, the same number addQuestionView uses as the view id; it is not
     * created in this class.
     */
    protected Map<Integer, AbstractQuestionView> viewMap;
    protected ViewFlipper mContainer;
    private RelativeLayout mBottomTabContainer;

    protected TextView mTimeTips;
    private ScrollView mScrollView;

    private TextView mCardBtn;
    private TextView mAnalysisBtn;

    // 定义手势检测器实例
    private GestureDetector mDetector;

    protected ICourseLogic mCourseLogic;

    /**
     * Number of questions; rightFling treats mTotalSize - 1 as the last page and stepTo rejects
     * positions at or past it.
     */
    public int mTotalSize;

    /**
     * Index of the question on screen; it is also the view id looked up by getViewById, so
     * analysis and image results always act on this question.
     */
    public int mDisplayedIndex = 0;
    /**
     * Shared progress dialog: set by getUploadImgUrl and closed by the dismiss helpers and the
     * upload result handler, each of which checks it is non-null and showing first.
     */
    protected ProgressDialog dialog;

    /**
     * Order matters: initView must fill the view fields before initEvent attaches listeners to
     * mCardBtn and mAnalysisBtn, and intent extras are read before initData uses them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        getIntentExtra();
        initData();
        initEvent();
        initRootState();
    }


    protected abstract void initData();

    protected abstract void getIntentExtra();

    protected void initView() {
        mBottomTabContainer = (RelativeLayout) findViewById(R.id.tab);
        mCardBtn = (TextView) findViewById(R.id.tab_card);
        mAnalysisBtn = (TextView) findViewById(R.id.tab_analysis);
        mScrollView = (ScrollView) findViewById(R.id.exercise_scrollview);
        mContainer = (ViewFlipper) findViewById(R.id.exercise_container);
        mTimeTips = (TextView) this.findViewById(R.id.time_tips);
    }

    /**
     * Rebuilds the title style from the title alone, so the right-side submit text set in
     * initTitleBar is no longer shown.
     */
    protected void hideSubmitBtn() {
        style = new TitleBarStyle(getTitleName());
        titleBar.updateTitleBar(style);
    }

    protected void showAnalysisBtn() {
        mBottomTabContainer.setVisibility(View.VISIBLE);
    }

    protected void hideAnalysisBtn() {
        mBottomTabContainer.setVisibility(View.GONE);
    }

    protected void initRootState() {

    }

    @Override
    protected void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        style = new TitleBarStyle(getTitleName(), 2, getRightBody());
        titleBar.updateTitleBar(style);
        titleBar.setElementPressedListener(new DefaultTitlebarLPressedListener() {
            @Override
            public void leftPressed() {
                titleLeftBack();
            }
            @Override
            public void rightPressed() {
                // Submits without asking to open the test result afterwards.
                uploadAnswer(false);
            }
        });
    }

    protected String getRightBody() {
        return "提交";
    }

    protected abstract void uploadAnswer(boolean goToTestResult);

    private void initEvent() {

        mCardBtn.setOnClickListener(this);
        mAnalysisBtn.setOnClickListener(this);

        mDetector = new GestureDetector(this, this);
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_exercise_content;
    }

    public String title = null;

    @Override
    protected String getTitleName() {
        // The extra is read once and cached; if the intent has no "title", it stays null and is
        // read again on each call.
        if(title == null){
            title = getIntent().getStringExtra("title");
        }
        return title;
    }

    @Override
    protected void initLogics() {
        mCourseLogic = (ICourseLogic) getLogicByInterfaceClass(ICourseLogic.class);
    }

    @Override
    public void onClick(View v) {
        if (v == mAnalysisBtn) {
            showOrHideAnalysis();
        } else if (v == mCardBtn) {
            showCard();
        }
    }

    /**
     * Created with the activity, so posted runnables run on the UI thread; this is what lets
     * changeTips be called from worker threads.
     */
    public Handler handler = new Handler();

    public void changeTips(final String tips) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                // A null or empty tip hides the label and clears its text; any other text is set
                // and shown.
                if (tips == null || tips.equals("")) {
                    mTimeTips.setVisibility(View.GONE);
                    mTimeTips.setText("");
                } else {
                    mTimeTips.setText(tips);
                    mTimeTips.setVisibility(View.VISIBLE);

                }
            }
        });
    }

    /**
     * One flag for the whole screen, not per question; loadContent does not reset it when the page
     * changes.
     */
    protected boolean hasAnalysisShown = false;

    //分析/取消分析
    protected void showOrHideAnalysis() {
        // The button colour changes before the check; when canShowAnswer is false it stays
        // unselected, showAnalysis only shows an alert, and the flag stays false.
        if (hasAnalysisShown) {
            // 取消分析
            mAnalysisBtn.setTextColor(getResources().getColor(R.color.analysisBtnUnselectedTextColor));
            hideAnalysis();
        } else {
            // 分析
            mAnalysisBtn.setTextColor(canShowAnswer() ? getResources().getColor(R.color.analysisBtnSelectedTextColor) : getResources().getColor(R.color.analysisBtnUnselectedTextColor));
            showAnalysis();
        }
    }

    protected abstract boolean canShowAnswer();

    private void showCard() {

    }

    protected void hideCard() {

    }

    @Override
    public void onBackPressed() {
        back();
    }

    protected void back() {
        finish();
    }

    private void showAnalysis() {
        // The flag flips only when a view exists for the current index, so a missing view leaves
        // the state unchanged.
        if (canShowAnswer()) {
            AbstractQuestionView view = getViewById(mDisplayedIndex);
            if (view != null) {
                hasAnalysisShown = true;
                view.toggleAnalysis(hasAnalysisShown);
            }
        } else {
            showAlertDialog("提交作业后才能查看答案");
        }
    }

    private void hideAnalysis() {
        AbstractQuestionView view = getViewById(mDisplayedIndex);
        if (view != null) {
            hasAnalysisShown = false;
            view.toggleAnalysis(hasAnalysisShown);
        }
    }

    /**
     * Returns null here; the Boolean return type lets null mean no state apart from true or false.
     */
    public Boolean getQuestionState(int index) {
        return null;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch reaches the gesture detector before normal dispatch, so swipes are caught
        // even over the scroll view; its result is ignored so children still get the event.
        mDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return mDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Both distances are absolute, used to require a mostly horizontal swipe.
        final float x = Math.abs(e1.getX() - e2.getX());
        final float y = Math.abs(e1.getY() - e2.getY());

        // Example: start x 400, end x 250, vertical move 30: difference 150 is over 100 and 150 >
        // 30, so this is a left swipe and rightFling moves to the next question; a move of 100 or
        // less in either direction returns false.
        if (e1.getX() - e2.getX() > 100 && x > y) {// 向左滑动
            return rightFling();
        } else if (e1.getX() - e2.getX() < -100 && x > y) {//向右滑动
            return leftFling();
        } else {
            return false;
        }
    }

    protected abstract void showQuestionView(int index);

    /**
     * The subclass builds or refreshes the view for index before the flipper switches to it.
     */
    protected void loadContent(int index) {
        mDisplayedIndex = index;

        showQuestionView(index);

        // The flipper is addressed by child position, not by id, so the id is converted; an
        // unknown id falls back to position 0.
        mContainer.setDisplayedChild(getRealIndexById(index));

        saveCurQuestionIndex();
    }

    protected void saveCurQuestionIndex() {
    }

    /**
     * The view id is set to the question index, which is what getViewById, getRealIndexById and
     * removeQuestionView search for.
     */
    protected void addQuestionView(int index, AbstractQuestionView questionView) {//这个id要改,先传index吧
        viewMap.put(index, questionView);
        questionView.setId(index);
        mContainer.addView(questionView);
    }

    /**
     * Linear scan over children; returns 0 when no child has the id, which shows the first child.
     */
    private int getRealIndexById(int id) {
        int count = mContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            if (mContainer.getChildAt(i).getId() == id) {
                return i;
            }
        }
        return 0;
    }


    /**
     * Removes children whose id matches the question index.
     */
    protected void removeQuestionView(int id) {
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            if (mContainer.getChildAt(i).getId() == id) {
                mContainer.removeView(mContainer.getChildAt(i));
            }
        }
    }

    /**
     * Returns null when no child has the id; callers check for null before use.
     */
    protected AbstractQuestionView getViewById(int id) {
        int count = mContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            if (mContainer.getChildAt(i).getId() == id) {
                return (AbstractQuestionView) mContainer.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Picks the slide direction from the target: a lower index slides in from the right, a higher
     * one from the left, and the same index changes nothing.
     */
    public void stepTo(int position) {
        if (position == mDisplayedIndex) {
            return;
        } else if (position < mDisplayedIndex) {
            mContainer.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.homework_right_in));
            mContainer.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.homework_right_out));
        } else {
            // A target at or past mTotalSize is ignored, so no animation or load happens.
            if (position > mDisplayedIndex && position < mTotalSize) {
                mContainer.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.homework_left_in));
                mContainer.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.homework_left_out));
            } else {
                return;
            }
        }
        loadContent(position);
        // Resets the scroll so the new question starts at its top.
        mScrollView.scrollTo(0, 0);
    }

    private boolean leftFling() {        // 向右滑动
        // On the first question the swipe is refused with a toast and returns false.
        if (mDisplayedIndex == 0) {
            mContainer.stopFlipping();
            ToastUtil.toast(this,"这是第一页哦");
            return false;
        } else {
            mContainer.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.homework_right_in));
            mContainer.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.homework_right_out));

            loadContent(mDisplayedIndex - 1);
            mScrollView.scrollTo(0, 0);
            return true;
        }
    }

    private boolean rightFling() {    // 向左
        // Example: with mTotalSize 10, index 9 is last, so the swipe only scrolls to the top,
        // shows a toast and returns false; index 8 loads question 9.
        if (mDisplayedIndex == mTotalSize - 1) {
            mContainer.stopFlipping();
            mScrollView.scrollTo(0, 0);
            ToastUtil.toast(this,"已经是最后一页咯");
            return false;
        } else {
            mContainer.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.homework_left_in));
            mContainer.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.homework_left_out));

            loadContent(mDisplayedIndex + 1);
            mScrollView.scrollTo(0, 0);

            return true;
        }
    }
    /**
     * Closes the shared dialog with a success or failure remark; does nothing if it is not
     * showing.
     */
    protected void dismissDlg(boolean isSuccess, String remark) {
        if (dialog != null && dialog.isShowing()) {
            if (isSuccess) {
                dialog.dismissWithSuccess(remark);
            } else {
                dialog.dismissWithFailure(remark);
            }
        }
    }
    /**
     * Message 0 closes the screen through back(), which subclasses may override.
     */
    protected Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    back();
                    break;
            }
        }
    };

    protected void dismissDialogWithRemarkToBack(String defaultRemark) {
        dismissDialogWithRemark(defaultRemark);
        // The one-second delay leaves time for the toast before the screen closes.
        mHandler.sendEmptyMessageDelayed(0, 1000);
    }
    protected void dismissDialogWithRemark(String defaultRemark) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // A non-empty remark from ResponseError wins over the default text.
        showToast(!TextUtils.isEmpty(ResponseError.getRemark()) ? ResponseError.getRemark() : defaultRemark);
    }
    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        switch (msg.what) {
            // A null obj means the upload failed: the dialog shows failure and the pending
            // question id is cleared.
            case CoursesMsg.GET_UPLOAD_IMG_RESULT:
                if (dialog != null && dialog.isShowing()) {
                    if (msg.obj == null) dialog.dismissWithFailure("图片上传失败"); else dialog.dismissWithSuccess("图片上传成功");
                }
                if (msg.obj == null) {
                    curAddImgQuestionid = null;
                    break;
                }
                UploadImgResult iResult = (UploadImgResult) msg.obj;
                // obj carries an UploadImgResult; its URL is shown with curBitmap, the bitmap kept
                // by getUploadImgUrl.
                showImage(iResult.getUrl(), curBitmap);
                break;
        }
    }

    /**
     * Question that is waiting for an image; cleared when decoding or upload fails.
     */
    public String curAddImgQuestionid = null;

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick does nothing.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        // Results are applied only if a view exists for the current question.
        AbstractQuestionView view = getViewById(mDisplayedIndex);
        if (view != null) {
            String path = "";
            switch (requestCode) {
                // Request 3 takes its path from getFileName, which returns an empty string here.
                case 3: {
                    path = getFileName(view);
                    break;
                }
                case 4:
                    Uri uri_select = data.getData();
                    // A URI with an authority is resolved through its "_data" column; one without
                    // is used as a file path.
                    if (!TextUtils.isEmpty(uri_select.getAuthority())) {
                        //  返回的是Uri path;
                        String[] proj = {"_data"};
                        // A null or empty cursor means no picture was found, so nothing is
                        // uploaded.
                        Cursor cursor = managedQuery(uri_select, proj, null, null, null);
                        // No cursor, or an empty one (the picture is gone): nothing is picked.
                        if (cursor == null || !cursor.moveToFirst()) {
                            return;
                        }
                        int column_index = cursor.getColumnIndexOrThrow("_data");
                        path = cursor.getString(column_index);
                    } else {
                        //  返回的是真实路径;
                        path = uri_select.getPath();
                    }
                    break;
            }

            // Passes 500 * 1024 = 512000 as the size argument; a null bitmap means the file could
            // not be decoded.
            Bitmap bitmap = UploadImgManager.revitionImageSize(path, 500 * 1024);
            if (bitmap == null) {
                Toast.makeText(BaseContentActivity.this, "该图无法显示", Toast.LENGTH_SHORT).show();
                curAddImgQuestionid = null;
            } else {
                getUploadImgUrl(bitmap);
            }
        }
    }

    /**
     * Returns an empty path here, so request 3 yields no image unless a subclass returns one.
     */
    protected String getFileName(AbstractQuestionView view) {
        return "";
    }

    //展示图片
    protected void showImage(String result, Bitmap bitmap) {
    }

    /**
     * Kept so the upload result handler can show the same bitmap that was sent.
     */
    private Bitmap curBitmap;

    //获取上传图片地址
    private void getUploadImgUrl(final Bitmap bitmap) {

        curBitmap = bitmap;
        // Stored in dialog so the result handler can close it with a success or failure note.
        dialog = showProgressDialog("正在上传图片");
        ThreadProvider.getInstance().scheduleTask("getUploadImgUrl", new WorkerTask() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                // Base64 encoding and the upload call both run on the worker thread, off the UI
                // thread.
                bundle.putString("imgBase64", UploadImgManager.Bitmap2Base64Str(bitmap));
                mCourseLogic.uploadImg(bundle);
            }
        });
    }
}
