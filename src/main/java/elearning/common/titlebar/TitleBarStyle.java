package elearning.common.titlebar;

/**
 * What the title bar shows. Element styles: 2 text, 4 back icon, 19 attachment icon, 21 message
 * icon; any other value shows nothing. Without a left style the left element is the back icon.
 */
public class TitleBarStyle {
	public int leftElementStyle = 4;
	public String leftElementBody = "";
	public String centerElementBody;
	public int rightElementStyle;
	public String rightElementBody = "";

	public TitleBarStyle(String centerBody) {
		centerElementBody = centerBody;
	}

	public TitleBarStyle(String centerBody, int rightStyle, String rightBody) {
		this(centerBody);
		rightElementStyle = rightStyle;
		rightElementBody = rightBody;
	}

	public TitleBarStyle(int leftStyle, String leftBody, String centerBody) {
		this(centerBody);
		leftElementStyle = leftStyle;
		leftElementBody = leftBody;
	}

	public TitleBarStyle(int leftStyle, String leftBody, int centerStyle, String centerBody, int rightStyle, String rightBody) {
		this(leftStyle, leftBody, centerBody);
		rightElementStyle = rightStyle;
		rightElementBody = rightBody;
	}
}
