/*
 * Shows a paged list of messages filtered by one message type, and the types have to be fetched
 * before any list request. getLastData asks the course logic for the types. handleStateMessage
 * then stores them in typeList, picks curType, rebuilds the drop-down menu and posts
 * REFRESH_MESSAGE_LIST_BY_TYPE, whose handler calls updateLast. getResourseList builds its request
 * from curType's id, so it depends on a type having been chosen first. Replies for the first page
 * and for more pages are unwrapped from MessageModel into a total count and a bare message list
 * before the base-class loaders receive them. Tapping the title toggles the menu, and picking
 * another entry swaps curType and reloads.
 */
package elearning.course.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.common.framwork.activity.extend.BasicListActivity;

import edu.www.tjdx.R;

import elearning.common.MsgType.CoursesMsg;
import elearning.common.titlebar.DefaultTitlebarLPressedListener;
import elearning.common.titlebar.TitleBar;
import elearning.common.titlebar.TitleBarStyle;
import elearning.course.logic.ICourseLogic;
import elearning.course.model.MessageModel;
import elearning.course.model.MessageModelType;
import elearning.course.util.menuview.MenuItemModel;
import elearning.course.util.menuview.MenuView;

import java.util.ArrayList;
import java.util.List;

import utils.main.util.DateUtil;
import utils.main.util.ListUtil;

/**
 * 消息列表
 */
public class MessageListActivity extends BasicListActivity<MessageModel.Message> {
    /**
     * Set in initLogics; every request on this screen goes through it, and its results arrive as
     * the CoursesMsg cases of handleStateMessage.
     */
    private ICourseLogic mCourseLogic;
    /**
     * Types from the latest GET_MESSAGE_TYPE reply, replaced as a whole on each reply; it is null
     * before the first reply and may be empty.
     */
    private List<MessageModelType.TypeModel> typeList;
    /**
     * Type whose messages are listed; on a type reload it survives only if a type with the same id
     * is still present.
     */
    private MessageModelType.TypeModel curType;
    /**
     * The same list instance is cleared and refilled by buildMenuItems and handed to each new
     * MenuView.
     */
    private List<MenuItemModel> menuItemList = new ArrayList<MenuItemModel>();

    /**
     * initMenuView removes the previous MenuView from here before adding a new one, so only one
     * menu is attached at a time.
     */
    private RelativeLayout menuContainer;

    /**
     * Stays null until the first reply with a non-empty type list.
     */
    private MenuView menuView;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_message_list;
    }

    @Override
    protected String getTitleName() {
        return "公告";
    }

    @Override
    protected int getNotificationBg() {
        return R.drawable.base_gradient_bg;
    }

    /**
     * The center title works as a menu toggle: before any types are loaded it only shows a toast,
     * and while menuView is still null it does nothing.
     */
    @Override
    protected void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        style = new TitleBarStyle(getTitleName());
        titleBar.updateTitleBar(style);
        titleBar.setElementPressedListener(new DefaultTitlebarLPressedListener() {
            @Override
            public void leftPressed() {
                titleLeftBack();
            }

            @Override
            public void centerPressed() {
                // The null-or-empty check covers both the state before any reply and a reply that
                // had no types.
                if (ListUtil.isEmpty(typeList)) {
                    showToast("暂无数据");
                } else if (menuView != null) {
                    if (menuView.isShowing()) {
                        menuView.hide();
                    } else {
                        menuView.show();
                    }
                }
            }
        });
    }

    @Override
    protected void initLogics() {
        mCourseLogic = (ICourseLogic) getLogicByInterfaceClass(ICourseLogic.class);
    }

    @Override
    protected void initView() {
        super.initView();
        menuContainer = (RelativeLayout) findViewById(R.id.menu_container);

    }

    @Override
    protected void getIntentExtra() {
    }

    /**
     * A refresh reloads the types first; the list request follows from the GET_MESSAGE_TYPE
     * handler instead of being made here.
     */
    @Override
    protected void getLastData() {
        mCourseLogic.getMessageType();
    }

    /**
     * All parameters are sent as strings, e.g. page index 2 with PAGESIZE 10 gives PageIndex "2"
     * and PageSize "10"; the type handler sets curType before it posts the refresh.
     */
    @Override
    protected void getResourseList() {
        Bundle bundle = new Bundle();
        bundle.putString("TypeId", curType.getTypeId());
        bundle.putString("PageIndex", mCorrrentPageIndex + "");
        bundle.putString("PageSize", PAGESIZE + "");
        mCourseLogic.getMessageList(bundle);
    }

    /**
     * Never treats two messages as the same item.
     */
    @Override
    protected boolean isSame(MessageModel.Message re, MessageModel.Message message) {
        return false;
    }

    /**
     * position indexes mResourseList directly, and the message id is passed under the key NewsId.
     */
    @Override
    protected void onItemClicked(int position) {
        Intent intent = new Intent(this, MessageDetailActivity.class);
        intent.putExtra("NewsId", mResourseList.get(position).getId());
        startActivity(intent);
    }

    @Override
    protected void initItemData(View itemView, MessageModel.Message data) {
        TextView dateTv = (TextView) itemView.findViewById(R.id.msg_date);
        TextView titleTv = (TextView) itemView.findViewById(R.id.msg_title);
        // The raw server time is formatted by DateUtil before it is shown.
        dateTv.setText(DateUtil.getTimeFromServerData(data.getCreateTime()));
        titleTv.setText(data.getTitle());
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.message_item_view;
    }

    @Override
    protected void handleStateMessage(Message msg) {
        switch (msg.what) {
            // 获取消息类型
            case CoursesMsg.GET_MESSAGE_TYPE:
                // A null obj or an empty type list falls through to the code after this block,
                // which handles the screen as having no data.
                if (msg.obj != null) {
                    MessageModelType messageType = (MessageModelType) msg.obj;
                    typeList = messageType.getTypeModelList();
                    if (!ListUtil.isEmpty(typeList)) {
                        // The first load takes the first type; a reload keeps the old selection
                        // only if its id reappears, e.g. old id "3" with new ids "1","3" keeps it,
                        // while new ids "1","2" switch to the type with id "1".
                        if (curType == null) {
                            curType = typeList.get(0);
                        } else {
                            boolean isContained = false;
                            for (MessageModelType.TypeModel typeModel : typeList) {
                                if (curType.getTypeId().equals(typeModel.getTypeId())) {
                                    isContained = true;
                                }
                            }
                            curType = isContained ? curType : typeList.get(0);
                        }
                        // 过滤数据，构造数据
                        buildMenuItems();
                        // Runs after curType is settled because the menu is built with curType's
                        // id as its initial selection.
                        initMenuView();
                        // Goes through the handler to reach updateLast rather than loading
                        // directly.
                        sendEmptyMessage(CoursesMsg.REFRESH_MESSAGE_LIST_BY_TYPE);
                        // Leaves the switch so the no-data path below is skipped.
                        break;
                    }
                }
                // 没有类型数据时按空列表处理
                super.handleStateMessage(msg);
                // obj still holds the type reply or null, so it is cleared before handleLoadLast,
                // which in the other cases gets a message list.
                msg.obj = null;
                handleLoadLast(msg);
                break;
            case CoursesMsg.GET_MESSAGE_LIST: {
                super.handleStateMessage(msg);
                // Runs on every first-page reply, so the title names the type the list was just
                // loaded for.
                updateTitleBar();
                MessageModel messageModel = (MessageModel) msg.obj;
                if (messageModel != null) {
                    // totalCount is read before obj is replaced by the bare message list; a null
                    // reply is passed on as null.
                    totalCount = messageModel.getTotalCount();
                    msg.obj = messageModel.getMessageList();
                }
                handleLoadLast(msg);
            }
            break;
            case CoursesMsg.GET_MESSAGE_MORE: {
                super.handleStateMessage(msg);
                MessageModel msgMoreModel = (MessageModel) msg.obj;
                if (msgMoreModel != null) {
                    totalCount = msgMoreModel.getTotalCount();
                    msg.obj = msgMoreModel.getMessageList();
                }
                // Same unwrapping as the first page, but the rows are appended through
                // handleLoadMore.
                handleLoadMore(msg);
            }
            break;
            // 请求消息列表
            case CoursesMsg.REFRESH_MESSAGE_LIST_BY_TYPE:
                // Reached both after the types load and after the menu switches type.
                updateLast();
                break;
            default:
                break;
        }
    }

    /**
     * Shows curType's name with a trailing space and a triangle icon as the center title, and does
     * nothing before a type is chosen.
     */
    private void updateTitleBar() {
        if (curType != null) {
            style.centerElementBody = curType.getTypeName() + " ";
            titleBar.updateTitleBar(style, R.drawable.icon_triangle);
        }
    }

    /**
     * 将类型数据构造成菜单显示所需的参数
     */
    private void buildMenuItems() {
        // An empty typeList leaves the previous menu entries untouched.
        if (!ListUtil.isEmpty(typeList)) {
            menuItemList.clear();
            for (MessageModelType.TypeModel type : typeList) {
                MenuItemModel menuItem = new MenuItemModel();
                menuItem.setItemId(type.getTypeId());
                menuItem.setItemName(type.getTypeName());
                // The selected flag comes from the type model, while initMenuView separately gives
                // MenuView curType's id.
                menuItem.setSelected(type.isSelected());
                menuItemList.add(menuItem);
            }
        }
    }

    /**
     * Recreates the menu on each type reply that yields entries, and leaves the old menu when
     * there are none.
     */
    private void initMenuView() {
        if (!ListUtil.isEmpty(menuItemList)) {
            if (menuView != null)
                menuContainer.removeView(menuView);
            menuView = new MenuView(this, menuItemList, curType.getTypeId());
            menuView.setOnMenuClickListener(new MenuView.OnMenuClickListener() {
                @Override
                public void onMenuClickListener(String itemId) {
                    // Picking the current type again does nothing; otherwise the highlight moves,
                    // a progress dialog shows and the list reloads for the new type.
                    if (!curType.getTypeId().equals(itemId)) {
                        // getTypeByTypeId gives null if no type has this id.
                        curType = getTypeByTypeId(itemId);
                        menuView.setItemTextColor(itemId);
                        showProgressDialog();
                        sendEmptyMessage(CoursesMsg.REFRESH_MESSAGE_LIST_BY_TYPE);
                    }
                }
            });
            // The menu fills the whole container.
            menuContainer.addView(menuView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Linear search over typeList that returns the first type whose id equals typeId, or null when
     * none matches.
     */
    private MessageModelType.TypeModel getTypeByTypeId(String typeId) {
        MessageModelType.TypeModel model = null;
        for (MessageModelType.TypeModel typeModel : typeList) {
            if (typeModel.getTypeId().equals(typeId)) {
                model = typeModel;
                break;
            }
        }
        return model;
    }
}
