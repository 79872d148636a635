/*
 * One region's name and code, with county names and their zipcodes kept at matching indexes.
 */
package app.shop;

import java.util.ArrayList;

public final class RegionEntry {
    public String code = "";
    public final ArrayList counties = new ArrayList();
    public String name = "";
    public final ArrayList zipcodes = new ArrayList();
}
