/*
 * The constructor's size is only the list's initial capacity, so styles starts empty, and heading
 * starts null.
 */
package app.shop2;

import java.util.ArrayList;

/**
 * A product's style choices: the heading shown over them, and one TableData per style.
 */
public final class StyleGroup {
    public String heading;
    public final ArrayList<TableData> styles;

    public StyleGroup(int size) {
        this.styles = new ArrayList<TableData>(size);
    }
}
