/*
 * Room implementation of the empty ClassificationSearchDao, holding just the database passed to
 * its constructor.
 */
package dao;

import androidx.room.RoomDatabase;

/**
 * ClassificationSearchDao over the database given at construction.
 */
public final class ClassificationSearchDao_Impl implements ClassificationSearchDao {
  public final RoomDatabase __db;

  public ClassificationSearchDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }
}
