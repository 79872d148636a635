/*
 * Plain holder for one boutique entry, filled field by field by RegionListResponse; products keeps
 * the raw JSONObjects unparsed.
 */
package com.solnonia.api;

import java.util.ArrayList;

/**
 * A boutique of boutique/regions: type 0 one image, type 1 one big image and up to four products
 * (JSONObjects with "path" and "product_id").
 */
public class RegionItem2 {
	public int id;
	public String name = "";
	public int type;
	public String imagePath = "";
	public ArrayList products = new ArrayList();
}
