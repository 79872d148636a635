/*
 * Shows the push records returned by GcmRecordManager in a list, with a text view that appears
 * only when there are no records. onCreate logs the page view, builds the views, reads the records
 * and then attaches a SpeakerBarHandler adapter to the list. The push toggle routes its clicks to
 * this activity's onClick, which calls the base class first.
 */
package com.solnonia.activity.myaccount;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.solnonia.activity.MyFone_Base_Activity;
import com.solnonia.pt.eccart.R;
import com.solnonia.db.GcmRecordManager;
import com.solnonia.util.Analytics;

import java.util.List;

public class GcmRecord_Activity extends MyFone_Base_Activity {
	private ListView listView = null;
	private TextView emptyView = null;

	private GcmRecordManager recordManager = null;
	List records = null;
	private SpeakerBarHandler adapter = null;

	private ToggleButton pushToggle = null;
	
	
	private void initViews() {
		// The content layout has to be set before the lookups below, because they search
		// contentView.
		setContentLayout(R.layout.activity_myaccount_gcmrecord);

		setTitleText("推播紀錄");

		listView = ((ListView) this.contentView.findViewById(R.id.listView1));
		emptyView = (TextView) this.contentView.findViewById(R.id.textView1);
		this.pushToggle = ((ToggleButton)contentView.findViewById(R.id.toggleButton1));
		this.pushToggle.setOnClickListener(this);
	}

	@Override
	protected void onMessage(int compID, String data) {
		super.onMessage(compID, data);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == this.pushToggle.getId()) {
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The page view is tracked before initViews builds the screen.
		Analytics.getInstance().trackPageView("PushMsgView", null, null, null, null, null, null, null, null);
		initViews();

		// The manager is built on the application context, and the record count then decides
		// whether the empty text shows; initViews must already have run so that emptyView is
		// assigned.
		recordManager=new GcmRecordManager(appContext);
		 records=recordManager.getRecords();
		 
		 if(records.size()==0){
			emptyView.setVisibility(View.VISIBLE);
		 }else{
			emptyView.setVisibility(View.GONE);
		 }
		 adapter=new SpeakerBarHandler(this);
		 listView.setAdapter(adapter);
		 
	}

}
