/*
 * Public fields only; the three texts default to empty strings and the two quantity bounds to 0
 * until set.
 */
package com.solnonia.model;

/**
 * One style of a product: its name, product id, shop URL and the quantity range it allows.
 */
public class StyleItem {
    public String style = "";
    public String ecProId = "";
    public String shopUrl = "";
    public int minNumber;
    public int maxNumber;
}
