/*
 * A vertical container that coordinates the checked state of its OptionViews. Each OptionView
 * reports a toggle through checkOptionViewCallback. In single mode the group unchecks the
 * previously checked view and remembers the new one, then forwards the event to the listener.
 * changeDisplayMode pushes a mode to every OptionView child.
 */
package elearning.course.quiz.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import elearning.course.quiz.model.IOption;

public class OptionGroupView extends LinearLayout {
	public static final int CHECK_MODE_SINGLE = 1;
	public static final int CHECK_MODE_MULTI = 2;
	
	public interface OnOptionCheckedChangedListener {
		public void onCheckedChanged(OptionView v, IOption option, boolean isChecked);
	}
	/**
	 * The default is replaced by the constructor argument.
	 */
	private int checkMode = CHECK_MODE_SINGLE;
	/**
	 * Updated only in single mode, and only when a view becomes checked.
	 */
	private OptionView lastCheckedOptionView = null;
	private OnOptionCheckedChangedListener listener = null;
	
	/**
	 * @param checkMode	OptionGroup考专用于单选或多选模式，由checkMode指定
	 */
	public OptionGroupView(Context context, int checkMode) {
		super(context);
		this.checkMode = checkMode;
		setOrientation(LinearLayout.VERTICAL);
	}
	
	public void setOnOptionCheckedChangedListener(OnOptionCheckedChangedListener listener) {
		this.listener = listener;
	}
	
	protected void checkOptionViewCallback(OptionView v, boolean isChecked) {
		if(checkMode ==CHECK_MODE_SINGLE){
			if(isChecked){				// 当只能单选时，在选中项改变时需取消上一次选择项的选择
				if(lastCheckedOptionView!=null && lastCheckedOptionView!=v){
					// setCheckedStatus only repaints, so the deselected view sends no callback of
					// its own and the listener hears only about the new choice.
					lastCheckedOptionView.setCheckedStatus(false);
				}
				lastCheckedOptionView = v;
			}
		}
		// Without a listener the views still change state, but no answer is updated; the option
		// passed on always comes from the view that reported.
		if (listener != null)
			listener.onCheckedChanged(lastCheckedOptionView, v.option, isChecked);
	}
	
	/**
	 * Expects one of the OptionView.DISPLAY_MODE_* values.
	 */
	public void changeDisplayMode(int displayMode) {
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if(v instanceof OptionView){
				OptionView optionView = (OptionView) v;
				optionView.changeDisplayMode(displayMode);
			}
		}
	}
	
}
