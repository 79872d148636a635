/*
 * Draws a horizontally scrolling, wrap-around strip of channel names and lets the user drag or tap
 * it to choose the channel shown in the centre slot. onSizeChanged derives seven slot x positions
 * from the width and builds a circular, doubly linked ring of ChannelNode from channelNames. Only
 * one unbroken run of active nodes, starting at activeNode, is positioned and drawn. Drag events
 * pass an offset to shiftNodes, which moves the run and adds or drops nodes at its edges. On
 * release the run either snaps back to the slots or, for a tap, recentres on the tapped name, and
 * the next onDraw switches the home pager to the page titled like the centred channel.
 */
package com.solnonia.v3.view.Loopchannels;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.solnonia.activity.home.Home_Activity;
import com.solnonia.pt.eccart.R;
import com.solnonia.util.WebDataCleaner;
import com.solnonia.v3.view.mainloop.View_loopMain;
import listener.HomeListener;

import java.util.ArrayList;

public class View_loopChannels extends TextView implements View.OnTouchListener{

	public ChannelNode headNode;
	/**
	 * Leftmost node of the active run; every walk over drawn nodes starts here and stops at the
	 * first inactive node or on coming back here.
	 */
	public ChannelNode activeNode;
	public int viewWidth = 0;
	public float textSize 			= 0;
	public int backgroundColor;

	public int slot0Y = 0;
	public int slot1X = 0;

	public int slot2X = 0;
	public int slot3X = 0;
	public int slot4X = 0;
	public int slot5X = 0;
	/**
	 * Slot just off the left edge, at minus half an item width, holding the left neighbour of the
	 * visible items.
	 */
	public int leftEdgeX 	= 0;

	public int itemWidth;
	public int upperBound;
	public int lowerBound;

	/**
	 * Serves two purposes: the x of the first visible slot (half an item width) and the tolerance
	 * either side of any slot used to decide which slot an x falls in.
	 */
	public int rangeCheckX = 0;
	public float touchDownX = -1;
	/**
	 * Previous drag offset given to shiftNodes; it is -1 until the first move of a gesture, which
	 * makes that first move direction-neutral.
	 */
	public float lastDragX = -1;


	public TextPaint pnormalpaint;
	public TextPaint pactivepaint;
	public Paint 	  plinelpaint;
	/**
	 * Horizontal spacing between neighbouring nodes, taken once in buildNode from nodes 0 and 1,
	 * so it equals itemWidth.
	 */
	public int 	  itemHeight = -1;

	public final ArrayList<String>  channelNames = new ArrayList<String>();
	/**
	 * Seven slot x positions from left to right; index i is where the i-th node after activeNode
	 * rests.
	 */
	public final ArrayList<Integer> startLoction = new ArrayList<Integer>();
	public final int slotNumber;
	public HomeListener homeListener;
	/**
	 * Set on ACTION_UP and cleared at the start of every touch event or once used; tells the next
	 * onDraw to switch to the page of the centred channel.
	 */
	public boolean m_touchmsg=false;
	public View_loopChannels(Context context, AttributeSet attributeSet){
		super(context, attributeSet);
		slotNumber = 3;
		setOnTouchListener(this);
	}

	/**
	 * Walks seven nodes from activeNode, pairing each with a slot; a node that lies outside its
	 * slot's tolerance, is inactive and follows an active node is activated one spacing to the
	 * right of that node and rests there, filling the right end of the run.
	 */
	public final void checkItemTrySnap() {
		ChannelNode node = activeNode;
		if (node == null) return;
		int i = 0, checkPosX = 0;
		for(; i < startLoction.size(); i++){
			checkPosX = startLoction.get(i);
			if( ((checkPosX - rangeCheckX) <= node.posX && node.posX <= (checkPosX + rangeCheckX)) == false){
				if(node.active == false){
					if(node.prev.active){
						node.posX 		= node.prev.posX + itemHeight;
						node.basePosX 	= node.posX;
						node.active 	= true;
					}
				}
			}
			node = node.next;
		}
	}
	/**
	 * 手指拖拉移動
	 * @param moveToX
	 */
	public final synchronized void move(float moveToX) {
		// shiftNodes gets the offset from touch-down rather than an absolute x: with touch-down at
		// 200, a move to 150 gives -50.
		float altPower = moveToX - touchDownX;
		shiftNodes(altPower);
		checkItemTrySnap();
		invalidate();
	}

	public final void  checkActiveNode(final String settingChannels){
		ChannelNode channelnode=null;
		ChannelNode nodeTemp = headNode;
		//先找出入口的channel name
		do {
			// Each match overwrites the previous one, so with duplicate names the last one in ring
			// order wins.
			if(settingChannels.equalsIgnoreCase(nodeTemp.channelName)) channelnode=nodeTemp;
			nodeTemp.active 	= false;
			nodeTemp 			= nodeTemp.next;
		}while (nodeTemp.index != headNode.index);
		//把入口的前後都要是active的狀態
		//重新設定 posX
		if(channelnode!=null) {
			activeNode = channelnode.prev.prev;
			activeNode.active = true;
			channelnode.prev.active = true;
			channelnode.active = true;
			channelnode.next.active = true;
			channelnode.next.next.active = true;
			channelnode.next.next.next.active = true;
			channelnode.next.next.next.next.active = true;
			nodeTemp=activeNode;
			for (int i = 0; i <startLoction.size();i++){
				// With width 300 this places activeNode at -50, the next node at 50 and the
				// matched node at 150, the middle of the view.
				nodeTemp.basePosX=nodeTemp.posX=startLoction.get(i);
				nodeTemp=nodeTemp.next;
			}
		}
		invalidate();
	}
	/**
	 * 手指移動
	 * @param moveToX
	 */
	public final void shiftNodes(float moveToX) {

		// Only activeNode's basePosX is used: it gets the offset added, and each later active node
		// is chained one spacing to its right.
		if(activeNode == null) return;

		int pathNumber = 0;
		if (lastDragX != -1) {
			// The cast applies to the difference before the negation, giving the movement since
			// the last call: positive when moving right, negative when moving left, and 0 on the
			// first move.
			pathNumber = (int) (lastDragX - moveToX) * (-1);
		}
		boolean		addition	= true;
		int checkEdge = 0;
		ChannelNode current = activeNode;
		final ChannelNode start = current;
		do {
			if (current.active) {
				if (addition) {
					addition = false;
					current.posX = (int) (current.basePosX + moveToX);
				} else {
					current.posX = current.prev.posX + itemHeight;
				}

				// Width 300 (spacing 100, lowerBound -100): activeNode resting at -50 and dragged
				// by -60 lands at -110 and is dropped, so the run starts one node further right.
				if (current.posX <= lowerBound && pathNumber < 0) {
					current.active 	= false;
					activeNode 		= current.next;
					checkEdge = 1;
				} else if (current.posX >= upperBound && pathNumber > 0) {
					current.active 	= false;
					checkEdge 		= 2;
				}
			}
			current = current.next;
		} while (current.active && current != start);

		// A drop on the left appends the node where the walk stopped to the right end; a drop on
		// the right prepends the node before activeNode, which becomes activeNode. Either way the
		// run keeps its length.
		switch (checkEdge){
			case 0: break;
			case 1:
				if (!current.active) {
					if (current.prev.active) {
						// near right
						current.posX 	= current.prev.posX + itemHeight;
						current.basePosX 	= current.posX;
						current.active 	= true;
					}
				}
				break;
			case 2:
				if (!activeNode.prev.active && activeNode.prev.next.active) {
					// near left
					activeNode.prev.posX = activeNode.prev.next.posX
							- itemHeight;
					// Derived from the neighbour's resting x rather than posX, so adding the
					// current offset later gives back this posX.
					activeNode.prev.basePosX  = activeNode.prev.next.basePosX- itemHeight;
					activeNode.prev.active = true;
					activeNode = activeNode.prev;
				}
				break;
		}
		lastDragX = moveToX;
	}
	/**
	 * 設定item
	 */
	public final void buildNode(){
		// Node 0 goes on rangeCheckX and nodes 1 to 5 on slot1X to slot5X. The last node goes on
		// leftEdgeX and becomes activeNode only when its index is 6 or more; any other node from
		// index 6 on stays inactive with posX -1.
		int channelsNumber = channelNames.size();
		ChannelNode  firstNode = null;
		ChannelNode  lastNode  = null;
		// Returns early until onSizeChanged has set the slots; pactivepaint, used below, is also
		// created there.
		if (slot1X == 0 && slot2X == 0) {
			return;
		}
		for(int i = 0; i < channelsNumber; i++){
			ChannelNode node = new ChannelNode();
			if(i == 0){
				firstNode = node;
				node.active = true;
				node.posX = rangeCheckX;
			}else{
				if(i >= 6 && i != channelsNumber - 1){
					// 我們只要畫 7 個字紀錄即可
					node.active = false;
				}else {
					if(i == 1){
						node.posX = slot1X;
					}else if(i == 2){
						node.posX = slot2X;
					}else if(i == 3){
						node.posX = slot3X;
					}else if(i == 4){
						node.posX = slot4X;
					}else if(i == 5){
						node.posX = slot5X;
					}else if(i == channelsNumber - 1){
						// 最後一個放在最左邊
						node.posX = leftEdgeX;
						activeNode = node;
					}
					node.active = true;
				}
			}
			node.index 		= i;
			node.basePosX 	= node.posX;

			node.channelName = channelNames.get(i);
			node.channelTV 	 = channelNames.get(i);
			//計算text高度
			Rect   	  boundsRect  		= new Rect();
			final int numberOfChannel 	= node.channelTV.length();
			// Height is measured with the active paint; half of it is added to slot0Y in onDraw to
			// centre the glyphs vertically.
			pactivepaint.getTextBounds(node.channelTV, 0, numberOfChannel, boundsRect);
			node.textHeight 			= boundsRect.height();
			node.heightCenterOffset 	= node.textHeight/2;

			if(firstNode == node){
				lastNode 	= node;
			}else{
				lastNode.next 	= node;
				node.prev 		= lastNode;

				if(itemHeight == -1){
					itemHeight = node.basePosX - lastNode.basePosX;
				}

				lastNode = node;
			}
		}
		// Closes the ring, so a single name links to itself; with no names lastNode is null and
		// this throws.
		lastNode.next 	= firstNode;
		firstNode.prev 	= lastNode;

		headNode 		= firstNode;
		invalidate();
	}
	/**
	 * 初始化攔位大小
	 * @param w
	 * @param h
	 * @param oldw
	 * @param oldh
	 */
	@Override
	public final void  onSizeChanged(int   			w, int    h, int    oldw, int    oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A zero width leaves the slots at 0, so buildNode keeps returning early.
		if(w==0) return;
		this.viewWidth = w;
		this.slot0Y = h/2;

		Resources 		resources = this.getResources();
		this.textSize 	  = resources.getDimension(R.dimen.home_loopchannels_text_size);	//item字體大小
		this.backgroundColor = Color.parseColor("#f5f5f5");
		startLoction.clear();
		// Width 300 gives itemWidth 100, np 50, slots -50, 50, 150, 250, 350, 450 and 550,
		// upperBound 600 and lowerBound -100; only slots 50 to 250 are on screen.
		this.itemWidth = this.viewWidth / slotNumber;
		final int np 		 = itemWidth/2;
		this.rangeCheckX = np + 0;
		this.leftEdgeX 	 = 0 - np;
		this.slot1X = itemWidth*1+np;
		this.slot2X = itemWidth*2+np;
		this.slot3X = itemWidth*3+np;
		this.slot4X = itemWidth*4+np;
		this.slot5X = itemWidth*5+np;
		//記錄預設startlocation的位置
		startLoction.add(leftEdgeX);
		startLoction.add(rangeCheckX);
		startLoction.add(slot1X);
		startLoction.add(slot2X);
		startLoction.add(slot3X);
		startLoction.add(slot4X);
		startLoction.add(slot5X);
		//建立MAX或MIN的位置用來區分左右兩邊
		upperBound	= slot5X+np;
		lowerBound	= leftEdgeX-np;

		pnormalpaint = new TextPaint();
		pnormalpaint.setTextSize(textSize);
		pnormalpaint.setAntiAlias(true);
		pnormalpaint.setTextAlign(Paint.Align.CENTER);
		pnormalpaint.setColor(Color.parseColor("#333333"));

		pactivepaint = new TextPaint();
		pactivepaint.setTextSize(textSize);
		pactivepaint.setAntiAlias(true);
		pactivepaint.setTextAlign(Paint.Align.CENTER);
		pactivepaint.setColor(Color.parseColor("#ee2c20"));

		plinelpaint = new Paint();
		plinelpaint.setStrokeWidth(resources.getDimension(R.dimen.home_loopchannels_text_line));
		plinelpaint.setColor(Color.parseColor("#ee2c20"));
		// Exceptions from buildNode are discarded, leaving the ring unbuilt and onDraw painting
		// only the background.
		try{
			buildNode();
		}catch (Exception e){

		}
		invalidate();
	}
	/**
	 * 監聽touch事件
	 * @param v
	 * @param evt
	 * @return
	 */
	@Override
	public final boolean   onTouch(View v,    MotionEvent evt) {
		m_touchmsg=false;
		switch (evt.getAction()){
			case MotionEvent.ACTION_DOWN:
				//觸控的位置(x軸)
				touchDownX = evt.getX();
				break;
			case MotionEvent.ACTION_UP:
				m_touchmsg=true;
				int  xTouchDwon	 = 0;
				//設定移動
				xTouchDwon 	= (int)(touchDownX - evt.getX());
				//移動後鬆手時候的位置(x軸)
				int upEndX = (int)evt.getX();
				touchDownX = -1.0f;
				lastDragX = -1;
				synchronized (this){
					// A tap is a release less than 10 px either side of the touch-down point.
					boolean  pMoved 			=  xTouchDwon > -10 && xTouchDwon < 10;//當只有移動少許的時候
					boolean  needRedraw		=  true;
					ChannelNode node 	=  activeNode;
					if (node == null) return false;
					boolean   inBound	=  false;
					int i = 0;
					do {
						// Active nodes are paired with slots in order. Width 300: a tap at 260
						// falls in slot 3 (200 to 300), so the third node after activeNode is
						// recentred.
						inBound = pMoved && (startLoction.get(i) - rangeCheckX) <= upEndX && upEndX <= (startLoction.get(i) + rangeCheckX);
						if (inBound) {
							// select channel
							checkActiveNode(node.channelName);
							needRedraw = false;
							break;
						} else {
							// Not a tap on this slot: the node snaps to its slot, and any partial
							// drag offset is lost.
							node.posX = startLoction.get(i);
							node.basePosX = node.posX;
							node = node.next;
						}

						i++;
					} while (node.active && node != activeNode);
					// checkActiveNode already invalidates.
					if (needRedraw) {
						invalidate();
					}
					return false;
				}
			case MotionEvent.ACTION_MOVE:
				// 正在移動
				this.move(evt.getX());
				break;
		}

		return true;
	}

	@Override
	public final synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(this.backgroundColor);
		ChannelNode current = activeNode;
		if (current == null) return;
		do {
			// Within half an item of slot1X, e.g. 100 to 200 for width 300.
			final boolean inCenter = slot1X-rangeCheckX <= current.posX && current.posX <= slot1X+rangeCheckX;
			if(inCenter){
				//放開手指後，切換到中間item的channel
				if(m_touchmsg){
					//設定要切換channel的名稱
					String playChannelName = current.channelName;
					// homeListener must be a Home_Activity and every page a View_loopMain, or
					// these casts throw.
					Home_Activity activity = (Home_Activity) this.homeListener;
					int size = activity.pageViews.size();
					int pageIndex = 0;
					for (; pageIndex < size; pageIndex++) {
						if (playChannelName.equalsIgnoreCase(((View_loopMain) activity.pageViews.get(pageIndex)).titleView.getText().toString())) {
							break;
						}
					}
					// No page title matches, so the first page is used.
					if (pageIndex >= size) {
						pageIndex = 0;
					}
					activity.pager.setCurrentItem(pageIndex, false);
					activity.onPageChanged(false);
					// Cleared so that each release switches the page only once.
					m_touchmsg = false;
				}
				//在中間時畫底線
				CharSequence activeText = TextUtils.ellipsize(current.channelTV, this.pactivepaint, itemWidth-10, TextUtils.TruncateAt.MIDDLE);
				canvas.drawText(activeText, 0, activeText.length(),	current.posX, this.slot0Y + current.heightCenterOffset - 5, this.pactivepaint);
				// Underline along the bottom edge, from one item width in to WebDataCleaner.count
				// minus one item width.
				canvas.drawLine(itemWidth, this.getHeight(), WebDataCleaner.count-itemWidth, this.getHeight(), this.plinelpaint);
			}else{
				CharSequence normalText = TextUtils.ellipsize(current.channelTV, this.pnormalpaint, itemWidth-10, TextUtils.TruncateAt.MIDDLE);
				canvas.drawText(normalText, 0, normalText.length(),	current.posX, this.slot0Y + current.heightCenterOffset - 5, this.pnormalpaint);
			}
			current = current.next;
		} while (current.active && current != activeNode);
	}

	/**
	 * posX is the x centre where the node is drawn; basePosX is its resting x, to which drag
	 * offsets are added. channelName is used for matching and channelTV is the text drawn.
	 */
	public final class ChannelNode {
		public ChannelNode next;
		public ChannelNode prev;
		public boolean active = false;

		public int textHeight;
		public int heightCenterOffset;
		public int posX = -1, basePosX = 0;

		public int    index;
		public String channelName;
		public String channelTV;
	}

}
