/*
 * Shows the collected discussion questions in a paging list and opens a detail page for a tapped
 * row. The constructor inflates the layout, wires the list's click and update callbacks and binds
 * an adapter over postsInfos. UpdateDiscussListTask is bound to that same list, fetches it through
 * a lazily shared DiscussCollectionListManager, then calls refresh to redraw and finishLoad to end
 * both loading indicators. receiveFocus empties the list when the current course has changed and
 * starts a full reload. The tapped item is kept in the static clickedPostInfo for the detail page
 * to read.
 */
package elearning.course.disscuss.page;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import config.Course;

import edu.www.tjdx.R;

import elearning.base.common.App;
import elearning.base.common.view.listpage.ListPage;
import elearning.base.common.view.listpage.errmsg.ErrorMsgComponent;
import elearning.base.common.view.listview.CustomPagingListView;
import elearning.base.framework.ui.CustomActivity;
import elearning.base.framework.ui.titlebar.TitleBarStyle;
import elearning.base.util.ListUtil;
import elearning.common.PageId;
import elearning.course.disscuss.manager.DiscussCollectionListManager;
import elearning.course.disscuss.model.DiscussInfo;
import elearning.course.disscuss.view.ElementDiscussView;

import java.util.ArrayList;
import java.util.List;

public class DiscussCollectionPage extends ListPage {

    public BaseAdapter adapter;
    /**
     * Static so the detail page can read the last tapped row after this page opens it.
     */
    public static DiscussInfo clickedPostInfo;
    public List<DiscussInfo> postsInfos = new ArrayList<>();
    protected UpdateDiscussListTask mTask;
    protected CustomPagingListView listView;
    private static DiscussCollectionListManager discussCollectionManager;

    /**
     * Size of the last successful fetch, used by onUpdateMore to decide whether anything is left
     * to load.
     */
    private int postTotal = 0;

    public DiscussCollectionPage(CustomActivity customActivity) {
        super(customActivity);
        title = "收藏答疑";
        titleBarStyle = new TitleBarStyle(title);
        // The task is made before the list view exists; its constructor binds postsInfos, which is
        // already initialized because field initializers run before this body.
        mTask = initTask();
        LayoutInflater.from(customActivity).inflate(R.layout.course_discuss, this);
        mErrComponent = new ErrorMsgComponent(customActivity, this);
        listView = (CustomPagingListView) findViewById(R.id.course_discuss_listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are one ahead of postsInfos indexes, so tapping position 1 opens
                // postsInfos[0].
                clickedPostInfo = postsInfos.get(position - 1);
                customActivity.openNewPage(getDetailPageId());
            }
        });
        listView.setOnRefreshListener(new CustomPagingListView.OnUpdateListener() {


            @Override
            public void onUpdateLast() {
                // Pulling to refresh reloads from scratch rather than appending.
                mTask.update(true);
            }


            @Override
            public void onUpdateMore() {
                int total = postsInfos.size();
                // postTotal is the size of the whole fetched list, so with 20 fetched and 20 held
                // there is nothing more; an empty list also stops here. Both cases only end the
                // loading indicators instead of starting a request.
                if (total >= postTotal || total ==0) {//no need to update
                    listViewUpdateComplete();
                } else {
                    mTask.update(false);
                }
            }

        });


        adapter = new BaseAdapter() {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // A new row view is built for every call; convertView is not reused.
                return GetElementDiscussView(position);
            }

            @Override
            public long getItemId(int position) {
                // Every row reports id 0; the click handler works from the position instead.
                return 0;
            }

            @Override
            public Object getItem(int position) {
                return postsInfos.get(position);
            }

            @Override
            public int getCount() {
                return postsInfos == null ? 0 : postsInfos.size();
            }
        };

        listView.setAdapter(adapter);
    }

    protected UpdateDiscussListTask initTask() {
        return new UpdateDiscussListTask();
    }

    public View GetElementDiscussView(final int position) {
        return new ElementDiscussView(this, postsInfos.get(position));
    }

    /**
     * Static and lazy, so every instance of this page shares one manager built with the first
     * context passed.
     */
    public static DiscussCollectionListManager getDiscussCollectionManager(Context context) {
        if (discussCollectionManager == null) {
            discussCollectionManager = new DiscussCollectionListManager(context);
        }

        return discussCollectionManager;
    }

    private Course curCourse;
    @Override
    public void receiveFocus() {
        // Compared by reference: when a different course object is current, the previous course's
        // rows are dropped before the reload.
        if (curCourse != App.currentCourse) {
            curCourse = App.currentCourse;
            postsInfos.clear();
        }

        listView.updateLastState();
        mTask.update(true);
    }

    /**
     * Both indicators are ended because either the refresh or the load-more callback can lead
     * here.
     */
    private void listViewUpdateComplete() {
        listView.onUpdateLastComplete();
        listView.onUpdateMoreComplete();
    }

    @Override
    protected boolean hasData() {
        return !ListUtil.isEmpty(postsInfos);
    }


    protected int getDetailPageId() {
        return PageId.MyCoursePageId.ANSWER_QUESTION_DETAIL_BY_COLLECTION;
    }

    protected class UpdateDiscussListTask extends UpdateTask<DiscussInfo> {

        protected UpdateDiscussListTask() {
            super();
            bindData(postsInfos);
        }

        @Override
        protected void finishLoad() {
            listViewUpdateComplete();
        }

        /**
         * The page number is ignored; each call requests the full collected list with a null
         * bundle.
         */
        @Override
        protected List<DiscussInfo> getResourceList(int page) {
            // The task fills the bound postsInfos with the result; a failed fetch leaves it as it was.
            List<DiscussInfo> result = getDiscussCollectionManager(customActivity).getDataFromServer(null);
            // A failed fetch keeps the previous postTotal as well.
            if (result != null) {
                postTotal = result.size();
            }
            return result;
        }

        /**
         * Items are matched by id alone; TextUtils.equals also treats two null ids as equal.
         */
        @Override
        protected boolean isSame(DiscussInfo temp, DiscussInfo curInfo) {
            return TextUtils.equals(temp.getId(), curInfo.getId());
        }

        @Override
        protected void refresh() {
            adapter.notifyDataSetChanged();
        }
    }
}
