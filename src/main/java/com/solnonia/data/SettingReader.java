package com.solnonia.data;

/**
 * Reads the server's notice texts (table_message) by name and state, e.g. ("use_coupon", 2).
 */
public class SettingReader {
	public AddressSource source;

	public SettingReader(AddressSource source) {
		this.source = source;
	}

	// Null when no text is stored under this name and state.
	public String getValue(String name, int state) {
		return source.db.messageDao().getMessage(state, name);
	}

	public void release() {
		source = null;
	}
}
