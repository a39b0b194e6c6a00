/*
 * Download row for course material. The constructor binds the row, enables the swipe menu only
 * when the task is finished, fetches the size through refersh and routes taps on the content area
 * to clickAction. A finished file is opened according to its url: EPUB reader, SSReader, the
 * stream player, the PDF screen or a system app.
 */
package elearning.course.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.ssreader.lib.sdk.SSAPI;

import java.io.File;

import org.geometerplus.android.fbreader.FBReader;

import utils.base.util.view.recyclerview.MenuSwipeLayout;
import utils.main.player.streammediaplayer.StreamMediaPlayer;
import utils.main.util.GotoCommand;
import utils.main.util.download.DownloadTask;
import utils.main.util.download.util.OpenFileUtil;

/**
 * 课程资源【视频资源】
 */
public class MaterialDownloadView extends DownloadView {

    /**
     * itemView is cast to MenuSwipeLayout in initMaterialView and setDeleteValid, so it must be
     * one.
     */
    public MaterialDownloadView(Activity activity, View itemView, String title, DownloadTask downloadTask) {
        super(activity, title, downloadTask);
        initMaterialView(itemView, downloadTask);
    }

    public void initMaterialView(View itemView, DownloadTask downloadTask) {
        // The task is set before bindView and refersh, because both read it.
        this.downloadTask = downloadTask;
        ((MenuSwipeLayout) itemView).setMenuValide(downloadTask.isDownloadFinished());
        bindView(itemView);
        refersh();
        contentRoot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickAction();
            }
        });
    }

    /**
     * Same order of checks as the base class, but with a different toast and an early return for
     * an empty url.
     */
    @Override
    public void clickAction() {
        if(TextUtils.isEmpty(downloadTask.url)){
            //有时候视频未上传，点击需要提示无法下载
            Toast.makeText(context, "该资源暂时无法下载", Toast.LENGTH_LONG).show();
            return;
        }
        if (isDownloading()) {
            //下载中
            stopDownload();
        } else if (isWaitingForDownload()) {
            //等待下载
            stopDownload();
        } else if (isFinishDownload()) {
            //下载完成
            open();
        } else if (downloadTask.canDownload) {
            //文件是可下载的
            download();
        }
    }


    /**
     * Called when a download finishes, so the swipe menu for deleting becomes usable.
     */
    @Override
    protected void setDeleteValid() {
        ((MenuSwipeLayout) itemView).setMenuValide(true);
    }

    /**
     * The lower-cased url is matched by substring in a fixed order (.epub, .pdz, .m3u8, .pdf), and
     * the first match wins anywhere in the url, so x.pdf?v=.epub opens in the EPUB reader. Other
     * files open only when isSysOpen is set. Any exception is printed and swallowed, so a failed
     * open shows nothing.
     */
    @Override
    public void open() {
        try {

            if (downloadTask.url.toLowerCase().contains(".epub")) {//epub文件打开
                FBReader.set(downloadTask.filePath);
                FBReader.openBookActivity(context, null, null);
            } else if (downloadTask.url.toLowerCase().contains(".pdz")) {//sszip文件打开
                Uri uri = Uri.fromFile(new File(downloadTask.filePath));
                SSAPI.ssOpenBook(context, uri);
            } else if (downloadTask.url.toLowerCase().contains(".m3u8")) {//视频资源打开
                context.startActivity(new Intent(context,StreamMediaPlayer.class).putExtra(StreamMediaPlayer.EXTRA_PATH, downloadTask.filePath));
            } else if (downloadTask.url.toLowerCase().contains(".pdf")) {//pdf文件的打开
               GotoCommand.gotoPdfActivity(getContext(),downloadTask.filePath);
            }  else {
                if(downloadTask.isSysOpen){//系统可以打开
                    OpenFileUtil.openFile(context, downloadTask.filePath);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
