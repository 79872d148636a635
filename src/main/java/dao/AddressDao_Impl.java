/*
 * Room implementation of the empty AddressDao; it only keeps the database it was given.
 */
package dao;

import androidx.room.RoomDatabase;

/**
 * AddressDao over the database given at construction.
 */
public final class AddressDao_Impl implements AddressDao {
  public final RoomDatabase __db;

  public AddressDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }
}
