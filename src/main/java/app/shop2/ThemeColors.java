package app.shop2;

/**
 * Colors are hex strings. Background and border share the same default.
 */
public final class ThemeColors {
    public String title = "";
    public String backgroundColor = "#339899";
    public String borderColor = "#339899";
    public String textColor = "#ffffff";
}
