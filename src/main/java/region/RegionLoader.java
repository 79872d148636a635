package region;

import android.content.Context;
import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteDatabase;

import app.shop.ClassificationItem;
import app.shop2.CategoryResult;

import com.solnonia.sql.AppDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The search tab's category levels, read from table_classificationsearch, which store() fills from
 * the classification tree the server sends (CategoryResult(1)).
 */
public final class RegionLoader {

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
                item.parentId = parentId;
                items.add(item);
            }
        } finally {
            c.close();
        }
        return items;
    }

    /** Replaces the table with a parsed tree (bannerRefs holds one list per level). */
    public static void store(Context context, CategoryResult tree, String date) {
        SupportSQLiteDatabase db = AppDatabase.getInstance(context).getOpenHelper().getWritableDatabase();
        db.beginTransaction();
        try {
            db.execSQL("DELETE FROM table_classificationsearch");
            int order = 0;
            for (Object level : (List) tree.bannerRefs) {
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
