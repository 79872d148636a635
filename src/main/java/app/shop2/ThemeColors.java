package app.shop2;

/**
 * Colors are hex strings. Primary and accent share the same default.
 */
public final class ThemeColors {
    public String title = "";
    public String primaryColor = "#339899";
    public String accentColor = "#339899";
    public String textColor = "#ffffff";
}
