/*
 * A plain holder for a style picker: the title and the item list both start empty, never null,
 * until filled.
 */
package com.solnonia.model;

import java.util.ArrayList;

/**
 * A product's style choice: the picker's title and one StyleItem per style.
 */
public class StyleInfo {
    public String title = "";
    public ArrayList<StyleItem> items = new ArrayList<StyleItem>();
}
