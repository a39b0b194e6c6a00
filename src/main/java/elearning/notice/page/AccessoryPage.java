/*
 * Shows one downloadable row per attachment of the notice being viewed. Each time the page gains
 * focus it takes the attachment list from ShareResource, which SchoolNewsDetailPage.load fills,
 * clears the old rows and rebuilds them. Every row wraps a DownloadTask from DownloadTaskManager,
 * set up with the file's name, the shared cookie cache and a type taken from the file extension.
 */
package elearning.notice.page;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import edu.www.tjdx.R;

import elearning.base.common.view.download.MaterialView;
import elearning.base.framework.common.connection.cookie.manager.CookieCache;
import elearning.base.framework.ui.CustomActivity;
import elearning.base.framework.ui.page.Page;
import elearning.base.framework.ui.titlebar.TitleBarStyle;
import elearning.base.util.download.DownloadTask;
import elearning.base.util.download.DownloadTaskManager;
import elearning.common.ShareResource;
import elearning.notice.model.Accessory;

import java.util.List;

/**
 * 附件展示页
 */
public class AccessoryPage extends Page {

    private LinearLayout mContainer;
    public List<Accessory> accessoryList;

    public AccessoryPage(CustomActivity customActivity) {
        super(customActivity);
        this.title = "附件";
        this.titleBarStyle = new TitleBarStyle(title);
        LayoutInflater.from(customActivity).inflate(R.layout.accessory_container, this);
        mContainer = (LinearLayout) findViewById(R.id.accessory_container);
    }

    @Override
    public void receiveFocus() {
        accessoryList = ShareResource.accessoryList;
        // Clearing first keeps rows from an earlier notice from piling up each time focus returns.
        mContainer.removeAllViews();
        initData();
    }

    private void initData() {
        for (Accessory accessory : accessoryList) {
            DownloadTask downloadTask = DownloadTaskManager
                    .getInstance(customActivity).init(accessory.url,
                            accessory.filePath);
            downloadTask.fileName = accessory.fileName;
            downloadTask.setCookieCache(CookieCache.getInstance
                    (customActivity));
            downloadTask.type = getType(accessory);
            downloadTask.isSysOpen = true;
            MaterialView view = new MaterialView(this, accessory.fileName, null,
                    downloadTask, true);
            mContainer.addView(view);
        }
    }

    /**
     * Prefers the file name's extension and falls back to the URL's. For example "report.pdf"
     * gives "pdf", while a name with no dot or ending in a dot yields nothing, so the URL is
     * tried, and "未知" is used if that also yields nothing.
     */
    private String getType(Accessory accessory) {
        String type = null;
        type = getSuffix(accessory.fileName);
        if (TextUtils.isEmpty(type)) {
            type = getSuffix(accessory.url);
            type = TextUtils.isEmpty(type) ? "未知" : type;
        }
        return type;
    }

    /**
     * Returns the text after the last dot, so "a.tar.gz" gives "gz". It returns null for an empty
     * string or no dot, and an empty string when the dot is last.
     */
    protected String getSuffix(String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            int lastIndex = fileName.lastIndexOf(".");
            if (lastIndex >= 0) {
                return fileName.substring(lastIndex + 1);
            }
        }
        return null;
    }

}
