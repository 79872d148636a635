package com.solnonia.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gcm.GCMBaseIntentService;
import network.HttpClient;
import com.solnonia.activity.Start_Activity;
import com.solnonia.config.ApiUrls;
import com.solnonia.data.AddressSource;
import com.solnonia.db.GcmRecordManager;
import com.solnonia.util.PrefsHelper;
import com.solnonia.util.ScreenUtil;
import com.solnonia.pt.eccart.R;

import java.util.Calendar;

import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {

	private Intent activityIntent = null;
	
	@Override
	protected void onMessage(Context context, Intent intent) {

		String message = intent.getStringExtra("message"); // 服務器傳送的通知內容
		intent.getStringExtra("from"); // 發起者
		String appName = context.getResources().getString(R.string.app_name);
		String t = intent.getStringExtra("t");
		String v = intent.getStringExtra("v");
		String push_id = intent.getStringExtra("i");
		
		String GCMServere = "newmc://";
		
		if (t != null)
			GCMServere += ("t="+t+"&");
		if (v != null)
			GCMServere += ("v="+v+"&");
		if(GCMServere.substring(GCMServere.length()-1, GCMServere.length()).equals("&"))
			GCMServere = GCMServere.substring(0, GCMServere.length()-1);
		
		// An empty push id keeps the bundle extra a string and makes the saved text end in "i = "
		// rather than "i = null".
		if(push_id == null)
			push_id = "";
		
		// PrefsHelper is initialised with this context before the write below.
		PrefsHelper.init(context);
		PrefsHelper.getInstance();
		PrefsHelper.putString("GCMService", "GCMService = "+GCMServere+" i = "+push_id);
		
		activityIntent = new Intent();
		activityIntent.setClass(this, Start_Activity.class);
		Bundle bundle = new Bundle();
		bundle.putString("GCMServere",GCMServere);
		bundle.putString("message",message);
		bundle.putString("push_id",push_id);
		activityIntent.putExtras(bundle);
		// setFlags replaces any earlier flags and addFlags adds to them, so this order keeps both;
		// swapping the two calls would drop FLAG_ACTIVITY_NEW_TASK.
		activityIntent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// The message and its link are recorded before the notification is posted, and the record
		// manager is closed before the AddressSource it was built on.
		AddressSource ds = new AddressSource(context);
		GcmRecordManager grm = new GcmRecordManager(ds);
		grm.addRecord(message, GCMServere);
		grm.close();
		ds.close();
		
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		CharSequence messageText = message;
		long when = System.currentTimeMillis();
		// Stays 1 if reading the clock throws, and it is also the id passed to nm.notify below.
		int requestCode = 1;
		try{
			Calendar now = Calendar.getInstance();
			// The code differs on every millisecond, so each message gets its own PendingIntent
			// and notification id. Without FLAG_UPDATE_CURRENT, a repeated code would reuse the older
			// PendingIntent and its old extras, and the new notification would replace the shown
			// one. The long-to-int cast keeps only the low 32 bits.
			requestCode = (int)(now.getTimeInMillis() - 1370331206036L);
		}catch(Exception e){}
		PendingIntent pending = PendingIntent.getActivity(this, requestCode, activityIntent, PendingIntent.FLAG_IMMUTABLE);// 點擊通知後會由PendingIntent去執行數據帶Intent過去
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.icon_notification)
				.setTicker(appName)
				.setWhen(when)// 實例化通知,一個圖標，通知欄提示信息，
				.setContentTitle(appName)
				.setContentText(messageText)
				.setContentIntent(pending) // 創建它的信息ContentView，ContentIntent
				.build();
		// These assignments overwrite what the builder produced, so lights are the only default
		// and auto-cancel the only flag.
		notification.defaults = Notification.DEFAULT_LIGHTS;
		notification.flags = Notification.FLAG_AUTO_CANCEL;// Flag.AutoCancel：當ContetnIntent抓獲後，狀態條上的圖標就消失。
		nm.notify(requestCode, notification);

	}

	/**
	 * Returning false tells the GCM library not to retry after a recoverable error.
	 */
	@Override
	protected boolean onRecoverableError(Context context, String str) {

		return false;
	}

	@Override
	protected void onError(Context context, String str) {

	}

	@Override
	protected void onRegistered(Context context, String regId) {

		PrefsHelper.getInstance();	//註冊成功就存這個 gcm id
		PrefsHelper.putString("gcm_regid",regId);
		
		// The uid and token go in only when the "islogin" preference is true. A JSON failure is
		// printed, and the request is still sent with whatever fields were put before it.
		JSONObject jobj = new JSONObject();
		try{
			PrefsHelper.getInstance();
			if(PrefsHelper.getBoolean("islogin", false)){
				jobj.put("twmf_uid", PrefsHelper.getString("user_uid", ""));
				PrefsHelper.getInstance();
				jobj.put("token", PrefsHelper.getString("token", ""));
			}
			jobj.put("store_type", 0);
			jobj.put("store_id", regId);
			jobj.put("device_id", ScreenUtil.getDeviceId());
			jobj.put("os_version", ScreenUtil.getOsVersion());
		}catch(Exception e){
			e.printStackTrace();
		}
		
		String url = ApiUrls.getGcmRegisterUrl();
		// No handler is passed, so nothing in this class receives the server's reply.
		HttpClient.request(6045, null, false, false, url, "POST", jobj, null);
		
	}

	@Override
	protected void onUnregistered(Context context, String regId) {

		PrefsHelper.getInstance();
		PrefsHelper.putString("gcm_regid","");
		
	}
}
