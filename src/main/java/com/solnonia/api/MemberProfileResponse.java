/*
 * Reads name and phone_mobile from data[0] of a successful reply, and copies title and message
 * into the error fields.
 */
package com.solnonia.api;

import api.ApiResponse;

import com.solnonia.a.ReplyLists;

import org.json.JSONObject;

/**
 * The reply to member/profile (6055): the member's name and mobile number.
 */
public class MemberProfileResponse extends ApiResponse {
	public String name = "";
	public String phoneMobile = "";
	public String errorTitle = "";
	public String errorMessage = "";

	@Override
	public void parse(String body) {
		super.parse(body);
		errorTitle = title;
		errorMessage = message;
		// A failed or empty reply gives an empty object, so both fields end as "".
		JSONObject o = ReplyLists.first(code, data);
		name = o.optString("name");
		phoneMobile = o.optString("phone_mobile");
	}
}
