/*
 * Plain holder for one row of TraceBuyResponse, filled from status, product_id and name.
 */
package com.solnonia.data;

/**
 * One followed product: its sale status (0 on sale, 1 coming, else over), id and name.
 */
public class TraceBuyItem {
	public int status;
	public int productId;
	public String name = "";
}
