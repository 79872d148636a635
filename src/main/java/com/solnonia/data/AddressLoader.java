/*
 * Keeps the local city, district and zip table in step with the server and reads it back for
 * address pickers. update() checks for a row with the given date and, if there is none, sends a
 * GET. RegionCallback parses the reply with ShopDataTask and passes it to store(), which rewrites
 * the whole table. An instance reads through an AddressSource, and close() drops that source.
 */
package com.solnonia.data;

import android.content.Context;
import android.database.Cursor;
import android.os.Message;

import androidx.sqlite.db.SupportSQLiteDatabase;

import app.shop.RegionEntry;
import app.shop.ShopDataTask;
import app.shop2.Callback;

import com.solnonia.sql.AppDatabase;

import java.util.ArrayList;
import java.util.List;

import network.HttpClient;

/**
 * Reads the address table (table_address: one row per city, its districts and zip codes as
 * comma-separated lists in the same order) as the RegionEntry list the address pickers take.
 * update() refills the table from the server's region list (ShopDataTask(1)) when the version
 * reply's last_zipcode is not the stored date.
 */
public class AddressLoader {
	/** The region list's reply, stored under its date. */
	public static final class RegionCallback implements Callback {
		public final Context context;
		public final String date;
		public final ShopDataTask regions = new ShopDataTask(1);

		public RegionCallback(Context context, String date) {
			// Keeps the application context so that a pending request never holds a screen.
			this.context = context.getApplicationContext();
			this.date = date;
		}

		public void handleResponse(Message msg) {
			// "" + msg.obj turns a null reply into the text "null" instead of throwing; any code
			// other than "000" leaves the table as it was, so the next update() fetches again.
			regions.parse("" + msg.obj);
			if ("000".equals(regions.code)) {
				store(context, (List) regions.result, date);
			}
		}

		/**
		 * Errors are ignored, and because nothing is stored the same date is requested again on
		 * the next update().
		 */
		public void onError(int code) {
		}

		public void onStatus(int status) {
		}

		public void reload() {
		}
	}

	public static void update(Context context, String date, String url) {
		if (url == null || url.length() == 0) {
			return;
		}
		Cursor c = AppDatabase.getInstance(context).getOpenHelper().getReadableDatabase()
				.query("SELECT 1 FROM table_address WHERE address_date = ?", new Object[] {date});
		// The query only tests whether any row carries this date.
		boolean stored = c.moveToFirst();
		c.close();
		if (!stored) {
			HttpClient.request(6095, new RegionCallback(context, date), false, false, url, "GET", null);
		}
	}

	/** Replaces the table with the regions (RegionEntry each). */
	public static void store(Context context, List regions, String date) {
		SupportSQLiteDatabase db = AppDatabase.getInstance(context).getOpenHelper().getWritableDatabase();
		// The delete and all inserts share one transaction: if an insert throws, endTransaction
		// runs without setTransactionSuccessful and rolls back, so the old table survives whole.
		db.beginTransaction();
		try {
			db.execSQL("DELETE FROM table_address");
			for (Object o : regions) {
				RegionEntry region = (RegionEntry) o;
				// Counties and zip codes are joined with "," in matching order so that
				// getAddressList can split them back in pairs; a name holding a comma would shift
				// the pairs.
				db.execSQL("INSERT OR REPLACE INTO table_address (address_date, address_city, address_citycode, address_conty, address_zipcode)"
						+ " VALUES (?, ?, ?, ?, ?)", new Object[] {date, region.name, region.code,
								android.text.TextUtils.join(",", region.counties), android.text.TextUtils.join(",", region.zipcodes)});
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public AddressSource source;

	public AddressLoader(AddressSource source) {
		this.source = source;
	}

	public ArrayList<RegionEntry> getAddressList() {
		ArrayList<RegionEntry> list = new ArrayList<RegionEntry>();
		if (source == null || source.db == null) {
			return list;
		}
		Cursor cursor = null;
		// Any read error ends the loop and returns the regions read so far; the finally block
		// still closes the cursor.
		try {
			cursor = source.db.getOpenHelper().getReadableDatabase().query(
					"SELECT address_city, address_citycode, address_conty, address_zipcode FROM table_address ORDER BY rowid");
			while (cursor.moveToNext()) {
				RegionEntry region = new RegionEntry();
				region.name = cursor.getString(0);
				region.code = cursor.getString(1);
				String[] counties = cursor.getString(2) == null ? new String[0] : cursor.getString(2).split(",");
				String[] zips = cursor.getString(3) == null ? new String[0] : cursor.getString(3).split(",");
				// Pairs counties and zips by position and stops at the shorter list, so 3 counties
				// with 2 zips give 2 pairs.
				for (int i = 0; i < counties.length && i < zips.length; i++) {
					region.counties.add(counties[i]);
					region.zipcodes.add(zips[i]);
				}
				list.add(region);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	public ArrayList<RegionEntry> getAddressData() {
		return getAddressList();
	}

	public void close() {
		source = null;
	}
}
