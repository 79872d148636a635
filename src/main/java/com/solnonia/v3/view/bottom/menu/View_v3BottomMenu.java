/*
 * Builds a five-tab bottom bar and keeps its look in step with the selected tab. The constructor
 * inflates the layout, attaches one MenuClickListener to each tab frame and badge, caches a
 * pressed and an up bitmap per tab, and reads the cart URL from the database. Each activate method
 * colours one label as active and gives only that tab its pressed bitmap. updateTabs picks the
 * activate method from a 1 to 5 state and refreshes the badges from the shared TabInfoManager
 * list. selectTab writes a nulled badge entry back to that list, and all of these need initViews
 * to have run first.
 */
package com.solnonia.v3.view.bottom.menu;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnonia.pt.eccart.R;
import com.solnonia.sql.AppDatabase;
import com.solnonia.view.AsyncImageView.AsyncImageView;
import com.solnonia.view.TabInfoView.TabInfoView;

import java.util.ArrayList;

import app.shop2.CategoryResult;
import app.shop2.TabInfoManager;

/**
 * Bottom menu with five tabs: Home, Search Region, Shopping Cart, Only Me, My Account.
 */
public class View_v3BottomMenu extends FrameLayout {

    public final Context context;
    /**
     * Bitmaps indexed 0 to 4 in tab order: getIcon holds the pressed image and getBanner the up
     * image.
     */
    public final CategoryResult bitmapCache = new CategoryResult(0);

    /**
     * Static, so every instance shares it; each constructor reassigns the same grey.
     */
    public static int color_inactive;
    /**
     * Replaced by MenuClickListener on every tap and then filled in by the posted runnables.
     */
    public Intent intent;
    /**
     * Local copy of TabInfoManager.tabInfo.tabs. It is filled only by updateTabs, and a null slot
     * means that tab's badge is hidden.
     */
    public final ArrayList<TabInfoManager.TabItem> tabData = new ArrayList<>();

    // UI fields
    public TabInfoView tabInfo1, tabInfo2, tabInfo3, tabInfo4, tabInfo5;
    public TextView tabText1, tabText2, tabText3, tabText4, tabText5;
    public static int color_active;
    public LinearLayout tabFrame1, tabFrame2, tabFrame3, tabFrame4, tabFrame5;
    public AsyncImageView tabIcon1, tabIcon2, tabIcon3, tabIcon4, tabIcon5;
    public TextView tabLabel1, tabLabel2, tabLabel3, tabLabel4, tabLabel5;
    public Animation bounceAnimation;
    public String shoppingCartUrl;

    public final MenuClickListener clickListener;

    // ==================== Static Helpers ====================

    /**
     * Configure a tab info badge view.
     */
    public static void bindTabInfo(TabInfoView infoView, TextView textView, String title, String fontColor,
                                   String backgroundColor, int alignment) {
        // All three strings must be non-empty or the badge is hidden. updateTabs always adds "#"
        // to the colours, so through that path only an empty title hides the badge here.
        if (title.isEmpty() || fontColor.isEmpty() || backgroundColor.isEmpty()) {
            infoView.setVisibility(View.INVISIBLE);
            return;
        }
        // A badge that is already visible keeps its old text, alignment and colours, and only a
        // hidden badge is redrawn.
        if (infoView.getVisibility() == View.VISIBLE) return;

        infoView.setVisibility(View.VISIBLE);
        textView.setText(title);
        infoView.alignment = alignment;
        infoView.offset = 0;
        infoView.updateAnchor(0);
        infoView.invalidate();

        // Bad colour strings are caught. For example, an empty colour from updateTabs becomes "#",
        // which makes parseColor throw, so the old colour stays.
        try { infoView.setBgColor(Color.parseColor(backgroundColor)); }
        catch (IllegalArgumentException e) { e.printStackTrace(); }

        try { textView.setTextColor(Color.parseColor(fontColor)); }
        catch (IllegalArgumentException e) { e.printStackTrace(); }
    }

    public static void selectTab(View_v3BottomMenu menu, int tabIndex) {
        // This only changes badge data and does not hide anything; the cleared badge disappears on
        // the next updateTabs call.
        menu.setDataInfoTab(tabIndex);
    }

    private void setDataInfoTab(int index) {
        ArrayList<TabInfoManager.TabItem> items = this.tabData;
        // Does nothing until updateTabs has filled tabData. After that, index must be below the
        // list size or set throws IndexOutOfBoundsException. For example, with five entries, index
        // 2 sets slot 2 to null, and the shared list is replaced by this copy.
        if (items.size() > 0) {
            items.set(index, null);
            ArrayList<TabInfoManager.TabItem> tabList = TabInfoManager.tabInfo.tabs;
            tabList.clear();
            tabList.addAll(items);
        }
    }

    // ==================== Constructor ====================

    public View_v3BottomMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // The two results here are discarded, so only the two static colours below keep a value.
        Color.parseColor("#f7f7f7");
        Color.parseColor("#f7f7f7");
        color_active = Color.parseColor("#b91c23");
        color_inactive = Color.parseColor("#808080");

        this.clickListener = new MenuClickListener(this);

        // Any exception from inflation or the database lookup is caught. Construction still
        // completes, which can leave later views unassigned and shoppingCartUrl null.
        try {
            initViews();
            AppDatabase db = AppDatabase.getInstance(context.getApplicationContext());
            this.shoppingCartUrl = db.urlDao().getUrl("shopping_car");
        } catch (Exception e) {
            e.getMessage();
        }
    }

    // ==================== Private Setup ====================

    public final void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The inflated layout is added as a child of this FrameLayout, so the findViewById calls
        // below search it.
        addView(inflater.inflate(R.layout.v3_view_bottom_menu, null));

        this.tabInfo1 = findViewById(R.id.fl_tabinfo_1);
        tabInfo2 = findViewById(R.id.fl_tabinfo_2);
        tabInfo3 = findViewById(R.id.fl_tabinfo_3);
        tabInfo4 = findViewById(R.id.fl_tabinfo_4);
        tabInfo5 = findViewById(R.id.fl_tabinfo_5);

        tabText1 = findViewById(R.id.tv_tabinfo_1);
        tabText2 = findViewById(R.id.tv_tabinfo_2);
        tabText3 = findViewById(R.id.tv_tabinfo_3);
        tabText4 = findViewById(R.id.tv_tabinfo_4);
        tabText5 = findViewById(R.id.tv_tabinfo_5);

        // Badges share the frames' listener, so a tap on a badge acts exactly like a tap on its
        // tab.
        tabInfo1.setOnClickListener(clickListener);
        tabInfo2.setOnClickListener(clickListener);
        tabInfo3.setOnClickListener(clickListener);
        tabInfo4.setOnClickListener(clickListener);
        tabInfo5.setOnClickListener(clickListener);

        tabFrame1 = findViewById(R.id.LinearLayout01_f1);
        tabFrame2 = findViewById(R.id.LinearLayout01_f2);
        tabFrame3 = findViewById(R.id.LinearLayout01_f3);
        tabFrame4 = findViewById(R.id.LinearLayout01_f4);
        tabFrame5 = findViewById(R.id.LinearLayout01_f5);

        tabIcon1 = findViewById(R.id.imageView_f1);
        tabIcon2 = findViewById(R.id.imageView_f2);
        tabIcon3 = findViewById(R.id.imageView_f3);
        tabIcon4 = findViewById(R.id.imageView_f4);
        tabIcon5 = findViewById(R.id.imageView_f5);

        tabLabel1 = findViewById(R.id.textView_f1);
        tabLabel2 = findViewById(R.id.textView_f2);
        tabLabel3 = findViewById(R.id.textView_f3);
        tabLabel4 = findViewById(R.id.textView_f4);
        tabLabel5 = findViewById(R.id.textView_f5);

        // A single Animation instance serves every icon and label that MenuClickListener animates.
        this.bounceAnimation = AnimationUtils.loadAnimation(this.context, R.anim.bottomview_anim);

        tabFrame1.setOnClickListener(clickListener);
        tabFrame2.setOnClickListener(clickListener);
        tabFrame3.setOnClickListener(clickListener);
        tabFrame4.setOnClickListener(clickListener);
        tabFrame5.setOnClickListener(clickListener);

        // Cache selected (pressed) and unselected (up) bitmaps for the tab icons
        bitmapCache.setIcon(0, BitmapFactory.decodeResource(getResources(), R.drawable.bottom_home_press));
        bitmapCache.setIcon(1, BitmapFactory.decodeResource(getResources(), R.drawable.bottom_search_press));
        bitmapCache.setIcon(2, BitmapFactory.decodeResource(getResources(), R.drawable.bottom_shoppingcar_press));
        bitmapCache.setIcon(3, BitmapFactory.decodeResource(getResources(), R.drawable.bottom_account_press));
        bitmapCache.setIcon(4, BitmapFactory.decodeResource(getResources(), R.drawable.bottom_myaccount_press));

        bitmapCache.setBanner(0, BitmapFactory.decodeResource(getResources(), R.drawable.bottom_home_up));
        bitmapCache.setBanner(1, BitmapFactory.decodeResource(getResources(), R.drawable.bottom_search_up));
        bitmapCache.setBanner(2, BitmapFactory.decodeResource(getResources(), R.drawable.bottom_shoppingcar_up));
        bitmapCache.setBanner(3, BitmapFactory.decodeResource(getResources(), R.drawable.bottom_account_up));
        bitmapCache.setBanner(4, BitmapFactory.decodeResource(getResources(), R.drawable.bottom_myaccount_up));
    }

    public final void updateTabs(int menuState) {
        // The state numbers match the values MenuClickListener stores in menuState. Any other
        // value leaves the tab visuals unchanged but still refreshes the badges.
        switch (menuState) {
            case 1: activateHomeTab(); break;
            case 2: activateSearchTab(); break;
            case 3: activateShoppingCartTab(); break;
            case 4: activateAccountTab(); break;
            case 5: activateMyAccountTab(); break;
        }

        ArrayList<TabInfoManager.TabItem> tabList = this.tabData;
        tabList.clear();
        tabList.addAll(TabInfoManager.tabInfo.tabs);

        // Only indexes 0 to 4 map to a badge, so extra entries are skipped. A list shorter than
        // five leaves the remaining badges as they are.
        for (int i = 0; i < tabList.size(); i++) {
            if (tabList.get(i) == null) {
                if      (i == 0) tabInfo1.setVisibility(View.INVISIBLE);
                else if (i == 1) tabInfo2.setVisibility(View.INVISIBLE);
                else if (i == 2) tabInfo3.setVisibility(View.INVISIBLE);
                else if (i == 3) tabInfo4.setVisibility(View.INVISIBLE);
                else if (i == 4) tabInfo5.setVisibility(View.INVISIBLE);
            } else {
                // The alignment passed is the tab's index plus one, so tab 1 gets 1 and tab 5 gets
                // 5.
                if      (i == 0) bindTabInfo(tabInfo1, tabText1, tabList.get(i).title, "#" + tabList.get(i).fontColor, "#" + tabList.get(i).backgroundColor, 1);
                else if (i == 1) bindTabInfo(tabInfo2, tabText2, tabList.get(i).title, "#" + tabList.get(i).fontColor, "#" + tabList.get(i).backgroundColor, 2);
                else if (i == 2) bindTabInfo(tabInfo3, tabText3, tabList.get(i).title, "#" + tabList.get(i).fontColor, "#" + tabList.get(i).backgroundColor, 3);
                else if (i == 3) bindTabInfo(tabInfo4, tabText4, tabList.get(i).title, "#" + tabList.get(i).fontColor, "#" + tabList.get(i).backgroundColor, 4);
                else if (i == 4) bindTabInfo(tabInfo5, tabText5, tabList.get(i).title, "#" + tabList.get(i).fontColor, "#" + tabList.get(i).backgroundColor, 5);
            }
        }
    }

    public final void activateHomeTab() {
        tabLabel1.setTextColor(color_active);
        tabLabel2.setTextColor(color_inactive);
        tabLabel3.setTextColor(color_inactive);
        tabLabel4.setTextColor(color_inactive);
        tabLabel5.setTextColor(color_inactive);

        // Exactly one tab gets its getIcon (pressed) bitmap and the rest get getBanner (up); the
        // other activate methods follow the same pattern for their own index.
        tabIcon1.setImageBitmap(bitmapCache.getIcon(0));
        tabIcon2.setImageBitmap(bitmapCache.getBanner(1));
        tabIcon3.setImageBitmap(bitmapCache.getBanner(2));
        tabIcon4.setImageBitmap(bitmapCache.getBanner(3));
        tabIcon5.setImageBitmap(bitmapCache.getBanner(4));
    }

    public final void activateSearchTab() {
        tabLabel1.setTextColor(color_inactive);
        tabLabel2.setTextColor(color_active);
        tabLabel3.setTextColor(color_inactive);
        tabLabel4.setTextColor(color_inactive);
        tabLabel5.setTextColor(color_inactive);

        tabIcon1.setImageBitmap(bitmapCache.getBanner(0));
        tabIcon2.setImageBitmap(bitmapCache.getIcon(1));
        tabIcon3.setImageBitmap(bitmapCache.getBanner(2));
        tabIcon4.setImageBitmap(bitmapCache.getBanner(3));
        tabIcon5.setImageBitmap(bitmapCache.getBanner(4));
    }

    public final void activateShoppingCartTab() {
        tabLabel1.setTextColor(color_inactive);
        tabLabel2.setTextColor(color_inactive);
        tabLabel3.setTextColor(color_active);
        tabLabel4.setTextColor(color_inactive);
        tabLabel5.setTextColor(color_inactive);

        tabIcon1.setImageBitmap(bitmapCache.getBanner(0));
        tabIcon2.setImageBitmap(bitmapCache.getBanner(1));
        tabIcon3.setImageBitmap(bitmapCache.getIcon(2));
        tabIcon4.setImageBitmap(bitmapCache.getBanner(3));
        tabIcon5.setImageBitmap(bitmapCache.getBanner(4));
    }

    public final void activateAccountTab() {
        tabLabel1.setTextColor(color_inactive);
        tabLabel2.setTextColor(color_inactive);
        tabLabel3.setTextColor(color_inactive);
        tabLabel4.setTextColor(color_active);
        tabLabel5.setTextColor(color_inactive);

        tabIcon1.setImageBitmap(bitmapCache.getBanner(0));
        tabIcon2.setImageBitmap(bitmapCache.getBanner(1));
        tabIcon3.setImageBitmap(bitmapCache.getBanner(2));
        tabIcon4.setImageBitmap(bitmapCache.getIcon(3));
        tabIcon5.setImageBitmap(bitmapCache.getBanner(4));
    }

    public final void activateMyAccountTab() {
        tabLabel1.setTextColor(color_inactive);
        tabLabel2.setTextColor(color_inactive);
        tabLabel3.setTextColor(color_inactive);
        tabLabel4.setTextColor(color_inactive);
        tabLabel5.setTextColor(color_active);

        tabIcon1.setImageBitmap(bitmapCache.getBanner(0));
        tabIcon2.setImageBitmap(bitmapCache.getBanner(1));
        tabIcon3.setImageBitmap(bitmapCache.getBanner(2));
        tabIcon4.setImageBitmap(bitmapCache.getBanner(3));
        tabIcon5.setImageBitmap(bitmapCache.getIcon(4));
    }
}
