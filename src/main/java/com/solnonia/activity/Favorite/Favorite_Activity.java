/*
 * Favorites page with two swipeable tabs, favorite products and browse history, each a
 * FavoriteView in a ViewPager tied to a TabLayout. A page-change listener keeps currentTab in step
 * with the shown page. onResume reloads only the tab named by currentTab. The top menu's delete
 * image opens FavoriteDelActivity for that same tab, so returning from it triggers a reload of the
 * tab.
 */
package com.solnonia.activity.Favorite;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import tracking.ActivityTracker;

import com.google.android.material.tabs.TabLayout;
import com.solnonia.activity.MyFone_Base_Activity;
import com.solnonia.pt.eccart.R;
import com.solnonia.v3.top.menu.View_v3TopMenu;
import com.solnonia.v3.view.bottom.menu.View_v3BottomMenu;

import favoriteview.FavoriteView;

import pager.TabPagerAdapter;

import java.util.ArrayList;

import menu.BottomMenuHolder;

public class Favorite_Activity extends MyFone_Base_Activity {

    // view
    public TabLayout tabLayout = null;
    public ViewPager viewPager;
    // 用來切換不同Tab的list
    public String currentTab = "FAVORITEPRODUCTSLIST";// Default是Tab#1
    public FavoriteView favoriteProductsTab;
    public FavoriteView browseTab;
    // view
    public BottomMenuHolder bottomMenu2;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        this.viewPager = (ViewPager) findViewById(R.id.pager_favorite);
        this.tabLayout = (TabLayout) findViewById(R.id.tabs_favorite);

        this.bottomMenu2 = new BottomMenuHolder();
        this.bottomMenu2.menuView = (View_v3BottomMenu) findViewById(R.id.view_v3BottomMenu);
        // Passes the inherited menuState to the bottom menu's tabs.
        this.bottomMenu2.menuView.updateTabs(menuState);

        // 顯示Top menu
        final View_v3TopMenu topMenu = (View_v3TopMenu) findViewById(R.id.viewvTopMenu1);
        topMenu.hostActivity = this;
        topMenu.setFavoriteTitle(getString(R.string.favorite_title));

        final RelativeLayout deleteLayout = topMenu.findViewById(R.id.relativeLayout01_delete_img);
        deleteLayout.setOnClickListener(openDelListener);

        final ArrayList<View> list = new ArrayList<>();

        // Reset to the favorites tab, matching the ViewPager's first page at startup.
        this.currentTab = "FAVORITEPRODUCTSLIST";
        this.favoriteProductsTab = new FavoriteView(Favorite_Activity.this, "FAVORITEPRODUCTSLIST");
        this.browseTab = new FavoriteView(Favorite_Activity.this, "BROWSE");

        // The order matters: index 0 must be favorites and index 1 browse, to match the cases in
        // onPageSelected.
        list.add(this.favoriteProductsTab);
        list.add(this.browseTab);

        // Load the ViewPager with the results
        final TabPagerAdapter tabs = new TabPagerAdapter();
        tabs.views.add(list.get(0));
        tabs.titles.add(getString(R.string.tab_one));// 設定此分頁名稱
        tabs.views.add(list.get(1));
        tabs.titles.add(getString(R.string.tab_two));// 設定此分頁名稱

        this.viewPager.setAdapter(tabs);
        this.tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public final void onResume() {
        super.onResume();

        ActivityTracker.trackScreen(this, "Wishlist");

        // Only the tab named by currentTab loads, each with its own code. Switching pages only
        // changes currentTab and loads nothing until the next resume.
        if (this.currentTab.equals("FAVORITEPRODUCTSLIST"))
            this.favoriteProductsTab.loadData(6089);
        else if (this.currentTab.equals("BROWSE"))
            this.browseTab.loadData(6105);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Lets pageChangeListener update currentTab when the user swipes or taps a tab.
        this.viewPager.addOnPageChangeListener(pageChangeListener);
    }

    public final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public final void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public final void onPageScrolled(int position, float arg0, int arg1) {
        }

        @Override
        public final void onPageSelected(int arg0) {
            // Positions other than 0 and 1 leave currentTab unchanged.
            switch (arg0) {
                case 0:
                    currentTab = "FAVORITEPRODUCTSLIST";
                    break;

                case 1:
                    currentTab = "BROWSE";
                    break;

                default:
                    break;
            }
        }
    };

    public final View.OnClickListener openDelListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            Bundle bundle = new Bundle();
            final Intent intent = new Intent();
            intent.setClass(Favorite_Activity.this, FavoriteDelActivity.class);
            // The delete screen reads this extra as its tab name, so it must be one of the two
            // names that screen checks.
            bundle.putString("strChooseTab", currentTab);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };
}
