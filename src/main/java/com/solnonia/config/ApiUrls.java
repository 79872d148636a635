/*
 * Builds each request address of the older screens by appending a fixed path to base(). base()
 * reads the "url" preference on every call, so an edited setting applies to the next request
 * without a restart. All members are static and keep no state of their own.
 */
package com.solnonia.config;

import com.solnonia.util.PrefsHelper;

/**
 * Addresses of the older screens' API: the "url" preference (edited on UrlSetting_Activity) plus
 * each member's path; every request is a JSON POST.
 */
public final class ApiUrls {
	// Shown and used until the preference is saved (UrlSetting_Activity's default).
	public static final String DEFAULT_URL = "https://mobile-api.example/mc2api/";

	/**
	 * The "url" preference, ending in "/".
	 */
	public static String base() {
		// A null or empty stored value falls back to DEFAULT_URL, so a cleared setting never
		// produces a bare path.
		String url = PrefsHelper.getString("url", DEFAULT_URL);
		if (url == null || url.isEmpty()) {
			url = DEFAULT_URL;
		}
		// Adds the slash the paths below assume: a stored value ending in "api" gets "/" appended,
		// so promote/list joins as "api/promote/list" rather than "apipromote/list".
		return url.endsWith("/") ? url : url + "/";
	}

	/**
	 * Each member returns base() plus a relative path, so no path may begin with "/" or the
	 * address would get a double slash.
	 */
	public static String promoteListUrl() { return base() + "promote/list"; }
	public static String prePromoteListUrl() { return base() + "promote/upcoming"; }
	public static String groupList() { return base() + "group/list"; }
	public static String groupDetail() { return base() + "group/detail"; }
	public static String boutiqueRegionUrl() { return base() + "boutique/regions"; }
	public static String boutiqueDescriptionUrl() { return base() + "boutique/description"; }
	public static String boutiqueProductListUrl() { return base() + "boutique/products"; }
	public static String productDetailUrl() { return base() + "product/detail"; }
	public static String specialListUrl() { return base() + "special/list"; }
	public static String specialProductListUrl() { return base() + "special/products"; }
	public static String productActionUrl() { return base() + "product/action"; }
	public static String getFavoriteListUrl() { return base() + "favorite/list"; }
	public static String productByKeywordUrl() { return base() + "product/keyword"; }
	public static String productByClassUrl() { return base() + "product/classification"; }
	public static String getTraceBuyUrl() { return base() + "member/tracebuy"; }
	public static String addFavoriteUrl() { return base() + "favorite/add"; }
	public static String removeFavoriteUrl() { return base() + "favorite/remove"; }
	public static String getProductInstructionUrl() { return base() + "order/instruction"; }
	public static String getPurchasePreviewUrl() { return base() + "order/purchasePreview"; }
	public static String specialDetailUrl() { return base() + "special/detail"; }
	public static String getOrderSubmitUrl() { return base() + "order/submit"; }
	public static String getPrePromoteAddUrl() { return base() + "promote/notify"; }
	public static String getTwmOrderUrl() { return base() + "order/submitTwm"; }
	public static String getOrderPreviewUrl() { return base() + "order/preview"; }
	public static String alsoBuyUrl() { return base() + "product/alsoBuy"; }
	public static String getEcouponOrderUrl() { return base() + "order/submitEcoupon"; }
	public static String getMemberProfileUrl() { return base() + "member/profile"; }
	public static String getClauseUrl() { return base() + "order/clause"; }
	public static String promoteDetailUrl() { return base() + "promote/detail"; }
	public static String getGcmRegisterUrl() { return base() + "device/gcmRegister"; }
}
