/*
 * Lists the entries of menuItems through MyServiceAdapter, and a tap on a row opens an in-app web
 * page for that row. onItemClick maps the row position to a key in LocalConfig, reads the URL
 * stored under that key and sets a screen title. It then starts MBuyWebView_Activity with "url"
 * and "title" extras. The LocalConfig is opened and closed within each tap.
 */
package com.solnonia.activity.myaccount;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solnonia.activity.MBuyWebView_Activity;
import com.solnonia.activity.MyFone_Base_Activity;
import com.solnonia.pt.eccart.R;
import com.solnonia.storage.LocalConfig;

public class MyService_Activity extends MyFone_Base_Activity implements AdapterView.OnItemClickListener{

	
	
	/**
	 * onItemClick handles positions 0 to 4 in this order, so reordering these labels means
	 * reordering its branches too.
	 */
	public static final String[] menuItems = { "購物/訂單","出貨/配送/退換貨","銀行分期","售後服務說明","聯絡我們"};
	
	
	private ListView menuList = null;
	
	private void initViews() {
		setContentLayout(R.layout.activity_myservice);

		setTitleText("我的帳戶");
		// Back navigation is turned off on this screen.
		setBackEnabled(false);

		menuList = ((ListView) this.contentView.findViewById(R.id.listView1));
		MyServiceAdapter adapter = new MyServiceAdapter(this);
		this.menuList.setAdapter(adapter);
		this.menuList.setOnItemClickListener(this);
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LocalConfig con=new LocalConfig(appContext);
		
		// A position outside 0 to 4 matches no branch, so these starting values are sent to the
		// web view unchanged.
		String url="";
		String title="";
		if(position==0){
			url=con.getValue("order_history");
			title="訂單查詢";
		}else if(position==1){
			url=con.getValue("delivery_url");
			title="出貨配送換貨";
		}else if(position==2){
			url=con.getValue("nop_url");
			title="銀行分期查詢";
		}else if(position==3){
			url=con.getValue("service_url");
			title="售後服務查詢";
		}else if(position==4){
			title="聯絡我們";
			url=con.getValue("contact_url");
		}
		// The config is closed once the single lookup is done, before the intent is built.
		con.close();	
		
		
		
		Intent intent = new Intent();
		Bundle b = new Bundle();
		
	
		
		
		
		b.putString("url", url);
		b.putString("title", title);
		
		intent.putExtras(b);
		intent.setClass(this, MBuyWebView_Activity.class);
		startActivity(intent);
	}
	
	
}
