package utils.main.util;

import android.util.SparseArray;
import android.view.View;

/**
 * Caches the child views of a list row in the row's tag, so each id is looked up once per row.
 */
public class ViewHolder {
	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View convertView, int id) {
		SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			convertView.setTag(holder);
		}
		View child = holder.get(id);
		if (child == null) {
			child = convertView.findViewById(id);
			holder.put(id, child);
		}
		return (T) child;
	}
}
