/*
 * Builds the about page: the constructor sets the title bar, inflates the about layout into this
 * page, loads two parallel string arrays of labels and contents into a list of Item pairs, and
 * then fills each row container's label and content text views from that list by position. The
 * index constants tie each container to a position in those arrays, so both arrays must keep that
 * order. Before display, the first content entry is replaced with the installed app's version
 * name.
 */
package elearning.about;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import edu.www.tjdx.R;

import elearning.base.framework.ui.CustomActivity;
import elearning.base.framework.ui.page.Page;
import elearning.base.framework.ui.titlebar.TitleBarStyle;

import java.util.ArrayList;
import java.util.List;

public class AboutUsPage extends Page {

    private static final String TAG = "AboutUsPage";

    /**
     * Positions into mItemList, and so into both string arrays; initReadItems uses positions 0
     * through 5, so each array needs at least six entries in this order.
     */
    private static final int VERSION = 0;
    private static final int WECHAT = 1;
    private static final int TELEPHONE = 2;
    private static final int TIME = 3;
    private static final int OFFICIAL_WEB = 4;
    private static final int TECHNOLOGY = 5;

    private List<Item> mItemList = new ArrayList<>();

    /**
     * Order matters: initView looks up views in the layout that inflate adds, and it reads
     * mItemList, which initData must fill first.
     */
    public AboutUsPage(CustomActivity activity) {
        super(activity);
        initTitle();
        inflate(activity);
        initData();
        initView();
    }

    private void initView() {
        initClickableItems();
        initReadItems();
    }

    private void initReadItems() {
        initItem(R.id.version_container, VERSION);
        initItem(R.id.school_wechat_container, WECHAT);
        initItem(R.id.telephone_container, TELEPHONE);
        initItem(R.id.time_container, TIME);
        initItem(R.id.official_website_container, OFFICIAL_WEB);
        initItem(R.id.tech_container, TECHNOLOGY);
    }

    private void initClickableItems() {

    }

    private void initItem(int containerId, int itemIndex) {
        View container = findViewById(containerId);
        // The WeChat row gets no label or content text, so its entries at position 1 are loaded
        // into mItemList but never shown.
        if (itemIndex == WECHAT) {
            container.findViewById(R.id.tjdx_school_wechat);
        } else {
            TextView label = (TextView) container.findViewById(R.id.label);
            TextView content = (TextView) container.findViewById(R.id.content);

            Item item = mItemList.get(itemIndex);
            label.setText(item.label);
            content.setText(item.content);
        }
    }

    private void initData() {
        String[] labels = getResources().getStringArray(R.array.tjdx_about_label);
        String[] contents = getResources().getStringArray(R.array.tjdx_about_content);

        try {
            // Replaces the resource's first content entry with the versionName of this app's
            // installed package; on any exception the stack trace is printed and the resource
            // value stays.
            contents[0] = customActivity.getPackageManager()
                    .getPackageInfo(customActivity.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        Item item;

        int size = labels.length;

        // Loops over the labels length, so contents must be at least as long; any extra content
        // entries are ignored.
        for (int i = 0; i < size; i++) {
            item = new Item(labels[i], contents[i]);
            mItemList.add(item);
        }
    }

    private void inflate(CustomActivity activity) {
        LayoutInflater.from(activity).inflate(R.layout.about_tjdx, this);
    }

    @Override
    public void receiveFocus() {

    }

    class Item {
        String label;
        String content;

        public Item(String label, String content) {
            this.label = label;
            this.content = content;
        }
    }

    private void initTitle() {
        title = "关于我们";
        titleBarStyle = new TitleBarStyle(title);
    }
}
