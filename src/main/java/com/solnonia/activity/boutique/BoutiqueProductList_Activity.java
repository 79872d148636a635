/*
 * Shows a paged product list for one boutique, picked by the "boutique_id" intent extra and
 * filtered by a category selector. onCreate loads the stored "boutique" categories, builds the
 * views and posts a description request (code 6019). Only when that reply succeeds is the first
 * product page requested (code 6020). Each product reply appends to the shared productList, whose
 * size is the offset for the next page, and hasMore decides whether an idle scroll at the list end
 * loads another. Changing category clears the list and reloads from offset 0; the display buttons
 * redraw the same list, and favorite replies (6041/6042) or request code 100 results update one
 * item's isFavorite flag.
 */
package com.solnonia.activity.boutique;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;

import com.solnonia.activity.MyFone_Base_Activity;
import com.solnonia.a.AddFavoriteResponse;
import network.HttpClient;
import com.solnonia.a.BoutiqueDetailResponse;
import app.shop.ClassificationItem;
import com.solnonia.a.ProductListItem;
import com.solnonia.a.ProductListResponse4;
import com.solnonia.a.RemoveFavoriteResponse;
import com.solnonia.db.CategoryDao;
import app.dialog.MessageDialog;
import com.solnonia.config.ApiUrls;
import com.solnonia.pt.eccart.R;
import com.solnonia.util.Analytics;
import com.solnonia.util.PrefsHelper;
import com.solnonia.view.ClassificationView.ClassificationView;
import com.solnonia.view.ProductListView.BoutiqueProductListView;
import com.solnonia.view.refreshForListView.RefreshView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BoutiqueProductList_Activity extends MyFone_Base_Activity implements AbsListView.OnScrollListener, AdapterView.OnItemSelectedListener {
  
  BoutiqueProductListView productListView;
  private ClassificationView classificationView;
  private RefreshView refreshView;
  
  /**
   * A product reply with fewer items than this is taken as the last page.
   */
  private final int pageSize = 16;
  /**
   * Passed to setData on every redraw: button3 sets 0, button2 sets 1 and button1 sets 2.
   */
  private int displayMode = 0;
  private Button btnSimple,btnDouble,btnSingle;
  /**
   * The scroll handler loads the next page only while this is true. It is cleared as each request
   * is sent and set again only by a full, successful page or a display-mode change.
   */
  private boolean hasMore = false;
  int boutiqueId = 0;
  
  /**
   * Used as sent when no categories are stored; otherwise it is replaced by a stored typeId.
   */
  private String searchType = "0";
  private CategoryDao dbHelper=null;
  /**
   * Holds ClassificationItem entries in the order given to the selector, so a selector position
   * indexes this list directly.
   */
  private List classifications=new ArrayList();
  private BoutiqueDetailResponse boutiqueDetail=null;
  /**
   * Collects every page received so far; views render it and favorite updates edit its items in
   * place.
   */
  ProductListResponse4 productList=new ProductListResponse4();
  
  /**
   * Needs classifications already loaded, because the selector is handed that list here. All three
   * mode buttons report to the shared onClick.
   */
  private void initViews(){
    initFrame(false);
    setContentLayout(R.layout.activity_boutique_productlist);    
    setTitleText("精選區");
    setTitleBackground(R.drawable.top_bg_boutique);
    
    btnSimple = (Button)contentView.findViewById(R.id.button1);
    btnSimple.setOnClickListener(this);

    btnDouble = (Button)contentView.findViewById(R.id.button2);
    btnDouble.setOnClickListener(this);

    btnSingle = (Button)contentView.findViewById(R.id.button3);
    btnSingle.setOnClickListener(this);
    
    productListView = (BoutiqueProductListView)contentView.findViewById(R.id.boutiqueProductListView1);   
    productListView.setScrollListener(this);
    classificationView = (ClassificationView)contentView.findViewById(R.id.classificationView1);
    classificationView.setClassificationDatas(classifications);
    classificationView.setClassificationOnItemSelectedListener(this);

    refreshView = (RefreshView) contentView.findViewById(R.id.refreshView);

    /* 下拉刷新 */
    refreshView.setListView(productListView.getListView());
    refreshView.setOnRefreshListener(new RefreshListener(BoutiqueProductList_Activity.this));
  }
  
  /**
   * Load Products
   */
  void loadProducts() {
    // Clearing the flag before sending stops further idle scrolls from sending duplicate requests
    // until this page's reply arrives.
    hasMore = false;
    JSONObject obj = new JSONObject();
    try {
      // The selected classification is read only when categories are stored. If anything here
      // throws, the fields after it are not put, but the request is still sent.
      if(classifications.size()>0) searchType = ((ClassificationItem)classifications.get(classificationView.getSelected())).typeId; 
      // The offset is the number of items already held. For example, after two full pages of 16
      // the request asks for items starting at 32.
      obj.put("offset_start", productList.items.size());
      obj.put("response_qty", pageSize);
      obj.put("search_type", searchType);
      obj.put("boutique_id", boutiqueId);
      PrefsHelper p = PrefsHelper.getInstance();
      // The user uid and token are added only when the "islogin" preference is true.
      if(p.getBoolean("islogin", false)){
        p = PrefsHelper.getInstance();
        obj.put("twmf_uid", p.getString("user_uid", ""));
        p = PrefsHelper.getInstance();
        obj.put("token", p.getString("token", ""));
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    
    // The code 6020 routes the reply to the product branch of onMessage.
    HttpClient.request(6020, handler, false, false, ApiUrls.boutiqueProductListUrl(), "POST", obj, null);
  }
  
  @Override
  protected void onMessage(int accessCode, String responseJsonString) {
    super.onMessage(accessCode, responseJsonString);
    if (accessCode == 6019){
      boutiqueDetail = new BoutiqueDetailResponse();
      boutiqueDetail.parse(responseJsonString);
      if (boutiqueDetail.resultCode.equals("000")) {
        productListView.setBoutiqueReginDetail(boutiqueDetail);
        // The empty list is bound first so that appended pages appear through notifyDataChanged.
        productListView.setData(productList,displayMode);                
        // Products are requested only after a successful description reply. On failure a dialog is
        // shown and no page is loaded.
        loadProducts();
      }
      else{
        try {
          MessageDialog dialog = new MessageDialog(this, null,
                                                   boutiqueDetail.title,
                                                   boutiqueDetail.message);
          dialog.show();
        } catch (Exception e) {
        }
      }
    }
    else if (accessCode == 6020) {
      ProductListResponse4 respR = new ProductListResponse4();
      respR.parse(responseJsonString);
      // A reply with result code "000" has its items appended after the existing ones. Any other
      // code shows the reply's title and message in a dialog instead.
      if (respR.resultCode.equals("000")) {
        for (int i = 0; i < respR.items.size(); i++) {
          productList.items.add((ProductListItem) (respR.items.get(i)));
        }
        productListView.notifyDataChanged();
      }
      else{
        try {
          MessageDialog dialog = new MessageDialog(this, null,
              respR.title,
              respR.message);
          dialog.show();
        } catch (Exception e) {
        }
      }
      // Example with a page size of 16: a full reply of 16 items sets hasMore. A reply of 10
      // items, or any failed reply, removes the loading footer and ends paging.
      if (!respR.resultCode.equals("000")
          || respR.items.size() < pageSize) {
        hasMore = false;
        productListView.removeLoadingFooter();
      }
      else {
        hasMore = true;
      }
    }
    else if (accessCode == 6041) {
      AddFavoriteResponse respR = new AddFavoriteResponse();
      respR.parse(responseJsonString);
      // The search stops at the first item whose productUid matches the reply. That item is marked
      // as a favorite and its heart icon at index ii is redrawn.
      if (respR.resultCode.equals("000")) {
        int ii=-1;
        ProductListItem m2 = null;
        for(int i=0;i<productList.items.size();i++){
          m2 = (ProductListItem)productList.items.get(i);
          if(m2.productUid.equals(respR.productUid)){
            ii = i;
            m2.isFavorite = 1;
            break;
          }
        }
        
        if(productListView!=null && m2!=null)
          productListView.updateHeartIcon(ii,m2.isFavorite);
      } 
      else {
        try {
          MessageDialog dialog = new MessageDialog(this, null,
                                                   respR.title,
                                                   respR.message);
          dialog.show();
        } catch (Exception e) {
        }
      }
    }
    else if (accessCode == 6042) {
      RemoveFavoriteResponse respR = new RemoveFavoriteResponse();
      respR.parse(responseJsonString);
      // Same search as in the add branch, but the matching item is unmarked (isFavorite = 0).
      if (respR.resultCode.equals("000")) {
        int ii=-1;
        ProductListItem m2 = null;
        for(int i=0;i<productList.items.size();i++){
          m2 = (ProductListItem)productList.items.get(i);
          if(m2.productUid.equals(respR.productUid)){
            ii = i;
            m2.isFavorite = 0;
            break;
          }
        }
        
        if(productListView!=null && m2!=null)
          productListView.updateHeartIcon(ii,m2.isFavorite);
      } 
      else {
        try {
          MessageDialog dialog = new MessageDialog(this, null,
                                                   respR.title,
                                                   respR.message);
          dialog.show();
        } catch (Exception e) {
        }
      }
    }
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A result with request code 100 carries "ec_prod_uid" and "is_favorite". The first item with
    // that uid gets the flag, which defaults to 0 if absent, and items with a blank uid are
    // skipped.
    if(resultCode==Activity.RESULT_OK && requestCode==100){
      if(productList!=null){
        String uid = data.getStringExtra("ec_prod_uid");
        for(int i=0;i<productList.items.size();i++){
          String key = ((ProductListItem)productList.items.get(i)).productUid;
          if(key==null || key.trim().equals("")) continue;
          else if(key.equals(uid)){
            ((ProductListItem)productList.items.get(i)).isFavorite = data.getIntExtra("is_favorite", 0);
            productListView.notifyDataChanged();
            break;
          }
        }
      }
    }
  }
  
  @Override
  public void onClick(View v) {
    super.onClick(v);
    
    int id = v.getId();
    // Each button returns early if the view already shows its mode. Otherwise it highlights
    // itself, records the mode and redraws the same list without a new request.
    if(id==btnSingle.getId()){
      if(productListView==null || productListView.getMode()==0) return;
      btnSimple.setBackgroundResource(R.drawable.button_simple_nopress);
      btnDouble.setBackgroundResource(R.drawable.button_double_nopress);
      btnSingle.setBackgroundResource(R.drawable.button_single_press);
      displayMode = 0;
      // Setting this lets the next idle scroll at the list end request another page, even after a
      // short reply had ended paging.
      hasMore = true;
      productListView.setData(productList,0);
      Analytics.getInstance().trackDisplayMode("精選","列表");
    }
    else if(id==btnDouble.getId()){
      if(productListView==null || productListView.getMode()==1) return;      
      btnSimple.setBackgroundResource(R.drawable.button_simple_nopress);
      btnDouble.setBackgroundResource(R.drawable.button_double_press);
      btnSingle.setBackgroundResource(R.drawable.button_single_nopress);
      displayMode = 1;
      hasMore = true;
      productListView.setData(productList,1);
      Analytics.getInstance().trackDisplayMode("精選","四小圖");
    }
    else if(id==btnSimple.getId()){
      if(productListView==null || productListView.getMode()==2) return;
      btnSimple.setBackgroundResource(R.drawable.button_simple_press);
      btnDouble.setBackgroundResource(R.drawable.button_double_nopress);
      btnSingle.setBackgroundResource(R.drawable.button_single_nopress);
      displayMode = 2;
      hasMore = true;
      productListView.setData(productList,2);
      Analytics.getInstance().trackDisplayMode("精選","四小圖");
    }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    Bundle bundle = getIntent().getExtras();
    // Bundle.getInt gives 0 when the extra is missing.
    boutiqueId = bundle.getInt("boutique_id");    
    Analytics.getInstance().trackPageView("BoutiqueListView",null,null, ""+boutiqueId,null,null,null,null,null);
    
    dbHelper = new CategoryDao(appContext);
    // Categories are read before initViews so the selector gets them. The first stored typeId
    // becomes the starting filter.
    classifications = dbHelper.getCategories("boutique");
    if(classifications.size()>0) searchType = ((ClassificationItem)classifications.get(0)).typeId;
    
    initViews();
    
    JSONObject obj = new JSONObject();
    try {
      obj.put("boutique_id", boutiqueId);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    // Only the boutique description is requested here. The product list follows from the 6019
    // branch of onMessage.
    HttpClient.request(6019, handler, true, true, ApiUrls.boutiqueDescriptionUrl(), "POST", obj, null);
  }
  
  @Override
  protected void onDestroy(){
    super.onDestroy();
    // Closes the category store opened in onCreate.
    dbHelper.close();
  }
  
  @Override
  public void onItemSelected(AdapterView parent, View arg1, int pos, long id) {
    // Acts only when the chosen category's typeId differs from the current one, so reselecting the
    // same type sends nothing. Clearing the list resets the next offset to 0, and the view is
    // rebound before the reload.
    if(classifications.size()>0 && !searchType.equals(((ClassificationItem)classifications.get(pos)).typeId)){
      productList.items.clear();
      searchType = ((ClassificationItem)classifications.get(pos)).typeId;
      productListView.setData(productList,displayMode);
      Analytics.getInstance().trackCategory("精選",((ClassificationItem)classifications.get(pos)).typeName);
      loadProducts();
    }
  }

  @Override
  public void onNothingSelected(AdapterView parent) {
    // Do nothing.
  }
  
  protected void onResume(){
    super.onResume();
    productListView.refreshTime();
  }
  
  @Override
  public void onScroll(AbsListView view, int firstVisibleItem,
      int visibleItemCount, int totalItemCount) {
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    switch (scrollState) {
      case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
        // 是否需要加入上拉更多商品的功能
          if (productList.items != null && productListView.getListViewLastPosition() >= productListView.getListViewTotalCount()) {
            if (hasMore == true)
              loadProducts();
        }
        break;
      default:
        break;
    }
  }
  
  protected void onStop() {
    super.onStop();
    productListView.cancelRefresh();
  }
}
