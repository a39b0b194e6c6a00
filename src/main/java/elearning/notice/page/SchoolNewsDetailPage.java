/*
 * Shows one notice in the inherited detail view, with its attachments reachable from the title
 * bar. On data init a worker asks SchoolNewsDetailManager, built around the list item stored in
 * SchoolNewsListPage.currentNews, for the full notice and writes it back into that same static
 * field. A handler then either shows a go-back dialog when nothing came back or calls load. Load
 * fills the title, date and web content and publishes the notice's attachments through the static
 * accessoryList and ShareResource for AccessoryPage.
 */
package elearning.notice.page;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import elearning.base.common.App;
import elearning.base.framework.ui.CustomActivity;
import elearning.base.framework.ui.titlebar.TitleBarStyle;
import elearning.base.more.news.manager.NewsDetailManager;
import elearning.base.more.news.model.News;
import elearning.base.more.news.page.NewsDetailPage;
import elearning.base.util.DateUtil;
import elearning.base.util.ListUtil;
import elearning.base.util.thread.ThreadProvider;
import elearning.base.util.thread.WorkerTask;
import elearning.common.ShareResource;
import elearning.notice.manage.SchoolNewsDetailManager;
import elearning.notice.model.Accessory;
import elearning.notice.model.SchoolNewsDetail;

import java.util.List;

/**
 * 公告详细信息页面
 */
public class SchoolNewsDetailPage extends NewsDetailPage {

    /**
     * Static, so the last loaded notice's attachments stay reachable after this page is gone; load
     * replaces it only for SchoolNewsDetail items.
     */
    public static List<Accessory> accessoryList;

    /**
     * Message 0 comes from the worker in initNewsDetailPageData. The result is handled here so
     * that load, which updates views, runs on the handler's thread rather than the worker's.
     */
    Handler handler = new Handler() {
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 0:
                    if (SchoolNewsListPage.currentNews == null) {
                        customActivity.showTipsDialogWithGoBack("暂无数据",
                                SchoolNewsDetailPage.this);
                    } else {
                        load();
                    }
                    break;
            }
        }
    };

    public SchoolNewsDetailPage(CustomActivity customActivity) {
        super(customActivity);
        needCache = false;
        initTitle();
    }

    public void initTitle() {
        this.title = "公告详情";
        this.titleBarStyle = new TitleBarStyle(title);
    }

    @Override
    protected void initNewsDetailPageData() {
        ThreadProvider.getInstance().scheduleTask(
                "SchoolNewsListPage_CurrentNews", new WorkerTask() {
                    @Override
                    public void run() {
                        showLoadingView(null);
                        // 获取真正需要显示的新闻
                        SchoolNewsListPage.currentNews = getDetailManager()
                                .getDataFromServer(null);
                        handler.sendEmptyMessage(0);
                        hideLoadingView();
                    }
                });
    }

    @Override
    public void load() {
        News news = SchoolNewsListPage.currentNews;
        // 先清空内容
        content.loadUrl("about:blank");

        if (news == null) {
            titleTxt.setText("");
            dateTxt.setText("");
        } else {
            titleTxt.setText(news.title);
            // For the two listed school types the date row is hidden rather than filled.
            if (App.schoolType == App.SchoolType.ZSDX || App.schoolType == App.SchoolType.JLDX) {
                dateTxt.setVisibility(View.GONE);
            } else {
                dateTxt.setText(DateUtil.getDateFromMillis(news.createTime));
            }
            progressBar.setVisibility(View.VISIBLE);
            if (!news.isUrl) {
                // Inline content is loaded as HTML with news.host as base URL, so relative links
                // and images resolve against it.
                content.loadDataWithBaseURL(news.host, format(news.content),
                        "text/html", "utf-8", null);
            } else {
                String url;
                if (!news.content.startsWith("http")) {
                    url = news.host + news.content;
                } else {
                    url = news.content;
                }
                content.loadUrl(url);
            }

            // Only detail items carry attachments. The right title element shows only when the list
            // is non-empty, and the shared list always takes this notice's attachments.
            if (SchoolNewsListPage.currentNews instanceof SchoolNewsDetail) {
                SchoolNewsDetail newsDetail = (SchoolNewsDetail) SchoolNewsListPage.currentNews;
                accessoryList = newsDetail.accessorieList;
                // 有附件按钮显示
                titleBarStyle = ListUtil.isEmpty(accessoryList) ? new TitleBarStyle(title)
                        : new TitleBarStyle(title, 19, "");
                updateTitleBar();
                ShareResource.accessoryList = accessoryList;
            }
        }
    }

    @Override
    protected NewsDetailManager getDetailManager() {
        // Built from whatever currentNews holds at call time. The worker calls this before
        // overwriting that field, so the request is based on the tapped list item and its result
        // then replaces it.
        return new SchoolNewsDetailManager(customActivity,
                SchoolNewsListPage.currentNews);
    }

    @Override
    public boolean onRightElementPressed() {
        customActivity.openNewPage(163);
        return true;
    }

}
