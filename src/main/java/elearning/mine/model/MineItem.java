/*
 * A mutable holder for one list row: a name, an icon resource id, a type string, a startActivity
 * class, a page id and whether a spacing line goes with it. Each field keeps its Java default, 0,
 * false or null, until set.
 */
package elearning.mine.model;

/**
 * One row of the mine, work or course-module lists (see GetMineItemManager).
 */
public class MineItem {
	private int pageId;
	private boolean needSpaceLine;
	private String name;
	private int resIcon;
	private String type;
	private Class<?> startActivity;

	public void setPageId(int pageId) {
		this.pageId = pageId;
	}

	public boolean isNeedSpaceLine() {
		return needSpaceLine;
	}

	public void setNeedSpaceLine(boolean needSpaceLine) {
		this.needSpaceLine = needSpaceLine;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getResIcon() {
		return resIcon;
	}

	public void setResIcon(int resIcon) {
		this.resIcon = resIcon;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Class<?> getStartActivity() {
		return startActivity;
	}

	public void setStartActivity(Class<?> startActivity) {
		this.startActivity = startActivity;
	}
}
