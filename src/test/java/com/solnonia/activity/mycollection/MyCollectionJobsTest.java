package com.solnonia.activity.mycollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.solnonia.a.ProductItem;
import com.solnonia.activity.Start_Activity;
import com.solnonia.pt.eccart.R;
import com.solnonia.util.PrefsHelper;
import com.solnonia.view.ProductListView.CollectionListAdapter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import testsupport.AppRule;

/** My collection (the older favourites screen), against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class MyCollectionJobsTest {
    @Rule
    public AppRule app = new AppRule();

    @Before
    public void startApp() {
        Start_Activity start = AppRule.launch(Start_Activity.class, new Intent());
        AppRule.idleUntil(() -> Shadows.shadowOf(start).peekNextStartedActivity() != null, 20000);
    }

    @Test
    public void myCollectionListsTheMembersFavourites() throws Exception {
        PrefsHelper.putString("user_uid", "10001");
        PrefsHelper.putString("token", "tok-10001-a7f3");
        PrefsHelper.putBoolean("islogin", true);
        for (String uid : new String[] {"50101", "50110", "50103"}) {
            app.post("favorite/add", new JSONObject().put("twmf_uid", "10001").put("token", "tok-10001-a7f3").put("ec_prod_uid", uid));
        }
        MyCollectionList_Activity collection = AppRule.launch(MyCollectionList_Activity.class, new Intent());
        ListView list = (ListView) collection.findViewById(R.id.listView1);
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

    static CollectionListAdapter adapter(ListView list) {
        ListAdapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return (CollectionListAdapter) adapter;
    }
}
