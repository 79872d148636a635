/*
 * Loads the top level of the classification tree through RegionLoader and stamps each item with
 * the caller's type, and with its own id and name as code, typeId and typeName, so the older
 * spinners get one shape. getByType and queryCategories return exactly what getCategories does.
 */
package com.solnonia.db;

import android.content.Context;

import app.shop.ClassificationItem;

import region.RegionLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The category spinners of the older list screens: the top level of the classification tree
 * (table_classificationsearch), tagged with the screen's type ("newec", "special", "favorite", ...).
 * The id is the category the server's search_type filters by.
 */
public class CategoryDao {
	public Context context;

	public CategoryDao(Context context) {
		this.context = context;
	}

	public List getCategories(String type) {
		ArrayList<ClassificationItem> items = RegionLoader.loadList(context, 1, "");
		for (ClassificationItem item : items) {
			item.type = type;
			item.code = item.id;
			item.typeId = item.id;
			item.typeName = item.name;
			item.typeId = item.id;
			item.typeName = item.name;
		}
		return items;
	}

	public List getByType(String type) {
		return getCategories(type);
	}

	public List queryCategories(String type) {
		return getCategories(type);
	}

	public void close() {
		context = null;
	}
}
