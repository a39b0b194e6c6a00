/*
 * Binds one download row in a list to a DownloadTask and keeps the row's progress bar and state
 * icon in step with that task. A tap goes through clickAction, which stops, opens or starts the
 * download depending on the task's state in a shared DownloadUtil. Starting a download checks the
 * network type and the Wi-Fi-only setting first. Progress callbacks are wrapped in DownloadMessage
 * objects and posted to a Handler, whose dispatch picks the show* method that redraws the row.
 * bindView has to run before any message or refresh arrives, because the show* methods use the
 * views it looks up; open, showIntiSize, setDeleteValid and deleteM3u8Success are empty hooks for
 * subclasses.
 */
package elearning.course.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.common.broadcast.ConnectionChangedReceiver;

import edu.www.tjdx.R;

import elearning.base.more.setting.SettingManager;
import elearning.common.App;
import elearning.mine.activity.SettingsActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.HashSet;
import java.util.Set;

import utils.base.util.dialog.ConfirmDoubleBtnDialog;
import utils.base.util.dialog.DialogUtils;
import utils.base.util.view.recyclerview.MenuSwipeLayout;
import utils.main.player.parser.ParseException;
import utils.main.player.parser.Playlist;
import utils.main.player.streammediaplayer.model.M3u8File;
import utils.main.util.ListUtil;
import utils.main.util.ToastUtil;
import utils.main.util.download.DownloadIndicator;
import utils.main.util.download.DownloadTask;
import utils.main.util.download.DownloadTaskManager;
import utils.main.util.download.DownloadUtil;
import utils.main.util.download.IDownloadIndicator;
import utils.main.util.download.model.DownloadMessage;

/**
 * 下载基类，具体逻辑根据需要重写
 */
public class DownloadView extends RelativeLayout {

    /**
     * Passed to DownloadUtil.getInstance, so every view that keeps the default getUtil shares one
     * downloader keyed by this string, and state queries see each other's tasks.
     */
    private static final String DOWNLOAD_KEY = "TJDX_DOWNLOAD_KEY";

    protected String mCourseId;

    public Activity context;
    protected ProgressBar pb;
    protected ImageView downloadBtn;
    protected TextView titleTv;
    protected String title;
    protected View itemView;
    public DownloadTask downloadTask;
    /**
     * Created in initEvent; receives the progress messages posted from the downloadFile callback.
     */
    private Handler handler;
    /**
     * Loaded from drop_down and played on downloadBtn while a download is running; cleared on
     * pause, error or finish.
     */
    private Animation anim;
    protected RelativeLayout contentRoot;
    /**
     * what 0 is sent by deleteFile and resets the row; what 2 goes to deleteM3u8Success, which
     * does nothing here; any other value is ignored.
     */
    protected Handler deleteHandler = new Handler() {
        public void dispatchMessage(android.os.Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 0:
                    deleteSuccess();
                    break;
                case 2://视频删除成功
                    deleteM3u8Success();
                    break;
            }
        }
    };

    /**
     * Views are not bound here; bindView must follow before any message or refresh reaches the
     * row. initEvent runs now so handler exists before downloadFile can post to it.
     */
    public DownloadView(Activity context, String title, DownloadTask downloadTask) {
        super(context);
        this.context = context;
        this.downloadTask = downloadTask;
        this.title = title;
        anim = AnimationUtils.loadAnimation(context, R.anim.drop_down);
        initEvent();
    }

    /**
     * The ids title, progress_bar, download_state and content_view are looked up inside itemView,
     * so the row layout must contain them or later calls fail on null views.
     */
    public void bindView(View itemView) {
        this.itemView = itemView;
        titleTv = (TextView) itemView.findViewById(R.id.title);
        titleTv.setText(title);
        pb = (ProgressBar) itemView.findViewById(R.id.progress_bar);
        downloadBtn = (ImageView) itemView.findViewById(R.id.download_state);
        contentRoot = (RelativeLayout) itemView.findViewById(R.id.content_view);
    }

    protected void initEvent() {
        handler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                // msg.obj is cast without a check, so only DownloadMessage objects may be posted
                // to this handler.
                DownloadMessage downloadMessage = (DownloadMessage) msg.obj;
                int progress = downloadMessage.progress;
                switch (downloadMessage.state) {
                    case ADD_TO_QUEUE:
                        addTask();
                        break;
                    case START:
                        showStart();
                        break;
                    case DOWNLOADING:
                        showDownloading(progress);
                        break;
                    case PAUSE:
                        showPause(progress);
                        break;
                    case ERROR:
                        showError(downloadMessage.errorMessage);
                        break;
                    case FINISHED:
                        showFinished();
                        break;
                    // A cancelled task goes back to the idle look: bar at 0 and hidden, plain
                    // download icon.
                    case CANCLE:
                        pb.setProgress(0);
                        pb.setVisibility(View.GONE);
                        downloadBtn.setImageResource(R.drawable.download_btn);
                        break;
                }
            }
        };
    }

    /**
     * Only tasks not flagged isInit show the waiting icon; flagged tasks keep their current icon.
     */
    protected void addTask() {
        if (!downloadTask.isInit) {
            //线程池在排队等待
            downloadBtn.setImageResource(R.drawable.download_wait_btn);
        }
    }

    protected void showStart() {
        downloadBtn.setImageResource(R.drawable.download_btn);
        downloadBtn.startAnimation(anim);
    }

    /**
     * The pause icon and the bar appear only once some progress exists; at 0 the button stops
     * animating and keeps its previous icon.
     */
    protected void showPause(int progress) {
        downloadBtn.clearAnimation();
        downloadBtn.setVisibility(View.VISIBLE);
        if (progress > 0) {
            pb.setVisibility(View.VISIBLE);
            pb.setProgress(progress);
            downloadBtn.setImageResource(R.drawable.download_pause_btn);
        }
    }

    /**
     * Tasks flagged isInit get no bar updates while downloading.
     */
    protected void showDownloading(int progress) {
        if (!downloadTask.isInit) {
            pb.setVisibility(View.VISIBLE);
            pb.setProgress(progress);
        }
    }

    protected void showError(String errorMessage) {
        pb.setVisibility(View.GONE);
        downloadBtn.clearAnimation();
        downloadBtn.setImageResource(R.drawable.download_btn);
        ToastUtil.toast(getContext(), errorMessage);
    }

    /**
     * Flagged tasks go to the showIntiSize hook; others hide the button and the bar and call
     * setDeleteValid so a subclass can enable deleting.
     */
    protected void showFinished() {
        if (downloadTask.isInit) {
            showIntiSize();
        } else {
            downloadBtn.clearAnimation();
            downloadBtn.setVisibility(View.GONE);
            pb.setVisibility(View.GONE);
            setDeleteValid();
        }
    }

    protected void setDeleteValid() {

    }

    /**
     * Checks run in this order: empty url gives a toast; running or queued downloads are stopped;
     * progress 100 opens the file; anything else downloads only when canDownload is set, otherwise
     * the tap does nothing.
     */
    public void clickAction() {
        if (TextUtils.isEmpty(downloadTask.url)) {
            //有时候视频未上传，点击需要提示无法下载
            Toast.makeText(context, "暂无视频，等待老师上传", Toast.LENGTH_LONG).show();
        } else {
            if (isDownloading()) {
                //下载中
                stopDownload();
            } else if (isWaitingForDownload()) {
                //等待下载
                stopDownload();
            } else if (isFinishDownload()) {
                //下载完成
                open();
            } else {
                if (downloadTask.canDownload) {
                    //文件是可下载的
                    download();
                }
            }
        }
    }

    public boolean isDownloading() {
        return getUtil().isDownloading(downloadTask);
    }

    public boolean isWaitingForDownload() {
        return getUtil().isWaitingForDownload(downloadTask);
    }

    /**
     * A null task counts as unfinished; finished means getProgress returns exactly 100.
     */
    public boolean isFinishDownload() {
        if (downloadTask == null) {
            return false;
        }
        return downloadTask.getProgress() == 100;
    }

    /**
     * Message 0 is posted only when the file existed beforehand, so a missing file leaves the row
     * unchanged.
     */
    public void deleteFile() {
        File file = new File(downloadTask.filePath);
        if (file.exists()) {
            file.delete();
            deleteHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Zeroes the downloaded size and the bar, then init redraws the row from the task.
     */
    protected void deleteSuccess() {
        downloadTask.hasDownloadSize = 0;
        pb.setProgress(0);
        init();
    }

    protected void deleteM3u8Success() {

    }

    public void stopDownload() {
        getUtil().stopDownload(downloadTask);
    }

    /**
     * Each branch asks for the network status again. With status 1 the download starts at once;
     * with status 2 it waits for the Wi-Fi-only setting; a status other than 0, 1 or 2 does
     * nothing.
     */
    public void download() {
        if (isNetworkError()) {
            ToastUtil.toast(context, "当前无网络连接，请检查网络是否连接");
        } else if (isWifi()) {
            downloadFile();
        } else if (isMobile()) {
            if (isDownloadOnlyWifi()) {
                //用户设置了只有wifi下载
                showSettingDialog();
            } else {
                ToastUtil.toast(context, "您正在使用流量下载文件");
                downloadFile();
            }
        }
    }

    /**
     * Status 0 is treated as no connection, 1 as Wi-Fi and 2 as mobile data by the three checks
     * below.
     */
    public boolean isNetworkError() {
        return ConnectionChangedReceiver.getNetStatus(context) == 0;
    }

    public boolean isMobile() {
        return ConnectionChangedReceiver.getNetStatus(context) == 2;
    }

    public boolean isWifi() {
        return ConnectionChangedReceiver.getNetStatus(context) == 1;
    }

    protected boolean isDownloadOnlyWifi() {
        return SettingManager.getIntance(context).isDownloadFileOnlyWifi();
    }

    /**
     * 点击下载开始
     */
    protected void downloadFile() {
        // Posting through handler moves each update onto the thread the handler was created on.
        // The text sent is stateStr, a space, then errorStr, and showError toasts it as is.
        getUtil().downloadFile(downloadTask, new IDownloadIndicator() {
            @Override
            public void onProgressChanged(final DownloadIndicator indicator) {
                Message msg = new Message();
                msg.obj = new DownloadMessage(indicator.state,
                        indicator.task.getProgress(), indicator.stateStr + " "
                        + indicator.errorStr);
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * The positive button opens SettingsActivity so the Wi-Fi-only option can be changed; cancel
     * closes the dialog and does not start the download.
     */
    protected void showSettingDialog() {
        DialogUtils.showConfirmDoubleBtnDialog(context, "温馨提示",
                getResources().getString(R.string.setting_download_tips), "取消", "设置",
                new ConfirmDoubleBtnDialog.ConfirmDialogDoubleBtnListener() {
                    @Override
                    public void positive() {
                        Intent intent = new Intent(context, SettingsActivity.class);
                        context.startActivity(intent);
                    }

                    @Override
                    public void cancel() {

                    }
                });
    }

    /**
     * When the total size is unknown (0 or less) and the task can be downloaded, the length is
     * fetched first and msg.what is stored as the size before init. Otherwise init runs at once;
     * with size 0 and canDownload false it draws nothing.
     */
    public void refersh() {

        if (downloadTask.totalSize <= 0
                && downloadTask.canDownload) {//本地还没有总大小
            getUtil().getFileLength(downloadTask.key, downloadTask.url,
                    new Handler() {
                        @Override
                        public void dispatchMessage(Message msg) {
                            super.dispatchMessage(msg);
                            downloadTask.totalSize = msg.what;
                            init();
                        }
                    },getContext());
        } else {
            init();
        }
    }

    protected DownloadUtil getUtil() {
        return DownloadUtil.getInstance(DOWNLOAD_KEY);
    }

    /**
     * Draws only when isNormal holds. A task at 100 that is still flagged isInit is rebuilt by
     * reinitTask(true); every other case goes to showProgressInfo.
     */
    protected void init() {
        if (isNormal()) {
            int progress = downloadTask.getProgress();
            if (progress == 100 && downloadTask.isInit) {
                reinitTask(true);
            } else {
                showProgressInfo(progress);
            }
        }
    }

    /**
     * True when the task's own size or the sum of its children's sizes is positive; for example
     * totalSize 0 with children of 300 and 0 gives 300, so true.
     */
    private boolean isNormal() {
        int childDownloadTasksSize = 0;
        if (!ListUtil.isEmpty(downloadTask.childDownloadTasks)) {
            for (DownloadTask task : downloadTask.childDownloadTasks) {
                childDownloadTasksSize += task.totalSize;
            }
        }
        return downloadTask.totalSize > 0
                || childDownloadTasksSize > 0;
    }

    /**
     * Builds an M3u8File from the current course id and the url and parses its playlist; on a
     * missing file or parse error the playlist stays null and is still passed to reinit. The task
     * is then unflagged, and children without a size have their lengths fetched. isInit false
     * makes clickAction follow the final init, carrying on the original tap.
     */
    protected void reinitTask(final boolean isInit) {
        String url = downloadTask.url;
        mFile = new M3u8File(App.getCurCourseId(), url);
        mFile.checkFile();
        Playlist playlist = null;
        try {
            playlist = Playlist.parse(new FileReader(mFile.getAbsolutePath()));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        DownloadTaskManager.getInstance(context).reinit(downloadTask, mFile, playlist);
        downloadTask.isInit = false;
        downloadTask.folderPath = mFile.getFolderPath();
        if (downloadTask != null && !ListUtil.isEmpty(downloadTask.childDownloadTasks)) {
            // Holds the urls still waiting for a length. Being a set, two children with the same
            // url leave one entry: the first reply empties the set and runs init, the second
            // remove returns false and triggers nothing.
            final Set<String> urlList = new HashSet<>();
            for (DownloadTask childTask : downloadTask.childDownloadTasks) {
                if (childTask.totalSize <= 0) {
                    urlList.add(childTask.url);
                }
            }
            // Stays false when every child already has a size, so init runs right away below
            // instead of from a reply.
            boolean isReqSize = false;

            for (final DownloadTask childTask : downloadTask.childDownloadTasks) {
                if (childTask.totalSize <= 0) {
                    isReqSize = true;
                    getUtil().getFileLength(childTask.key, childTask.url,
                            new Handler() {
                                @Override
                                public void dispatchMessage(Message msg) {
                                    super.dispatchMessage(msg);
                                    childTask.totalSize = msg.what;
                                    // The reply's obj must be the requested url so it can be
                                    // matched against urlList.
                                    String url = (String) msg.obj;
                                    boolean success = urlList.remove(url);
                                    // Only the reply whose removal empties the set runs init, so
                                    // init runs once per batch.
                                    if (success && (urlList == null || urlList.size() == 0)) {
                                        init();
                                        if (!isInit) {
                                            clickAction();
                                        }
                                    }
                                }
                            },getContext());
                }
            }
            if (!isReqSize) {
                init();
                if (!isInit) {
                    clickAction();
                }
            }
        }
    }

    private M3u8File mFile;

    /**
     * Finished rows hide the bar and the button and enable the swipe menu. Unfinished rows disable
     * it 300 ms later on a new Handler, show the bar only above 0, and pick the waiting icon or
     * the plain icon, animated while downloading.
     */
    public void showProgressInfo(int progress) {
        if (downloadTask.isInit) {
            showIntiSize();

        } else {
            if (progress == 100) {
                downloadBtn.setVisibility(View.GONE);
                pb.setVisibility(View.GONE);
                if (itemView instanceof MenuSwipeLayout) {
                    ((MenuSwipeLayout) itemView).setMenuValide(true);
                }
                downloadBtn.clearAnimation();

            } else {
                if (itemView instanceof MenuSwipeLayout) {
                    new Handler().postDelayed(new Runnable(){
                        @Override
                        public void run() {
                            ((MenuSwipeLayout) itemView).setMenuValide(false);
                        }

                    }, 300);

                }
                pb.setProgress(progress);
                pb.setVisibility(progress > 0 ? View.VISIBLE : View.GONE);
                downloadBtn.setVisibility(View.VISIBLE);
                if (isWaitingForDownload()) {
                    downloadBtn.setImageResource(R.drawable.download_wait_btn);
                } else {
                    downloadBtn.setImageResource(R.drawable.download_btn);
                    if (isDownloading()) {
                        downloadBtn.startAnimation(anim);
                    }
                }
            }
        }
    }

    protected void showIntiSize() {
    }

    protected void open() {
    }

    /**
     * 创建学习记录
     */
    public void createStudyRecord() {
    }

}
