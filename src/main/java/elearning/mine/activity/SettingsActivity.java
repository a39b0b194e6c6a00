/*
 * Runs the settings screen: two Wi-Fi-only switches, a cache size with a clear action, an app
 * update entry and logout. The cache size and deletion go through IMineLogic and come back as
 * state messages. The update entry reads the has_new_version flag and the stored UpdateInfo. It
 * then either installs a package already downloaded or starts a download through UpdateView, whose
 * progress comes back through downLoadHandler. The version label's text, colour and clickability
 * together encode the update state.
 */
package elearning.mine.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.common.framwork.activity.extend.BasicActivity;

import edu.www.tjdx.R;

import elearning.base.more.setting.SettingManager;
import elearning.common.update.UpdateInfo;
import elearning.common.update.UpdateInfoManager;
import elearning.common.update.UpdateView;
import elearning.common.view.btn.SwitchButton;
import elearning.common.MsgType.LoginMsg;
import elearning.common.MsgType.MineMsg;
import elearning.login.activity.LoginActivity;
import elearning.mine.logic.IMineLogic;

import utils.base.util.dialog.ActionSheetDialog;
import utils.base.util.dialog.DialogUtils;
import utils.main.util.cache.UserCache;
import utils.main.util.download.DownloadIndicator;
import utils.main.util.download.FileUtil;

public class SettingsActivity extends BasicActivity {
    private TextView loginOutBtn;

    private SwitchButton setOnlinePlayBtn;
    private SwitchButton setDownloadBtn;

    private TextView spaceUsageTv;

    private RelativeLayout clearCacheContainer;

    private IMineLogic mMineLogic;

    /**
     * This is set by initData only when the has_new_version flag is on; the label becomes
     * clickable only along paths where it is non-null, which update() relies on.
     */
    private UpdateInfo updateInfo;
    private TextView versionTv;

    private UpdateView updateView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_setting;
    }

    @Override
    protected String getTitleName() {
        return "设置";
    }

    @Override
    protected int getNotificationBg() {
        return R.drawable.base_gradient_bg;
    }

    @Override
    protected void initLogics() {
        mMineLogic = (IMineLogic) getLogicByInterfaceClass(IMineLogic.class);
    }

    private void initView() {
        versionTv = (TextView) findViewById(R.id.update_tv);
        // setOnClickListener also makes the view clickable; initData runs afterwards and its
        // setVersionState call sets the real clickability, so this order matters.
        versionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                update();
            }
        });
        setOnlinePlayBtn = (SwitchButton) findViewById(R.id.play_switchBtn);
        setDownloadBtn = (SwitchButton) findViewById(R.id.download_switchBtn);
        clearCacheContainer = (RelativeLayout) findViewById(R.id.clear_cache_container);
        spaceUsageTv = (TextView) findViewById(R.id.space_usage);
        loginOutBtn = (TextView) findViewById(R.id.logout);
    }

    private void initData() {
        // Switch states are the inverse of the stored flags: checked means playback or download is
        // allowed off Wi-Fi.
        setOnlinePlayBtn.setChecked(!SettingManager.getIntance(SettingsActivity.this).isPlayVideoOnlyWifi());
        setDownloadBtn.setChecked(!SettingManager.getIntance(this).isDownloadFileOnlyWifi());
        // Runs asynchronously; the byte count arrives as GET_CACHE_SIZE.
        mMineLogic.getCacheSize();
        // This flag is written by MineFrag when the version check (GET_UPDATER_INFO) completes.
        if (UserCache.getBoolean("has_new_version", false)) {
            updateInfo = UpdateInfoManager.getInstance(this).getUpdateInfo();
            if (updateInfo == null) {
                setVersionState(false, "未检测到新版本", false);
            }else if (updateInfo.isDownloading()) {
                // A download already in progress shows its percent, for example 42%, and
                // re-attaches downLoadHandler so updates keep reaching this label.
                setVersionState(false, updateInfo.getDownloadTask().getProgress() + "%", true);
                initUpdateView();
            }else {
                setVersionState(true, "有新版本可用", true);
            }
        }else {
            setVersionState(false, "已是最新版本", false);
        }
    }

    //更新版本显示状态
    private void setVersionState(boolean isClickable, String content, boolean isLight) {
        versionTv.setText(content);
        // isLight picks the accent colour for actionable or in-progress states and grey for
        // settled ones.
        versionTv.setTextColor(getResources().getColor(isLight ? R.color.base_color :R.color.setting_item_txt_gray));
        versionTv.setClickable(isClickable);
    }

    private void initEvent() {

        setOnlinePlayBtn.setOnChangeListener(new SwitchButton.OnChangeListener() {
            @Override
            public void onChange(SwitchButton sb, boolean state) {
                // Example: turning the switch on stores setPlayVideoOnlyWifi(false).
                SettingManager.getIntance(SettingsActivity.this).setPlayVideoOnlyWifi(!state);
            }
        });

        setDownloadBtn.setOnChangeListener(new SwitchButton.OnChangeListener() {
            @Override
            public void onChange(SwitchButton sb, boolean state) {
                SettingManager.getIntance(SettingsActivity.this).setDownloadFileOnlyWifi(!state);
            }
        });

        loginOutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showSheetDialog(SettingsActivity.this, "退出登录", new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // The item index is not checked, so any choice from the sheet calls
                        // quit().
                        quit();
                    }
                });
            }
        });

        clearCacheContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This compares the shown text with the formatted zero size, so no dialog appears
                // when the cache is already empty or has just been cleared.
                if (!spaceUsageTv.getText().equals(FileUtil.formatSize(0))) {
                    showConfirmDialog(getResources().getString(R.string.clear_cache_msg), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // On completion, DELETE_CACHE_SUCCESS resets the shown size to zero.
                            mMineLogic.deleteCache();
                        }
                    }, new View.OnClickListener() {
                        // Cancel takes no action.
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }
            }
        });
    }

    //更新
    private void update() {
        // The network is checked first, so neither an install nor a download dialog starts
        // offline.
        if (isNetworkError()) {
            showToast("请连接网络后重试");
        }else {
            //判断有没有下载过
            if (updateInfo.hasDownload()) {
                // A package fetched earlier is installed from updateInfo.path without downloading
                // again.
                install(updateInfo.path);
            }else {
                initUpdateView();
                updateView.showDialog();
            }
        }
    }

    private void initUpdateView() {
        updateView = UpdateView.getInstance(this);
        updateView.setDownLoadHandler(downLoadHandler);

    }

    /**
     * Overriding dispatchMessage means every message is handled here directly; each must carry a
     * DownloadIndicator in obj.
     */
    private Handler downLoadHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            DownloadIndicator downloadIndicator = (DownloadIndicator)msg.obj;
            switch (downloadIndicator.state) {
                case DOWNLOADING:
                    versionTv.setText(downloadIndicator.task.getProgress() + "%");
                    break;
                case ERROR:
                    showToast("下载失败，请重试");
                    versionTv.setText("有新版本可用");
                    versionTv.setClickable(true);
                    break;
                case FINISHED:
                    // The label stays clickable after FINISHED, so a later tap reaches update()
                    // again.
                    versionTv.setText("下载完成，点击安装");
                    versionTv.setClickable(true);
                    install(downloadIndicator.task.filePath);
                    break;
                default:break;
            }
        }
    };

    @Override
    protected void handleStateMessage(Message msg) {
        // Only GET_CACHE_SIZE is passed to the base handler; the other cases skip it.
        switch (msg.what) {
            // 缓存大小
            case MineMsg.GET_CACHE_SIZE:
                super.handleStateMessage(msg);
                // msg.obj is the cache size in bytes as a Long; formatSize turns it into the label
                // text that the clear-cache click compares against.
                spaceUsageTv.setText(FileUtil.formatSize((Long)msg.obj));
                break;
            // 缓存已清理
            case MineMsg.DELETE_CACHE_SUCCESS:
                spaceUsageTv.setText(FileUtil.formatSize(0));
                showToast("清理成功");
                break;
            default:
                break;
        }
    }

    @Override
    protected Class<?> getStartActivity() {
        // Returns LoginActivity for the base class's getStartActivity hook.
        return LoginActivity.class;
    }
}
