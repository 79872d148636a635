/*
 * Screen around a SearchReginView. onCreate builds the view, shows level 1 at once and sends the
 * category request (6027). Level changes come back through ChangeLevelListener, which switches
 * between the category list and the product view and sets the title. Back steps up through the
 * levels before it leaves the screen.
 */
package com.solnonia.activity.search;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.solnonia.activity.MyFone_Base_Activity;

import app.shop2.CategoryListRequest;
import search.ChangeLevelListener;

/**
 * The search tab: hosts the category browser (SearchReginView) from level 1, with the level-1
 * group cards from classification/list. The bottom menu's search tab ignores taps while panelView
 * (the loading spinner) shows, and otherwise selects level 1 again.
 */
public class SearchRegin_Activity extends MyFone_Base_Activity implements ChangeLevelListener {
    public SearchReginView tabController;
    public View panelView;
    public CategoryListRequest categoryRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabController = new SearchReginView(this, null);
        contentView = tabController;
        mainLayout.addView(tabController);
        panelView = tabController.loadingViewTop;
        tabController.setSearchReginChangeLevelListener(this);
        tabController.changeLevel(1);
        categoryRequest = new CategoryListRequest(this, this);
        categoryRequest.requestCode = 6027;
        categoryRequest.reload();
    }

    @Override
    public void onError(int requestCode) {
        super.onError(requestCode);
        // Only for the category request, and only while level 1 shows, are the request's response
        // items put into the view and level 1 redrawn; other errors get the base class handling
        // alone.
        if (requestCode == categoryRequest.requestCode && tabController.level == 1) {
            tabController.regionItems = categoryRequest.response.items;
            tabController.changeLevel(1);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // back goes up one level of the browser; only level 1 leaves the screen
        if (keyCode == KeyEvent.KEYCODE_BACK && tabController.getNowLevel() > 1) {
            tabController.changeLevel(tabController.getNowLevel() - 1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onChangeLevel(int level, String name, String kind) {
        // 4 and 1001 are a leaf's products; other levels show the category list again
        if (level != 4 && level != 1001) {
            tabController.listView.setVisibility(View.VISIBLE);
            tabController.productionView.setVisibility(View.GONE);
        }
        // Levels 4 and 1001 leave the visibility as it is, and a null name keeps the current
        // title.
        if (name != null) {
            setTitleText(name);
        }
    }
}
