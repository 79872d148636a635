package com.solnonia.activity.home;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solnonia.pt.eccart.R;

import app.dialog.ProgressIndicatorDialog;

/**
 * ViewPager that installs its own adapter when it is constructed. The adapter shows one image page
 * per entry of ProgressIndicatorDialog.progressDrawables.
 */
public class GuideScrollView extends ViewPager {
	public Context context = null;

	public GuideScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;	
	    setAdapter(new PageAdapter());
	}

	public final class PageAdapter extends PagerAdapter {
		/**
		 * Determines whether a page View is associated with a specific key
		 * object as returned by instantiateItem(ViewGroup, int). This method is
		 * required for a PagerAdapter to function properly.
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page View itself as the key object, so a reference
			// comparison is enough.
			return view == object;
		}

		/**
		 * Return the number of views available, one per guide image.
		 */
		@Override
		public int getCount() {
			// Fixed at five pages. instantiateItem indexes progressDrawables by position, so that
			// array needs at least five entries or position 4 throws
			// ArrayIndexOutOfBoundsException.
			return 5;

		}

		/**
		 * Remove a page for the given position. The adapter is responsible for
		 * removing the view from its container, although it only must ensure
		 * this is done by the time it returns from finishUpdate(ViewGroup).
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		/**
		 * Called when the a change in the shown pages has been completed. At
		 * this point you must ensure that all of the pages have actually been
		 * added or removed from the container as appropriate.
		 */
		@Override
		public void finishUpdate(ViewGroup container) {
		}

		/**
		 * Called when the a change in the shown pages are going to start being
		 * made.
		 */
		@Override
		public void startUpdate(ViewGroup container) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No adapter state is kept across a save and restore. restoreState ignores what it
			// receives.
			return null;
		}


		/**
		 * Create the page for the given position. The adapter is responsible
		 * for adding the view to the container given here, although it only
		 * must ensure this is done by the time it returns from finishUpdate().
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The page is inflated with no parent and is added to the container explicitly below.
			View s = View.inflate(context, R.layout.view_guidescroll, null);

			ImageView imageView = (ImageView)s.findViewById(R.id.imageView1);
			imageView.setImageResource(ProgressIndicatorDialog.progressDrawables[position]);

			
			((ViewPager) container).addView(s);
			return s;
		}
	}
}
