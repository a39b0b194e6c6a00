/*
 * Fills the whole view with light grey, then draws a base_color rectangle from the left whose
 * width is the progress share of the view's width; setProgress stores the value and redraws.
 */
package elearning.common.view.processbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import edu.www.tjdx.R;

/**
 * A flat bar filled from the left by a progress of 0 to 100.
 */
public class RectProgressBar extends View {
	private final Paint paint = new Paint();
	private int progress;

	public RectProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setColor(Color.LTGRAY);
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		paint.setColor(getResources().getColor(R.color.base_color));
		// Values above 100 draw the full width; for example, 40 on a 200 px view fills 80 px.
		canvas.drawRect(0, 0, getWidth() * Math.min(progress, 100) / 100f, getHeight(), paint);
	}
}
