/*
 * A FrameLayout that animates red circles falling across its area. On the first size change it
 * records its size and spawns batches of flakes above the top edge. Each onDraw draws every flake
 * and then calls updateFlakes, which moves flakes 5 pixels according to mode and invalidates
 * again. Drawing and updating thus form a loop that lasts while flakes exist.
 */
package com.view.donwfall;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Random;

public class View_SnowFall extends FrameLayout{
	private ArrayList<Integer> sizes;
	public final int MODE_FALL = 1;
	public final int MODE_RESET = 2;
	public final int MODE_FADE = 3;
	private int mode;
	private int viewWidth;
	private int viewHeight;
	private boolean running;
	private Paint paint;
	private ArrayList<Snowflake> flakes;

	public View_SnowFall(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		sizes = new ArrayList<Integer>();
		flakes = new ArrayList<Snowflake>();
		running = true;
		mode = MODE_FALL;
		// Sizes 40 to 79 are used as horizontal spacing divisors.
		for(int i=40; i<80; i++)
			sizes.add(i);
		paint.setAntiAlias(true);
        paint.setColor(Color.RED);
        paint.setStrokeWidth(3);
        paint.setStyle(Paint.Style.FILL);
	}

	private void spawnFlakes(int group){
		int i;
		int drops;
		Random r = new Random();
		// The index runs from 0 to size-2, giving spacing 40 to 78; width 800 at spacing 40 gives
		// drops 20, and the loop starting at 1 makes 19 flakes.
		i = r.nextInt(sizes.size()-1);
		drops = viewWidth / sizes.get(i);
		
		for(i=1; i<drops; i++){
			r = new Random();
			Snowflake flake = new Snowflake();
			// Start heights run from -(viewHeight-1) to 0, above or at the top edge; startY keeps
			// this value for restarts.
			flake.y = r.nextInt(viewHeight) * -1;
			flake.x = r.nextInt(viewWidth-1);
			flake.startY = flake.y;
			flake.group = group + i;
			flakes.add(flake);
		}
	}
	
	private void fallFlakesOnce(){
		boolean dropped = true;
		
		for(Snowflake flake: flakes){
			if(flake.y <= viewHeight){
				flake.y = flake.y + 5;
				dropped = false;
			}
		}
		
		// Only after every flake is below the bottom is the list cleared and running turned off.
		if(dropped){
			running = dropped;
			flakes.clear();
		}
	}
	
	private void fallFlakesAndRewind(){
		boolean dropped = true;
		
		for(Snowflake flake: flakes){
			if(flake.y <= viewHeight){
				flake.y = flake.y + 5;
				dropped = false;
			}
		}
		
		// Flakes are rewound together, only once all of them have passed the bottom.
		if(dropped)
		for(Snowflake flake: flakes)
			flake.y = flake.startY;
	}
	
	private void fallFlakesAndWrap(){
		for(Snowflake flake: flakes){
			// Each flake wraps back to its own start on its own, so the fall never ends.
			if(flake.y > viewHeight)
				flake.y = flake.startY;
			else
				flake.y = flake.y + 5;
		}
	}
	
	public synchronized void updateFlakes(){
		// FrameLayout skips onDraw by default; this turns drawing on.
		setWillNotDraw(false);
		
		switch(mode){
		case MODE_FALL:
			fallFlakesAndWrap();
			break;
		case MODE_FADE:
			fallFlakesOnce();
			break;
		case MODE_RESET:
			fallFlakesAndRewind();
			break;
		}

		// Invalidating schedules another onDraw, which calls this method again. When the list is
		// empty, one last redraw happens while running is still true, and then the loop stops.
		if(flakes.size() != 0)
			invalidate();
		else
		if(flakes.size() == 0 && running){
			running = false;
			invalidate();
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		for(Snowflake flake: flakes){
			canvas.save();
			canvas.drawCircle(flake.x, flake.y, 10, paint);
			canvas.restore();
		}
		updateFlakes();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		// viewHeight is 0 only before the first size change, so flakes spawn once and later
		// resizes keep the old size.
		if(viewHeight == 0){
			viewHeight = h;
			viewWidth = w;
			// This spawns 19 batches, with groups starting at 1 to 19.
			for(int i=1;i<20;i++) spawnFlakes(i);
			updateFlakes();
		}
	}

}
