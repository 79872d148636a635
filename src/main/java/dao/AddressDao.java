package dao;

import androidx.room.Dao;

/**
 * Access to table_address. Nothing in the app reads or writes it yet.
 */
@Dao
public interface AddressDao {
}
