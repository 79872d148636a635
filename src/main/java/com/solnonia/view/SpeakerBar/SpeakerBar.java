/*
 * Draws one announcement at a time from a list of maps, sliding its text upward and moving to the
 * next one every 20 ticks. A handler created with the view receives a scrolling message from
 * startScrolling and a show message each time the announcement changes. stopScrolling removes both
 * kinds. onTick advances the tick counter that onDraw also uses for the slide offset. A click
 * reads the current map's target type and value, logs them and passes them to UrlUtils.
 */
package com.solnonia.view.SpeakerBar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.solnonia.util.Analytics;
import com.solnonia.util.UrlUtils;
import com.solnonia.util.ScreenUtil;

import java.util.HashMap;
import java.util.List;

@SuppressLint("HandlerLeak")
public class SpeakerBar extends TextView implements View.OnClickListener {
	
	/**
	 * Static and changed only by setMessages with a positive interval, so the value is shared by
	 * every bar.
	 */
	static int refreshInterval = 1;
	
	private Context context = null;
	private List messages = null; 
	
	private Paint paint = null;
	
	/**
	 * Starts at -1, so nothing is drawn and a click finds no message until the first switch sets
	 * it to 0.
	 */
	private int index = -1;
	private int tickCount = 0;
	
	private float centerX = 0;
	private float viewHeight = 0;	
	private float textOffset = 0;
	private float centerY = 0;
	private float halfTextHeight = 0;
	
	
	public SpeakerBar(Context context,AttributeSet attr) {		
		super(context,attr);
		init(context);
	}
	
	public SpeakerBar(Context context) {
		super(context);	
		init(context);
	}
	
	
	private void init(Context context) {
		this.context = context;
		setFocusable(true);
		initPaint();
		setOnClickListener(this);
	}
	
	private void initPaint() {
		paint = new Paint();		
		paint.setAntiAlias(true);
		// 16 scaled by screen density, so the text keeps its size across screens.
		paint.setTextSize(ScreenUtil.getDensity()*16.0F);
		paint.setColor(Color.RED);
		paint.setTypeface(Typeface.SERIF);		
			
		Paint.FontMetrics fm = paint.getFontMetrics();		
		// Half the font's full height from top to bottom, used to place the baseline near the
		// vertical centre.
		halfTextHeight = (fm.bottom-fm.top)/2;	
	}

	private void advanceMessage() {
		index ++;
		// Wraps back to the first message after the last one; messages must be non-null here.
		if(index>=messages.size())
			index = 0;
	}
	
	// switches to the next message every 20 ticks
	final void onTick() {
		tickCount++;		
		// The counter cycles through 0 to 19, and its value also drives the slide offset in
		// onDraw.
		tickCount%=20;
		
		if(tickCount==0) {		
			advanceMessage(); 
			invalidate();
			
			handler.sendEmptyMessage(SpeakerBar.MESSAGE_SHOW_MESSAGE);
		}	
	}
	
	
	public void startScrolling() {

		// Nothing starts for a null or empty list.
		if(messages==null||messages.size()<=0) return;
		handler.sendEmptyMessage(SpeakerBar.MESSAGE_SCROLLING);
	}
	
	
	public void setMessages(List list,int interval) {	
		messages = list;
		if(interval>0)
			SpeakerBar.refreshInterval = interval; 	
	}
	
	
	
	public void stopScrolling() {
		handler.removeMessages(SpeakerBar.MESSAGE_SCROLLING);
		handler.removeMessages(SpeakerBar.MESSAGE_SHOW_MESSAGE);
	}
	
	Handler handler = new SpeakerBarHandler(this);
	
	@Override
	public void onClick(View view) {
		
		if(messages!=null && messages.size()>0){
			try{
				HashMap map = (HashMap)messages.get(index);
				
				//先送分析資料再執行動作
				Analytics.getInstance().trackEvent("系統公告",(String)map.get("target_type"),(String)map.get("target_value"));
				
				// target_type must hold an integer string; a missing or non-numeric value, or no
				// current message, throws and the click is silently dropped.
				UrlUtils.handleTarget(context,Integer.parseInt((String)map.get("target_type")),(String)map.get("target_value"));				
			}
			catch(Exception e){
				
			}
		}
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		super.onDraw(canvas);			
		canvas.drawColor(0x0EFEFFFF);
			
		float offsetY = 0;
		Paint localPaint = paint;
		
		if(index!=-1 && messages!=null && index<messages.size()) {			
			HashMap map = (HashMap)messages.get(index);
			String message = (String)map.get("message");		
			// The baseline slides from centerY+halfTextHeight/2 toward 0 in 20 steps: with centerY
			// 20 and halfTextHeight 10 it starts at 25 and is at 12.5 after 10 ticks.
			offsetY = ((float)tickCount*(centerY+halfTextHeight/2)/20);		
			canvas.drawText(message, (float)0, centerY+halfTextHeight/2-offsetY, localPaint);			
		}
	}
	
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		centerX = (float)w*0.5F;
		viewHeight = h;
		// centerY is refreshed on every size change, so the slide distance follows the view's
		// height.
		centerY = (float) (h*0.5F);		
	}

	/**
	 * These are the two message codes the handler receives; stopScrolling removes both.
	 */
	private static final int MESSAGE_SCROLLING = 1;
	private static final int MESSAGE_SHOW_MESSAGE = 0;
}
