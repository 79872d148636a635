/*
 * A single callback that takes the keyword and a replaceMode flag.
 */
package tags;

/**
 * Runs a search for a tapped keyword tag.
 */
public interface SearchListener {
    public void doSearch(String keyword, boolean replaceMode);
}
