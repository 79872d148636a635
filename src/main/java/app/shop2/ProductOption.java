/*
 * Plain holder for one option's label, code and price; fields start unset.
 */
package app.shop2;

public final class ProductOption {

    public String optionLabel;
    public String optionCode;
    public int optionPrice;
}
