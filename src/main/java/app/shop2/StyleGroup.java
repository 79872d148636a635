package app.shop2;

import java.util.ArrayList;

/**
 * A product's style choices: e is the heading shown over them, f holds one TableData per style.
 */
public final class StyleGroup {
    public String e;
    public final ArrayList<TableData> f;

    public StyleGroup(int size) {
        this.f = new ArrayList<TableData>(size);
    }
}
