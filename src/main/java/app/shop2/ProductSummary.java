/*
 * Plain value holder; label starts as an empty string and the three ints start at 0.
 */
package app.shop2;

public final class ProductSummary {
    public String label = "";
    public int minValue;
    public int maxValue;
    public int stepValue;
}
