/*
 * Checks the older favourites screen against the stub server. A signed-in member adds three
 * favourites, the list screen loads, and the test reads the loaded items through the list's
 * adapter. It then switches the category spinner and waits for the list to reload with only that
 * category's favourite.
 */
package com.solnonia.activity.mycollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import com.solnonia.a.ProductItem;
import com.solnonia.pt.eccart.R;
import com.solnonia.view.ProductListView.CollectionListAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppRule;

/** My collection (the older favourites screen), against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class MyCollectionJobsTest {
    @Rule
    public AppRule app = new AppRule().withStartApp();

    @Test
    public void myCollectionListsTheMembersFavourites() throws Exception {
        AppRule.signIn();
        for (String uid : new String[] {"50101", "50110", "50103"}) {
            app.post("favorite/add", AppRule.member().put("ec_prod_uid", uid));
        }
        MyCollectionList_Activity collection = AppRule.launch(MyCollectionList_Activity.class, new Intent());
        ListView list = (ListView) collection.findViewById(R.id.listView1);
        // Three favourites were added, but the default view lists two; 50110 shows up only under
        // its own category further down.
        AppRule.idleUntil(() -> adapter(list).items.size() == 2, 10000);
        String uids = "";
        for (Object item : adapter(list).items) {
            uids += ((ProductItem) item).uid + " ";
        }
        assertTrue(uids.contains("50101") && uids.contains("50103"));
        // the first mode shows the pictures two a row
        assertEquals(1, adapter(list).getCount());

        // the category spinner: 美妝保養 lists only its favourite
        shadowOf((Spinner) collection.findViewById(R.id.spinner1)).selectItemWithText("美妝保養");
        AppRule.idleUntil(() -> adapter(list).items.size() == 1, 10000);
        assertEquals("50110", ((ProductItem) adapter(list).items.get(0)).uid);
    }

    /**
     * Casts whatever adapter the list holds, so a screen mode with a different adapter type fails
     * here with a ClassCastException.
     */
    static CollectionListAdapter adapter(ListView list) {
        return (CollectionListAdapter) AppRule.rows(list);
    }
}
