/*
 * Returns a new StringBuilder already holding url and then params, ready for more appends and
 * toString.
 */
package text;

/**
 * Starts a URL (or text) to which the caller appends further parameters.
 */
public final class UrlBuilder {

	// A builder holding url + params, e.g. ("https://h/p?a=1", "&twmf_uid=").
	public static StringBuilder appendParams(String url, String params) {
		return new StringBuilder().append(url).append(params);
	}
}
