/*
 * Builds the whole bar in code in the constructor: back on the left, a centred title and
 * search-input group, and a right-hand row of buttons that start hidden until a screen shows them.
 * onClick handles back and find itself and passes other taps to clickListener, else to the host
 * Activity. onEditorAction and doSearch turn a keyword into a search result screen and record it
 * in the history kept in PrefsHelper. init must supply the search layout before find opens search,
 * and it also starts the hot-keyword request whose answer arrives in onError. release drops the
 * held references when the screen ends.
 */
package com.solnonia.v3.top.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnonia.pt.eccart.R;
import com.solnonia.util.PrefsHelper;
import com.solnonia.view.counterAndSort.CLS_searchView;

import java.util.ArrayList;

import org.json.JSONArray;

import app.shop2.Callback;
import app.shop2.HomeTabLoader;
import app.shop2.HotKeywordLoader;
import shop.MenuPopup;
import tags.SearchListener;

/**
 * The screens' top bar. It builds its own children (back, title, search input, find, sort,
 * collection, action, delete and cancel buttons), so a layout holds only the View_v3TopMenu tag.
 * Button taps go to clickListener, or to the host Activity when that is a click listener; a
 * typed or tapped keyword opens the search result list.
 */
public class View_v3TopMenu extends RelativeLayout implements Callback, SearchListener, View.OnClickListener,
        TextView.OnEditorActionListener {
    /**
     * Set only when the view is inflated with an Activity context; back finishes it, it receives
     * taps when it is a click listener, and searches start from it.
     */
    public Activity hostActivity;
    /**
     * When set, it receives every tap, back included, except find once init has supplied
     * nonCleanLayout.
     */
    public View.OnClickListener clickListener;
    /**
     * Only compared with 1: in that mode dismissSearch leaves the title hidden.
     */
    public int menuMode;
    /**
     * Copies of the sort and collection buttons' visibility taken by refreshMenu; GONE until its
     * first call.
     */
    public int sortVisibility = View.GONE;
    public int collectionVisibility = View.GONE;
    /**
     * Assigned from outside; closeMenus dismisses it, and release also clears its handler's queue.
     */
    public MenuPopup popup;

    public final RelativeLayout backView;
    public final LinearLayout titleLayout;
    public final TextView titleView;
    public final EditText searchInput;
    public final RelativeLayout findView;
    public final RelativeLayout sortView;
    public final RelativeLayout collectionView;
    public final RelativeLayout deleteImageView;
    public final RelativeLayout deleteTextView;
    public final RelativeLayout cancelFavoriteView;
    /**
     * The three image buttons get no picture here and stay hidden until a screen sets and shows
     * them.
     */
    public final ImageView actionView;
    public final ImageView menuView;
    public final ImageView cartView;
    public final LinearLayout buttonLayout;

    // The activity's layout shown under the bar while searching, and the keyword tags in it.
    public LinearLayout nonCleanLayout;
    /**
     * Only a CLS_searchView gets history and hot-keyword tags from this bar.
     */
    public View searchView;
    // Hot keywords from search/hotKeywords (ShopDataTask(0)), shown as tags in the search view.
    public HotKeywordLoader hotKeywordLoader;

    public View_v3TopMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Other contexts leave hostActivity null, so back can finish nothing and searches start
        // from getContext().
        if (context instanceof Activity) {
            hostActivity = (Activity) context;
        }
        // Back is the only button addButton leaves visible and attaches to the bar itself rather
        // than to buttonLayout.
        backView = addButton(R.id.relativeLayout01_nback, "返回");
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // These params replace the default ones given when addButton attached it, pinning back to
        // the left edge.
        backView.setLayoutParams(backParams);
        backView.setOnClickListener(this);

        titleLayout = new LinearLayout(context);
        titleLayout.setGravity(Gravity.CENTER);
        titleView = new TextView(context);
        titleView.setId(R.id.TextView01_titleName);
        titleView.setSingleLine(true);
        titleLayout.addView(titleView);
        searchInput = new EditText(context);
        searchInput.setSingleLine(true);
        // The search key on the keyboard then reaches onEditorAction through the listener set
        // below.
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchInput.setVisibility(View.GONE);
        searchInput.setOnEditorActionListener(this);
        // A fixed width of 200 dp in pixels, e.g. 600 px at density 3.
        titleLayout.addView(searchInput, new LinearLayout.LayoutParams((int) (200 * getResources().getDisplayMetrics().density),
                LayoutParams.WRAP_CONTENT));
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Centred on the whole bar, independent of the back button and button row, so a long title
        // can overlap them.
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(titleLayout, titleParams);

        // buttonLayout must exist before the addButton calls below, which put every button but
        // back into it.
        buttonLayout = new LinearLayout(context);
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(buttonLayout, buttonParams);
        // Call order is left-to-right order, each new button appended after the last.
        findView = addButton(R.id.relativeLayout01_find, "搜尋");
        sortView = addButton(R.id.relativeLayout01_sort, "排序");
        collectionView = addButton(R.id.relativeLayout01_collection, "收藏");
        deleteImageView = addButton(R.id.relativeLayout01_delete_img, "編輯");
        deleteTextView = addButton(R.id.relativeLayout01_delete_text, "刪除");
        cancelFavoriteView = addButton(R.id.relativeLayout01_cancel_favorite, "取消");
        // The images come after the text buttons, so they sit at the right end.
        actionView = addImage();
        menuView = addImage();
        cartView = addImage();
    }

    /**
     * Every button is a RelativeLayout with a centred label and this bar as its click listener;
     * the row buttons start hidden and fill buttonLayout's height.
     */
    private RelativeLayout addButton(int id, String text) {
        RelativeLayout layout = new RelativeLayout(getContext());
        layout.setId(id);
        TextView label = new TextView(getContext());
        label.setText(text);
        label.setGravity(Gravity.CENTER);
        layout.addView(label, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        layout.setOnClickListener(this);
        if (id == R.id.relativeLayout01_nback) {
            addView(layout);
        } else {
            layout.setVisibility(View.GONE);
            buttonLayout.addView(layout, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        return layout;
    }

    private ImageView addImage() {
        ImageView image = new ImageView(getContext());
        image.setVisibility(View.GONE);
        image.setOnClickListener(this);
        buttonLayout.addView(image, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        return image;
    }

    /** Shows the text as the page title. */
    public void setTitle(String title) {
        titleView.setText(title);
        // Both the text and its container are shown, since openSearch hides the text and
        // refreshMenu may hide the container.
        titleView.setVisibility(View.VISIBLE);
        titleLayout.setVisibility(View.VISIBLE);
    }

    public void setTitleWithBack(String title) {
        setTitle(title);
        // Back starts visible, so this matters once a screen has hidden it.
        backView.setVisibility(View.VISIBLE);
    }

    /** The favourites title, with the delete button beside it. */
    public void setFavoriteTitle(String title) {
        setTitle(title);
        deleteImageView.setVisibility(View.VISIBLE);
    }

    /** Keeps the layout shown while searching (hidden until the find button is tapped). */
    public void init(LinearLayout nonCleanLayout, View searchView) {
        // A non-null nonCleanLayout is what lets onClick open search on the find button.
        this.nonCleanLayout = nonCleanLayout;
        this.searchView = searchView;
        // Hidden at once; openSearch shows it and dismissSearch hides it again.
        if (nonCleanLayout != null) {
            nonCleanLayout.setVisibility(View.GONE);
        }
        if (searchView instanceof CLS_searchView) {
            // Stored history shows at once; hot keywords follow when the loader answers.
            showHistory();
            hotKeywordLoader = new HotKeywordLoader(getContext(), this);
            // onError matches a reply by this code, so it must be set before reload.
            hotKeywordLoader.requestCode = 6030;
            hotKeywordLoader.reload();
        }
    }

    /** The keywords searched before, newest first ("search_history", a JSON array). */
    public ArrayList<String> getHistory() {
        ArrayList<String> history = new ArrayList<String>();
        try {
            // A missing key reads as "[]". A value that is not a JSON array, or a failure partway,
            // leaves the list empty or partly filled instead of throwing.
            JSONArray array = new JSONArray(PrefsHelper.getString("search_history", "[]"));
            for (int i = 0; i < array.length(); i++) {
                history.add(array.getString(i));
            }
        } catch (Exception e) {
        }
        return history;
    }

    public void addHistory(String keyword) {
        ArrayList<String> history = getHistory();
        // Removing first moves a repeat to the front rather than listing it twice: ["b", "a"] plus
        // "a" gives ["a", "b"].
        history.remove(keyword);
        history.add(0, keyword);
        // Saved as JSON array text, the form getHistory reads back, and then the tags are redrawn.
        PrefsHelper.putString("search_history", new JSONArray(history).toString());
        showHistory();
    }

    public void showHistory() {
        // Nothing is drawn until init has stored a CLS_searchView.
        if (searchView instanceof CLS_searchView) {
            ((CLS_searchView) searchView).historyTags.layoutTags(getHistory(), this, true);
        }
    }

    /** Brings the title back in line with the buttons the screen left visible. */
    public void refreshMenu() {
        // The title group stays while either the title or the search input is visible; with both
        // hidden it is GONE and takes no room.
        titleLayout.setVisibility(titleView.getVisibility() == View.VISIBLE || searchInput.getVisibility() == View.VISIBLE
                ? View.VISIBLE : View.GONE);
        sortVisibility = sortView.getVisibility();
        collectionVisibility = collectionView.getVisibility();
    }

    public void openSearch() {
        // The title text gives way to the input, which takes focus so typing lands there; the
        // layout from init is shown beneath the bar.
        titleView.setVisibility(View.GONE);
        titleLayout.setVisibility(View.VISIBLE);
        searchInput.setVisibility(View.VISIBLE);
        searchInput.requestFocus();
        if (nonCleanLayout != null) {
            nonCleanLayout.setVisibility(View.VISIBLE);
        }
    }

    public void dismissSearch() {
        searchInput.setVisibility(View.GONE);
        if (nonCleanLayout != null) {
            nonCleanLayout.setVisibility(View.GONE);
        }
        // In menuMode 1 the title stays hidden after search closes; any other mode shows it again.
        if (menuMode != 1) {
            titleView.setVisibility(View.VISIBLE);
        }
        // The keyboard is hidden through the input's window token.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }
    }

    public void closeMenus() {
        // The popup is dismissed when present; the search state is closed either way.
        if (popup != null) {
            popup.dismiss();
        }
        dismissSearch();
    }

    /** Opens the result list for the keyword; replaceMode closes a result list showing now. */
    @Override
    public void doSearch(String keyword, boolean replaceMode) {
        // The keyword heads the history before the list opens, even if starting the list fails.
        addHistory(keyword);
        // The host Activity is preferred as the starting context; the view's own context is used
        // otherwise.
        Context context = hostActivity != null ? hostActivity : getContext();
        Bundle bundle = new Bundle();
        // Extras read by ACT_ProductsListView: the search type, the keyword, display 0 and the
        // result title.
        bundle.putString("typeAPI", "SEARCH");
        bundle.putString("keyword", keyword);
        bundle.putInt("Display", 0);
        bundle.putString("titleName", context.getString(R.string.title_search_result));
        // the sorts of the "keyword" tab, as HomeAdapter.hotKeywordListener sends them
        try {
            // When the keyword tab or its sorts can't be read, the exception is dropped and the
            // list opens without SortID and Name.
            HomeTabLoader.TabItem tab = new HomeTabLoader(context).findTabByType("keyword");
            String[] sortIds = new String[tab.sortItems.size()];
            String[] names = new String[sortIds.length];
            // These are parallel arrays: SortID[i] and Name[i] describe the same sort.
            for (int i = 0; i < sortIds.length; i++) {
                sortIds[i] = tab.sortItems.get(i).id;
                names[i] = tab.sortItems.get(i).name;
            }
            bundle.putStringArray("SortID", sortIds);
            bundle.putStringArray("Name", names);
        } catch (Exception e) {
        }
        Intent intent = new Intent();
        // The target is named by a string, so it is resolved only at run time.
        intent.setClassName(context, "com.solnonia.v3.activity.porducts.listview.ACT_ProductsListView");
        intent.putExtras(bundle);
        context.startActivity(intent);
        // The host is finished only in replaceMode and only when it is the result list itself, so
        // a new search replaces the old results instead of stacking on them.
        if (replaceMode && hostActivity != null && hostActivity.getClass().getName().equals(intent.getComponent().getClassName())) {
            hostActivity.finish();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        String keyword = v.getText().toString().trim();
        // Blank input returns false, leaving the key to default handling, and nothing is searched.
        if (keyword.length() == 0) {
            return false;
        }
        doSearch(keyword, true);
        // The input is cleared and closed after the search starts, so the bar is back in its title
        // state on return.
        searchInput.setText("");
        dismissSearch();
        return true;
    }

    @Override
    public void onClick(View v) {
        // Without a clickListener, back first closes an open search and otherwise finishes the
        // host.
        if (v == backView && clickListener == null) {
            if (searchInput.getVisibility() == View.VISIBLE) {
                dismissSearch();
            } else if (hostActivity != null) {
                hostActivity.finish();
            }
        } else if (v == findView && nonCleanLayout != null) {
            openSearch();
        } else if (clickListener != null) {
            clickListener.onClick(v);
        } else if (hostActivity instanceof View.OnClickListener) {
            ((View.OnClickListener) hostActivity).onClick(v);
        }
    }

    /** Drops the listeners and the host so a finished screen is not held. */
    public void release() {
        // closeMenus runs first, while the popup and layout references are still set.
        closeMenus();
        if (popup != null) {
            // Pending messages on the popup's handler are removed so none run after release.
            popup.handler.removeCallbacksAndMessages(null);
            popup = null;
        }
        // Afterwards back can finish nothing and taps reach no listener.
        searchInput.setOnEditorActionListener(null);
        clickListener = null;
        hostActivity = null;
        nonCleanLayout = null;
        searchView = null;
    }

    // Loader replies: the top menu is the hot keyword loader's Callback.
    @Override
    public void onError(int code) {
        // the hot keywords arrived
        if (hotKeywordLoader != null && code == hotKeywordLoader.requestCode && searchView instanceof CLS_searchView) {
            ((CLS_searchView) searchView).hotTags.layoutTags((ArrayList<String>) hotKeywordLoader.parser.result, this, true);
        }
    }

    /**
     * The other Callback methods do nothing, so status changes, reload requests and raw responses
     * from the loader are ignored; only onError acts on a reply.
     */
    @Override
    public void onStatus(int status) {
    }

    @Override
    public void reload() {
    }

    @Override
    public void handleResponse(Message msg) {
    }
}
