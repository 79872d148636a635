/*
 * Callback carrying a new level number with the chosen item's name and kind.
 */
package search;

/**
 * Told by SearchReginView when it shows another level (4: a leaf's products, 1001: products on
 * screen), with the chosen item's name and kind.
 */
public interface ChangeLevelListener {
    void onChangeLevel(int level, String name, String kind);
}
