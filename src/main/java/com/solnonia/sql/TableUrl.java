/*
 * Room entity whose only key is the name, so writing a URL under a name already stored conflicts
 * with that row; name is @NonNull with an empty default because Room rejects nullable keys.
 */
package com.solnonia.sql;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

/**
 * One row of table_url: an address stored under a name.
 */
@Entity(tableName = "table_url", primaryKeys = {"url_name"})
public class TableUrl {
    @ColumnInfo(name = "url_date")
    public String date;
    @NonNull
    @ColumnInfo(name = "url_name")
    public String name = "";
    @ColumnInfo(name = "url_url")
    public String url;
}
