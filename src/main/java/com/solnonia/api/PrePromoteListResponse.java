/*
 * Turns a promote/upcoming reply into PrePromoteItem objects: ProductListItem.from reads each
 * array entry, and its fields are copied onto a new PrePromoteItem so the list holds the subclass.
 */
package com.solnonia.api;

import api.ApiResponse;

import com.solnonia.a.ProductListItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The reply to promote/upcoming (6011): the products whose sale opens later, as PrePromoteItems.
 */
public class PrePromoteListResponse extends ApiResponse {
	public ArrayList items = new ArrayList();

	@Override
	public void parse(String body) {
		super.parse(body);
		// Cleared first, so a reused response never keeps an earlier page; a reply that is not
		// "000", or whose data is not an array, leaves the list empty.
		items.clear();
		if ("000".equals(code) && data instanceof JSONArray) {
			for (int i = 0; i < ((JSONArray) data).length(); i++) {
				JSONObject o = ((JSONArray) data).optJSONObject(i);
				PrePromoteItem item = new PrePromoteItem();
				// from builds a plain ProductListItem, and only the fields copied below reach the
				// PrePromoteItem, so a field added to from must be copied here too.
				ProductListItem read = ProductListItem.from(o);
				item.productId = read.productId;
				item.ecProdUid = read.ecProdUid;
				item.name = read.name;
				item.brand = read.brand;
				item.img = read.img;
				item.price = read.price;
				item.originalPrice = read.originalPrice;
				item.discount = read.discount;
				item.startTime = read.startTime;
				item.endTime = read.endTime;
				item.remainQty = read.remainQty;
				item.soldOut = read.soldOut;
				items.add(item);
			}
		}
	}
}
