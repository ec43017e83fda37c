/*
 * Caches findViewById results for each root view in a SparseArray kept as the root's tag, so
 * repeated lookups skip the tree search.
 */
package com.android.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * 查找子View, 结果缓存在root的tag中
 */
public class ViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View root, int id) {
		// The root's tag must be unset or already this cache; any other tag object fails the cast.
		SparseArray<View> holder = (SparseArray<View>) root.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			root.setTag(holder);
		}
		View child = holder.get(id);
		if (child == null) {
			child = root.findViewById(id);
			holder.put(id, child);
		}
		return (T) child;
	}
}
