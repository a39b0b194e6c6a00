/*
 * Edit form for an existing question, built on DiscussSendPage. initData copies the question, its
 * id and its image URL from DiscussDetailPage's static fields. initView runs the parent's setup,
 * then fills the title and body from the copied detail. When there is an image URL, it downloads
 * the image on a worker thread; the handler shows the image scaled to the screen width, or hides
 * the image view on failure. newReplayView hands the same id and image URL to the reply view.
 */
package elearning.course.disscuss.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowManager;

import elearning.base.course.homework.base.manager.image.ImageGetter;
import elearning.base.course.homework.base.manager.image.ImageGetterEntity;
import elearning.base.framework.ui.CustomActivity;
import elearning.base.util.thread.ThreadProvider;
import elearning.base.util.thread.WorkerTask;
import elearning.course.disscuss.model.DiscussDetail;
import elearning.course.disscuss.view.AbstractDiscussReplyView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DiscussEditPage extends DiscussSendPage {
    public static DiscussDetail discussDetail;
    public String editImgUrl;
    public Bitmap bitmap;

    public DiscussEditPage(CustomActivity customActivity) {
        super(customActivity);
    }

    /**
     * Reads the statics left by DiscussDetailPage, so it shows the question last opened there.
     */
    @Override
    protected void initData(){
        discussDetail = DiscussDetailPage.discussDetail;
        qId = DiscussDetailPage.qId;
        editImgUrl = DiscussDetailPage.imgUrl;
    }

    @Override
    protected AbstractDiscussReplyView newReplayView() {
        return new AbstractDiscussReplyView(this, customActivity, qId, editImgUrl);
    }

    @Override
    public String getTitle() {
        return "编辑疑问";
    }

    private void initEditData(){
        edit_reply_title.setText(discussDetail.getqTitle());
        edit_reply_content.setText(discussDetail.getqContent());
    }
    // Made in initView: the super constructor calls initView before this class's field
    // initializers run, and the worker started there sends to it.
    Handler handler;

    @Override
    protected void initView() {
        super.initView();
        handler = new Handler(){
            @Override
            public void dispatchMessage(Message msg) {
                switch (msg.what){
                    case 0:
                        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                        int width = wm.getDefaultDisplay().getWidth();

                        Bitmap b = bitmap;

                        // Narrow images are shown as they are; wider ones are scaled to the screen
                        // width with their ratio kept. For example, on a screen 720 wide a
                        // 1440x900 image becomes 720x450.
                        if(b.getWidth() <= width){
                            editImgView.setImageBitmap(b);
                        }else{
                            Bitmap newImg = Bitmap.createScaledBitmap(b, width, (width * b.getHeight())/b.getWidth(), true);
                            editImgView.setImageBitmap(newImg);
                            // the original is only freed when a scaled copy is displayed instead
                            b.recycle();
                        }
                        // Cleared so the field no longer points at a bitmap that is displayed or
                        // recycled.
                        bitmap = null;
                        editImgView.setVisibility(VISIBLE);
                        break;
                    case 1:
                        editImgView.setVisibility(GONE);
                        break;
                    default:
                        break;
                }
            }
        };
        // Tests DiscussDetailPage.imgUrl, the same value initData copied into editImgUrl.
        if(!TextUtils.isEmpty(DiscussDetailPage.imgUrl)){
            ImageGetter.getInstance().addTask(new ImageGetterEntity(editImgUrl, editImgView));
            ThreadProvider.getInstance().scheduleTask(new WorkerTask() {
                @Override
                public void run() {
                    try {
                        bitmap = getBitmap(editImgUrl);
                        // A null decode and any exception both go to message 1, which hides the
                        // image view.
                        handler.sendEmptyMessage(bitmap != null ? 0 : 1);
                    } catch (Exception e) {
                        handler.sendEmptyMessage(1);
                    }
                }
            });
        }
        if (discussDetail != null) {
            initEditData();
        }
    }

    /**
     * Blocking HTTP GET with a 5-second connect timeout, so it must run off the UI thread, as the
     * worker here does. A malformed URL or a connection failure throws IOException.
     */
    public static Bitmap getBitmap(String path) throws IOException {
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection)url.openConnection();
        conn.setConnectTimeout(5000);
        conn.setRequestMethod("GET");
        // Only status 200 is decoded; any other status returns null, which the caller treats like
        // a failed decode.
        if(conn.getResponseCode() == 200){
            InputStream is = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(is);
            } finally {
                is.close();
                conn.disconnect();
            }
        }
        conn.disconnect();
        return null;

    }
}
