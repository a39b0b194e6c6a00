package elearning.common.titlebar;

/**
 * Title bar presses; each does nothing unless overridden.
 */
public class DefaultTitlebarLPressedListener {
	public void leftPressed() {
	}

	public void centerPressed() {
	}

	public void rightPressed() {
	}
}
