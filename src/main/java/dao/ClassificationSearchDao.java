package dao;

import androidx.room.Dao;

/**
 * Access to table_classificationsearch. Nothing in the app reads or writes it yet.
 */
@Dao
public interface ClassificationSearchDao {
}
