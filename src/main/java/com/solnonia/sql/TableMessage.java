/*
 * Room entity keyed by name and state together, so one name can hold a separate message for each
 * state value.
 */
package com.solnonia.sql;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

/**
 * One row of table_message: a text kept under a name and a state.
 */
@Entity(tableName = "table_message", primaryKeys = {"message_name", "message_state"})
public class TableMessage {
    @ColumnInfo(name = "message_date")
    public String date;
    @NonNull
    @ColumnInfo(name = "message_name")
    public String name = "";
    // state is a primitive int, so an unset state is stored as 0 and still counts in the key.
    @ColumnInfo(name = "message_state")
    public int state;
    @ColumnInfo(name = "message_message")
    public String message;
}
