/*
 * A two-option switch made of two TextViews: clicking one styles it as selected and the other as
 * unselected, and leftSelected records the chosen side. The listener is told only when a click
 * changes the side, through toggleBuyMode on View_loopMain.
 */
package com.solnonia.v3.view.mainloop;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnonia.pt.eccart.R;

public class View_switchIcon extends LinearLayout {

   public TextView leftText;
   public TextView rightText;
   public SwitchListener listener;
   public boolean leftSelected = false;
   /**
    * Both labels share this listener; the clicked view's id decides which side was chosen.
    */
   public final OnClickListener clickListener =  new OnClickListener() {
      @Override
      public final void onClick(View view) {
         boolean wasLeftSelected = View_switchIcon.this.leftSelected;
         if(view.getId() == View_switchIcon.this.leftText.getId()) {
            View_switchIcon.this.leftSelected = true;
            View_switchIcon.this.leftText.setTextColor(Color.parseColor("#FFFFFF"));
            View_switchIcon.this.leftText.setBackgroundResource(0);
            View_switchIcon.this.rightText.setTextColor(Color.parseColor("#FF4040"));
            View_switchIcon.this.rightText.setBackgroundResource(R.drawable.v3_subject_fram_crust_white_right);
         } else if(view.getId() == View_switchIcon.this.rightText.getId()) {
            View_switchIcon.this.leftSelected = false;
            View_switchIcon.this.leftText.setTextColor(Color.parseColor("#FF4040"));
            View_switchIcon.this.leftText.setBackgroundResource(R.drawable.v3_subject_fram_crust_white_left);
            View_switchIcon.this.rightText.setTextColor(Color.parseColor("#FFFFFF"));
            View_switchIcon.this.rightText.setBackgroundResource(0);
         }

         // Comparing with the value saved before the click means clicking the already-selected
         // side restyles it without notifying; after initView, a first click on the left changes
         // nothing.
         if(View_switchIcon.this.listener != null && wasLeftSelected != View_switchIcon.this.leftSelected) {
            View_switchIcon.this.getId();
            ((View_loopMain)View_switchIcon.this.listener).toggleBuyMode();
         }

      }
   };

   public View_switchIcon(Context context, AttributeSet attrs) {
      super(context, attrs);

      try {
         this.initView();
      } catch (Exception e) {
         // Initialization errors are ignored.
      }

   }

   public final void initView() {
      LayoutInflater.from(this.getContext()).inflate(R.layout.view_switchicon, this);
      this.leftText = (TextView)this.findViewById(R.id.textView01);
      this.rightText =(TextView)this.findViewById(R.id.textView02);

      // measure(0, 0) passes UNSPECIFIED specs so the label reports its natural width before any
      // layout pass.
      this.leftText.measure(0, 0);
      // A measured width of 110 px gives a text size of 110 / 2.75 = 40 px; the right label uses
      // the left one's width so both sizes match.
      this.leftText.getPaint().setTextSize((float) this.leftText.getMeasuredWidth() / 2.75f);
      this.rightText.getPaint().setTextSize((float) this.leftText.getMeasuredWidth() / 2.75f);
      if(this.leftText != null) {
         this.leftText.setOnClickListener(this.clickListener);
         this.rightText.setOnClickListener(this.clickListener);
      }

      this.leftSelected = true;
   }
}
