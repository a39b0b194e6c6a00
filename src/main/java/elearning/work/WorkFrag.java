/*
 * Shows the work tab as a list of menu entries and opens each entry's page when tapped. Loading
 * does two things at once: it asks the login logic for the edu-work list, and it posts
 * GET_WORK_LIST to itself, whose handler builds the entries locally through GetMineItemManager and
 * hands them to the base list. When the edu-work list arrives it is kept and taps are enabled. A
 * tap on a web entry then looks up the URL whose name matches the entry's name and passes both to
 * the target activity.
 */
package elearning.work;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import base.common.framwork.activity.extend.BasicListFrag;

import edu.www.tjdx.R;

import elearning.base.eduwork.MyEduWork;
import elearning.base.login.active.activity.ActiveActivity;
import elearning.common.App;
import elearning.common.titlebar.DefaultTitlebarLPressedListener;
import elearning.common.titlebar.TitleBar;
import elearning.common.titlebar.TitleBarStyle;
import elearning.common.MsgType.WorkMsg;
import elearning.course.activity.MessageListActivity;
import elearning.login.logic.ILoginLogic;
import elearning.mine.manager.GetMineItemManager;
import elearning.mine.model.MineItem;

import java.util.List;

import utils.main.util.ListUtil;

/**
 * 教务 界面
 *
 */
public class WorkFrag extends BasicListFrag<MineItem> {

    private TitleBar titleBar;
    private TitleBarStyle style;

    /**
     * Filled from GET_WORK_EDU_INFO; entries are matched to it by display name, not by page id.
     */
    private List<MyEduWork> myEduWorkList;

    private ILoginLogic mLoginLogic;

    /**
     * This turns true only after a non-null edu-work list arrives in GET_WORK_EDU_INFO. Until then,
     * taps on the web items do nothing.
     */
    private boolean isClickable = false;

    @Override
    protected void initView(View rootContainer) {
        super.initView(rootContainer);
        initTitleBar(rootContainer);
    }

    protected void initTitleBar(View rootContainer) {
        titleBar = (TitleBar) rootContainer.findViewById(R.id.titlebar);
        style = new TitleBarStyle(5, "", getTitleName());
        style.rightElementStyle = 21;
        titleBar.updateTitleBar(style);

        titleBar.setElementPressedListener(new DefaultTitlebarLPressedListener(){
            @Override
            public void rightPressed() {
                turnToActivity(MessageListActivity.class);
            }
        });
    }

    @Override
    protected void getResourseList() {
        // Reset on every reload, so web taps wait for the new edu-work reply instead of using the
        // list from a previous load.
        isClickable = false;
        mLoginLogic.getWorkEduInfo();
        // The menu entries come from local resources, so they are built as soon as this message is
        // handled, without waiting for the edu-work request.
        sendEmptyMessage(WorkMsg.GET_WORK_LIST);
    }

    @Override
    protected void initItemData(View convertView, MineItem data) {
        TextView title = (TextView)convertView.findViewById(R.id.mine_item_name);
        ImageView photoImg = (ImageView)convertView.findViewById(R.id.mine_item_img);
        title.setText(data.getName());
        photoImg.setImageResource(data.getResIcon());
    }

    @Override
    protected void onItemClicked(int position) {
        MineItem item = mResourseList.get(position);
        // Entries without a start activity, such as ids that have no case in GetMineItemManager,
        // are ignored.
        if(item == null || item.getStartActivity() == null){
            return;
        }
        // The helper entry is found by its resource name and does not depend on the edu-work list.
        // It opens its own activity only when App.isActivated() is true, and the activation screen
        // otherwise.
        if(item.getName().equals(getResources().getString(R.string.work_qingshuhelper))){
            turnToActivity(App.isActivated() ? item.getStartActivity() : ActiveActivity.class);
        } else {
            if(isClickable){
                Intent intent = new Intent(getActivity(), item.getStartActivity());
                intent.putExtra("ItemName", item.getName());
                // With no list or no name match, ItemUrl is left out and WorkWebActivity shows its
                // empty state; if several entries share the name, the URL of the last one wins.
                if(!ListUtil.isEmpty(myEduWorkList)){
                    for(MyEduWork eduWork : myEduWorkList){
                        if(eduWork.name.equals(item.getName())){
                            intent.putExtra("ItemUrl",eduWork.url);
                        }
                    }
                }
                getActivity().startActivity(intent);
            }
        }
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.mine_item_view;
    }

    @Override
    protected int getMenuLayoutId() {
        return super.getMenuLayoutId();
    }

    @Override
    protected void handleStateMessage(Message msg) {
        switch (msg.what) {
            case WorkMsg.GET_WORK_LIST:
                super.handleStateMessage(msg);
                // Replaces the message payload with the built entries, so handleLoadLast receives
                // them as its list data.
                msg.obj = new GetMineItemManager(getActivity()).getWorkData();
                handleLoadLast(msg);
                break;
            case WorkMsg.GET_WORK_EDU_INFO:
                super.handleStateMessage(msg);
                // A null payload leaves isClickable false, so web entries stay inert until a later
                // reload brings a list.
                if(msg.obj != null){
                    isClickable = true;
                    myEduWorkList = (List<MyEduWork>)msg.obj;
                }
                break;
            default:
                break;
        }
    }

    protected String getTitleName(){
        return "教务";
    }

    @Override
    protected void initLogics() {
        // getResourseList calls through mLoginLogic, and this is the only place it is assigned.
        mLoginLogic = (ILoginLogic) getLogicByInterfaceClass(ILoginLogic.class);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.work_frag;
    }
}
