/*
 * A ViewPager that adds no behaviour; its one constructor passes the context and XML attributes to
 * ViewPager.
 */
package utils.base.util.view.pager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class CustomViewPager extends ViewPager {
	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
