/*
 * Reads the boutique header from the object that ReplyLists.first returns for this code and data.
 * Absent keys get org.json's opt defaults, 0 or "".
 */
package com.solnonia.a;

import api.ApiResponse;

import org.json.JSONObject;

/**
 * The reply to boutique/description (6019): the boutique's header (name, banner, text, link).
 */
public class BoutiqueDetailResponse extends ApiResponse {
	public int regionId;
	public String regionName = "";
	public String bannerUrl = "";
	public String imageUrl = "";
	public String content = "";
	public String linkUrl = "";

	@Override
	public void parse(String body) {
		super.parse(body);
		JSONObject o = ReplyLists.first(code, data);
		regionId = o.optInt("region_id");
		regionName = o.optString("region_name");
		bannerUrl = o.optString("banner_url");
		imageUrl = o.optString("img");
		// a success carries the header's title; a failure keeps the dialog title
		if ("000".equals(code)) {
			title = o.optString("title");
		}
		content = o.optString("content");
		linkUrl = o.optString("link_url");
	}
}
