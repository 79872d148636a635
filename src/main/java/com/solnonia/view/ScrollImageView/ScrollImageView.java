/*
 * Pages through images loaded from a list of URLs, one AsyncImageView per page. setImages installs
 * a fresh adapter. In loop mode the adapter reports many repeated pages and maps each position
 * back onto a URL index. startAutoScroll posts a delayed message to ScrollHandler, which moves to
 * the next page and reposts itself, so the pager keeps advancing at autoScrollSeconds intervals.
 */
package com.solnonia.view.ScrollImageView;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solnonia.view.AsyncImageView.AsyncImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ScrollImageView
extends ViewPager {

    public Context context = null;
    public List<String> imageUrls = new ArrayList<String>();
    public ImageAdapter adapter = null;
    /**
     * Holds the view and context only weakly, so pending delayed messages do not keep them alive.
     */
    public final ScrollHandler scrollHandler;
    public boolean loop = false;
    public int imageWidth = 0;
    public int imageHeight = 0;
    public int autoScrollSeconds = 8;
    // false keeps startAutoScroll from moving the pages
    public boolean autoPlay = true;
    public ScrollImageListener itemClickListener = null;

    public ScrollImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);


        this.context = context;

        scrollHandler = new ScrollHandler(this, context);
    }

    public int getTotalCount() {
        // Null-safe, unlike the adapter, which calls size() on imageUrls directly.
        return imageUrls != null ? imageUrls.size() : 0;
    }

    public void setScrollImageOnItemClickListener(ScrollImageListener listener) {
        itemClickListener = listener;
    }

    /** Shows the URLs as pages of width x height; loop repeats them so paging never ends. */
    public void setImages(List<String> urls, int width, int height, boolean loop) {
        this.imageUrls = urls;
        this.imageWidth = width;
        this.imageHeight = height;
        this.loop = loop;
        // A new adapter is built on every call, so all pages are recreated for the new list.
        this.adapter = new ImageAdapter();
        setAdapter(this.adapter);
    }

    /** Seconds between automatic page moves. */
    public void setAutoChangeImage(int seconds) {
        this.autoScrollSeconds = seconds;
    }

    public void startAutoScroll() {
        if (autoPlay) {
            // Clearing pending messages first keeps repeated calls from stacking several timers.
            scrollHandler.removeMessages(0);
            scrollHandler.sendEmptyMessageDelayed(0, autoScrollSeconds * 1000L);
        }
    }

    public final class ImageAdapter extends PagerAdapter {
        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public final void finishUpdate(ViewGroup container) {}

        @Override
        public final int getCount() {
            // in loop mode the pages repeat so the pager can keep scrolling forward
            if (loop && imageUrls.size() > 1) {
                // For example, 3 URLs give 2997 pages; with a single image, looping is off and
                // only one page exists.
                return imageUrls.size() * 999;
            }
            return imageUrls.size();
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            if (loop && imageUrls.size() > 1) {
                // Maps the pager position to a URL index; for example, position 7 with 3 URLs
                // gives index 1.
                position %= imageUrls.size();
            }
            AsyncImageView imageView = new AsyncImageView(context);
            imageView.setId(0);
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new LinearLayout.LayoutParams(imageWidth, imageHeight);
            } else {
                layoutParams.width = imageWidth;
                layoutParams.height = imageHeight;
            }
            imageView.setLayoutParams(layoutParams);
            imageView.loadUrl(imageUrls.get(position));
            // Captures the URL index rather than the pager position, so click listeners always
            // receive a value from 0 to size-1.
            final int index = position;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    ScrollImageListener listener = itemClickListener;
                    if (listener != null) {
                        listener.onItemClick(index);
                    }
                }
            });
            ((ViewPager) container).addView(imageView);
            return imageView;
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so a view is matched by identity.
            return view == object;
        }

        @Override
        public final void restoreState(Parcelable state, ClassLoader loader) {}

        /**
         * Returning null means the pager saves no adapter state.
         */
        @Override
        public final Parcelable saveState() { return null; }

        @Override
        public final void startUpdate(ViewGroup container) {}
    }

    // moves to the next page and schedules itself again
    public static final class ScrollHandler extends Handler {
        public final WeakReference<ScrollImageView> viewRef;
        public final WeakReference<Context> contextRef;

        public ScrollHandler(ScrollImageView view, Context context) {
            viewRef = new WeakReference<ScrollImageView>(view);
            contextRef = new WeakReference<Context>(context);
        }

        @Override
        public final void handleMessage(Message message) {
            ScrollImageView view = viewRef.get();
            if (contextRef.get() != null && view != null && message.what == 0) {
                // Only moves when there is more than one image; the modulo wraps the last page
                // back to 0, so with 2997 pages, 2996 goes to 0.
                if (view.adapter != null && view.imageUrls.size() > 1) {
                    view.setCurrentItem((view.getCurrentItem() + 1) % view.adapter.getCount(), true);
                }
                // Reschedules even when no page moved and reads the current autoScrollSeconds, so
                // setAutoChangeImage takes effect on the next tick; autoPlay is checked only in
                // startAutoScroll.
                long delay = view.autoScrollSeconds * 1000;
                view.scrollHandler.sendEmptyMessageDelayed(0, delay);
            }
        }
    }
}
