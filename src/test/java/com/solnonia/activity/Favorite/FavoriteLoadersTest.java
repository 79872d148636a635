package com.solnonia.activity.Favorite;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Message;

import app.shop2.BrowseListLoader;
import app.shop2.FavoriteDeleter;
import app.shop2.FavoriteProductLoader;
import app.shop2.RequestCallback;

import com.solnonia.util.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.AppRule;

/** The favourite and browse-history loaders against the stub server, as the favourites screens drive them. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteLoadersTest {
    @Rule
    public AppRule app = new AppRule();

    final Context context = RuntimeEnvironment.getApplication();
    final List<Integer> done = new ArrayList<Integer>();
    final RequestCallback callback = new RequestCallback() {
        public void onError(int code) { done.add(code); }
        public void onStatus(int status) { }
        public void reload() { }
        public void handleResponse(Message msg) { }
    };

    @Test
    public void favouritesLoadedThenOneDeleted() throws Exception {
        signIn();
        for (String uid : new String[] {"50101", "50102"}) {
            app.post("favorite/add", member().put("ec_prod_uid", uid));
        }
        FavoriteProductLoader loader = new FavoriteProductLoader(context, callback);
        loader.requestCode = 6089;
        loader.sortType = "1";
        loader.requestProducts();
        AppRule.idleUntil(() -> done.contains(6089), 10000);
        assertEquals(2, FavoriteProductLoader.productCache.items.size());

        FavoriteDeleter deleter = new FavoriteDeleter(context, callback);
        deleter.requestId = 6042;
        deleter.favoriteUids = new JSONArray().put(FavoriteProductLoader.productCache.items.get(0).ecProdUid);
        deleter.request();
        AppRule.idleUntil(() -> done.contains(6042), 10000);
        assertEquals(1, AppRule.data(app.post("favorite/products", member().put("offset_start", 0).put("limit", 16))).length());
    }

    @Test
    public void browsedProductsLoadedNewestFirst() throws Exception {
        signIn();
        PrefsHelper.addFootprint(50101);
        PrefsHelper.addFootprint(50102);
        BrowseListLoader loader = new BrowseListLoader(context, callback);
        loader.startBrowse(0, 6105, PrefsHelper.getFootprints());
        AppRule.idleUntil(() -> done.contains(6105), 10000);
        assertEquals(2, BrowseListLoader.browseData.items.size());
        assertEquals(50102, BrowseListLoader.browseData.items.get(0).ecProdUid);
    }

    static void signIn() {
        PrefsHelper.putString("user_uid", "10001");
        PrefsHelper.putString("token", "tok-10001-a7f3");
        PrefsHelper.putBoolean("islogin", true);
    }

    static JSONObject member() throws Exception {
        return new JSONObject().put("twmf_uid", "10001").put("token", "tok-10001-a7f3");
    }
}
