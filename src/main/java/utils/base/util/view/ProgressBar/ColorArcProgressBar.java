/*
 * Draws an open ring of 270 degrees that starts at the lower left: a light grey track, and over it
 * an arc in the base colour with round caps whose length is proportional to the value.
 * setCurrentValue clamps and stores the value and asks for a redraw. onDraw recomputes the bounds
 * from the current size each time.
 */
package utils.base.util.view.ProgressBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import edu.www.tjdx.R;

/**
 * An open ring whose coloured arc shows a value out of 100.
 */
public class ColorArcProgressBar extends View {
	private static final float MAX_VALUE = 100f;
	private static final float SWEEP = 270f;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private float currentValue;

	public ColorArcProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
	}

	public void setCurrentValue(float value) {
		// Clamped to 0..100, so 150 becomes 100 and -5 becomes 0; the arc never runs past the
		// track.
		currentValue = Math.max(0, Math.min(value, MAX_VALUE));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Insets the oval by the stroke width, because half of the stroke lies outside the path
		// and would otherwise be clipped at the view's edges.
		float inset = paint.getStrokeWidth();
		oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
		paint.setColor(Color.LTGRAY);
		canvas.drawArc(oval, 135, SWEEP, false, paint);
		paint.setColor(getResources().getColor(R.color.base_color));
		// For example, a value of 40 sweeps 270 * 40 / 100 = 108 degrees from the track's
		// 135-degree start.
		canvas.drawArc(oval, 135, SWEEP * currentValue / MAX_VALUE, false, paint);
	}
}
