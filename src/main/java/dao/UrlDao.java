package dao;

import androidx.room.Dao;
import androidx.room.Query;

/**
 * Reads table_url: the address stored under each name.
 */
@Dao
public interface UrlDao {

    // Null when no row has this name.
    @Query("SELECT url_url FROM table_url WHERE url_name = :name")
    String getUrl(String name);
}
