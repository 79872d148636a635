package com.solnonia.view.ProductListView;

import static org.junit.Assert.assertEquals;

import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.solnonia.a.ProductListResponse3;
import com.solnonia.config.ApiUrls;
import com.solnonia.pt.eccart.R;

import network.HttpClient;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.AppRule;

/** My collection's list view showing the member's favourites as the server's favorite/list gives them. */
@RunWith(RobolectricTestRunner.class)
public class MyCollectionViewTest {
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void membersFavouritesShownInEachMode() throws Exception {
        JSONObject member = new JSONObject().put("twmf_uid", "10001").put("token", "tok-10001-a7f3");
        for (String uid : new String[] {"50101", "50103", "50105"}) {
            app.post("favorite/add", new JSONObject(member.toString()).put("ec_prod_uid", uid));
        }
        ProductListResponse3 reply = new ProductListResponse3();
        reply.parse(HttpClient.send(ApiUrls.getFavoriteListUrl(), "POST",
                member.put("offset_start", 0).put("response_qty", 16).put("search_type", "1")));
        assertEquals(3, reply.items.size());

        MyCollectionProductListView view = new MyCollectionProductListView(RuntimeEnvironment.getApplication());
        ListView list = (ListView) view.findViewById(R.id.listView1);
        int[] rows = {3, 3, 2};
        for (int mode = 0; mode < 3; mode++) {
            view.setData(reply.items, mode);
            assertEquals(rows[mode], ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        }
    }
}
