/*
 * Builds the home screen as a looping ViewPager of channel pages and reacts to cloud push
 * broadcasts. onCreate sets up the top menu, registers CloudDataReceiver and schedules
 * ActivityHandler. That handler's message runs setUp, which parses cached channels, builds
 * pageViews and wires the menus and sort controller. Scroll-idle events reach onPageChanged, which
 * wraps past the duplicate end pages and keeps the menus, channel strip and end-page snapshots in
 * step. Pushes are delayed, and dispatch waits until the pager holds pageViews before it jumps to
 * a channel or opens a URL. pageViews, pager and sortController are shared by all these paths and
 * are only usable after setUp.
 */
package com.solnonia.activity.home;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import adapter.DetailPagerAdapter;
import app.shop2.PopupConfig;
import app.shop2.NaviLoader;
import api.ApiResponse;
import listener.HomeListener;
import app.dialog.LoadingDialog;
import menu.BottomMenuHolder;
import app.net.AnalyticsHelper;
import network.HttpClient;
import app.product.list.LoopPagerController;
import app.product.list.ProductRouter;
import tracking.GaTracker;

import com.solnonia.activity.Base_Activity;
import com.solnonia.activity.MBuyWebView_Activity;
import com.solnonia.activity.MyFone_Base_Activity;
import com.solnonia.activity.Start_Activity;
import com.solnonia.activity.myaccount.MyAccountMain_Activity;
import com.solnonia.pt.eccart.R;
import com.solnonia.util.GAManager;
import com.solnonia.util.PrefsHelper;
import com.solnonia.util.UrlUtils;
import com.solnonia.v3.top.menu.View_v3TopMenu;
import com.solnonia.v3.view.Loopchannels.View_loopChannels;
import com.solnonia.v3.view.bottom.menu.View_v3BottomMenu;
import com.solnonia.v3.view.mainloop.SwitchListener;
import com.solnonia.v3.view.mainloop.View_loopMain;
import com.solnonia.v3.view.mainloop.View_switchIcon;
import com.solnonia.view.counterAndSort.CLS_searchView;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @brief Home screen with the looping channel pager.
 */
public class Home_Activity extends MyFone_Base_Activity implements HomeListener {

	/** Set once the home view has been set up. */
	public static boolean isLoaded = false;

	/** The top menu of this activity. */
	public View_v3TopMenu topMenu;
	
	/** The bottom menu of this activity. */
	public BottomMenuHolder bottomMenuHolder;
	
	/** Controls the sort and collection buttons of the top menu. */
	public LoopPagerController sortController;
	
	/**
	 * Its text is set in onCreate; hideLoadingDialog dismisses it after setUp runs and again in
	 * onDestroy.
	 */
	public LoadingDialog loadingDialog2 = null;
	
	/** Receives the "cloudData" broadcast. */
	public CloudDataReceiver cloudReceiver;
	
	/** The pager of content displaying area of this activity. */
	public ViewPager pager;
	
	/** The DataManager of dynamic data from cloud. */
	public NaviLoader dataManager;
	
	/**
	 * The channel-name strip; setUp fills it and makes this activity its homeListener, and
	 * onPageChanged marks the node matching the current page title.
	 */
	public View_loopChannels channelsView;
	
	/**
	 * Runs setUp from its message. It also carries the delayed popup check and every delayed push
	 * dispatch, so all of them run on one looper.
	 */
	public final ActivityHandler handler3 = new ActivityHandler(this);

	/**
	 * Pages in pager order: a copy of the last channel, every channel once, then a copy of the
	 * first; with no channels, three blank pages. setUp replaces this list.
	 */
	public ArrayList<View> pageViews = new ArrayList<View>();
	
	/**
	 * headPage is the leading copy page and prevPage is the last real channel page, whose snapshot
	 * becomes headPage's logo.
	 */
	public View_loopMain headPage = null, prevPage = null;
	/**
	 * headBitmap and altHeadBitmap take turns holding headPage's current snapshot; when one is
	 * filled, the other is recycled.
	 */
	public Bitmap headBitmap = null, altHeadBitmap = null;
	/**
	 * tailPage is the trailing copy page and secondPage is the first real channel page, whose
	 * snapshot it shows; all four page fields stay null without channels.
	 */
	public View_loopMain tailPage = null, secondPage = null;
	/**
	 * These two slots hold tailPage's snapshot and take turns the same way as the head slots.
	 */
	public Bitmap tailBitmap = null, altTailBitmap = null;
	/**
	 * Set only after setUp completes without throwing; onResume checks it together with pageViews.
	 */
	public boolean isReady = false;
	
	public final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public final void onPageScrollStateChanged(final int state) {
			// State 0 is ViewPager.SCROLL_STATE_IDLE, so the wrap jump happens only once the
			// scroll has settled.
			if (state == 0)
				onPageChanged(true);
		}
		
		@Override
		public final void onPageScrolled(final int arg0, final float arg1, final int arg2) {
		}
		
		@Override
		public final void onPageSelected(final int arg0) {
		}
		
	};
	
	@Override
	public final void onCreate(final Bundle arg0) {
		super.onCreate(arg0);
		
		loadingDialog2 = new LoadingDialog(this, false);
		loadingDialog2.en_tv_myprogress_msg.setText(getString(R.string.is_setting_up));
		leaveAppPrompt = true;
		setContentView(R.layout.activity_home);
		
		topMenu = (View_v3TopMenu) findViewById(R.id.viewvTopMenu1);
		topMenu.menuMode = 1;
		topMenu.findViewById(R.id.relativeLayout01_find).setVisibility(View.VISIBLE);
		topMenu.findViewById(R.id.relativeLayout01_sort).setVisibility(View.VISIBLE);
		topMenu.findViewById(R.id.relativeLayout01_collection).setVisibility(View.VISIBLE);
        topMenu.findViewById(R.id.TextView01_titleName).setVisibility(View.GONE);
        topMenu.findViewById(R.id.relativeLayout01_nback).setVisibility(View.GONE);
        topMenu.titleLayout.setVisibility(View.GONE);
        
        // Message 0 makes ActivityHandler run setUp 200 ms from now, after onCreate returns;
        // nothing may use pager or pageViews before then.
        handler3.sendEmptyMessageDelayed(0, 200);
		
        IntentFilter filter = new IntentFilter("cloudData");
    	cloudReceiver = new CloudDataReceiver();
		// Not exported, so it receives only this app's broadcasts; onDestroy unregisters it.
		registerReceiver(cloudReceiver, filter, Context.RECEIVER_NOT_EXPORTED);

		// 500 ms later, decides between following the launch intent's goto extras and requesting
		// popups.
		handler3.postDelayed(new Runnable()
		{
			public void run()
			{
				BaseBundle pushExtras = (BaseBundle)Home_Activity.this.getIntent().getExtras();
				boolean showPopups = false;
				// Popups are requested only when extras exist without gotoMode; with no extras at
				// all, neither routing nor popups happen.
				if (pushExtras != null) {
					if (pushExtras.getString("gotoMode") == null) {
						showPopups = true;
					} else {
						try {
							// A present gotoMode hands all three goto extras to ProductRouter; any
							// failure is swallowed so the home screen still opens.
							new ProductRouter().route(Home_Activity.this, pushExtras.getString("gotoMode"), pushExtras.getString("gotoType"), pushExtras.getString("gotoValue"), "");
						} catch (Exception localException) {
						}	
					}
				}
				if (showPopups) {				
					PopupConfig popupManager = new PopupConfig(Home_Activity.this);
					popupManager.requestWhat = 6094;
					try {
						// shownIds is rebuilt from the stored list each time; a malformed entry
						// ends the loop but keeps the ids read so far.
						popupManager.shownIds.clear();
						String popupsData = PrefsHelper.getString("popupsListData", null);
						if (popupsData != null) {
							JSONArray array = new JSONArray(popupsData);
							int length = array.length();
							for (int i = 0; i < length; i++) {
								JSONObject item = array.getJSONObject(i);
								if (!item.isNull("popupsListData")) {
									popupManager.shownIds.add(item.getString("popupsListData"));
								}
							}
						}
					} catch (Exception e) {
					}
					PrefsHelper.putBoolean("isFirstTimeOpen", true);
					int requestCode = popupManager.requestWhat;
					synchronized (AnalyticsHelper.class) {
					}
					AnalyticsHelper.prepareRequest();
					// requestWhat (6094) goes out as the request code, and popupManager is passed
					// with the GET request.
					HttpClient.request(requestCode, popupManager, false, false,
							"https://gateway.app.example/gateway/app/popups/list", "GET", null);
				}	
			}
		}
		, 500);
	}

	@Override
	public final void onDestroy() {
		/** Unregister receiver */
		if (cloudReceiver != null) {
			// Unregistered first so broadcasts stop reaching the activity as it is torn down.
			unregisterReceiver(cloudReceiver);
		}
		
		if (channelsView != null) {
			channelsView.setOnClickListener(null);
		}
		// Only the references are dropped here; bitmaps are recycled only in onPageChanged when a
		// slot is replaced.
		if (headBitmap != null) {
			headBitmap = null;
		}
		if (altHeadBitmap != null) {
			altHeadBitmap = null;
		}
		if (tailBitmap != null) {
			tailBitmap = null;
		}
		if (altTailBitmap != null) {
			altTailBitmap = null;
		}
		if (pager != null) {
			pager.clearOnPageChangeListeners();
		}
		
		// Runs before super.onDestroy so the dialog is closed before the activity finishes tearing
		// down.
		hideLoadingDialog();
		super.onDestroy();
	}

	@Override
	public final void onPause() {
		super.onPause();
	}

	@Override
	public final void onResume() {
		super.onResume();

		// GA
        GAManager gaManager = GAManager.peekInstance();
        // Mutates the shared parameter map of the GAManager instance, so GaPage stays PortalView
        // for later users of that map.
        LinkedHashMap<String, String> params = gaManager.params;
        params.put("GaPage", "PortalView");
        StringBuilder serverUrl = new StringBuilder("https://gateway.app.example/gateway/app/ga/pageview");
        AnalyticsHelper.prepareTracking();
		GaTracker.enqueue(gaManager, params, serverUrl);
		// menuState and the highlighted tab are reset to 1 on each resume, once setUp has created
		// the holder.
		if (bottomMenuHolder != null) {
			menuState = 1;
			bottomMenuHolder.menuView.updateTabs(1);
		}		
		
		if (pageViews != null) {
			// After a logout, only pages flagged active reload; setUp builds just the real channel
			// pages active, not the end copies.
			if (MyAccountMain_Activity.logoutFlag) {
				int count = pageViews.size();
				for (int i = 0; i < count; i++) {
					View_loopMain vm = (View_loopMain) pageViews.get(i);
					/* Refresh the loaded content pages that have no cached data */
					if (vm.active) {
						vm.controller.refreshView();
					}
				}
			}			
		} else if (isReady && pageViews == null) {
			// A ready activity without a page list closes every activity and restarts from
			// Start_Activity in a new task.
			finishAll();
			finish();
			Intent intent = new Intent();
			intent.setClass(this, Start_Activity.class);
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        startActivity(intent);
		}
	}

	@Override
	public final void onStop() {
		super.onStop();	
		// resumed comes from the base activity; the top menu is released only when that flag is
		// false at stop time.
		if (!resumed) {
			topMenu.release();
		}		
    }
	
	/** Hide loading dialog. */
	public final void hideLoadingDialog() {
		Dialog dialog = loadingDialog2;
		// Dismissing a dialog whose activity is finishing or destroyed can throw, hence the extra
		// checks; a null or hidden dialog is left alone.
		if (dialog != null && dialog.isShowing() && !this.isFinishing() && !this.isDestroyed()) {
			loadingDialog2.dismiss();	
		}
	}

	/**
	 * Refresh current page.
	 */
	public final void refreshCurrentPage() {
		// Posting on the pager delays the reload by 200 ms, and the current item is read when the
		// task runs, not when it is posted.
		pager.postDelayed(new Runnable() {
			public final void run() {
				View_loopMain view = (View_loopMain) pageViews.get(pager.getCurrentItem());
				view.reloadData();
			}
		}, 200);
	}

	/**
	 * Refreshes the current page when a started activity returns result 301.
	 */
	@Override
	public final void onActivityResult(int X, int resultCode, Intent payload) {
		super.onActivityResult(X, resultCode, payload);
		
		// 123 and 12333 are request codes from activities this screen started; both act only on
		// result 301 and only after setUp has created the pager.
		if (X == 123) {
			if (resultCode == 301) {
				if (pager != null) {
					((View_loopMain) pageViews.get(pager.getCurrentItem())).reloadData();
				}
			}
		}
		else if (X == 12333) {
			if (resultCode == 301) {
				if (pager != null) {
					((View_loopMain) pageViews.get(pager.getCurrentItem())).controller.requestData(0, 0, 61011);
					System.gc();
				}
			}
		}
	}

	/**
	 * Runs once from ActivityHandler; any exception aborts it part way and leaves isLoaded and
	 * isReady false.
	 */
	public static void setUp(final Home_Activity ha) {
		ha.dataManager = new NaviLoader(ha);
		ha.pager = (ViewPager) ha.findViewById(R.id.pager);
		
		View_loopChannels loopChannels = (View_loopChannels) ha.findViewById(R.id.view_loopchannels);
		ha.channelsView = loopChannels;

		/* load the channel names cached in the preferences */
		NaviLoader loader = ha.dataManager;
		// The parser is created lazily and kept in loader.cache, so the titles read below stay on
		// the loader.
		if (loader.cache == null) {
			loader.cache = loader.new NaviParser();
		}
		NaviLoader.NaviParser response = loader.cache;
		String cachedChannels = PrefsHelper.getString("channelsTimeTmp", null);
		if (cachedChannels != null) {
			response.parse(cachedChannels);
			ArrayList<String> names = response.titles;
			// titles is cleared before it is refilled, so parsing again never duplicates names.
			names.clear();
			// Only code "000" yields names; entries without a name, or that fail to parse, are
			// skipped.
			if (response.code != null && response.code.equals("000")) {
				int length = ((JSONArray) response.data).length();
				for (int i = 0; i < length; i++) {
					try {
						JSONObject item = ((JSONArray) response.data).getJSONObject(i);
						if (ApiResponse.getString("name", item) != null) {
							names.add(ApiResponse.getString("name", item));
						}
					} catch (JSONException e) {
					}
				}
			} else {
				Message message = new Message();
				// Any other code goes to the loader's handler as the message what; a null or
				// non-numeric code throws here and aborts setUp.
				message.what = Integer.parseInt(response.code);
				message.obj = response.message;
				loader.naviHandler.sendMessage(message);
			}
		}
		ArrayList<String> channelNames = loader.cache.titles;
		if (channelNames.size() != 0) {
			int namesCount = channelNames.size();
			ArrayList<String> shownNames = loopChannels.channelNames;
			// Example: 3 names grow the strip to 3, 6, 9, then 12 entries; 12 names are added
			// once.
			if (namesCount < 10) {
				/* repeat the names so the looping strip holds at least ten entries */
				do {
					shownNames.addAll(channelNames);
				} while (shownNames.size() < 10);
			} else {
				shownNames.addAll(channelNames);
			}
			try {
				// A build failure is ignored so the pager can still be set up.
				loopChannels.buildNode();
			} catch (Exception e) {
			}
		}
		ha.channelsView.homeListener = ha;
		
		/* init top menu */
		ha.topMenu.init((LinearLayout) ha.findViewById(R.id.LinearLayout01_nonclean),
						(CLS_searchView) ha.findViewById(R.id.CLS_searchView));
		/* init sort controller */
		ha.sortController = new LoopPagerController();
		/* init bottom menu */
		ha.bottomMenuHolder = new BottomMenuHolder();
		ha.bottomMenuHolder.menuView = (View_v3BottomMenu) ha.findViewById(R.id.view_v3BottomMenu);
		ha.bottomMenuHolder.menuView.updateTabs(1);
		
		/* reset pageviews */
		ha.pageViews = new ArrayList<View>();
		ArrayList<NaviLoader.NaviChannel> channels = ha.dataManager.getChannels();
		int channelsCount = channels.size();
		// With no channels, three placeholder pages are built and the head, prev, second and tail
		// fields stay null, which turns off snapshot copying in onPageChanged.
		if (channelsCount == 0) {
			ha.pageViews.add(new View_loopMain(ha, new NaviLoader.NaviChannel(), false, ha.findViewById(R.id.loadingViewTop)));
			ha.pageViews.add(new View_loopMain(ha, new NaviLoader.NaviChannel(), false, ha.findViewById(R.id.loadingViewTop)));
			ha.pageViews.add(new View_loopMain(ha, new NaviLoader.NaviChannel(), false, ha.findViewById(R.id.loadingViewTop)));
		}
		else {
			// Example with channels A, B, C: pages become [C copy, A, B, C, A copy], size 5, and
			// only the middle three are built active.
			ha.pageViews.add(new View_loopMain(ha, channels.get(channelsCount - 1), false, ha.findViewById(R.id.loadingViewTop)));
			for (int i = 0; i < channelsCount; i++) {
				ha.pageViews.add(new View_loopMain(ha, channels.get(i), true, ha.findViewById(R.id.loadingViewTop)));
			}
			ha.pageViews.add(new View_loopMain(ha, channels.get(0), false, ha.findViewById(R.id.loadingViewTop)));
			// head is index 0, prev is size-2 (the last real channel), second is 1, and tail is
			// size-1.
			ha.headPage = (View_loopMain) ha.pageViews.get(0);
			ha.prevPage = (View_loopMain) ha.pageViews.get(ha.pageViews.size() - 2);
			ha.secondPage = (View_loopMain) ha.pageViews.get(1);
			ha.tailPage = (View_loopMain) ha.pageViews.get(ha.pageViews.size() - 1);
		}
		
		DetailPagerAdapter adapter = new DetailPagerAdapter(ha.pageViews);
		ha.pager.setAdapter(adapter);
		ha.pager.invalidate();
		// Item 2 is the second real channel when there are at least two channels; the listener is
		// added after this jump, so the jump does not reach onPageChanged.
		ha.pager.setCurrentItem(2, false);
		ha.pager.addOnPageChangeListener(ha.pageChangeListener);
		((View_loopMain) ha.pageViews.get(ha.pager.getCurrentItem())).trackPageView();
		
		LoopPagerController controller = ha.sortController;
		View menuView = ha.topMenu;
		// The sort button becomes bottomContainer and the collection button becomes topContainer;
		// updateTopMenuForPage shows or hides them through these fields.
		controller.bottomContainer = (RelativeLayout) menuView.findViewById(R.id.relativeLayout01_sort);
		controller.topContainer = (RelativeLayout) menuView.findViewById(R.id.relativeLayout01_collection);
		controller.bottomContainer.setOnClickListener(controller.mainClick);
		controller.loopViews = ha.pageViews;
		controller.viewPager = ha.pager;
		// The controller shares the activity's page list and pager, so it indexes pages the same
		// way.
		controller.onPageSelected(((View_loopMain) controller.loopViews.get(controller.viewPager.getCurrentItem())).controller.listMode);
		ha.updateTopMenuForPage(ha.pager.getCurrentItem());
	}

	/**
	 * The Handler that sets up the view.
	 */
	public static final class ActivityHandler extends Handler {
		/**
		 * A weak reference lets a destroyed activity be collected even while delayed messages are
		 * pending.
		 */
		public final WeakReference<Context> activityRef;

		public ActivityHandler(final Context context) {
			activityRef = new WeakReference<Context>(context);
		}

		@Override
		public final void handleMessage(final Message msg) {
			Home_Activity context = (Home_Activity) activityRef.get();
			if (context != null) {
				try {
					// Every message runs setUp whatever its what value; onCreate sends exactly
					// one, and posted Runnables never reach handleMessage.
					setUp(context);

					isLoaded = true;
					context.isReady = true;

				} catch (Exception e) {
				}
				// The dialog is hidden even when setUp threw.
				context.hideLoadingDialog();
			}
		}
	}
	
	public final void updateTopMenuForPage(final int index) {
		// index must address pageViews, so this is valid only after setUp.
		NaviLoader.NaviChannel chdata = ((View_loopMain) pageViews.get(index)).channel;

		int mode;
		// SUBJECTS and ARTICLE pages, matched case-insensitively, show only the collection button;
		// every other type shows both and passes that page's listMode to the sort controller.
		if (chdata.type.equalsIgnoreCase("SUBJECTS") || chdata.type.equalsIgnoreCase("ARTICLE")) {
			mode = 1;
		} else {
			mode = 2;
		}
		LoopPagerController cont = sortController;
		if (mode == 1) {
			cont.topContainer.setVisibility(View.VISIBLE);
			cont.bottomContainer.setVisibility(View.GONE);
		}
		else if (mode == 2) {
			cont.topContainer.setVisibility(android.view.View.VISIBLE);
			cont.bottomContainer.setVisibility(android.view.View.VISIBLE);
			cont.onPageSelected(((View_loopMain) cont.loopViews.get(index)).controller.listMode);
		}
	}

	/** Wraps the looping pager around its end pages and updates the menus for the current page. */
	public final void onPageChanged(final boolean levelMin) {
		// Example with 3 channels: the adapter count is 5 and countV is 3; item 0 jumps to 3 (the
		// last real channel) and item 4 jumps to 1 (the first real channel).
		ViewPager mPager = pager;
		int index = mPager.getCurrentItem();
		int countV = mPager.getAdapter().getCount() - 2;
		if (index == 0) {
			// 如果是第一個 跳最後一個
			mPager.setCurrentItem(countV, false);
		}
		else if (index == countV + 1) {
			// 如果是 在最後面那個 跳第一個
			mPager.setCurrentItem(1, false);
		}
		
		// Read again because setCurrentItem may have just moved the pager.
		index = mPager.getCurrentItem();
		
		if (levelMin) {
			// Only calls that pass true, which come from the scroll listener, move the strip's
			// active node; it is matched by the page's title text.
			this.channelsView.checkActiveNode(((View_loopMain)pageViews.get(index)).titleView.getText().toString());
		}
				
		updateTopMenuForPage(index);
		// On the first real page, the last real page is snapshotted into the leading copy, so
		// swiping back to item 0 shows the page it will wrap to.
		if (index == 1 && prevPage != null) {
			Bitmap bitmap;
			if (prevPage.captureBitmap() != null) {
				bitmap = Bitmap.createBitmap(prevPage.captureBitmap());
			} else {
				bitmap = null;
			}
			// The new snapshot goes into whichever slot is empty, the logo is set, and only then
			// is the other slot recycled, so the copy page never shows a recycled bitmap.
			if (headBitmap == null || bitmap != headBitmap) {
				if (headBitmap == null) {
					headBitmap = bitmap;
					headPage.setLogo(bitmap);
					if (altHeadBitmap != null) {
						if (!altHeadBitmap.isRecycled()) {
							altHeadBitmap.recycle();
						}
						altHeadBitmap = null;
					}
				}
				else {
					altHeadBitmap = bitmap;
					headPage.setLogo(bitmap);
					if (headBitmap != null) {
						if (headBitmap.isRecycled() != true) {
							headBitmap.recycle();
						}
						headBitmap = null;
					}
				}
			}		
		}
		else if (index == pageViews.size() - 2 && secondPage != null) {
			Bitmap bitmap;
			if (secondPage.captureBitmap() != null) {
				bitmap = Bitmap.createBitmap(secondPage.captureBitmap());
			} else {
				bitmap = null;
			}
			// unchanged is true only when the capture is the same object already held in the
			// filled slot; a null capture with both slots null counts as changed.
			boolean unchanged;
			if (tailBitmap != null) {
				unchanged = bitmap == tailBitmap;
			} else {
				unchanged = altTailBitmap != null && bitmap == altTailBitmap;
			}
			if (!unchanged) {
				if (tailBitmap == null) {
					tailBitmap = bitmap;
					tailPage.setLogo(bitmap);
					if (altTailBitmap != null) {
						if (!altTailBitmap.isRecycled()) {
							altTailBitmap.recycle();
						}
						altTailBitmap = null;
					}
				}
				else {
					altTailBitmap = bitmap;
					tailPage.setLogo(bitmap);
					if (tailBitmap != null) {
						if (tailBitmap.isRecycled() != true) {
							tailBitmap.recycle();
						}
						tailBitmap = null;
					}
				}
			}
		}
		
		// Stores on the top menu the visibility that updateTopMenuForPage just chose.
		topMenu.sortVisibility = topMenu.findViewById(R.id.relativeLayout01_sort)
										.getVisibility();
		topMenu.collectionVisibility = topMenu.findViewById(R.id.relativeLayout01_collection)
												.getVisibility();
		((View_loopMain) pageViews.get(pager.getCurrentItem())).trackPageView();
	}


	/** 接收雲端推送的廣播接收器。 */
	public final class CloudDataReceiver extends BroadcastReceiver {

		public CloudDataReceiver() {
		}

		/** 接收到雲端推送廣播事件時。 */

		@Override
		public final void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// Only the cloudData action is handled, and it runs 1 second after receipt on
			// handler3.
			if (action.equals("cloudData")) {
				final Bundle extras = intent.getExtras();

				 // The extras are read when the task runs, from the bundle captured at receipt.
				 handler3.postDelayed(new Runnable() {
					 public final void run()
					 {
						 String gotoType = extras.getString("gotoType");
						 String gotoValue = extras.getString("gotoValue");
						 int Type = extras.getInt("Type");
						 dispatch(Type, gotoType, gotoValue);
					 }
				 }, 1000);
	        
			}
		}

		public final void dispatch(int Type, String gotoType, String gotoValue) {
			// Type 1 selects a channel page by id, Type 2 opens a URL, and other values do
			// nothing.
			if (Type == 1) {
				ArrayList<View> myviews = pageViews;
	        	// Until pageViews exists and matches the adapter's page count, the same request is
	        	// posted again every 500 ms through DispatchTask.
	        	if (myviews == null) {
	        		DispatchTask task = new DispatchTask(this, gotoType, gotoValue, Type);
	        		handler3.postDelayed(task, 500);
					return;
	        	}
	        	else if (myviews.size() != (pager.getAdapter() != null ? pager.getAdapter().getCount() : 0)) {
	        		handler3.postDelayed(new DispatchTask(this, gotoType, gotoValue, Type), 500);
					return;
	        	}
	        	
	   			// Other activities are closed before the pager moves.
	   			finishAllExceptHome();
	   			
				ArrayList<View> pviews = pageViews;
				int pagesCount = pviews.size();
				NaviLoader.NaviChannel element;
				int v = -1;
				// gotoType carries the channel id; the first active page with that id wins, so the
				// inactive end copies are never picked, and a non-numeric gotoType matches
				// nothing.
				for (int i = 0; i < pagesCount; i++) {
					
					View_loopMain mlp = (View_loopMain) pviews.get(i);

					if (mlp.active) {
						boolean matches;
						try {
							matches = mlp.channel.id == Integer.parseInt(gotoType);
						} catch (Exception e) {
							matches = false;
						}
						
						if (matches) {
							v = i;
							break;
						}
					}

				}
				
				if (v != -1) {
					element = ((View_loopMain) pviews.get(v)).channel;
					pager.setCurrentItem(v, true);
					// For PROMOTION channels, gotoValue "1" styles the right side as selected
					// (leftSelected false) and any other value the left side; both cases then call
					// toggleBuyMode on the switch's listener.
					if (element.type.equalsIgnoreCase("PROMOTION")) {
						if (gotoValue.equalsIgnoreCase("1")) {
							View_switchIcon switchIcon = ((View_loopMain) pviews.get(v)).switchIcon;
							switchIcon.leftSelected = false;
							switchIcon.leftText.setTextColor(Color.parseColor("#cd0000"));
							switchIcon.leftText.setBackgroundResource(R.drawable.v3_subject_fram_crust_white_left);
							switchIcon.rightText.setTextColor(Color.parseColor("#FFFFFF"));
							switchIcon.rightText.setBackgroundResource(0);
							
							SwitchListener listener = switchIcon.listener;
							if (listener!=null) {
								switchIcon.getId();
								((View_loopMain) listener).toggleBuyMode();
							}
						}
						else {
							View_switchIcon switchIcon = ((View_loopMain) pviews.get(v)).switchIcon;
							switchIcon.leftSelected = true;
							switchIcon.leftText.setTextColor(Color.parseColor("#FFFFFF"));
							switchIcon.leftText.setBackgroundResource(0);
							switchIcon.rightText.setTextColor(Color.parseColor("#FF4040"));
							switchIcon.rightText.setBackgroundResource(R.drawable.v3_subject_fram_crust_white_right);

							SwitchListener listener = switchIcon.listener;
							if (listener!=null) {
								switchIcon.getId();
								((View_loopMain) listener).toggleBuyMode();
							}
						}
					}
				} 
			} else if (Type == 2) {
				// Decoding failures and null values end in the catch, and the push is dropped.
				try {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// gotoType "0" opens the decoded URL in MBuyWebView_Activity under the "url"
					// extra; any other value hands it to UrlUtils.openUrl.
					if (gotoType.equals("0")) {
						intent.setClass(Home_Activity.this,
								MBuyWebView_Activity.class);

						bundle.putString("url",
								URLDecoder.decode(gotoValue.trim(), "UTF-8"));
						intent.putExtras(bundle);
						startActivity(intent);
					} else {
						UrlUtils.openUrl(Home_Activity.this, URLDecoder.decode(gotoValue.trim(), "UTF-8"));
					}
				} catch (Exception e) {
				}
			}

		}
	}

}
