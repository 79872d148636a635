/*
 * A ViewPager that View_broadcast uses as its carousel pager; its onLayout override only calls
 * ViewPager's own layout.
 */
package com.solnonia.v3.view.broadcast;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class View_viewPagerBroadCast extends ViewPager {


    public View_viewPagerBroadCast(Context context, AttributeSet attrs) {
       super(context, attrs);
    }

   @Override
   public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
      super.onLayout(changed, left, top, right, bottom);
   }
}
