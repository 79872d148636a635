/*
 * Draws a horizontal row of count dots, filling the one at selectedIndex with selectedPaint and
 * the rest with unselectedPaint. onSizeChanged derives dot spacing and radius from the view width,
 * setCount builds both paints, and View_broadcast sets selectedIndex and invalidates to show the
 * current page.
 */
package com.solnonia.v3.view.evan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.solnonia.util.WebDataCleaner;

public class View_LittleCircleForImageView extends ImageView {
   public int count;
   public int selectedIndex;
   public int width;
   public int height;
   public int spacing;
   public int radius;

   public int unselectedColor;
   public int selectedColor;
   public Paint selectedPaint;
   public Paint unselectedPaint;

   public boolean useCustomColors;

   public View_LittleCircleForImageView(Context context, AttributeSet attrs) {
      super(context, attrs);
      // -1 marks spacing and radius as unset until onSizeChanged supplies values.
      this.spacing = -1;
      this.radius = -1;
      this.useCustomColors = false;
   }

   public final void refresh() {
      this.invalidate();
   }

   /**
    * Changes only the index; call refresh to redraw.
    */
   public final void reset() {
      this.selectedIndex = 0;
   }

   /**
    * The paints exist only after this runs, so it must precede drawing any dots; custom colors are
    * read here, so useCustomColors and both colors must be set beforehand.
    */
   public final void setCount(int count) {
      this.count = count;
      this.unselectedPaint = new Paint();
      Paint unselected = this.unselectedPaint;
      unselected.setAntiAlias(true);
      unselected.setStrokeWidth(2.0F);
      unselected.setStyle(Paint.Style.FILL);
      unselected.setTextAlign(Paint.Align.CENTER);
      this.selectedPaint = new Paint();
      Paint selected = this.selectedPaint;
      selected.setAntiAlias(true);
      selected.setStrokeWidth(6.0F);
      selected.setStyle(Paint.Style.FILL);
      selected.setTextAlign(Paint.Align.CENTER);
      if (this.useCustomColors) {
         unselected.setColor(this.unselectedColor);
         selected.setColor(this.selectedColor);
      } else {
         int color = Color.parseColor("#ffffff");
         unselected.setColor(color);
         color = Color.parseColor("#b91c23");
         selected.setColor(color);
      }

   }

   @Override
   public final void onDraw(Canvas canvas) {

      int count = this.count;
      // Left offset of the row of dots.
      int start = this.width / 2 - count / 2 * this.spacing;

      // count / 2 is integer division: width 1080, spacing 41 and 5 dots give start 540 - 2 * 41 =
      // 458, so dots sit at 458, 499, 540, 581 and 622, each shifted right by 5 *
      // WebDataCleaner.scale.
      for (int index = 0; index < count; ++index) {
         if (this.selectedIndex == index) {
            float x = (float) (this.spacing * index + start);
            canvas.drawCircle(WebDataCleaner.scale * 5.0F + x, (float) (this.height / 2), (float) this.radius, this.selectedPaint);
         } else {
            float x = (float) (this.spacing * index + start);
            canvas.drawCircle(WebDataCleaner.scale * 5.0F + x, (float) (this.height / 2), (float) this.radius, this.unselectedPaint);
         }
      }

   }

   @Override
   public final void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
      super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
      this.width = newWidth;
      this.height = newHeight;

      int halfWidth = newWidth / 2;
      // Width 1080 gives halfWidth 540, spacing 41 and radius 13, both truncated by integer
      // division.
      this.spacing = halfWidth / 13;
      this.radius = this.spacing / 3;
      this.invalidate();
   }
}
