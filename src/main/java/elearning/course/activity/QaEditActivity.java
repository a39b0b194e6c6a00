/*
 * Reuses the question-posting screen to edit an existing question. initData fills the title and
 * content fields from the QaDetail passed in the intent, then downloads its attachment image on a
 * worker thread. The result is posted back as SHOW_COURSE_QA_ATTACHMENT, and handleStateMessage
 * shows it through showBitImageView after the parent class has handled the message.
 */
package elearning.course.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.text.TextUtils;

import edu.www.tjdx.R;

import elearning.course.model.QaDetail;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import utils.main.util.thread.ThreadProvider;
import utils.main.util.thread.WorkerTask;
import elearning.common.MsgType.CoursesMsg;

/**
 * 编辑答疑
 */
public class QaEditActivity extends QaPostActivity {
    /**
     * Stays empty when there is no detail or no attachment, and in that case no image message is
     * sent at all.
     */
    private String oldImageUrl = "";

    @Override
    protected String getTitleName() {
        return "编辑疑问";
    }

    @Override
    protected int getNotificationBg() {
        return R.drawable.base_gradient_bg;
    }

    @Override
    protected void initData() {
        super.initData();
        // Read after super.initData so the inherited fields titleEv and contentEv are available to
        // fill.
        QaDetail curQaDetail = (QaDetail) getIntent().getSerializableExtra("QADetail");
        if (curQaDetail != null) {
            titleEv.setText(curQaDetail.getTitle());
            contentEv.setText(curQaDetail.getContent());
            oldImageUrl = curQaDetail.getQAttachment();
        }
        // 获取网络上的图片
        ThreadProvider.getInstance().scheduleTask(new WorkerTask() {
            // Runs on a worker because getBitmap does blocking network I/O; the bitmap goes back
            // through the message handler instead of being set on a view here.
            @Override
            public void run() {
                try {
                    if (!TextUtils.isEmpty(oldImageUrl)) {
                        Bitmap bitmap = getBitmap(oldImageUrl);
                        sendBitmapMsg(bitmap);
                    }
                } catch (Exception e) {
                    // Any exception, such as a malformed URL or a failed connection, sends a null
                    // bitmap.
                    sendBitmapMsg(null);
                }
            }
        });
    }

    private void sendBitmapMsg(Bitmap bitmap) {
        Message msg = new Message();
        msg.what = CoursesMsg.SHOW_COURSE_QA_ATTACHMENT;
        msg.obj = bitmap;
        sendMessage(msg);
    }

    /**
     * 从服务器获取图片
     */
    private static Bitmap getBitmap(String path) throws IOException {
        // Plain GET with a 5 second connect timeout; the stream is closed and the connection
        // dropped in both the 200 and non-200 paths.
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5000);
        conn.setRequestMethod("GET");
        // Only HTTP 200 is decoded; any other status returns null, and decodeStream itself returns
        // null for data it cannot decode.
        if (conn.getResponseCode() == 200) {
            InputStream inputStream = conn.getInputStream(); // 得到网络返回的输入流
            try {
                return BitmapFactory.decodeStream(inputStream);
            } finally {
                inputStream.close();
                conn.disconnect();
            }
        }
        conn.disconnect();
        return null;
    }

    @Override
    protected void handleStateMessage(Message msg) {
        // The parent handles every message first, and this class adds only the attachment case.
        super.handleStateMessage(msg);
        switch (msg.what) {
            // 图片加载完成
            case CoursesMsg.SHOW_COURSE_QA_ATTACHMENT:
                // obj may be null after a failed or non-200 download, and showBitImageView
                // receives it unchanged.
                showBitImageView((Bitmap) msg.obj);
                break;
            default:
                break;
        }
    }
}
