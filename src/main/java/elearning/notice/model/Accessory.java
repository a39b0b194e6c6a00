package elearning.notice.model;

/**
 * 新闻的附件信息
 */
public class Accessory {
	/**
	 * All fields are public and read directly by AccessoryPage; none is null-checked here.
	 */
	public String id;
	/* 附件地址 */
	public String url;
	/* 文件名 */
	public String fileName;
	/* 文件保存路径 */
	public String filePath;
}
