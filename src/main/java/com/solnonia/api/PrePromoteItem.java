package com.solnonia.api;

import com.solnonia.a.ProductListItem;

/**
 * A product of promote/upcoming: a ProductListItem whose sale has not opened (startTime ahead).
 */
public class PrePromoteItem extends ProductListItem {
}
