/*
 * Base tile for one course, tying a Course to the CourseFactory through a bridge that loads,
 * creates and deletes it. Callbacks from the factory and the downloader post messages to a
 * Handler, which shows toasts and redraws the title and cover through showData. bindView must run
 * before bindData, because showData uses the bound cover view. After that, a click either
 * downloads the course's Course.xml or calls the subclass's open(). A delete is confirmed by a
 * dialog that clears the files, stops any background download and sends DELETE to the factory.
 */
package elearning.course.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.common.broadcast.ConnectionChangedReceiver;
import base.common.framwork.activity.extend.BasicActivity;
import base.feature.course.CourseStudyAnalysisActivity;

import edu.www.tjdx.R;

import elearning.base.course.bookshelf.ELearningManager;
import elearning.base.more.setting.SettingManager;
import elearning.mine.activity.SettingsActivity;

import java.io.File;

import utils.base.util.dialog.ConfirmDoubleBtnDialog;
import utils.base.util.dialog.DialogUtils;
import utils.main.image.ImageGetter;
import utils.main.image.ImageGetterEntity;
import utils.main.localserver.msf.config.Course;
import utils.main.localserver.msf.config.CourseFactory;
import utils.main.localserver.msf.config.CourseFactoryBridge;
import utils.main.localserver.msf.config.ICourseFactoryActionCallback;
import utils.main.localserver.msf.config.ResourceFactory;
import utils.main.util.ToastUtil;
import utils.main.util.download.DownloadIndicator;
import utils.main.util.download.DownloadTask;
import utils.main.util.download.DownloadTaskManager;
import utils.main.util.download.DownloadUtil;
import utils.main.util.download.FileUtil;
import utils.main.util.download.IDownloadIndicator;

public abstract class AbstractCourseView extends RelativeLayout{

    /**
     * Message codes for the Handler below; only downloadCourseXml and the factory callback send
     * them.
     */
    private static final int COURSE_DOWNLOAD_FAILURE = 0;// 下载失败
    private static final int COURSE_DOWNLOAD_SUCCESS = 1;// 下载成功
    private static final int COURSE_DELETE_SUCCESS = 2;// 删除成功
    /**
     * Built with the no-arg constructor, so it runs on the looper of the thread that creates the
     * view.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case COURSE_DOWNLOAD_FAILURE:
                    // obj holds the text built from the indicator's state and error strings in
                    // downloadCourseXml.
                    String errorStr = (String) msg.obj;
                    ToastUtil.toast(getContext(), TextUtils.isEmpty(errorStr) ? "下载失败" : errorStr);
                    showData();// 更新图标
                    break;
                // There is no break, so a delete falls through and also redraws the title and
                // cover.
                case COURSE_DELETE_SUCCESS:
                    ToastUtil.toast(getContext(), "课件删除成功");
                case COURSE_DOWNLOAD_SUCCESS:
                    showData();// 刷新界面
                    break;
            }
        }
    };

    private ImageView coverIv;//封面图标
    private TextView titleTv;//课程名

    /**
     * Replaced by the cached Course when the factory calls resultCourse.
     */
    public Course course;// 当前视图对应的这个课件，和factory connected

    /**
     * One shared DownloadUtil instance is used for every Course.xml download.
     */
    private static final String DOWNLOAD_KEY = "COURSE_XML_DOWNLOAD_KEY";

    public CourseFactoryBridge bridge;

    public Activity activity;

    protected View itemView;

    /**
     * Owner name passed to the factory together with the course when binding the callback.
     */
    private String viewKey;

    public AbstractCourseView(Activity context) {
        super(context);
        activity = context;
    }

    /**
     * 绑定封面，和标题到控件
     */
    public void bindView(TextView textView, ImageView iv) {
        titleTv = textView;
        coverIv = iv;
        coverIv.setBackgroundResource(R.drawable.course_cover_default);
    }

    public void bindData(Course course, String ownerName) {
        // Compares references: binding the same Course instance again neither rebinds the callback
        // nor reloads.
        if (this.course != course) {
            this.course = course;
            viewKey = ownerName;

            // Shows the title and cover of the passed course straight away, before the factory's
            // asynchronous result arrives.
            showData();//先显示基本信息
            bridge = CourseFactory.getInstance(activity)
                    .bindCallback(this.course, viewKey, new ICourseFactoryActionCallback() {

                        @Override
                        public void resultCourse(Course cacheCourse) {
                            // 触发异步调用
                            AbstractCourseView.this.course = cacheCourse;
                            ELearningManager.setCourse(cacheCourse);
                            // Posting through the Handler moves the redraw onto the Handler's
                            // thread, away from the callback's thread.
                            handler.sendEmptyMessage(COURSE_DOWNLOAD_SUCCESS);
                        }

                        @Override
                        public void onCourseDeletingProgressChanged(int progress) {
                            // Only progress 100 counts as a finished delete; intermediate values
                            // are ignored.
                            if (progress == 100) {
                                handler.sendEmptyMessage(COURSE_DELETE_SUCCESS);
                            }
                        }
                    });
            // load() relies on the bridge assigned just above.
            load();
        }
    }

    public void showData() {
        showTitle();
        showCover();
    }

    public void load() {
        // bridge is null until bindData has run once.
        bridge.doAction(CourseFactory.CourseFactoryAction.LOAD);
    }

    public abstract void open();

    /**
     * 本地课件
     */
    public void clickAction() {
        // Downloads only a downloadable, not yet downloaded, non-online course; anything else,
        // such as a "学堂在线" course, opens directly.
        if (course.downloadable && !course.hasDownloaded() && !isOnline()) {
            downloadCourse();
        } else {
            open();
        }
    }

    /**
     * 下载课件
     */
    private void downloadCourse() {
        // Status 0 means no network, 1 Wi-Fi and 2 mobile; any other value does nothing. On mobile
        // with the Wi-Fi-only setting on, a settings dialog is shown instead of downloading.
        if (isNetworkError()) {
            ToastUtil.toast(getContext(), "当前无网络连接，请检查网络是否连接");
        } else if (isWifi()) {
            // Redraws the cover with the current alpha before the download starts.
            showCover();
            downloadCourseXml();
        } else if (isMobile()) {
            if (isDownloadOnlyWifi()) {
                showSettingDialog();
            } else {
                ToastUtil.toast(getContext(), "您正在使用流量下载文件");
                showCover();
                downloadCourseXml();
            }
        }
    }

    protected void showSettingDialog() {
        DialogUtils.showConfirmDoubleBtnDialog(activity, "温馨提示",
                getResources().getString(R.string.setting_download_tips), "取消", "设置",
                new ConfirmDoubleBtnDialog.ConfirmDialogDoubleBtnListener() {
                    @Override
                    public void positive() {//设置
                        // "设置" opens SettingsActivity; cancel just closes the dialog.
                        Intent intent = new Intent(activity, SettingsActivity.class);
                        activity.startActivity(intent);
                    }

                    @Override
                    public void cancel() {
                    }
                });
    }

    /**
     * 下载课件xml
     */
    private void downloadCourseXml() {
        // Any old Course.xml is deleted first, so the download writes a fresh file into the course
        // cache path.
        String path = course.getCachePath() + "/Course.xml";
        FileUtil.deleteFile(new File(path));

        DownloadTask task = DownloadTaskManager.getInstance(activity).init(course.configUrl, path);
        DownloadUtil downloadUtil = DownloadUtil.getInstance(DOWNLOAD_KEY);
        downloadUtil.downloadFile(task, new IDownloadIndicator() {
            @Override
            public void onProgressChanged(DownloadIndicator indicator) {
                switch (indicator.state) {
                    case FINISHED:
                        // The downloaded file path is handed to the factory with CREATE; no redraw
                        // is posted from this branch.
                        bridge.doAction(CourseFactory.CourseFactoryAction.CREATE, indicator.task.filePath);
                        break;
                    case ERROR:
                        // Errors go through the Handler so the toast and redraw run on its thread.
                        Message message = new Message();
                        message.obj = indicator.stateStr + " " + indicator.errorStr;
                        message.what = COURSE_DOWNLOAD_FAILURE;
                        handler.sendMessage(message);
                        break;
                    // Other download states, such as progress updates, are ignored.
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 显示title
     */
    protected void showTitle() {
        if (titleTv != null) {
            titleTv.setText(course.title);
            // Dims the title together with the cover when the course cannot be opened yet.
            titleTv.setAlpha(getCourseViewAlpha());
        }
    }

    protected float getCourseViewAlpha() {
        // Full opacity when the course is online, already downloaded or not downloadable;
        // otherwise 0.3, e.g. a downloadable course that is not yet downloaded.
        return (isOnline() || course.hasDownloaded() || !course.downloadable) ? 1 : 0.3f;
    }


    protected boolean isOnline() {
        // Online courses are recognised only by this exact courseType text.
        return "学堂在线".equals(course.courseType);
    }

    /**
     * 显示封面
     */
    protected void showCover() {
        // coverIv must already be bound through bindView.
        coverIv.setAlpha(getCourseViewAlpha());

        // A null coverUrl leaves whatever image is currently shown.
        if (course.coverUrl != null) {
            //在线或已经下载至本地显示封面图片，老的在线课程不支持封面
            if (course.downloadable || !TextUtils.isEmpty(course.coverUrl)) {
                ImageGetter.getInstance().addTask(
                        new ImageGetterEntity(course.coverUrl, coverIv));
            } else {
                String paramCoverImage = course.getParam("CoverImage");
                if (paramCoverImage != null) {
                    ImageGetter.getInstance().addTask(
                            new ImageGetterEntity(ResourceFactory
                                    .getHost(paramCoverImage), coverIv));
                } else {
                    coverIv.setImageBitmap(null);
                }
            }

        }
    }

    public void showDeleteDialog() {
        boolean isDownlading = false;
        if (CourseStudyAnalysisActivity.isDownloading(course.id)) {
            isDownlading = true;
        }
        // The reported size is the course file plus its cache directory, e.g. 10 MB + 2 MB shows
        // the formatted 12 MB.
        long msfSize = FileUtil.getFileSize(new File(course.absolutePath));
        long cacheSize = FileUtil.getFileSize(new File(course.getCachePath()));
        String size = FileUtil.formatSize(msfSize + cacheSize);
        String msg = "目前占用空间" + size + "，确定要删除吗？";
        // A background download in progress adds a warning prefix to the same message.
        if (isDownlading) {
            msg = "课程正在后台下载，" + msg;
        }
        showDialog(msg);
    }

    private void showDialog(String message) {
        DialogUtils.showConfirmDoubleBtnDialog(activity, "提示", message,
                "取消", "删除", new ConfirmDoubleBtnDialog.ConfirmDialogDoubleBtnListener() {
                    @Override
                    public void positive() {
                        // Deletes the course's directory under BASE_PATH_ON_SDCARD, stops and
                        // uncaches the background download, then sends DELETE. The factory's 100%
                        // progress callback triggers the success toast.
                        FileUtil.deleteDir(new File(ResourceFactory.BASE_PATH_ON_SDCARD + "/"
                                + course.id));
                        CourseStudyAnalysisActivity.stopDownload(course.id);
                        CourseStudyAnalysisActivity.removeCache(course.id);
                        bridge.doAction(CourseFactory.CourseFactoryAction.DELETE);
                    }

                    @Override
                    public void cancel() {
                    }
                });
    }

    private Activity getActivity(String className) {
        return BasicActivity.getActivity(className);
    }

    public boolean isDownloadFinished() {
        return course.hasDownloaded();
    }

    public boolean isNetworkError() {
        // Same status codes as in downloadCourse: 0 none, 1 Wi-Fi, 2 mobile.
        return ConnectionChangedReceiver.getNetStatus(getContext()) == 0;
    }

    public boolean isMobile() {
        return ConnectionChangedReceiver.getNetStatus(getContext()) == 2;
    }

    public boolean isWifi() {
        return ConnectionChangedReceiver.getNetStatus(getContext()) == 1;
    }

    protected boolean isDownloadOnlyWifi() {
        return SettingManager.getIntance(getContext()).isDownloadFileOnlyWifi();
    }

}
