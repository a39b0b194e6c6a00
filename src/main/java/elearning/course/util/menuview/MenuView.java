/*
 * Drop-down menu overlay that builds one clickable row per MenuItemModel and highlights the row
 * whose id equals the remembered selection id. It starts hidden after every build. Tapping a row
 * reports that row's id to the listener and then hides the menu, while tapping the overlay outside
 * the rows only hides it. setItemTextColor stores a new selection id and rebuilds every row to
 * move the highlight.
 */
package elearning.course.util.menuview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import edu.www.tjdx.R;

import java.util.List;

import utils.main.util.ListUtil;

/**
 * 菜单视图
 */
public class MenuView extends RelativeLayout implements View.OnClickListener {

    private LinearLayout menuLayout;//菜单布局
    private ScrollView menuScrollView;
    private Activity activity;
    private OnMenuClickListener listener;
    private List<MenuItemModel> menuItemList;
    /**
     * Compared with each item's id in initData; a null or unmatched id leaves every row
     * unselected.
     */
    private String menuItemId;//选中记录

    public MenuView(Activity activity, List<MenuItemModel> menuItemList, String itemId) {
        super(activity);
        this.activity = activity;
        menuItemId = itemId;
        this.menuItemList = menuItemList;
        // Order matters: initData uses menuLayout, which initView looks up first.
        initView();
        initData();
        initEvent();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        LayoutInflater.from(activity).inflate(R.layout.menu_view, this);
        menuScrollView = (ScrollView) findViewById(R.id.menuScrollView);
        menuLayout = (LinearLayout) findViewById(R.id.menuLayout);
    }

    private void initData() {
        // Clearing first lets setItemTextColor rebuild without duplicating rows.
        menuLayout.removeAllViews();
        if (!ListUtil.isEmpty(menuItemList)) {
            for (MenuItemModel item : menuItemList) {
                // getItemId() must be non-null, because equals is called on it.
                item.setSelected(item.getItemId().equals(menuItemId));
                addItemView(item);
            }
        }
        // The menu is hidden after each build, including a rebuild from setItemTextColor.
        setVisibility(View.GONE);
    }

    /**
     * 添加菜单item
     */
    private void addItemView(MenuItemModel itemModel) {
        MenuItemView itemView = new MenuItemView(activity, itemModel);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The tag carries the item id so that onClick can recover it without a lookup.
        itemView.setTag(itemModel.getItemId());
        itemView.setOnClickListener(this);
        menuLayout.addView(itemView, params);
    }

    private void initEvent() {
        // A tap on the overlay itself, outside any row, closes the menu without notifying the
        // listener.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    /**
     * 设置监听事件
     */
    public void setOnMenuClickListener(OnMenuClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        menuScrollView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.drop_down));
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        menuScrollView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.drop_up));
        setVisibility(View.GONE);
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * 菜单栏点击事件
     */
    public interface OnMenuClickListener {
        void onMenuClickListener(String tag);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The tag is the String id set in addItemView; a missing listener only skips the
            // notification.
            listener.onMenuClickListener((String) v.getTag());
        }
        hide();
    }

    public void setItemTextColor(String itemId) {
        menuItemId = itemId;
        initData();
    }
}
