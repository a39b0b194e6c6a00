/*
 * A mutable holder for an entry's id, its name and whether it is selected; each field stays null
 * or false until its setter is called.
 */
package elearning.course.util.menuview;

/**
 * One entry of a drop-down MenuView.
 */
public class MenuItemModel {
	private String itemId;
	private String itemName;
	private boolean selected;

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
