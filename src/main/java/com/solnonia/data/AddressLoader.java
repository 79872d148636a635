package com.solnonia.data;

import android.database.Cursor;

import app.shop.RegionEntry;

import java.util.ArrayList;

/**
 * Reads the address table (table_address: one row per city, its districts and zip codes as
 * comma-separated lists in the same order) as the RegionEntry list the address pickers take.
 */
public class AddressLoader {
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
		try {
			cursor = source.db.getOpenHelper().getReadableDatabase().query(
					"SELECT address_city, address_citycode, address_conty, address_zipcode FROM table_address ORDER BY address_citycode");
			while (cursor.moveToNext()) {
				RegionEntry region = new RegionEntry();
				region.name = cursor.getString(0);
				region.code = cursor.getString(1);
				String[] counties = cursor.getString(2) == null ? new String[0] : cursor.getString(2).split(",");
				String[] zips = cursor.getString(3) == null ? new String[0] : cursor.getString(3).split(",");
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
