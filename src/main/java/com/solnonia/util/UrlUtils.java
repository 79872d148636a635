/*
 * Static helpers with no state of their own. parseTime reads the server format, formatDate,
 * formatStartTime and splitRemainingTime build on it, and formatCountdown formats
 * splitRemainingTime's result. parseQuery serves toYoutubeImageUrl, and the resize helpers take
 * their width from WebDataCleaner.count. Most helpers catch failures and return a fallback (the
 * input, an empty result, the default or false); parseTime alone throws to its caller.
 */
package com.solnonia.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.IBinder;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import app.dialog.MessageDialog;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Static helpers the screens share: number, price and time texts, URL handling, opening links,
 * the keyboard, view sizes and the message dialog.
 */
public final class UrlUtils {
	// The server's time format, e.g. "2026-12-15 13:30:00".
	public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	// The crash report needs nothing prepared; callers invoke this before reporting.
	public static void prepareReport() {
	}

	/**
	 * Digits grouped by thousands: "1234" gives "1,234". Text that is not a number is returned as is.
	 */
	public static String formatPrice(Object value) {
		// A null value becomes the text "null", which fails to parse and comes back as is; trim
		// lets " 1234 " parse.
		String text = String.valueOf(value).trim();
		try {
			// Only whole numbers within long range parse: "-1234" gives "-1,234", while "12.5" or
			// "1,234" throw and return unchanged. The grouping separator follows the device's
			// default locale.
			return new DecimalFormat("#,##0").format(Long.parseLong(text));
		} catch (Exception e) {
			return text;
		}
	}

	// A sale price: "$" (smaller) followed by the price.
	public static SpannableString toPriceSpannable(Context context, String price) {
		SpannableString text = new SpannableString("$" + price);
		// The span covers index 0 only, so just the "$" shrinks to 80% of the text size; a null
		// price shows "$null".
		text.setSpan(new RelativeSizeSpan(0.8f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return text;
	}

	// An original price: "$" followed by the price, struck through.
	public static SpannableString formatStrikePrice(Context context, String price) {
		SpannableString text = new SpannableString("$" + price);
		text.setSpan(new StrikethroughSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return text;
	}

	// A discount label in bold.
	public static SpannableString formatDiscount(Context context, String discount) {
		SpannableString text = new SpannableString(discount == null ? "" : discount);
		text.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return text;
	}

	// text cut with "…" to fit width pixels in paint.
	public static String ellipsize(String text, TextPaint paint, float width) {
		return TextUtils.ellipsize(text == null ? "" : text, paint, width, TextUtils.TruncateAt.END).toString();
	}

	public static long parseTime(String time) throws Exception {
		// Locale.US fixes how the digits are read, and the time is taken in the device's default
		// time zone. A null time throws NullPointerException and a malformed one ParseException,
		// and text after a valid time is ignored.
		return new SimpleDateFormat(TIME_FORMAT, Locale.US).parse(time.trim()).getTime();
	}

	/**
	 * Time left until endTime as "HH:MM:SS", with "N天" before it from one day on; "" once ended
	 * or when endTime cannot be read.
	 */
	public static String formatCountdown(String endTime) {
		String[] units = splitRemainingTime(endTime);
		// splitRemainingTime fills all three parts or none, so an empty first part means ended or
		// unreadable.
		if (units[0].isEmpty()) {
			return "";
		}
		// The first part counts total hours, split here into days and hours: 50 hours 15 minutes 9
		// seconds gives "2天02:15:09", and 5 hours gives no day prefix.
		long days = Long.parseLong(units[0]) / 24;
		String hours = String.format(Locale.US, "%02d", Long.parseLong(units[0]) % 24);
		return (days > 0 ? days + "天" : "") + hours + ":" + units[1] + ":" + units[2];
	}

	/**
	 * Time left until endTime as {hours, minutes, seconds}, two digits each (hours may be more);
	 * {"", "", ""} once ended or when endTime cannot be read.
	 */
	public static String[] splitRemainingTime(String endTime) {
		try {
			long left = (parseTime(endTime) - System.currentTimeMillis()) / 1000;
			// Zero or fewer seconds means ended and falls through to the empty result, like any
			// parse failure.
			if (left > 0) {
				// Integer division truncates: 3725 seconds gives {"01", "02", "05"} (3725/3600 =
				// 1, 3725/60 = 62, 62 % 60 = 2, 3725 % 60 = 5). Hours don't wrap at 24, so 90000
				// seconds gives "25".
				return new String[] { String.format(Locale.US, "%02d", left / 3600),
						String.format(Locale.US, "%02d", left / 60 % 60), String.format(Locale.US, "%02d", left % 60) };
			}
		} catch (Exception e) {
		}
		return new String[] { "", "", "" };
	}

	// "2026-12-15 13:30:00" gives "12/15 13:30"; text in another form is returned as is.
	public static String formatDate(String time) {
		try {
			return new SimpleDateFormat("MM/dd HH:mm", Locale.US).format(new Date(parseTime(time)));
		} catch (Exception e) {
			// A null time comes back as null.
			return time;
		}
	}

	// "2026-12-15 13:30:00" gives "12/15 13:30 開賣".
	public static String formatStartTime(String time) {
		// Unparsed text still gets the suffix, and null gives "null 開賣".
		return formatDate(time) + " 開賣";
	}

	public static int toInt(int defValue, String text) {
		try {
			// Null, blank, non-integer or out-of-range text gives defValue; toInt(0, " 42 ") gives
			// 42.
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return defValue;
		}
	}

	/**
	 * The query parameters of url (the part after "?", or the whole text without one), undecoded:
	 * "x://h?t=1&v=a%20b" gives {t=1, v=a%20b}.
	 */
	public static HashMap<String, String> parseQuery(String url) {
		HashMap<String, String> params = new HashMap<String, String>();
		if (url == null) {
			return params;
		}
		// Everything after the first "?" counts, so "a?b=1?c" gives b="1?c"; a bare "a=1&b=2" is
		// parsed whole.
		String query = url.contains("?") ? url.substring(url.indexOf('?') + 1) : url;
		if (query.contains("#")) {
			query = query.substring(0, query.indexOf('#'));
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			// eq > 0 skips pairs without "=" or with an empty name such as "=x". Only the first
			// "=" splits, so "a=b=c" gives a="b=c", and a repeated name keeps its last value.
			if (eq > 0) {
				params.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		return params;
	}

	// Spaces in an address become "%20".
	public static String normalizeUrl(String url) {
		return url.replace(" ", "%20");
	}

	// The thumbnail of a YouTube page: ".../watch?v=ID" or ".../embed/ID" gives
	// "https://img.youtube.com/vi/ID/0.jpg".
	public static String toYoutubeImageUrl(String url) {
		String id = parseQuery(url).get("v");
		if (id == null) {
			// With no v, the last path segment cut at "?" is the id: ".../embed/abc?rel=0" gives
			// "abc". url must not be null here.
			id = url.substring(url.lastIndexOf('/') + 1);
			if (id.contains("?")) {
				id = id.substring(0, id.indexOf('?'));
			}
		}
		return "https://img.youtube.com/vi/" + id + "/0.jpg";
	}

	// Opens url outside the app (browser, store or video app, by the address).
	public static void openUrl(Context context, String url) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// A context outside an Activity has no task to launch into, so FLAG_ACTIVITY_NEW_TASK
			// is added or startActivity would throw.
			if (!(context instanceof android.app.Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			// Failures such as no app for the address or a null url are caught, and nothing opens.
			context.startActivity(intent);
		} catch (Exception e) {
		}
	}

	public static void hideKeyboard(Context context, IBinder windowToken) {
		InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (manager != null) {
			manager.hideSoftInputFromWindow(windowToken, 0);
		}
	}

	/**
	 * Shows a MessageDialog; true when it is shown. owner is the dialog's Callback (or null).
	 */
	public static boolean showMessage(Context context, Object owner, String title, String message) {
		try {
			// False also covers any exception while building or showing the dialog.
			return MessageDialog.show(context, new MessageDialog(context, owner, title, message)) != null;
		} catch (Exception e) {
			return false;
		}
	}

	// Full screen width, half as high (subject banners and the home carousel).
	public static void resizeSubjectView(View view) {
		resize(view, 2);
	}

	// Full screen width, a third as high (channel and list banners).
	public static void resizeChannelView(View view) {
		resize(view, 3);
	}

	/**
	 * ratio is width over height, using integer division: a width count of 1080 gives 1080×540 for
	 * ratio 2 and 1080×360 for ratio 3.
	 */
	static void resize(View view, int ratio) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			// A view with no params yet gets MATCH_PARENT by WRAP_CONTENT ones, both overwritten
			// just below.
			params = new ViewGroup.LayoutParams(-1, -2);
		}
		params.width = WebDataCleaner.count;
		params.height = WebDataCleaner.count / ratio;
		view.setLayoutParams(params);
	}

	// Letters (any script) and spaces only, not empty.
	public static boolean isValidName(String name) {
		return name != null && name.trim().matches("[\\p{L} ]+");
	}

	// A mobile number: 10 digits starting with "09".
	public static boolean isValidMobile(String mobile) {
		return mobile != null && mobile.matches("09\\d{8}");
	}

	public static boolean isValidEmail(String email) {
		return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}
}
