/*
 * Holds one spec entry: an id, a name, an integer value and option strings.
 */
package app.shop2;

import java.util.ArrayList;

public final class SpecItem
{
	public int id;
	public String name;
	public int value;
	public final ArrayList<String> options = new ArrayList<String>();
}
