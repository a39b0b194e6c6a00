/*
 * Lists school notices by category, with one paged, cached list per category and a drop-down to
 * switch between them. The constructor starts a background fetch of the categories. Its handler
 * either toasts a failure or builds the parallel typeTitles/typeIds arrays, the title bar and
 * drop-down, and shows the first category. Each category owns an UpdateNewsTask whose list the
 * adapter shows once that task is refreshed, so switching back to a category reuses what it
 * already loaded. Tapping a row stores the notice in the static currentNews, which
 * SchoolNewsDetailPage reads, before opening another page.
 */
package elearning.notice.page;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import edu.www.tjdx.R;

import elearning.base.common.view.dropdown.BaseDropDown;
import elearning.base.common.view.dropdown.SemesterOption;
import elearning.base.common.view.listpage.ListPage;
import elearning.base.common.view.listpage.errmsg.ErrorMsgComponent;
import elearning.base.common.view.listview.CustomPagingListView;
import elearning.base.framework.common.network.NetworkReceiver;
import elearning.base.framework.ui.CustomActivity;
import elearning.base.framework.ui.titlebar.TitleBarStyle;
import elearning.base.more.news.manager.NewsListManager;
import elearning.base.more.news.model.News;
import elearning.base.more.news.view.NewsItemView;
import elearning.base.util.ListUtil;
import elearning.base.util.ToastUtil;
import elearning.base.util.thread.ThreadProvider;
import elearning.base.util.thread.WorkerTask;
import elearning.notice.manage.SchoolNewsTypeManager;
import elearning.notice.model.SchoolNewsType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 公告列表页面
 */
public class SchoolNewsListPage extends ListPage {
    private static final int DEFAULT_TYPE_INDEX = 0;

    private CustomPagingListView listView;
    private BaseAdapter adapter;

    /**
     * Points at the list of the task last refreshed rather than holding items of its own.
     */
    private List<News> currentNewsList = new ArrayList<News>();
    private String curTypeName;// 当前类型名
    /**
     * Static hand-off to SchoolNewsDetailPage: set here on a row tap, then replaced there by the
     * fetched detail.
     */
    public static News currentNews;
    private HashMap<String/* 具体类型名 */, UpdateNewsTask/*
			 * 当前具体分
			 * 类的任务
			 */> updateNoticeTaskMap = new HashMap<String, UpdateNewsTask>();
    /**
     * Maps each category name to the title shown for it; getCurrentTask only ever stores the name
     * itself.
     */
    private HashMap<String, String> titleMap = new HashMap<String, String>();
    private String title = "系统公告";
    private DropDown mDropDown;
    private List<SemesterOption> dataList;

    private NewsListManager newsListManager;

    public String[] typeTitles;
    public String[] typeIds;
    public String[] mainTypes;

    public List<SchoolNewsType> newsTypeList;

    /**
     * The handler field is initialized before this body runs, so the type fetch scheduled here has
     * somewhere to post. Its results reach initTab through that handler, which uses the list view
     * and adapter built by the later calls.
     */
    public SchoolNewsListPage(CustomActivity customActivity) {
        super(customActivity);
        setTitleBarBeforeInitTitleBar();
        getNewsTypeResource();
        initLogic();
        initView();
        initListView();
    }

    /**
     * Ends both the pull-to-refresh and load-more states; used when a fetch ends or when no
     * category exists yet to fetch.
     */
    private void finishLoad() {
        listView.onUpdateLastComplete();
        listView.onUpdateMoreComplete();
    }

    @Override
    public boolean onRightElementPressed() {
        return true;
    }

    @Override
    public void receiveFocus() {
    }

    /**
     * Closes an open drop-down so it does not stay over the page once it loses focus.
     */
    @Override
    public void missFocus() {
        if (mDropDown != null) {
            mDropDown.close();
        }
    }

    @Override
    public boolean onRightDropDown() {
        mDropDown.show();
        return super.onRightDropDown();
    }

    private void initLogic() {
        newsListManager = NewsListManager.getInstance(customActivity);
    }

    private void initTab() {
        curTypeName = typeTitles[DEFAULT_TYPE_INDEX];
        show(curTypeName);
    }

    private void initListView() {
        adapter = new BaseAdapter() {
            @Override
            public View getView(final int position, View convertView,
                                ViewGroup parent) {
                // Numbers rows from 1 and builds a fresh NewsItemView on every call instead of
                // reusing convertView.
                return new NewsItemView(customActivity, position + 1,
                        currentNewsList.get(position));
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public int getCount() {
                return currentNewsList.size();
            }
        };

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // List view positions run one ahead of currentNewsList, so position 1 selects the
                // first notice.
                currentNews = currentNewsList.get(position - 1);
                customActivity.openNewPage(402);
            }
        });
        listView.setOnRefreshListener(new CustomPagingListView.OnUpdateListener() {

            @Override
            public void onUpdateLast() {
                updateDate(curTypeName, true);
            }

            @Override
            public void onUpdateMore() {
                if (canloadMore()) {
                    updateDate(curTypeName, false);
                } else {
                    listView.onUpdateMoreComplete();
                }
            }
        });

        listView.setAdapter(adapter);
    }

    /**
     * More pages are requested only while the total is a multiple of the page size 20 that
     * getResourceList asks for. For example, 40 items plus 0 from getRepeatNum gives 40 and loads
     * more, while 35 means the last page was short and loading stops.
     */
    private boolean canloadMore() {
        return !ListUtil.isEmpty(currentNewsList) && getTotalSize() % 20 == 0;
    }

    /**
     * Adds getRepeatNum from the current category's task to the shown count, so 38 shown plus 2
     * still counts as two full pages.
     */
    private int getTotalSize() {
        return currentNewsList.size() + getCurrentTask(curTypeName).getRepeatNum();
    }

    private void initView() {
        LayoutInflater.from(customActivity).inflate(R.layout.news, this);
        listView = (CustomPagingListView) findViewById(R.id.news_listview);
        mErrComponent = new ErrorMsgComponent(customActivity, this);
    }

    /**
     * With a single category the plain title is used. Otherwise the title bar gets a right
     * element, and the drop-down is built once, on the first call from the handler; later calls
     * from show only update the title.
     */
    protected void initTitleBar(boolean isFirstLoad) {
        if (typeTitles.length == 1) {
            titleBarStyle = new TitleBarStyle(title);
        } else {
            titleBarStyle = new TitleBarStyle(title,
                    13, "");
            if (isFirstLoad) {
                initDropDownList();
            }
        }
        customActivity.updateTitleBarStyle(isOnTop ? false : true, titleBarStyle);
    }

    protected void setTitleBarBeforeInitTitleBar() {
        titleBarStyle = new TitleBarStyle(title);
    }

    /**
     * Option 0 is the main type and options 1..n are typeTitles in order, so a drop-down position
     * is one past its typeTitles index.
     */
    private void initDropDownList() {
        dataList = new ArrayList<SemesterOption>();
        SemesterOption option1 = new SemesterOption(R.drawable.drop_down_icon,
                mainTypes[0], "", R.drawable.drop_down_point);
        // 第一个有默认标记 后面的没
        option1.setStyle(true);
        dataList.add(option1);
        for (String title : typeTitles) {
            SemesterOption option = new SemesterOption(
                    R.drawable.drop_down_icon, title, "",
                    R.drawable.drop_down_point);
            dataList.add(option);
        }

        mDropDown = new DropDown(dataList);
    }

    /**
     * Points the adapter at the category's cached list and fetches the first page only when that
     * list is empty. Otherwise any error message is cleared and the cached rows are shown as they
     * are.
     */
    private void show(String typeName) {

        UpdateNewsTask updateNoticeTask = getCurrentTask(typeName);
        title = titleMap.get(typeName);
        initTitleBar(false);
        updateNoticeTask.refresh();

        // 是否有数据
        if (updateNoticeTask.newsList.size() == 0) {
            listView.updateLastState();
            updateDate(typeName, true);
        } else {
            clearMsg();
        }
    }

    // 根据类型名获取对应的更新任务，没有则新建
    private UpdateNewsTask getCurrentTask(String typeName) {
        // Tasks are created lazily and keyed by category name, using the typeId at the same index
        // in typeIds. A name not among typeTitles gets no task, and null is returned.
        UpdateNewsTask updateNoticeTask = updateNoticeTaskMap.get(typeName);

        if (updateNoticeTask == null) {
            String[] allTypes = mergeTitles(typeTitles);
            for (int i = 0; i < allTypes.length; i++) {
                if (allTypes[i].equals(typeName) && i < typeTitles.length) {
                    updateNoticeTask = new UpdateNewsTask(typeIds[i]);
                    updateNoticeTaskMap.put(typeName, updateNoticeTask);
                    titleMap.put(typeName, typeName);
                    return updateNoticeTask;// 找到后直接返回
                }
            }
        }

        return updateNoticeTask;
    }

    /**
     * Copies the array element by element; the result has the same length and order.
     */
    private String[] mergeTitles(String[] title1) {
        int k = title1.length;
        String titles[] = new String[k];
        for (int i = 0; i < k; i++) {
            titles[i] = title1[i];
        }
        return titles;
    }

    /**
     * An empty name means categories have not arrived yet, so a refresh refetches them and ends
     * the loading states. Otherwise the task must already be in updateNoticeTaskMap, which show
     * ensures for curTypeName.
     */
    private void updateDate(String typeName, boolean isUpdateLast) {
        if (TextUtils.isEmpty(typeName)) {
            getNewsTypeResource();
            finishLoad();
        } else {
            UpdateNewsTask updateNoticeTask = updateNoticeTaskMap.get(typeName);
            updateNoticeTask.update(isUpdateLast);
        }
    }

    /**
     * Picking any option whose title matches a main type, such as option 0, is ignored; other
     * picks switch the current category.
     */
    private void checkedOpration(int position) {
        String typeName = dataList.get(position).getTitle();
        for (String mainType : mainTypes) {
            if (mainType.equals(typeName)) {
                return;
            }
        }
        curTypeName = typeName;
        show(curTypeName);
    }

    /**
     * Loads one category's notices page by page, keyed by typeId, into its own newsList, which
     * bindData hands to the base task.
     */
    class UpdateNewsTask extends UpdateTask<News> {
        /*
		 * 新闻容器
		 */
        private List<News> newsList = new ArrayList<News>();

        /*
		 * 分类的typeId:通过该typeId来拿新闻数据
		 */
        private String typeId;

        UpdateNewsTask(String typeId) {
            this.typeId = typeId;
            bindData(newsList);
        }

        @Override
        protected void finishLoad() {
            SchoolNewsListPage.this.finishLoad();
        }

        @Override
        protected List<News> getResourceList(int pageId) {
            // The page index and typeId are passed to NewsListManager as strings, and the page
            // size set here is the 20 that canloadMore checks against.
            Bundle bundle = new Bundle();
            bundle.putString("TypeId", this.typeId);
            bundle.putString("PageIndex", pageId + "");

            newsListManager.setPageSize(20);
            return (List<News>) newsListManager.getDataFromServer(bundle);
        }

        @Override
        protected void refresh() {
            currentNewsList = newsList;
            adapter.notifyDataSetChanged();
        }

        @Override
        protected boolean isSame(News t, News curNews) {
            // TextUtils.equals treats two null ids as equal and does not throw on null.
            return TextUtils.equals(curNews.id, t.id);
        }

    }

    class DropDown extends BaseDropDown {

        public DropDown(List<SemesterOption> dataList) {
            super(SchoolNewsListPage.this, dataList);
        }

        @Override
        protected void onItemClick(int position) {
            checkedOpration(position);
        }
    }

    @Override
    protected boolean hasData() {
        return !ListUtil.isEmpty(currentNewsList);
    }

    @Override
    protected String getEmptyLastMsg() {
        return "没有其他新闻";
    }

    @Override
    protected String getEmptyMoreMsg() {
        return "没有更多新闻";
    }

    /**
     * Back first closes an open drop-down and consumes the key; only otherwise does the page
     * handle it normally.
     */
    @Override
    public boolean onBackKeyDown() {
        boolean backDown;
        if ((mDropDown != null) && mDropDown.isShow()) {
            mDropDown.close();
            closeBoard();
            backDown = true;
        } else {
            backDown = super.onBackKeyDown();
        }
        return backDown;
    }

    /**
     * Runs on a worker and reports through handler: 0 when offline, 1 for an empty result, 2 when
     * types arrived.
     */
    protected void getNewsTypeResource() {
        ThreadProvider.getInstance().scheduleTask(new WorkerTask() {
            @Override
            public void run() {
                // 显示加载进度
                showLoadingView(null);
                if (!NetworkReceiver.isNetworkAvailable()) {
                    handler.sendEmptyMessage(0);
                    hideLoadingView();
                    return;
                }
                newsTypeList = (List<SchoolNewsType>) new SchoolNewsTypeManager(
                        customActivity).getDataFromServer(null);
                // No types at all is shown like a failed fetch, since initTab needs one.
                if (ListUtil.isEmpty(newsTypeList)) {
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(2);
                }
                // 结束显示进度
                hideLoadingView();
            }
        });
    }

    /**
     * typeTitles and typeIds are parallel by index. initTab reads index 0; message 2, which runs
     * this, is sent only when there is at least one type.
     */
    protected void initType() {
        int typeNum = newsTypeList.size();
        typeTitles = new String[typeNum];
        typeIds = new String[typeNum];
        for (int i = 0; i < typeNum; i++) {
            typeTitles[i] = new String(newsTypeList.get(i).getTypeName());
            typeIds[i] = new String(newsTypeList.get(i).getTypeId());
        }

        // The single main type is the fixed heading that leads the drop-down and that
        // checkedOpration ignores.
        mainTypes = new String[]{"系统公告"};
    }

    /**
     * Messages from getNewsTypeResource are processed here, not on the worker thread.
     */
    Handler handler = new Handler() {
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ToastUtil.toast(customActivity, "网络状态异常，请稍后尝试！");
                    break;
                case 1:
                    // For an empty result the toast prefers remark, then errorMessage, then a
                    // fixed no-data message.
                    String remark = new SchoolNewsTypeManager(customActivity).remark;
                    String errorMessage = new SchoolNewsTypeManager(
                            customActivity).errorMessage;
                    if (!TextUtils.isEmpty(remark)) {
                        ToastUtil.toast(customActivity, remark);
                    } else if (!TextUtils.isEmpty(errorMessage)) {
                        ToastUtil.toast(customActivity, errorMessage);
                    } else {
                        ToastUtil.toast(customActivity, "暂无数据");
                    }
                    break;
                case 2:
                    // Order matters: the arrays from initType feed the title bar and drop-down,
                    // and initTab needs both them and the task map.
                    initType();
                    initTitleBar(true);
                    initTab();
                    break;
            }
        }

        ;
    };
}
