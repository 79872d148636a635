/*
 * Screen for picking and deleting items from one tab of the favorites page. It copies the chosen
 * tab's list from a shared static cache and shows it through FavoriteDelAdapter. The top menu's
 * delete text goes to DeleteClickListener and its cancel button finishes the screen. After a
 * confirmed delete, removeDeletedItems drops the selected items from the local list and the
 * RecyclerView. It then writes the shorter list back to the same static cache.
 */
package com.solnonia.activity.Favorite;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.listing.adapter.FavoriteDelAdapter;
import app.shop2.BrowseListLoader;
import app.shop2.FavoriteDeleter;
import app.shop2.FavoriteProductLoader;
import app.shop2.ProductData;

import com.solnonia.activity.MyFone_Base_Activity;
import com.solnonia.pt.eccart.R;
import com.solnonia.v3.top.menu.View_v3TopMenu;
import com.solnonia.v3.view.evan.WrapContentLinearLayoutManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class FavoriteDelActivity extends MyFone_Base_Activity {

    /**
     * Local copy of the tab's items; removeDeletedItems edits it and then copies it back into the
     * cache.
     */
    public final ArrayList<ProductData> items = new ArrayList<>();
    public final DeleteClickListener deleteListener = new DeleteClickListener(FavoriteDelActivity.this);
    public RecyclerView list;
    public FavoriteDelAdapter adapter;
    /**
     * Set from the "strChooseTab" extra; it stays empty when the intent has no extras, so neither
     * tab branch runs.
     */
    public String tabName = "";
    public final View.OnClickListener closeListener = new View.OnClickListener() {

        @Override
        public final void onClick(View v) {
            FavoriteDelActivity.this.finish();
        }
    };
    public FavoriteDeleter request;

    @Override
    public final void handleResponse(Message message) {
    }

    /**
     * The FavoriteDeleter's reply for request 6042 arrives here, and this is where favorites rows
     * leave the screen.
     */
    @Override
    public final void onError(int messageId) {
        // 刪除收藏商品內容
        if (messageId == 6042) {
            removeDeletedItems();
        }
    }

    @Override
    public final void onStatus(int messageId) {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_del);

        // The tab name decides which shared cache is copied; an unknown name leaves items empty.
        if (getIntent().getExtras() != null) {
            this.tabName = getIntent().getExtras().getString("strChooseTab");// 分頁名稱

            if (this.tabName.equals("FAVORITEPRODUCTSLIST")) {
                this.items.clear();
                this.items.addAll(FavoriteProductLoader.productCache.items);
            } else if (this.tabName.equals("BROWSE")) {
                this.items.clear();
                this.items.addAll(BrowseListLoader.browseData.items);
            }
        }

        final View_v3TopMenu topMenu = (View_v3TopMenu) findViewById(R.id.viewvTopMenu1);
        topMenu.hostActivity = this;
        topMenu.setFavoriteTitle(getString(R.string.favorite_title));

        final RelativeLayout deleteLayout = topMenu.findViewById(R.id.relativeLayout01_delete_text);
        deleteLayout.setOnClickListener(deleteListener);

        RelativeLayout deleteImgLayout = topMenu.findViewById(R.id.relativeLayout01_delete_img);
        RelativeLayout cancelLayout = topMenu.findViewById(R.id.relativeLayout01_cancel_favorite);
        cancelLayout.setOnClickListener(closeListener);

        // Back and delete-image buttons are hidden; only the delete text and cancel stay visible
        // on this screen.
        topMenu.findViewById(R.id.relativeLayout01_nback).setVisibility(View.GONE);
        deleteImgLayout.setVisibility(View.GONE);
        deleteLayout.setVisibility(View.VISIBLE);
        cancelLayout.setVisibility(View.VISIBLE);

        // 顯示View and Adapter
        this.list = findViewById(R.id.rv_1);
        // The adapter is built only once per instance.
        if (this.adapter == null)
            this.adapter = new FavoriteDelAdapter(FavoriteDelActivity.this);

        // 設定Data and Layout Manager (Row)
        if (this.items != null) {
            this.adapter.setData(this.items);
            this.list.setLayoutManager(new WrapContentLinearLayoutManager(RecyclerView.VERTICAL));
            this.list.setAdapter(this.adapter);
        }
    }

    @Override
    public final void reload() {
    }

    /**
     * For each selected id, removes the first item whose uid equals it. Matching is by
     * the whole uid, so id "12" does not match uid "123".
     */
    public final void removeDeletedItems() {
        // Example: items with uids 5, 7, 9 and selected ids "7" and "9". The first pass removes
        // index 1 (uid 7) and notifies position 1, leaving 5, 9. The second pass again removes
        // index 1 (uid 9), leaving 5.
        JSONArray selectedPositions = this.adapter.selectedPositions;
        int size = selectedPositions.length();

        for (int i = 0; i < size; i++) {
            for (int j = 0; j < this.items.size(); j++) {

                try {
                    String itemUid = "" + this.items.get(j).ecProdUid;
                    String deletedUid = this.adapter.selectedIds.get(i).toString();
                    // The item's uid is turned into text first so both sides compare as strings.
                    if (itemUid.equals(deletedUid)) {
                        // Remove from items
                        this.items.remove(j);

                        // Remove from RecyclerView
                        this.list.getAdapter().notifyItemRemoved(j);
                        break;// Remove by id one of one.
                    }
                } catch (JSONException e) {
                }
            }
        }

        // Reload adapter
        this.adapter.setData(this.items);

        // Writing back to the static cache keeps the list screens in step with the deletion; here
        // the tab names are matched ignoring case.
        if (this.tabName.equalsIgnoreCase("FAVORITEPRODUCTSLIST")) {
            FavoriteProductLoader.productCache.items.clear();
            FavoriteProductLoader.productCache.items.addAll(this.items);
        } else if (this.tabName.equalsIgnoreCase("BROWSE")) {
            BrowseListLoader.browseData.items.clear();
            BrowseListLoader.browseData.items.addAll(this.items);
        }
    }
}
