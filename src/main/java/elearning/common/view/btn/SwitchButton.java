/*
 * A toggle drawn in code. setChecked changes the state and redraws without telling anyone. A tap
 * goes through performClick, which flips the state, reports it to the listener and then runs the
 * normal click handling. onDraw paints a rounded track in base_color or light grey, with a white
 * knob at the checked or unchecked end.
 */
package elearning.common.view.btn;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import edu.www.tjdx.R;

import elearning.common.App;

/**
 * An on/off switch; a tap flips it and reports the new state.
 */
public class SwitchButton extends View {
	public interface OnChangeListener {
		void onChange(SwitchButton sb, boolean state);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF track = new RectF();
	private boolean checked;
	private OnChangeListener listener;

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	/**
	 * No listener call here, so a state set from code is not reported.
	 */
	public void setChecked(boolean checked) {
		this.checked = checked;
		invalidate();
	}

	public void setOnChangeListener(OnChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean performClick() {
		setChecked(!checked);
		if (listener != null) {
			listener.onChange(this, checked);
		}
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The default is App.getPxSize(50) by App.getPxSize(30); resolveSize keeps it unless the
		// parent's spec fixes or caps the size.
		setMeasuredDimension(resolveSize(App.getPxSize(50), widthMeasureSpec), resolveSize(App.getPxSize(30), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight();
		track.set(0, 0, getWidth(), h);
		paint.setColor(checked ? getResources().getColor(R.color.base_color) : Color.LTGRAY);
		canvas.drawRoundRect(track, h / 2, h / 2, paint);
		paint.setColor(Color.WHITE);
		// The knob's radius is half the height less 2 px, centred half a height from the active
		// end; on a 100 by 60 view it sits at x 70 when checked and x 30 otherwise.
		canvas.drawCircle(checked ? getWidth() - h / 2 : h / 2, h / 2, h / 2 - 2, paint);
	}
}
