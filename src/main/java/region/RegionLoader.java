/*
 * Keeps a local copy of the category tree. update checks whether any row carries the given
 * timestamp and, if none does, fetches the tree with request code 6026. The reply comes back to a
 * new RegionLoader, whose handleResponse parses it and calls store. loadList then reads one
 * level's items for the UI. All access goes through the Room database's raw SQLite helper, not a
 * DAO.
 */
package region;

import android.content.Context;
import android.database.Cursor;
import android.os.Message;

import androidx.sqlite.db.SupportSQLiteDatabase;

import app.shop.ClassificationItem;
import app.shop2.Callback;
import app.shop2.CategoryResult;

import com.solnonia.sql.AppDatabase;

import java.util.ArrayList;
import java.util.List;

import network.HttpClient;

/**
 * The search tab's category levels, read from table_classificationsearch, which store() fills from
 * the classification tree the server sends (CategoryResult(1)).
 */
public final class RegionLoader implements Callback {
    public final Context context;
    public final String timestamp;
    public final CategoryResult tree = new CategoryResult(1);

    public RegionLoader(Context context, String timestamp) {
        // Only the application context is kept, so a reply arriving after the screen closes holds
        // no activity.
        this.context = context.getApplicationContext();
        this.timestamp = timestamp;
    }

    /** Fetches the tree from the version reply's classification last_url when its last_timestamp is not the stored one. */
    public static void update(Context context, String timestamp, String url) {
        if (url == null || url.length() == 0) {
            return;
        }
        Cursor c = AppDatabase.getInstance(context).getOpenHelper().getReadableDatabase()
                .query("SELECT 1 FROM table_classificationsearch WHERE classificationsearch_date = ?", new Object[] {timestamp});
        boolean stored = c.moveToFirst();
        c.close();
        if (!stored) {
            // No loading indicator is shown; the new loader handles the reply on the main thread.
            HttpClient.request(6026, new RegionLoader(context, timestamp), false, false, url, "GET", null);
        }
    }

    @Override
    public void handleResponse(Message msg) {
        // "" + msg.obj turns a null obj into the text "null" rather than failing.
        tree.parse("" + msg.obj);
        if ("000".equals(tree.code)) {
            // Only a "000" reply replaces the table; anything else leaves the old rows.
            store(context, (List) tree.bannerRefs, timestamp);
        }
    }

    @Override
    public void onError(int code) {
    }

    @Override
    public void onStatus(int status) {
    }

    @Override
    public void reload() {
    }

    /** The items of a level under a parent ("" for level 1), in their order. */
    public static ArrayList<ClassificationItem> loadList(Context context, int level, String parentId) {
        ArrayList<ClassificationItem> items = new ArrayList<ClassificationItem>();
        SupportSQLiteDatabase db = AppDatabase.getInstance(context).getOpenHelper().getReadableDatabase();
        Cursor c = db.query("SELECT classificationsearch_id, classificationsearch_name, classificationsearch_isfinal, classificationsearch_icon,"
                + " classificationsearch_groupid, classificationsearch_groupname FROM table_classificationsearch"
                + " WHERE classificationsearch_level = ? AND classificationsearch_preid = ? ORDER BY classificationsearch_order",
                new Object[] {level, parentId == null ? "" : parentId});
        try {
            while (c.moveToNext()) {
                ClassificationItem item = new ClassificationItem();
                item.id = c.getString(0);
                item.name = c.getString(1);
                item.kind = c.getString(2);
                item.icon = c.getString(3);
                item.groupId = c.getString(4);
                item.groupName = c.getString(5);
                item.depth = level;
                // The given parentId is kept as passed, so for level 1 it stays null or "" as the
                // caller gave it.
                item.parentId = parentId;
                items.add(item);
            }
        } finally {
            c.close();
        }
        return items;
    }

    /** Replaces the table with a parsed tree: CategoryResult(1)'s bannerRefs, one list per level. */
    public static void store(Context context, List levels, String date) {
        SupportSQLiteDatabase db = AppDatabase.getInstance(context).getOpenHelper().getWritableDatabase();
        // The delete and the inserts share one transaction: if any insert or cast throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back, keeping the previous
        // tree.
        db.beginTransaction();
        try {
            db.execSQL("DELETE FROM table_classificationsearch");
            // order counts across all levels. For example, two level-1 items get 0 and 1 and the
            // first level-2 item gets 2, so sorting by it keeps the server's order within each
            // parent.
            int order = 0;
            for (Object level : levels) {
                for (Object o : (List) level) {
                    ClassificationItem item = (ClassificationItem) o;
                    db.execSQL("INSERT OR REPLACE INTO table_classificationsearch (classificationsearch_date, classificationsearch_level,"
                            + " classificationsearch_preid, classificationsearch_id, classificationsearch_name, classificationsearch_icon,"
                            + " classificationsearch_isfinal, classificationsearch_order, classificationsearch_groupid,"
                            + " classificationsearch_groupname) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                            new Object[] {date, item.depth, item.parentId == null ? "" : item.parentId, item.id, item.name, item.icon,
                                    item.kind, order++, item.groupId, item.groupName});
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
