/*
 * Parses the server's JSON envelope into public fields that subclasses then read. init resets the
 * state for each reply and reads code, message, messages and data; on any failure it falls back to
 * code "888". The alias fields share one value or one list, so the code must go through setCode
 * and the two lists must be changed in place. The static helpers read single keys and return a
 * default instead of throwing.
 */
package api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The reply base every parser extends. The server's envelope is
 * {"code":"000","message":"...","messages":["..."],"data":[...]}; "000" is success, and "888" is
 * the parser's own code for a body it cannot read. Older-API replies may add "title" (the dialog
 * title, else message). The alias fields (resultCode, returnCode, statusCode; resultMessage;
 * messages, errors, errorMessages, details, list, codes; result, jsonArray) hold the same values,
 * for the names the callers read; set the code through setCode to keep them equal.
 */
public class ApiResponse {
	public static final String DATA_ERROR = "\u8cc7\u6599\u7570\u5e38";
	// What getInt returns for a missing or non-numeric key.
	public static final int MISSING_INT = -9999;

	public String body;
	public JSONObject jsonObject;
	public String code;
	public String resultCode;
	public String returnCode;
	public String statusCode;
	public String message = "";
	public String resultMessage = "";
	public String title = "";
	public ArrayList<String> codeList = new ArrayList<String>();
	/**
	 * codes and the message aliases below point at the same list objects, so clearing or adding
	 * through any of their names changes all of them.
	 */
	public ArrayList<String> codes = codeList;
	public ArrayList<String> messageList = new ArrayList<String>();
	public ArrayList<String> messages = messageList;
	public ArrayList<String> errors = messageList;
	public ArrayList<String> errorMessages = messageList;
	public ArrayList<String> details = messageList;
	public ArrayList<String> list = messageList;
	// The "data" value of the envelope, usually a JSONArray.
	public Object data;
	public Object result;
	public JSONArray jsonArray;
	// The root value named by init's second argument (the list's banners).
	public Object imageData;

	public void parse(String body) {
		init(body, null);
	}

	public void parseJson(String body) {
		parse(body);
	}

	public void parseResponse(String body) {
		parse(body);
	}

	public void parseResponse(String body, String imageKey) {
		init(body, imageKey);
	}

	/**
	 * Reads the envelope. A body that is not a JSON object, or has no code, gives code "888" with
	 * the data-error message.
	 */
	public void init(String body, String imageKey) {
		this.body = body;
		// The lists are cleared in place rather than replaced, which keeps every alias pointing at
		// the live list. Together with resetting data, imageData and jsonObject, this means a
		// reused instance carries nothing over from the previous body.
		codeList.clear();
		messageList.clear();
		data = null;
		imageData = null;
		jsonObject = null;
		try {
			JSONObject root = new JSONObject(body);
			jsonObject = root;
			// getString throws when "code" is absent, so a valid object without one, such as {},
			// still ends in the catch. jsonObject stays set in that case, and its "title", if it
			// has one, becomes the title.
			setCode(root.getString("code"));
			message = root.optString("message", "");
			JSONArray array = root.optJSONArray("messages");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					messageList.add(array.optString(i));
				}
			}
			data = root.opt("data");
			if (imageKey != null) {
				imageData = root.opt(imageKey);
			}
		} catch (Exception e) {
			// Any exception ends here, for example with a body of "[1]" or plain text. messageList
			// also gets the data-error text, so readers of either message or the list see it.
			setCode("888");
			message = DATA_ERROR;
			messageList.add(DATA_ERROR);
		}
		resultMessage = message;
		// The dialog title: "title" where the reply has one (older API), else message.
		title = jsonObject == null ? message : jsonObject.optString("title", message);
		// result and jsonArray are set after the try so that they agree with data on both paths;
		// data that is an object or is absent leaves jsonArray null.
		result = data;
		jsonArray = data instanceof JSONArray ? (JSONArray) data : null;
	}

	public void setCode(String value) {
		code = value;
		resultCode = value;
		returnCode = value;
		statusCode = value;
		// After this call codeList always holds exactly one entry, the current code.
		codeList.clear();
		codeList.add(value);
	}

	public boolean isSuccess() {
		return "000".equals(code);
	}

	public static String getString(String key, JSONObject json) {
		try {
			// isNull is true both for an absent key and for a JSON null, so both give "" without
			// reaching getString.
			if (json.isNull(key)) {
				return "";
			}
			return json.getString(key);
		} catch (Exception e) {
			return "";
		}
	}

	public static String readString(String key, JSONObject json) {
		return getString(key, json);
	}

	public static int getInt(String key, JSONObject json) {
		try {
			return json.getInt(key);
		} catch (Exception e) {
			return MISSING_INT;
		}
	}

	public static boolean readBoolean(String key, JSONObject json) {
		try {
			// A JSON boolean is returned as it is. Any other value must read as an int, and only 1
			// counts as true: 1 gives true, 0 or 2 give false, and an absent key gives false.
			Object value = json.get(key);
			if (value instanceof Boolean) {
				return (Boolean) value;
			}
			return json.getInt(key) == 1;
		} catch (Exception e) {
			return false;
		}
	}

	public static JSONObject getObject(String key, JSONObject json) {
		try {
			return json.getJSONObject(key);
		} catch (Exception e) {
			// Returning an empty object, never null, lets callers chain opt calls on a key that is
			// missing or is not an object.
			return new JSONObject();
		}
	}

	public static JSONObject getJsonObject(String key, JSONObject json) {
		return getObject(key, json);
	}

	public static JSONObject readObject(String key, JSONObject json) {
		return getObject(key, json);
	}

	public static String getLabel(JSONObject json) {
		return getString("label", json);
	}

	public static String getTag(JSONObject json) {
		return getString("product_tag", json);
	}

	public static String getPrice(JSONObject json) {
		return getString("price", json);
	}

	/**
	 * The first "small" image under "imgs", or under "banner" when there is no "imgs"; "" if none.
	 */
	public static String getImage(JSONObject json) {
		try {
			// "banner" is tried only when "imgs" is absent. If "imgs" is present but is not an
			// object with a non-empty "small" array, the result is "" and "banner" is never looked
			// at.
			JSONObject images = json.has("imgs") ? json.getJSONObject("imgs") : json.getJSONObject("banner");
			return images.getJSONArray("small").getString(0);
		} catch (Exception e) {
			return "";
		}
	}
}
