/*
 * Shows a looping carousel of ProductDetailInfo pages in a View_viewPagerBroadCast, with a row of
 * indicator dots. initView builds the pages from broadcastItems and adds one padding page at each
 * end. AutoScrollHandler advances the pager after a delay taken from the first item, and
 * updateLoopPosition jumps off a padding page to the matching real page and moves the dot.
 * scheduleAutoScroll keeps at most one advance pending and is called again after every advance, so
 * the loop runs until the view or context is collected. setItems replaces the items, hides the
 * indicator and builds a single page from the last item.
 */
package com.solnonia.v3.view.broadcast;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import adapter.DetailPagerAdapter;

import com.solnonia.pt.eccart.R;
import com.solnonia.v3.view.evan.View_LittleCircleForImageView;

import app.shop2.ProductDetailInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import com.solnonia.view.ScrollImageView.ScrollImageListener;

import banner.ArticleClickListener;
import pages.PageChangeListener;

public class View_broadcast extends LinearLayout implements ScrollImageListener {
   public Context context;
   public View_LittleCircleForImageView circleIndicator;
   public View_viewPagerBroadCast pager;
   public ArrayList<View> pageViews = new ArrayList<>();
   /**
    * Final, so setItems refills this list in place rather than replacing it; initView and
    * scheduleAutoScroll read it.
    */
   public final ArrayList<ProductDetailInfo> broadcastItems = new ArrayList<>();
   public boolean ready = true;
   /**
    * Holds only weak references back to this view, so a delayed message does not keep the view or
    * its context reachable.
    */
   public View_broadcast.AutoScrollHandler handler;
   public boolean paused = false;

   public View_broadcast(Context context, AttributeSet attrs) {
      super(context, attrs);

      // If this throws, pager and circleIndicator may stay null; setItems checks both before using
      // them.
      try {
         this.context = context;
         this.handler = new View_broadcast.AutoScrollHandler(this, context);
         this.initView();
      } catch (Exception e) {
         // Initialization errors are ignored.
      }

   }

   @Override
   public final void onItemClick(int position) {
   }

   public final void initView() {
      // When called from the constructor, broadcastItems is still empty, so only the inflation and
      // view lookups take effect on that path.
      LayoutInflater.from(this.getContext()).inflate(R.layout.view_broadcast, this);
      this.pager = (View_viewPagerBroadCast)this.findViewById(R.id.viewPager01);
      this.circleIndicator = (View_LittleCircleForImageView)this.findViewById(R.id.viewLittleCircleForImageView1);
      if (!this.ready) {
         this.ready = false;
      } else {
         ArrayList<ProductDetailInfo> items = this.broadcastItems;
         int size = items.size();
         if (size == 0) {
            this.ready = true;
         } else {
            // Auto-scroll is only queued while the indicator is visible and there is at least
            // one item.
            this.scheduleAutoScroll(true);
            this.circleIndicator.setCount(size);
            View_LittleCircleForImageView indicator = this.circleIndicator;
            // Dot 0 matches pager position 1, the first real page.
            indicator.selectedIndex = 0;
            indicator.invalidate();
            this.pageViews = new ArrayList<>();
            ArrayList<View> views = this.pageViews;
            Context pageContext = this.context;
            // The last item is placed in front and the first item at the end so the pager can loop.
            ArticleClickListener lastPage = new ArticleClickListener(pageContext, items.get(size - 1), true);
            views.add(lastPage);

            int index;
            for(index = 0; index < size; ++index) {
               ArrayList<View> currentViews = this.pageViews;
               ArticleClickListener page = new ArticleClickListener(pageContext, items.get(index), true);
               currentViews.add(page);
            }

            views = this.pageViews;
            Context firstPageContext = this.context;
            ArticleClickListener firstPage = new ArticleClickListener(firstPageContext, items.get(0), true);
            views.add(firstPage);
            // For 3 items the adapter holds 5 pages: item 2, items 0 to 2, then item 0.
            DetailPagerAdapter adapter = new DetailPagerAdapter(this.pageViews);
            this.pager.setAdapter(adapter);
            this.pager.invalidate();
            // Starting at position 1 without animation shows the first real page and leaves
            // position 0 reachable by swiping back.
            this.pager.setCurrentItem(1, false);
            this.pager.addOnPageChangeListener(new PageChangeListener(this));
         }
      }
   }

   public final void setItems(ArrayList<ProductDetailInfo> items) {
      ArrayList<ProductDetailInfo> currentItems = this.broadcastItems;
      currentItems.clear();
      currentItems.addAll(items);
      currentItems.size();
      if (this.circleIndicator != null && this.pager != null) {
         // Hiding the indicator also makes scheduleAutoScroll do nothing, since it only queues
         // while the indicator is VISIBLE.
         this.circleIndicator.setVisibility(View.GONE);
         if (!this.ready) {
            this.ready = false;
         } else {
            int size = currentItems.size();
            if (size == 0) {
               this.ready = true;
            } else {
               this.pageViews = new ArrayList<>();
               int lastIndex = size - 1;
               String title = currentItems.get(lastIndex).title;
               // The third ArticleClickListener argument is true only when the last item's title
               // is non-null and non-empty; otherwise the false branch below runs.
               if (title != null) {
                  title = currentItems.get(lastIndex).title;
                  int length = title.length();
                  if (length > 0) {
                     this.pageViews.add(new ArticleClickListener(this.context, currentItems.get(lastIndex), true));
                     DetailPagerAdapter adapter = new DetailPagerAdapter(this.pageViews);
                     this.pager.setAdapter(adapter);
                     this.pager.invalidate();
                     return;
                  }
               }

               this.pageViews.add(new ArticleClickListener(this.context, currentItems.get(lastIndex), false));
               DetailPagerAdapter adapter = new DetailPagerAdapter(this.pageViews);
               this.pager.setAdapter(adapter);
               this.pager.invalidate();
            }
         }
      }
   }

   public final void scheduleAutoScroll(boolean autoScroll) {
      int visibility = this.circleIndicator.getVisibility();
      if (visibility == View.VISIBLE) {
         ArrayList<ProductDetailInfo> items = this.broadcastItems;
         int size = items.size();
         if (size != 0) {
            View_broadcast.AutoScrollHandler scrollHandler = this.handler;
            // Removing any queued message first keeps at most one advance pending, however often
            // this is called.
            scrollHandler.removeMessages(0);
            if (autoScroll) {
               this.paused = false;
               // count is taken as seconds: a first item with count 3 gives a 3000 ms delay.
               long delay = items.get(0).count * 1000;
               scrollHandler.sendEmptyMessageDelayed(0, delay);
            } else {
               this.paused = true;
            }
         }
      }
   }

   public static void updateLoopPosition(View_broadcast item) {
      int current = item.pager.getCurrentItem();
      // Real pages sit at 1 to size and padding pages at 0 and size + 1; with 3 items the adapter
      // count is 5 and lastRealIndex is 3.
      int lastRealIndex = item.pager.getAdapter().getCount() - 2;
      // Jump from the padding pages back to the matching real page.
      if (current == 0) {
         // Position 0 shows a copy of the last item, so it maps to 3 in that example; position 4
         // shows the first item and maps to 1.
         item.pager.setCurrentItem(lastRealIndex, false);
      } else if (current == lastRealIndex + 1) {
         item.pager.setCurrentItem(1, false);
      }

      // Subtracting 1 turns pager positions 1 to size into dot indices 0 to size - 1.
      current = item.pager.getCurrentItem() - 1;
      View_LittleCircleForImageView indicator = item.circleIndicator;
      indicator.selectedIndex = current;
      indicator.invalidate();
   }

   public static final class AutoScrollHandler extends Handler {
      public final WeakReference<View_broadcast> broadcastRef;
      public final WeakReference<Context> contextRef;

      public AutoScrollHandler(View_broadcast broadcast, Context context) {
         this.broadcastRef = new WeakReference<>(broadcast);
         this.contextRef = new WeakReference<>(context);
      }

      @Override
      public final void handleMessage(Message message) {
         View_broadcast broadcast = this.broadcastRef.get();
         Context context = this.contextRef.get();
         // If either referent is gone, the message is dropped and nothing is rescheduled, which
         // ends the loop.
         if (context != null && broadcast != null) {
            super.handleMessage(message);
            // With 5 pages and current item 3, next is 4, the trailing padding page;
            // updateLoopPosition then jumps to 1.
            int next = broadcast.pager.getCurrentItem() + 1;
            int pageCount = broadcast.pageViews.size();
            if (next > pageCount) {
               next = 1;
            }

            pageCount = broadcast.pageViews.size();
            if (next < pageCount) {
               View_viewPagerBroadCast pager = broadcast.pager;
               pager.setCurrentItem(next);
            }

            View_broadcast.updateLoopPosition(broadcast);
            // Rescheduling after each advance is what keeps auto-scroll running.
            broadcast.scheduleAutoScroll(true);
         }
      }
   }
}
