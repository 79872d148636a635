/*
 * Room entity whose key spans level, parent id, id, group id and group name, so one category id
 * may be stored once for each combination of those. Only the key Strings are @NonNull with empty
 * defaults, as Room requires for key columns. level is a primitive and can't be null, while order
 * is a boxed Integer whose column can hold null.
 */
package com.solnonia.sql;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

/**
 * One row of table_classificationsearch: a category node under its parent and group.
 */
@Entity(tableName = "table_classificationsearch", primaryKeys = {"classificationsearch_level",
        "classificationsearch_preid", "classificationsearch_id", "classificationsearch_groupid",
        "classificationsearch_groupname"})
public class TableClassificationSearch {
    @ColumnInfo(name = "classificationsearch_date")
    public String date;
    @ColumnInfo(name = "classificationsearch_level")
    public int level;
    @NonNull
    @ColumnInfo(name = "classificationsearch_preid")
    public String preId = "";
    @NonNull
    @ColumnInfo(name = "classificationsearch_id")
    public String id = "";
    @ColumnInfo(name = "classificationsearch_name")
    public String name;
    @ColumnInfo(name = "classificationsearch_icon")
    public String icon;
    @ColumnInfo(name = "classificationsearch_isfinal")
    public String isFinal;
    @ColumnInfo(name = "classificationsearch_order")
    public Integer order;
    @NonNull
    @ColumnInfo(name = "classificationsearch_groupid")
    public String groupId = "";
    @NonNull
    @ColumnInfo(name = "classificationsearch_groupname")
    public String groupName = "";
}
