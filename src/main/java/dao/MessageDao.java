package dao;

import androidx.room.Dao;
import androidx.room.Query;

/**
 * Reads table_message: texts kept per name and state.
 */
@Dao
public interface MessageDao {

    // Null when no row has this state and name.
    @Query("SELECT message_message FROM table_message WHERE message_state = :state AND message_name = :name")
    String getMessage(int state, String name);
}
