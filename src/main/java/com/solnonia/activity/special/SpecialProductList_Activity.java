/*
 * Shows a paged product list for one special region, chosen by the id and optional passcode that
 * the launching screen puts in the Intent extras. Each page is a POST whose offset is the number
 * of items already held. onMessage handles each reply: it appends the items, sends the user to
 * login, asks for a passcode or shows an error. An idle scroll at the bottom, a passcode entry, a
 * display mode switch, a category change and logging in all lead back to loadProducts. A category
 * change or login first clears the shared item list and marks replies still in flight as stale, so
 * they are not appended to the new list.
 */
package com.solnonia.activity.special;

import com.solnonia.activity.ResultHandler;
import com.solnonia.activity.Base_Activity;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.Button;

import com.solnonia.a.ProductListItem;
import com.solnonia.data.ProductListResult;
import app.shop.ClassificationItem;
import network.HttpClient;
import com.solnonia.activity.MyFone_Base_Activity;
import app.dialog.MessageDialog;
import com.solnonia.dialog.PassCodeDialog;
import com.solnonia.dialog.OnPassCodeListener;
import com.solnonia.util.PrefsHelper;
import com.solnonia.util.Analytics;
import com.solnonia.config.ApiUrls;
import com.solnonia.db.CategoryDao;
import com.solnonia.pt.eccart.R;
import com.solnonia.view.ClassificationView.ClassificationView;
import com.solnonia.view.ProductListView.SpecialProductListView;
import com.solnonia.view.refreshForListView.RefreshView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class SpecialProductList_Activity extends MyFone_Base_Activity implements OnScrollListener, AdapterView.OnItemSelectedListener, OnPassCodeListener {
    /**
     * Serves as the number of items asked for in each request and as the full-page threshold in
     * onMessage; a reply with fewer items than this ends paging.
     */
    private final int pageSize = 16;

    // 圖示切換按鈕
    private Button singleButton;
    private Button doubleButton;
    private Button simpleButton;
    // 上下下拉更新控制項
    private RefreshView refreshView;

    // 目前檢視模式
    int viewMode = 0;
    // 是否還有下一頁
    private boolean hasMore = false;
    // Page replies still due, and how many of them were asked for a list cleared since; those
    // are dropped.
    int pendingPages = 0;
    int stalePages = 0;

    // 目前分類ID
    private String searchType = "0";
    // 分類資料庫存取
    private CategoryDao classificationDb = null;
    // 分類
    private List classifications = new ArrayList();
    // 特區ID
    private int specialId = 0;
    // PASSCODE
    private String passCode = "";

    // 商品資料
    ProductListResult productResult = new ProductListResult();

    // 商品列表控制項
    SpecialProductListView productListView = null;
    // 商品分類控制項
    private ClassificationView classificationView = null;

    // 密碼鎖
    private PassCodeDialog passCodeDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both extras come from the bundle built by the region list; a missing passcode gives
        // null, which loadProducts checks before adding it to a request.
        specialId = getIntent().getExtras().getInt("special_id");
        passCode = getIntent().getExtras().getString("passcode");

        //Analytics
        Analytics.getInstance().trackPageView("SpecialListView", null, null, null, specialId+"", null, null, null, null);

        // 商品分類
        classificationDb = new CategoryDao(appContext);
        // Categories come from the local database under the "special" key; when there are none,
        // searchType stays "0" and loadProducts never reads the category selector.
        classifications = classificationDb.getCategories("special");
        if(classifications.size() > 0){
            searchType = ((ClassificationItem)classifications.get(0)).typeId;
        }

        // 初始化UI
        initViews();
        // 來源
        loadProducts();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Closes the category database opened in onCreate; the categories were already read into
        // the in-memory list there.
        classificationDb.close();
    }

    /*
     * 初始化UI
     */
    private void initViews(){
        initFrame(false);
        setContentLayout(R.layout.activity_special_list);
        setTitleText("特區");
        setTitleBackground(R.drawable.top_bg_special);

        // 按鈕
        singleButton = (Button) contentView.findViewById(R.id.button1);
        singleButton.setOnClickListener(this);
        doubleButton = (Button) contentView.findViewById(R.id.button2);
        doubleButton.setOnClickListener(this);
        simpleButton = (Button) contentView.findViewById(R.id.button3);
        simpleButton.setOnClickListener(this);

        // 商品列表
        productListView = (SpecialProductListView)contentView.findViewById(R.id.specialProductListView1);
        // setItems is called here with the still empty list, and again after every clear or mode
        // change, each time with the current viewMode.
        productListView.setItems(productResult.items, viewMode);
        productListView.setScrollListener(this);
        productListView.setPassCode(passCode);

        // 商品分課
        classificationView = (ClassificationView)contentView.findViewById(R.id.classificationView1);
        classificationView.setClassificationDatas(classifications);
        classificationView.setClassificationOnItemSelectedListener(this);

        // 圖pull更新元件
        refreshView = (RefreshView)contentView.findViewById(R.id.refreshView);
        refreshView.setListView(productListView.getListView());
        refreshView.setOnRefreshListener(new SpecialProductListRefreshListener(this));
    }

    public Handler handler = new ResultHandler(this);

    /**
     * Requests the next page, with offset_start equal to the items already held, so with 32 items
     * loaded it asks for items 32 to 47. hasMore is cleared before sending so further idle-scroll
     * events cannot request the same offset again before the reply arrives. pendingPages counts
     * the request so that a later clear can mark it stale.
     */
    final void loadProducts(){

        hasMore = false;
        pendingPages++;
        JSONObject request = new JSONObject();
        try{
            if(classifications.size() > 0){
                // The current selection on the category view takes precedence over the stored
                // searchType, so each request matches what the selector shows.
                searchType = ((ClassificationItem)classifications.get(classificationView.getSelected())).typeId;
            }
            request.put("offset_start", productResult.items.size());
            request.put("response_qty", pageSize);
            request.put("search_type", searchType);
            request.put("special_id", specialId);

            // 登入
            if(PrefsHelper.getInstance().getBoolean("islogin", false)){
                request.put("twmf_uid", PrefsHelper.getInstance().getString("user_uid", ""));
                request.put("token", PrefsHelper.getInstance().getString("token", ""));
            }
            // passcode
            if(passCode != null && !passCode.equals(""))
                request.put("pass_code", passCode);
        }catch(Exception ex){
            ex.printStackTrace();
        }

        // 取得列表
        HttpClient.request(6023, ((Base_Activity) SpecialProductList_Activity.this).handler, false , false, ApiUrls.specialProductListUrl(), "POST", request, null);
    }

    @Override
    protected void onMessage(int apiId, String response){
        super.onMessage(apiId, response);

        switch(apiId){
            case 6023:
                // Every 6023 reply closes one outstanding request, and after a clear the next
                // stalePages replies to arrive are dropped. Example: with two pages out when the
                // category changes, stalePages becomes 2 and the new request makes pendingPages 3;
                // the next two replies are discarded and the third is appended.
                pendingPages--;
                if (stalePages > 0) {
                    stalePages--;
                    break;
                }
                ProductListResult r = new ProductListResult();
                r.parse(response);

                // Code "000" is success and "400" sends the user to login. Any other code is an
                // error, and an action code of "6" in the reply means the region wants a passcode
                // instead of a plain message.
                if(r.code.equals("000") ){
                    // 加到住列表
                    for(int i=0; i<r.items.size(); i++){
                        productResult.items.add((ProductListItem)r.items.get(i));
                    }
                    // 更新顯示
                    productListView.refresh();
                }else if(r.code.equals("400")){
                    goToLogin();
                }
                else{
                    // 是否需要密碼鎖
                    boolean passcode = false;
                    for(int i=0; i<r.actionCodes.size(); i++){
                        if(r.actionCodes.get(i).equals("6")){
                            passcode = true;
                        }
                    }
                    // 密碼鎖
                    if(passcode){
                        // Confirming this dialog calls onPassCodeConfirmed on this activity, which
                        // stores the code and requests again.
                        passCodeDialog = new PassCodeDialog(this, r.passCodeTitle, r.passCodeMessage, true, this);
                        passCodeDialog.show();
                    }else{
                        try{
                            // 錯誤訊息
                            new MessageDialog(this, handler, r.messageTitle, r.messageText).show();
                        }catch(Exception ex){
                            // Do nothing
                        }
                    }
                }
                // 還有沒有下一頁
                if(r.code.equals("000") && r.items.size()>=pageSize){
                    // Only a successful full page keeps paging open. With pageSize 16, a reply of
                    // 16 items sets hasMore, while 10 items, an empty page or any error hides the
                    // loading footer and stops idle-scroll loads.
                    hasMore = true;
                }else{
                    // 沒有下一頁 後續資料隱藏
                    hasMore = false;
                    productListView.hideLoadingFooter();
                }
                break;
        }
    }

    @Override
    public void onPassCodeConfirmed(String passCode) {
        // The code is kept for all later requests and handed to the list view; the reload uses the
        // current item count as its offset, so items already shown stay.
        this.passCode = passCode;
        productListView.setPassCode(passCode);
        // 重整列表
        loadProducts();
    }

    @Override
    protected void onLoginStateChanged(boolean loggedIn) {
        super.onLoginStateChanged(loggedIn);
        // 重新整理資料
        if(loggedIn){
            // Only logging in triggers a reload from the first page; logging out keeps the
            // current items.
            productResult.items.clear();
            // Replies already in flight were requested with the old offset and login state, so
            // they are marked stale before the first page is requested again.
            stalePages = pendingPages;
            productListView.setItems(productResult.items, viewMode);
            loadProducts();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        productListView.updateTime();
    }

    @Override
    protected void onStop() {
        super.onStop();
        productListView.cancelMessages();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        int id = view.getId();

        // Each button selects a display mode: simpleButton 0, doubleButton 1 and singleButton 2. A
        // button acts only when the list is not already in that mode, and the backgrounds are
        // swapped so only the chosen button shows pressed.
        if(id == simpleButton.getId() ){
            // 條列式
            if(productListView!=null && productListView.getMode()!=0){
                // 切換圖示
                singleButton.setBackgroundResource(R.drawable.button_simple_nopress);
                doubleButton.setBackgroundResource(R.drawable.button_double_nopress);
                simpleButton.setBackgroundResource(R.drawable.button_single_press);

                viewMode = 0;
                hasMore = true;
                productListView.setItems(productResult.items, viewMode);

                Analytics.getInstance().trackDisplayMode("特區", "列表");

                // Items are kept across a mode change, so this request continues from the current
                // count rather than from zero.
                loadProducts();
            }
        }else if(id == doubleButton.getId() ){
            // 四裝小圖
            if(productListView!=null && productListView.getMode()!=1){
                // 切換圖示
                singleButton.setBackgroundResource(R.drawable.button_simple_nopress);
                doubleButton.setBackgroundResource(R.drawable.button_double_press);
                simpleButton.setBackgroundResource(R.drawable.button_single_nopress);

                viewMode = 1;
                hasMore = true;
                productListView.setItems(productResult.items, viewMode);

                Analytics.getInstance().trackDisplayMode("特區", "四小圖");

                loadProducts();
            }
        }else if(id == singleButton.getId() ){
            // 大圖
            if(productListView!=null && productListView.getMode()!=2){
                // 切換圖示
                singleButton.setBackgroundResource(R.drawable.button_simple_press);
                doubleButton.setBackgroundResource(R.drawable.button_double_nopress);
                simpleButton.setBackgroundResource(R.drawable.button_single_nopress);

                viewMode = 2;
                hasMore = true;
                productListView.setItems(productResult.items, viewMode);

                Analytics.getInstance().trackDisplayMode("特區", "大圖");

                loadProducts();
            }
        }
    }

    //滑面捲動時觸發
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    //滑面靜止時觸發
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                // When scrolling stops with the final row in view and the previous reply was a
                // full page, the next page is requested.
                if(productResult.items!=null && productListView.getListViewLastPosition() >= productListView.getListViewTotalCount()-1 && hasMore){
                    loadProducts();
                }
                break;
        }
    }

    //-------------Product Category----------------------------------------------------------//
    @Override
    public void onItemSelected(AdapterView parent, View view, int pos, long id) {
        if(classifications.size()>0){
            // Selecting the category already shown does nothing, including the first category that
            // onCreate stored in searchType, so the list loaded there is not cleared and reloaded.
            if( !searchType.equals( ((ClassificationItem)classifications.get(pos)).typeId ) ){
                // 清空商品
                productResult.items.clear();
                // In-flight replies belong to the old category, so they are marked stale just as
                // in onLoginStateChanged.
                stalePages = pendingPages;
                // 目前分類
                searchType = ((ClassificationItem)classifications.get(pos)).typeId;
                productListView.setItems(productResult.items, viewMode);

                Analytics.getInstance().trackCategory("特區", ((ClassificationItem)classifications.get(pos)).name);

                // 重整商品
                loadProducts();
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView parent) {

    }
}
