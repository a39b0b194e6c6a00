/*
 * Builds the form for posting a new question: a title field, a content field, a photo button, an
 * image grid and a submit button. It creates an AbstractDiscussReplyView with the empty question
 * id and hands it these views each time the page gains focus. The page also passes activity
 * results on to that view. Focus moves to the title field and the keyboard opens on arrival. The
 * keyboard hides when the page loses focus, and both the back key and the title bar's left button
 * return to the previous page.
 */
package elearning.course.disscuss.page;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import edu.www.tjdx.R;

import elearning.base.course.disscuss.model.ContainsEmojiEditText;
import elearning.base.framework.ui.CustomActivity;
import elearning.base.framework.ui.page.Page;
import elearning.base.framework.ui.titlebar.TitleBarStyle;
import elearning.course.disscuss.view.AbstractDiscussReplyView;

public class DiscussSendPage extends Page {

    protected String qId = "";
    public ImageView editImgView;
    protected Button submit;
    protected ContainsEmojiEditText edit_reply_content, edit_reply_title;
    protected AbstractDiscussReplyView discussReply;
    protected LinearLayout takePhoto;
    protected GridView gridView;

    public DiscussSendPage(CustomActivity customActivity) {
        super(customActivity);
        // Turns off the base page's needCache flag for this page.
        needCache = false;
        // initData runs before initView, so a subclass can set qId there before newReplayView
        // passes it to the reply view.
        initData();
        initView();
    }

    protected void initData() {
    }

    protected void initView() {
        // Created before the layout is inflated, but it only gets the widgets later in
        // receiveFocus.
        discussReply = newReplayView();
        LayoutInflater.from(customActivity).inflate(R.layout.disscuss_add_edit, this);

        edit_reply_title = (ContainsEmojiEditText) findViewById(R.id.title_editText);
        edit_reply_content = (ContainsEmojiEditText) findViewById(R.id.content_editText);
        takePhoto = (LinearLayout) findViewById(R.id.take_photo);
        submit = (Button) findViewById(R.id.submit_post);

        edit_reply_title.setHint("添加主题...");
        edit_reply_content.setHint("问题详情...");
        submit.setText("提交");

        titleBarStyle = new TitleBarStyle(getTitle());
        gridView = (GridView) findViewById(R.id.gridView);
        editImgView = (ImageView) findViewById(R.id.edit_img);
    }

    protected AbstractDiscussReplyView newReplayView() {
        return new AbstractDiscussReplyView(this, customActivity, qId, null);
    }

    @Override
    public void receiveFocus() {
        // The views are bound again on every focus gain, not once in the constructor.
        discussReply.bindview(edit_reply_title, edit_reply_content,
                submit, takePhoto, gridView, editImgView);
        edit_reply_title.requestFocus();
        openBoard();
    }

    @Override
    public void missFocus() {
        InputMethodManager imm = (InputMethodManager) customActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Closes the keyboard opened in receiveFocus, using this page's window token.
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode,
                                 final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to the reply view after the base page has handled it, so results
        // from screens it started come back to it.
        discussReply.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onLeftElementPressed() {
        customActivity.goBackPage();
        return true;
    }

    @Override
    public boolean onBackKeyDown() {
        customActivity.goBackPage();
        return true;
    }

    /**
     * Subclasses can override this to change the title; initView reads it when it builds the title
     * bar.
     */
    public String getTitle(){
        return "添加答疑";
    }
}
