/*
 * Public fields only, with no logic. Every String except groupId and groupName starts null and
 * depth starts at 0, so readers of the other fields must allow for null until they are filled.
 */
package app.shop;

/**
 * A category: a node of the classification tree (table_classificationsearch) or an entry of the
 * older screens' category spinners. groupName defaults to "", as the group list compares it.
 */
public class ClassificationItem {
    public String id;
    public String name;
    public String type;
    public String code;
    // "N" has sub-categories, "Y" is a leaf
    public String kind;
    public int depth;
    public String parentId;
    public String icon;
    public String groupId = "";
    public String groupName = "";
    // The older list screens read the category as typeId / typeName (CategoryDao fills them).
    public String typeId;
    public String typeName;
}
