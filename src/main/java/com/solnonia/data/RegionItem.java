/*
 * Plain holder for one special zone, filled field by field by RegionListResult; a missing
 * lock_type reads as 0.
 */
package com.solnonia.data;

/**
 * A special zone of special/list: lockType 1 asks for a pass code (prompt passCodeTitle,
 * passCodeMessage) before its products open.
 */
public class RegionItem {
	public int id;
	public String name = "";
	public String imagePath = "";
	public int lockType;
	public String passCodeTitle = "";
	public String passCodeMessage = "";
}
