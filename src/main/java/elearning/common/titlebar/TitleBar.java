/*
 * Builds a horizontal bar of three TextViews in code. The left and right elements wrap their
 * content, and the centre takes the remaining width by weight 1. updateTitleBar copies a
 * TitleBarStyle onto them, turning each side's style code into text, an icon or nothing. A tap on
 * any element goes to the listener set last, chosen by which view was pressed.
 */
package elearning.common.titlebar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import edu.www.tjdx.R;

import elearning.common.App;

/**
 * A left, a centre and a right element laid out in a row, drawn from a TitleBarStyle.
 */
public class TitleBar extends LinearLayout implements View.OnClickListener {
	private final TextView leftTv;
	private final TextView centerTv;
	private final TextView rightTv;
	private DefaultTitlebarLPressedListener listener;

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);
		setMinimumHeight(App.getPxSize(48));
		setBackgroundResource(R.color.base_color);
		// The order of the addElement calls sets the left-to-right order in the row.
		leftTv = addElement(0);
		centerTv = addElement(1);
		centerTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		rightTv = addElement(0);
	}

	private TextView addElement(float weight) {
		int pad = App.getPxSize(12);
		TextView tv = new TextView(getContext());
		tv.setTextColor(Color.WHITE);
		tv.setGravity(Gravity.CENTER);
		tv.setSingleLine();
		tv.setPadding(pad, 0, pad, 0);
		tv.setOnClickListener(this);
		// Weight 0 gives wrap_content; a weighted view gets width 0, so its weight alone decides
		// its width.
		addView(tv, new LayoutParams(weight == 0 ? LayoutParams.WRAP_CONTENT : 0, LayoutParams.MATCH_PARENT, weight));
		return tv;
	}

	public void updateTitleBar(TitleBarStyle style) {
		updateTitleBar(style, 0);
	}

	/** centerDrawable is drawn right of the centre text (0 for none). */
	public void updateTitleBar(TitleBarStyle style, int centerDrawable) {
		showElement(leftTv, style.leftElementStyle, style.leftElementBody);
		centerTv.setText(style.centerElementBody);
		centerTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, centerDrawable, 0);
		showElement(rightTv, style.rightElementStyle, style.rightElementBody);
	}

	private void showElement(TextView tv, int elementStyle, String body) {
		// Style 2 shows body as text, while 4, 19 and 21 show their icon with no text. Any other
		// code makes the element INVISIBLE, which still keeps its padded space in the row.
		int icon = elementStyle == 4 ? R.drawable.title_back
				: elementStyle == 19 ? R.drawable.title_attachment
				: elementStyle == 21 ? R.drawable.title_message : 0;
		tv.setText(elementStyle == 2 ? body : "");
		tv.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
		tv.setVisibility(elementStyle == 2 || icon != 0 ? VISIBLE : INVISIBLE);
	}

	public void setElementPressedListener(DefaultTitlebarLPressedListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if (listener == null) {
			return;
		}
		if (v == leftTv) {
			listener.leftPressed();
		} else if (v == centerTv) {
			listener.centerPressed();
		} else {
			listener.rightPressed();
		}
	}
}
