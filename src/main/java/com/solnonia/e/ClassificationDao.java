/*
 * Filters one level of the classification tree, loaded through RegionLoader, by group: an empty
 * groupId returns every item under the parent, otherwise only the items whose groupId equals it,
 * in RegionLoader's order.
 */
package com.solnonia.e;

import android.content.Context;

import app.shop.ClassificationItem;

import region.RegionLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Categories of one level of the classification tree under a parent, e.g. (1, "", "") for the top
 * level; a non-empty groupId keeps only that group's entries.
 */
public class ClassificationDao {
	public Context context;

	public ClassificationDao(Context context) {
		this.context = context;
	}

	public List<ClassificationItem> getClassifications(int level, String parentId, String groupId) {
		List<ClassificationItem> items = new ArrayList<ClassificationItem>();
		for (ClassificationItem item : RegionLoader.loadList(context, level, parentId)) {
			// A null groupId throws here; callers pass "" to mean no filter.
			if (groupId.isEmpty() || groupId.equals(item.groupId)) {
				items.add(item);
			}
		}
		return items;
	}

	public void close() {
		context = null;
	}
}
