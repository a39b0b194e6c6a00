package elearning.base.eduwork;

/**
 * One item of the work tab: its name and the page to open.
 */
public class MyEduWork {
	public String name;
	public String url;
}
