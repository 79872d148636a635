/*
 * Room entity with the city name as its only key, so a second row for the same city collides with
 * the first; every field maps to the column named in its ColumnInfo.
 */
package com.solnonia.sql;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

/**
 * One row of table_address: a city with its code, districts and zip codes.
 */
@Entity(tableName = "table_address", primaryKeys = {"address_city"})
public class TableAddress {
    @ColumnInfo(name = "address_date")
    public String date;
    // city carries @NonNull and an empty default because Room rejects nullable primary key
    // columns.
    @NonNull
    @ColumnInfo(name = "address_city")
    public String city = "";
    @ColumnInfo(name = "address_citycode")
    public String cityCode;
    @ColumnInfo(name = "address_conty")
    public String conty;
    @ColumnInfo(name = "address_zipcode")
    public String zipCode;
}
