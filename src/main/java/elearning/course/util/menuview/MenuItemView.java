/*
 * One row of a drop-down menu, inflated from menu_item_view, showing the model's name in the
 * selected or unselected colour. The colour is chosen once, in the constructor, so changing the
 * selection means building new rows; MenuView.initData does this.
 */
package elearning.course.util.menuview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import edu.www.tjdx.R;

public class MenuItemView extends LinearLayout {

    private TextView typeTxt;

    public MenuItemView(Activity activity, MenuItemModel itemModel){
        super(activity);
        LayoutInflater.from(activity).inflate(R.layout.menu_item_view, this);
        typeTxt = (TextView) findViewById(R.id.menu_item_name);
        typeTxt.setText(itemModel.getItemName());
        typeTxt.setTextColor(itemModel.isSelected() ?
                getResources().getColor(R.color.selected_item_textColor) : getResources().getColor(R.color.unselected_item_textColor));
    }
}
