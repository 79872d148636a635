/*
 * Caches the server's notice texts and reads them back. load() sends a GET, and LoadHandler
 * receives the reply on the main looper and passes it to store(), which parses it with
 * CouponInfoTask and writes each entry into table_message. An instance reads through an
 * AddressSource, and getValue must not run after release().
 */
package com.solnonia.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.sqlite.db.SupportSQLiteDatabase;

import app.shop.CouponInfoTask;

import com.solnonia.sql.AppDatabase;

import java.lang.ref.WeakReference;

import network.HttpClient;

/**
 * The server's notice texts in table_message, by name and state, e.g. ("use_coupon", 2): load()
 * fetches them (CouponInfoTask's reply) at start, getValue reads them.
 */
public class SettingReader {
	public AddressSource source;

	public SettingReader(AddressSource source) {
		this.source = source;
	}

	// Null when no text is stored under this name and state.
	public String getValue(String name, int state) {
		// The DAO takes state before name, the reverse of this method's parameters.
		return source.db.messageDao().getMessage(state, name);
	}

	public void release() {
		source = null;
	}

	public static void load(Context context) {
		HttpClient.request(6006, new LoadHandler(context.getApplicationContext()), false, false,
				"https://gateway.app.example/gateway/app/init/messages", "GET", null, null);
	}

	// Rows are replaced by name and state; a reply that is not "000" leaves the stored texts.
	public static void store(Context context, String body) {
		CouponInfoTask task = new CouponInfoTask();
		task.parse(body);
		if (!"000".equals(task.code)) {
			return;
		}
		SupportSQLiteDatabase db = AppDatabase.getInstance(context).getOpenHelper().getWritableDatabase();
		for (CouponInfoTask.CouponItem item : task.entries) {
			// message_date is the store time in epoch milliseconds as text; rows are never deleted
			// here, so a text the server stops sending stays readable.
			db.execSQL("INSERT OR REPLACE INTO table_message (message_date, message_name, message_state, message_message) VALUES (?, ?, ?, ?)",
					new Object[] {"" + System.currentTimeMillis(), item.name, item.index, item.value});
		}
	}

	public static final class LoadHandler extends Handler {
		/**
		 * A weak reference keeps a pending reply from holding the context alive; if the context is
		 * gone, the reply is dropped.
		 */
		public final WeakReference<Context> contextRef;

		public LoadHandler(Context context) {
			super(Looper.getMainLooper());
			contextRef = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			Context context = contextRef.get();
			if (context != null && msg.what == 6006) {
				store(context, (String) msg.obj);
			}
		}
	}
}
