/*
 * Lists the special regions in pages and opens the product list for the region the user taps. Each
 * page is requested with an offset equal to the number of regions held, and onMessage appends the
 * reply. An idle scroll at the end of the list asks for the next page only while the last reply
 * was full. A region with lock type 1 first asks for a passcode, and the entered code travels with
 * the region id in the Intent extras to SpecialProductList_Activity.
 */
package com.solnonia.activity.special;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solnonia.data.RegionItem;
import com.solnonia.data.RegionListResult;
import network.HttpClient;
import com.solnonia.activity.MyFone_Base_Activity;
import app.dialog.MessageDialog;
import com.solnonia.dialog.PassCodeDialog;
import com.solnonia.dialog.OnPassCodeListener;
import com.solnonia.util.Analytics;
import com.solnonia.config.ApiUrls;
import com.solnonia.pt.eccart.R;
import com.solnonia.view.LoadingView.LoadingView;

import org.json.JSONObject;

public class SpecialRegin_Activity extends MyFone_Base_Activity implements OnScrollListener, AdapterView.OnItemClickListener, OnPassCodeListener {
    /**
     * Sent as the size of each request and used in onMessage as the full-page threshold that keeps
     * paging open.
     */
    private final int pageSize = 16;

    // 特區列表
    private ListView listView;
    // 清單Footer 載入中提示
    private LoadingView footerView;
    // 特區SOURCE
    private RegionAdapter adapter;
    // 是否還有下一頁
    private boolean hasMore = false;

    // 特區資料
    RegionListResult regionResult = new RegionListResult();
    // 目前是選中的特區
    private RegionItem selectedItem = null;

    // 密碼鎖
    private PassCodeDialog passCodeDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Analytics
        Analytics.getInstance().trackScreen("特區");
        Analytics.getInstance().trackPageView("SpecialView", null, null, null, null, null, null, null, null);

        // 初始化UI
        initViews();
        // 來源
        loadRegions();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initViews(){
        initFrame(true);
        setContentLayout(R.layout.activity_special_regin);
        setTitleText("特區");
        setTitleBackground(R.drawable.top_bg_special);

        listView = (ListView)contentView.findViewById(R.id.listView1);

        footerView = new LoadingView(this);
        // The loading footer is shown from the start and is removed only once a reply ends paging.
        addFooter();

        adapter = new RegionAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
    }

    private void addFooter(){
        if(listView==null)
            return;

        // Checking the footer count keeps the same footer from being added twice.
        if(listView.getFooterViewsCount()==0 ){
            listView.addFooterView(footerView);
        }
    }

    private void removeFooter(){
        if(listView==null)
            return;

        // Removing only when a footer exists makes repeated calls do nothing once paging has
        // ended.
        if(listView.getFooterViewsCount()>0 ){
            listView.removeFooterView(footerView);
        }
    }

    // 載入資料
    private void loadRegions(){

        // Clearing hasMore before sending stops idle-scroll events from requesting the same offset
        // until the reply arrives. offset_start is the number of regions already held, so with 16
        // loaded the next request starts at 16.
        hasMore = false;
        JSONObject request = new JSONObject();
        try{
            request.put("offset_start", regionResult.items.size());
            request.put("response_qty", pageSize);
        }catch(Exception ex){
            ex.printStackTrace();
        }

        // 取得列表
        HttpClient.request(6022, handler, false , false, ApiUrls.specialListUrl(), "POST", request, null);
    }

    @Override
    protected void onMessage(int apiId, String response){
        super.onMessage(apiId, response);

        switch(apiId){
            case 6022:
                RegionListResult r = new RegionListResult();
                r.parse(response);

                // Any code other than "000" just shows the server's message title and text; this
                // screen has no login or passcode handling for replies.
                if(r.code.equals("000") ){
                    // 加到住列表
                    for(int i=0; i<r.items.size(); i++){
                        regionResult.items.add((RegionItem)r.items.get(i));
                    }
                    // 更新顯示
                    adapter.notifyDataSetChanged();
                }else{
                    try{
                        // 錯誤訊息
                        new MessageDialog(this, null, r.messageTitle, r.messageText).show();
                    }catch(Exception ex){
                        // Do nothing
                    }
                }
                // 還有沒有下一頁
                if(r.code.equals("000") && r.items.size()>=pageSize){
                    // A full page of 16 keeps paging open. A short page, an empty page or an error
                    // ends it and removes the footer, so no loading row stays at the end of the
                    // list.
                    hasMore = true;
                }else{
                    // 沒有下一頁 後續資料隱藏
                    hasMore = false;
                    removeFooter();
                }
                break;
        }
    }

    /**
     * The "special_id" and "passcode" keys match what SpecialProductList_Activity reads in
     * onCreate. An unlocked region passes an empty passcode, which that activity leaves out of its
     * requests.
     */
    private void openProductList(RegionItem item, String passcode){
        Intent intent = new Intent();
        intent.setClass(this, SpecialProductList_Activity.class);

        Bundle bundle = new Bundle();
        bundle.putInt("special_id", item.id);
        bundle.putString("passcode", passcode);
        intent.putExtras(bundle);

        startActivity(intent);

        //Analytics
        Analytics.getInstance().trackImageClick("主題一大圖", item.id+"");
    }

    //--PassCodeListener----------------------------------------------------------------------------------------------------//
    @Override
    public void onPassCodeConfirmed(String passCode) {
        // selectedItem is the region tapped when the dialog was opened; onItemClick sets it before
        // showing the dialog.
        openProductList(selectedItem, passCode);
    }

    //--ListViewListener----------------------------------------------------------------------------------------------------//
    @SuppressWarnings("rawtypes")
    @Override
    public void onItemClick(AdapterView parent, View view, int position,
                            long id) {
        // Positions outside the loaded regions, such as the loading footer row, are ignored.
        if(position<0 || position>=regionResult.items.size())
            return;
        selectedItem = (RegionItem)regionResult.items.get(position);
        if(selectedItem!=null){
            if(selectedItem.lockType==1){
                // A new dialog is created only when none is showing, so a second tap while one is
                // open does not stack dialogs.
                if(passCodeDialog==null||!passCodeDialog.isShowing()){
                    passCodeDialog = new PassCodeDialog(this, selectedItem.passCodeTitle, selectedItem.passCodeMessage, false, this);
                    passCodeDialog.show();
                }

            }else{
                openProductList(selectedItem, "");
            }
        }
    }

    //--Scroll Listener----------------------------------------------------------------------------------------------------//
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                // ListView.getAdapter() returns the wrapping adapter, which counts the footer
                // while it is attached, so reaching the footer row is enough to trigger the next
                // page.
                if(regionResult!=null && listView.getLastVisiblePosition()>= listView.getAdapter().getCount()-1  && hasMore){
                    loadRegions();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
