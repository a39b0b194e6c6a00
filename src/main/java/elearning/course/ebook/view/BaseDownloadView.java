/*
 * A RelativeLayout row that shows one DownloadTask as a type icon, title, progress bar, size text
 * and status button, and turns taps into stopping, opening or starting the download. Progress
 * arrives through an IDownloadIndicator callback; each callback becomes a DownloadMessage posted
 * to a Handler, whose switch on the state redraws the row. refersh() first fetches the total size
 * if it is unknown, then init() picks the icon and the progress view. A finished task still
 * flagged isInit is rebuilt from its local m3u8 playlist in reinitTask(). Subclasses swap the
 * layout, override open and clickAction, and fill the empty hooks.
 */
package elearning.course.ebook.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.common.broadcast.ConnectionChangedReceiver;

import com.ssreader.lib.sdk.SSAPI;

import edu.www.tjdx.R;

import elearning.base.more.setting.SettingManager;
import elearning.common.view.processbar.RectProgressBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.HashSet;
import java.util.Set;

import org.geometerplus.android.fbreader.FBReader;

import utils.main.player.parser.ParseException;
import utils.main.player.parser.Playlist;
import utils.main.player.streammediaplayer.StreamMediaPlayer;
import utils.main.player.streammediaplayer.model.M3u8File;
import utils.main.util.GotoCommand;
import utils.main.util.ListUtil;
import utils.main.util.ToastUtil;
import utils.main.util.dialog.DialogListener;
import utils.main.util.download.DownloadIndicator;
import utils.main.util.download.DownloadTask;
import utils.main.util.download.DownloadTaskManager;
import utils.main.util.download.DownloadUtil;
import utils.main.util.download.IDownloadIndicator;
import utils.main.util.download.model.DownloadMessage;
import utils.main.util.download.util.NetworkTips;
import utils.main.util.download.util.OpenFileUtil;

public class BaseDownloadView extends RelativeLayout {
    /**
     * Used for toasts, dialogs and starting readers; only initParameter sets it, so after the
     * one-argument constructor this field and downloadTask stay null until initParameter is
     * called.
     */
    public Activity context;

    protected ImageView downloadBtn;
    protected RectProgressBar pb;
    protected TextView progressInfoTv;
    protected TextView titleTv;

    /**
     * 下载的标题
     */
    private String title;

    protected ImageView typeImageView;

    private TextView delete;
    public DownloadTask downloadTask;

    private Handler handler;

    /**
     * Row of FILETYPE_MAPTABLE that setStyle last chose.
     */
    private int fileTypeposition;

    /**
     * Key that getUtil() and the size requests pass to DownloadUtil.
     */
    private static final String DOWNLOAD_KEY = "TJDX_DOWNLOAD_KEY";

    /**
     * getFiletypePosition() searches this top to bottom by substring match, so the first hit wins
     * and row 0 is the fallback. ".pptx" must stay above ".ppt" and ".docx" above ".doc",
     * otherwise "x.pptx" would stop at ".ppt". Column 0 without its dot also names the icon drawable.
     */
    private static final String[][] FILETYPE_MAPTABLE = {
            {".def", "未知类型"},
            {".pdf", "PDF"},
            {".mp4", "VIDEO"},
            {".m3u8", "VIDEO"},
            {".pdz", "EBOOK"},
            {".html", "HTML"},
            {".xls", "XLS"},
            {".pps", "PPS"},
            {".pptx", "PPTS"},
            {".mp3", "AUDIO"},
            {".docx", "DOCX"},
            {".doc", "WORD"},
            {".rar", "RAR"},
            {".exe", "EXE"},
            {".zip", "ZIP"},
            {".ppt", "PPT"},
            {".rtf", "RTF"},
            {".chm", "CHM"},
            {".epub", "EPUB"}
    };

    public BaseDownloadView(Activity context) {
        super(context);
    }

    /**
     * initParameter must come first: initView writes title into titleTv, and the click and message
     * handlers read downloadTask.
     */
    public BaseDownloadView(Activity context, String title, DownloadTask downloadTask) {
        super(context);
        initParameter(context, title, downloadTask);
        initViewAndEvent();
    }

    public void initParameter(Activity context, String title, DownloadTask downloadTask) {
        this.context = context;
        this.downloadTask = downloadTask;
        this.title = title;
    }


    /**
     * Order matters: children must be inflated before initView looks them up, and initEvent
     * creates the progress handler, so downloadFile() must not run before this.
     */
    public void initViewAndEvent() {
        setContentView();
        initView();
        initEvent();
    }

    private void setContentView() {
        // Inflating with this view as root attaches the layout here, so findViewById in initView
        // finds its children.
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
    }

    /**
     * A subclass may return another layout, but it must still hold every id that initView looks
     * up.
     */
    protected int getLayoutId() {
        return R.layout.base_download_view;
    }

    protected void initView() {
        typeImageView = (ImageView) findViewById(R.id.icon_img);
        titleTv = (TextView) findViewById(R.id.title);
        titleTv.setText(title);
        progressInfoTv = (TextView) findViewById(R.id.download_progress);
        pb = (RectProgressBar) findViewById(R.id.progress);
        downloadBtn = (ImageView) findViewById(R.id.download_btn);

        delete = (TextView) findViewById(R.id.delete);
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteFile();
            }
        });
    }

    private void initEvent() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickAction();
            }

        });

        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                longClickAction();
                return true;
            }
        });
        // The Handler is bound to the looper of the thread that builds the view, so updates posted
        // from download callbacks are redrawn on that thread.
        handler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);

                // Each message is built in downloadFile: the task's progress (0 to 100) plus the
                // state and error strings joined by a space.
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
                        showFinished(progress);
                        break;
                    // Cancelling returns the row to the not-downloaded look: empty hidden bar,
                    // plain button, and the total size as text.
                    case CANCLE:
                        pb.setProgress(0);
                        pb.setVisibility(GONE);
                        downloadBtn.setImageResource(R.drawable.download_btn);
                        progressInfoTv.setText(downloadTask.getTotalSizeStr());
                        break;
                }
            }
        };
    }

    /**
     * 显示下载字节大小(已下载字节数/总字节数)
     */
    protected void showDownloadSize() {
        String hasDownloadSizeStr = downloadTask.getHasDownloadSizeStr();
        String totalSize = downloadTask.getTotalSizeStr();
        // Before any bytes arrive (size string "0KB") only the total is shown; otherwise the
        // downloaded and total sizes are joined with a slash.
        progressInfoTv.setText("0KB".equals(hasDownloadSizeStr) ? totalSize : hasDownloadSizeStr + "/" + totalSize);
    }


    // 添加进下载队列
    protected void addTask() {
        // While isInit is set the row keeps the look that showProgressInfo gave it through
        // showIntiSize, so queue events do not show the wait button.
        if (downloadTask.isInit) return;
        pb.setVisibility(VISIBLE);
        downloadBtn.setVisibility(VISIBLE);
        downloadBtn.setImageResource(R.drawable.download_wait_btn);
    }

    // 开始下载
    protected void showStart() {
        pb.setVisibility(VISIBLE);
        downloadBtn.setVisibility(VISIBLE);
        downloadBtn.setImageResource(R.drawable.download_btn);
    }

    /**
     * @param progress 下载进度
     */
    protected void showPause(int progress) {
        // showProgressInfo picks the pause icon when the task is neither queued nor running.
        showProgressInfo(progress);
    }

    /**
     * @param progress 下载进度
     */
    protected void showDownloading(int progress) {
        if (downloadTask.isInit) return;
        pb.setVisibility(VISIBLE);
        pb.setProgress(progress);
        showDownloadSize();
        downloadBtn.setVisibility(VISIBLE);
        downloadBtn.setImageResource(R.drawable.download_btn);
    }

    /**
     * @param errorMessage 错误消息
     */
    protected void showError(String errorMessage) {
        // The size text is hidden too; in this class only deleteHandler makes it visible again.
        progressInfoTv.setVisibility(GONE);
        pb.setVisibility(GONE);
        downloadBtn.setImageResource(R.drawable.download_btn);
        ToastUtil.toast(getContext(), errorMessage);
    }

    /**
     * @param progress 下载进度
     */
    protected void showFinished(int progress) {
        // showProgressInfo(100) hides bar, button and text; setStyle(true) swaps in the active
        // icon.
        showProgressInfo(progress);
        setStyle(true);
    }

    /**
     * 点击下载项展示的交互逻辑(重要)
     */
    public void clickAction() {
        // Checks run in order: a missing url only toasts; an open delete label is closed; then a
        // running or queued task is stopped, a finished one is opened, and anything else is
        // downloaded only when canDownload is set.
        if (downloadTask.url == null || downloadTask.url.equals("")) {
            // 提示内容不存在
            Toast.makeText(context, "内容不存在", Toast.LENGTH_LONG).show();
            return;
        }
        if (delete.getVisibility() == VISIBLE) {
            delete.setVisibility(GONE);
        }
        if (isDownloading()) {
            stopDownload();
        } else if (isWaitingForDownload()) {
            stopDownload();
        } else if (isFinishDownload()) {
            open();
        } else {
            if (downloadTask.canDownload)
                download();
        }
    }

    /**
     * 功能描述：是否正在下载
     */
    public boolean isDownloading() {
        return getUtil().isDownloading(downloadTask);
    }

    /**
     * 功能描述：是否等待下载
     */
    public boolean isWaitingForDownload() {
        return getUtil().isWaitingForDownload(downloadTask);
    }

    /**
     * 功能描述：是否下载完成
     */
    public boolean isFinishDownload() {
        // Completion is judged only from getProgress() == 100, not from the file on disk.
        return downloadTask.getProgress() == 100;
    }

    /**
     * 长按下载项交互事件
     */
    public void longClickAction() {
        // Only finished items offer delete; message 1 hides the label after 10 s, and the size
        // text stays hidden as intiHasDownloadView left it.
        if (downloadTask.getProgress() == 100) {
            delete.setVisibility(VISIBLE);
            progressInfoTv.setVisibility(GONE);
            // 10秒后, 执行一次
            deleteHandler.sendEmptyMessageDelayed(1, 10000);
        }
    }

    /**
     * 删除已下载的课程
     */
    public void deleteFile() {
        // The reset (message 0) is posted only when the file existed; otherwise the label stays
        // until the delayed message 1 hides it.
        File file = new File(downloadTask.filePath);
        if (file.exists()) {
            file.delete();
            deleteHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Message codes: 0 after a file delete resets the row, 1 is the long-press timeout, 2 runs the
     * deleteM3u8Success hook.
     */
    protected Handler deleteHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 0:
                    delete.setVisibility(GONE);
                    progressInfoTv.setVisibility(VISIBLE);
                    deleteSuccess();
                    break;
                case 1:
                    delete.setVisibility(GONE);
                    break;
                case 2:
                    delete.setVisibility(GONE);
                    progressInfoTv.setVisibility(VISIBLE);
                    deleteM3u8Success();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Zeroes the counted bytes and the bar, then init() redraws the row from the task's new
     * progress.
     */
    protected void deleteSuccess() {
        downloadTask.hasDownloadSize = 0;
        pb.setProgress(0);
        init();
    }

    /**
     * Empty hook reached through deleteHandler message 2, for subclasses.
     */
    protected void deleteM3u8Success() {
    }

    /**
     * 停止下载
     */
    public void stopDownload() {
        getUtil().stopDownload(downloadTask);
    }

    /**
     * 打开已下载的课程
     */
    public void open() {
        try {
            // The opener is chosen by substring of the lowercased url in a fixed order (epub, pdz,
            // m3u8, pdf, then the system app only if isSysOpen), so "a.pdf?x=.epub" goes to
            // FBReader. Exceptions from any opener are only printed.
            if (downloadTask.url.toLowerCase().contains(".epub")) {
                FBReader.set(downloadTask.filePath);//打开epub电子书
                FBReader.openBookActivity(context, null, null);

            } else if (downloadTask.url.toLowerCase().contains(".pdz")) {
                Uri uri = Uri.fromFile(new File(downloadTask.filePath));//打开pdz电子书
                SSAPI.ssOpenBook(context, uri);

            } else if (downloadTask.url.toLowerCase().contains(".m3u8")) {
                context.startActivity(new Intent(context, StreamMediaPlayer.class).putExtra(StreamMediaPlayer.EXTRA_PATH, downloadTask.filePath));

            } else if (downloadTask.url.toLowerCase().contains(".pdf")) {
                GotoCommand.gotoPdfActivity(getContext(), downloadTask.filePath, title);

            } else if (downloadTask.isSysOpen) {
                OpenFileUtil.openFile(context, downloadTask.filePath);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载网络开始
     */
    public void download() {
        // Status 0 aborts with a toast; status 2 leads to the mobile-data prompt or toast; any
        // other value downloads at once.
        if (ConnectionChangedReceiver.getNetStatus(context) == 0) {
            ToastUtil.toast(context, "网络状态异常，请稍后尝试");
        } else {
            if (ConnectionChangedReceiver.getNetStatus(context) == 2) {
                // With the wifi-only setting on, the download waits for the dialog's positive
                // answer, and the return keeps the call below from also running.
                if (isDownloadOnlyWifi()) {
                    NetworkTips.showMobileDialog(context, new DialogListener() {
                        @Override
                        public void positive(Dialog dialog) {
                            downloadFile();
                        }

                        @Override
                        public void cancel(Dialog dialog) {
                        }
                    });
                    return;
                } else {

                    NetworkTips.showMobileToast(context);
                }
            }
            downloadFile();
        }
    }

    /**
     * @return 是否只用Wifi进行下载
     */
    private boolean isDownloadOnlyWifi() {
        return SettingManager.getIntance(context).isDownloadFileOnlyWifi();
    }

    /**
     * 执行下载任务
     */
    protected void downloadFile() {
        // The indicator packs each callback into a new Message for handler instead of touching
        // views itself.
        getUtil().downloadFile(downloadTask, new IDownloadIndicator() {

            @Override
            public void onProgressChanged(DownloadIndicator downloadIndicator) {
                Message msg = new Message();
                msg.obj = new DownloadMessage(downloadIndicator.state, downloadIndicator.task.getProgress(), downloadIndicator.stateStr + " " + downloadIndicator.errorStr);
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 初始化下载类型的图标
     * @param hasDownload 是否已下载 true-已下载
     */
    public void setStyle(Boolean hasDownload) {
        // Example: url ".../a.docx" skips ".doc" because ".docx" comes first, giving row 10, so
        // drawable "docx" when downloaded and "docx_inactive" otherwise.
        if (typeImageView != null) {
            fileTypeposition = getFiletypePosition();

            String activeImgName = FILETYPE_MAPTABLE[fileTypeposition][0].replace(".", "");
            String inactiveImgName = activeImgName + "_inactive";

            setTypeImage(hasDownload ? getImgByFiletype(activeImgName)
                    : getImgByFiletype(inactiveImgName));
        }
    }

    /**
     * 判断所要加载的下载类型的图片路径
     *
     * @param filetype
     * @return
     */
    private int getImgByFiletype(String filetype) {
        return getId(filetype);
    }

    /**
     * 反射获取图片资源id
     *
     * @param key
     * @return id
     */
    private int getId(String key) {
        // Reflection looks up the drawable by field name: an unknown name keeps R.drawable.def,
        // and any other reflection failure gives def_inactive.
        Class<R.drawable> c = R.drawable.class;
        int filednum = R.drawable.def;
        try {
            filednum = c.getDeclaredField(key).getInt(null);
        } catch (NoSuchFieldException e) {
            // 未找到时使用默认图标
        } catch (Exception e) {
            filednum = R.drawable.def_inactive;
        }
        return filednum;
    }

    public void setTypeImage(int drawableId) {
        // Decodes the resource into a new Bitmap on each call.
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), drawableId);
        typeImageView.setImageBitmap(bmp);


    }

    /**
     * Returns the first row whose suffix appears anywhere in url or fileName; 0 covers both ".def"
     * and no match.
     */
    private int getFiletypePosition() {
        for (int i = 0; i < FILETYPE_MAPTABLE.length; i++) {
            if (judgeFileFormat(FILETYPE_MAPTABLE[i][0])) {
                return i;
            }
        }
        return 0;
    }

    private boolean judgeFileFormat(String suffix) {
        String fileName = downloadTask.fileName;
        // Substring, not suffix, matching: "x.pdf.zip" hits ".pdf" (row 1) before ".zip" (row 14)
        // and is shown as PDF.
        return downloadTask.url.toLowerCase().contains(suffix) || (fileName != null && fileName.toLowerCase().contains(suffix));
    }

    /**
     * With no known size for a downloadable task, the size is requested asynchronously and arrives
     * as msg.what before init(); otherwise init() runs at once.
     */
    public void refersh() {
        if (downloadTask.totalSize <= 0 && downloadTask.canDownload) {
            getUtil().getFileLength(DOWNLOAD_KEY, downloadTask.url, new Handler() {
                @Override
                public void dispatchMessage(Message msg) {
                    super.dispatchMessage(msg);
                    downloadTask.totalSize = msg.what;
                    init();
                }
            }, getContext());
        } else {
            init();
        }
    }

    protected DownloadUtil getUtil() {
        return DownloadUtil.getInstance(DOWNLOAD_KEY);
    }

    protected void init() {
        // With no size on the task or its children the row keeps its inflated look.
        if (!isNormal()) return;
        int progress = downloadTask.getProgress();
        if (progress == 100) {
            // reinitTask(true) calls init() itself once child sizes are known, so this pass stops
            // here.
            if (downloadTask.isInit) {
                reinitTask(true);
                return;
            }
            setStyle(true);
        } else {
            setStyle(false);
        }
        showProgressInfo(progress);
    }

    // 总大小是否正常
    private boolean isNormal() {
        // Child sizes are summed only as a fallback; a task with its own positive total passes
        // whatever its children hold.
        int totalSize = 0;

        if (!ListUtil.isEmpty(downloadTask.childDownloadTasks)) {
            for (DownloadTask task : downloadTask.childDownloadTasks) {
                totalSize += task.totalSize;
            }
        }

        return downloadTask.totalSize > 0 || totalSize > 0;
    }

    private M3u8File mFile;

    // 重新进行m3u8的初始化
    protected void reinitTask(final boolean isInit) {
        String url = downloadTask.url;
        String courseId = downloadTask.courseId;
        mFile = new M3u8File(courseId, url);
        mFile.checkFile();
        FileReader fileReader = null;
        Playlist playlist = null;
        try {
            fileReader = new FileReader(mFile.getAbsolutePath());
            playlist = Playlist.parse(fileReader);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        DownloadTaskManager.getInstance(context).reinit(downloadTask, mFile, playlist);
        downloadTask.isInit = false;
        downloadTask.folderPath = mFile.getFolderPath();
        if (downloadTask == null || ListUtil.isEmpty(downloadTask.childDownloadTasks))
            return;

        // A set, so children sharing a url are awaited once: with two children on url U, both
        // answers try to remove U, only the first succeeds, and init() runs once when the set
        // empties.
        Set<String> urlList = new HashSet<>();
        for (final DownloadTask childTask : downloadTask.childDownloadTasks) {
            if (childTask.totalSize <= 0) {
                urlList.add(childTask.url);
            }
        }

        boolean isReqSize = false;
        for (final DownloadTask childTask : downloadTask.childDownloadTasks) {
            if (childTask.totalSize <= 0) {
                isReqSize = true;
                getUtil().getFileLength(DOWNLOAD_KEY, childTask.url, new Handler() {
                    @Override
                    public void dispatchMessage(Message msg) {
                        super.dispatchMessage(msg);
                        childTask.totalSize = msg.what;
                        boolean success = urlList.remove((String) msg.obj);
                        if (success && (urlList == null || urlList.size() == 0)) {
                            BaseDownloadView.this.init();
                            if (!isInit) clickAction();
                        }
                    }
                }, getContext());
            }
        }

        // Without pending size requests, init runs here at once instead of in a callback.
        if (isReqSize) return;

        BaseDownloadView.this.init();
        if (!isInit) clickAction();
    }

    /**
     * Four cases: isInit goes to the hook; 0 is not downloaded; 100 is done; anything else shows
     * bar and sizes, e.g. 40 while neither queued nor running gets the pause icon.
     */
    public void showProgressInfo(int progress) {
        if (downloadTask.isInit) {  //如果没有初始化直接显示大小
            showIntiSize();
        } else if (progress == 0) {
            intiUDownloadView();
        } else if (progress == 100) {
            intiHasDownloadView();
        } else {
            pb.setVisibility(VISIBLE);
            pb.setProgress(progress);
            showDownloadSize();
            downloadBtn.setVisibility(VISIBLE);
            if (isWaitingForDownload()) {
                downloadBtn.setImageResource(R.drawable.download_wait_btn);
            } else if (isDownloading()) {
                downloadBtn.setImageResource(R.drawable.download_btn);
            } else {
                downloadBtn.setImageResource(R.drawable.download_pause_btn);
            }
        }
    }

    //如果没有初始化直接显示大小
    protected void showIntiSize() {
    }

    /**
     * Not downloaded: total size text only, no bar or button.
     */
    protected void intiUDownloadView() {
        pb.setVisibility(GONE);
        progressInfoTv.setText(downloadTask.getTotalSizeStr());
        downloadBtn.setVisibility(GONE);
    }

    /**
     * Downloaded: bar, button and size text all hidden, leaving the icon and title.
     */
    protected void intiHasDownloadView() {
        pb.setVisibility(GONE);
        downloadBtn.setVisibility(GONE);
        progressInfoTv.setVisibility(GONE);
    }
}
