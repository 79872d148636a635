/*
 * Product detail panel that inflates its layout, binds the child views into fields and reacts to
 * favourite, buy, info, tag, image and login events for the product the caller assigns. Favourite
 * taps send a FavoriteAddRequest or FavoriteDeleter whose failures come back through onError; buy
 * and info taps lazily build a ShoppingCartHandler and either add to cart at once or open a
 * DetailDialog whose dismissal adds to cart. CountdownHandler refreshes the time label once per
 * second. The context is cast to ACT_detail, MyFone_Base_Activity and Activity in different
 * callbacks, so it must be an instance of each.
 */
package com.solnonia.v3.activity.detail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.dialog.AdultDialog;
import app.dialog.DetailDialog;
import dialog.TagListDialog;
import app.product.list.ProductRouter;
import app.product.list.ShoppingCartHandler;
import app.shop2.FavoriteAddRequest;
import app.shop2.FavoriteDeleter;
import app.shop2.ProductDetail;
import app.shop2.RequestCallback;

import image.ImageLoadable;
import com.solnonia.view.ScrollImageView.ScrollImageListener;
import tracking.GaTracker;
import app.net.AnalyticsHelper;

import com.solnonia.activity.MyFone_Base_Activity;
import com.solnonia.activity.OneIDLoginActivity;
import com.solnonia.pt.eccart.R;
import com.solnonia.util.GAManager;
import com.solnonia.util.PrefsHelper;
import com.solnonia.util.UrlUtils;
import com.solnonia.v3.view.evan.View_LittleCircleForImageView;
import com.solnonia.view.AsyncImageView.AsyncImageView;
import com.solnonia.view.AutoLineBreakView.AutoLineBreakView;
import com.solnonia.view.ScrollImageView.ScrollImageView;
import com.solnonia.view.StyleView.V3_StyleView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;

/**
 * Acts as its own scroller's item-click and page-change listener and as the callback for its
 * favourite requests.
 */
public final class ProductDetailView extends LinearLayout implements ScrollImageListener, ViewPager.OnPageChangeListener, RequestCallback {
	public final Context context;
	public final String sourceType;
	public int index;
	
	public TextView buyMoneyTag=null;
	public TextView discountTag=null;
	public LayoutInflater inflater=null;
	public final ArrayList<ImageLoadable> imageViews = new ArrayList<ImageLoadable>();

	/**
	 * Built on the first buy or info tap from sourceType, productType, categoryId and categoryCode
	 * as they are at that moment; later changes to those fields do not reach it.
	 */
	public ShoppingCartHandler purchaseHelper;
	/**
	 * Must be assigned before any tap or countdown message is handled; the favourite listener,
	 * onError and onItemClick read it without a null check.
	 */
	public ProductDetail product;
	/**
	 * 1 for the buy path and 2 for the info path; dialogDismissListener passes it on to addToCart.
	 */
	public int purchaseType = 1;
	
	public TextView tagsTitle;
	public String productType;
	public int categoryId;
	public String categoryCode;
	
	public ProductDetailView(final String sourceType, final Context context, final int index) {
		super(context);
		final View.OnClickListener favoriteListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When not logged in, the login screen opens and this tap does nothing more; the
				// favourite is toggled only on a later tap.
				boolean isLogin = PrefsHelper.getBoolean("islogin", false);
				if(!isLogin){ 
					goToLogin();
				} else {
					isLogin = true;
				}
				
				if (isLogin) {
					// isFavorite 0 adds the product with request id 6041, 1 removes it with 6042,
					// and any other value does nothing.
					if (product.isFavorite==0) {
						// Both request objects are created once and reused, with this view as
						// their callback.
						if (wishlistRequest==null) {
							wishlistRequest = new FavoriteAddRequest(context,ProductDetailView.this);
						}
						wishlistRequest.requestCode = 6041;
						wishlistRequest.productUid = product.ecProdUid;
						wishlistRequest.sendRequest();
						GAManager manager = GAManager.peekInstance();
						String productUid = "" + product.ecProdUid;
						// The event entries go straight into the manager's own params map, not a
						// copy, so they stay in it after this call.
						LinkedHashMap<String, String> params = manager.params;
						params.put("Category", "wishlist");
						params.put("Action", "商品詳細頁");
						manager.putPageAction(manager.defaultParams);
						params.put("GaProductid", productUid);
						StringBuilder url = new StringBuilder("https://gateway.shop.example/gateway/app/ga/event");
						AnalyticsHelper.prepare();
						GaTracker.enqueue(manager, params, url);
					} else if (product.isFavorite==1) {
						if (cartRequest==null) {
							cartRequest = new FavoriteDeleter(context,ProductDetailView.this);
						}
						// The deleter takes a JSON array of uids, here holding only this
						// product's.
						JSONArray productIds = new JSONArray().put(product.ecProdUid);
						cartRequest.requestId = 6042;
						cartRequest.favoriteUids = productIds;
						cartRequest.request();
					}	
				}
			}
		};
		this.index = index;
		this.sourceType = sourceType;
        inflater = LayoutInflater.from(context);
        this.context = context;
        handler = new CountdownHandler(this, context);
        // Inflated without a parent and added as a child, so every findViewById below searches
        // this layout.
        addView(((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_detaila, null));
        styleView = (V3_StyleView) findViewById(R.id.styleView1);
        addOnContainer = (LinearLayout) findViewById(R.id.LinearLayout01_add);
        final LinearLayout pushView = (LinearLayout) findViewById(R.id.LinearLayout01_addpush);
		imageScroller = (ScrollImageView) findViewById(R.id.scrollImageView1);
		// Taps on images go to onItemClick and page changes to onPageSelected.
		imageScroller.setScrollImageOnItemClickListener(this);
		imageScroller.addOnPageChangeListener(this);

		brandLabel = (TextView) findViewById(R.id.textView_01);
		buyMoneyTag = (TextView) findViewById(R.id.TextView01);
		discountTag = (TextView) findViewById(R.id.TextView02);
		descriptionLabel = (TextView) findViewById(R.id.TextView01_desc);
		sellPriceLabel = (TextView) findViewById(R.id.textView_pricesell);
		showPriceLabel = (TextView) findViewById(R.id.textView_priceshow);
		// The show price is drawn struck through.
		showPriceLabel.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		pageIndicator = (View_LittleCircleForImageView) findViewById(R.id.viewLittleCircleForImageView1);
		favoriteIcon = (ImageView) findViewById(R.id.imageView03);
		favoriteIcon.setOnClickListener(favoriteListener);
		vipQuantityLabel = (TextView) findViewById(R.id.TextView01_vipqt);
		quantityLabel = (TextView) findViewById(R.id.textView_qty);
		timeLabel = (TextView) findViewById(R.id.textView_time);
        noticeView = (TextView) findViewById(R.id.TextView01_wali);
        waliLayout = (LinearLayout) findViewById(R.id.LinearLayout01_wali);
        
        detailLayout = (LinearLayout) findViewById(R.id.LinearLayoutc1);
        soldOutView = (ImageView) findViewById(R.id.ImageView01_sellOut);
        
        couponLayout = (LinearLayout) findViewById(R.id.LinearLayout_coupon);
        tagsLayout = (AutoLineBreakView) findViewById(R.id.AutoLineBreakLayout_fubon);
		couponLabel = (TextView) findViewById(R.id.textView_coupon);
		
        badgeView = (TextView) findViewById(R.id.tv_delivery_period);
        bannerView = (AsyncImageView) findViewById(R.id.iv_free_option);
	}
	
	public final CountdownHandler handler;
	/**
	 * Holds the view and context weakly, so queued delayed messages do not keep them alive; once
	 * either is collected, messages are dropped.
	 */
	public static final class CountdownHandler extends Handler {
		public final WeakReference<ProductDetailView> viewRef;
		public final WeakReference<Context> contextRef;
		
		public CountdownHandler(ProductDetailView aView, Context aContext) {
			viewRef = new WeakReference<ProductDetailView>(aView);
			contextRef = new WeakReference<Context>(aContext);
		}

		@Override
		public final void handleMessage(Message msg) {
			final Context context = contextRef.get();
			final ProductDetailView view = viewRef.get();
			if (context == null  || view == null) {
				return;
			}
			
			int what = msg.what;
			if(what==999) {
				if(view.product != null ) {
					Handler thisHandler = view.handler;
					// Clearing queued 999 messages first keeps at most one tick pending even if
					// 999 was sent several times.
					thisHandler.removeMessages(999);
					// rank 0 shows a countdown from tagline and, while formatCountdown returns
					// text, posts the next tick 1000 ms later; an empty result shows the fixed end
					// text and ends the loop. rank 1 shows the formatted subtitle once, and other
					// ranks stop without setting the label.
					if (view.product.rank==0) {
						String timeStr = UrlUtils.formatCountdown(view.product.tagline);
						if (timeStr.equals("")) {
							view.timeLabel.setText("已經截止");
						} else {
							view.timeLabel.setText("倒數"+timeStr);
							thisHandler.sendEmptyMessageDelayed(999,1000); // tick
						}
			        } else if (view.product.rank==1) {
			        	String timeStr = view.product.subtitle;
			        	timeStr = UrlUtils.formatDate(timeStr);
			        	view.timeLabel.setText(timeStr);
			        }
				}
			} else {
				super.handleMessage(msg);
			}
		}
		
	}

	
	/** 快速購物模組 */
	public V3_StyleView styleView;
	public TextView brandLabel;
	public TextView descriptionLabel;
	public TextView sellPriceLabel;
	public TextView showPriceLabel;
	public ScrollImageView imageScroller;
	public View_LittleCircleForImageView pageIndicator;
	public ImageView favoriteIcon;
	/** 商品狀態資訊 vip庫存狀態*/
	public TextView vipQuantityLabel;
	/** 商品狀態資訊 最新換購庫存*/
	public TextView quantityLabel;
	public TextView timeLabel;
	/** Wali 專用 */
	public TextView noticeView;
	/** Wali 專用 */
	public LinearLayout waliLayout;
	public LinearLayout detailLayout;
	public ImageView soldOutView;
	public LinearLayout couponLayout;
	public AutoLineBreakView tagsLayout;
	public LinearLayout addOnContainer;
	public TextView couponLabel;
	public TextView badgeView;
	public AsyncImageView bannerView;

	@Override
	public final void onPageSelected(final int position) {
		// Returns early so the modulo below never divides by zero.
		if(imageScroller.getTotalCount() == 0) {
			return;
		}
		
		try {
			// Wraps the pager position onto the image count, e.g. position 7 with 5 images selects
			// dot 2.
			final int realPosition = position % (imageScroller.getTotalCount());
			pageIndicator.selectedIndex=realPosition;
			pageIndicator.invalidate();
		} catch (Exception e) {}
	}
	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// do nothing...
	}
	@Override
	public final void onPageScrollStateChanged(int state) {
	}
	
	/**
	 * After an AdultDialog closes with confirmation, asks the ACT_detail host to update its buy
	 * bar.
	 */
	public final DialogInterface.OnDismissListener adultDismissListener = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialog) {
			AdultDialog dlg = (AdultDialog) dialog;
			if (dlg.en_Confirm) {
				if (ProductDetailView.this.context!=null) {
					((ACT_detail) ProductDetailView.this.context).updateBuyBar();
				}
			}
		}
	};
	
	@Override
	public final void reload() {}

	@Override
	public final void handleResponse(Message msg) {}

	@Override
	public final void onError(int requestId) {
		if (requestId==6041) {
			product.isFavorite = 1;
		} else if (requestId==6042) {
			product.isFavorite = 0;
		}
		
		if (product.isFavorite==0) {
			favoriteIcon.setImageResource(R.drawable.icon_heart_nopress);
		} else if (product.isFavorite==1) {
			favoriteIcon.setImageResource(R.drawable.icon_heart_press);
		}	
	}

	@Override
	public final void onStatus(int statusCode) {
		if (statusCode==1) {
			ACT_detail view = ((ACT_detail) context);
			view.loadingView.setVisibility(View.GONE);
			view.buyBar.setVisibility(View.GONE);
		} else if (statusCode==2) {
			ACT_detail view = ((ACT_detail) context);
			view.loadingView.setVisibility(View.VISIBLE);
			view.buyBar.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * A DetailDialog closed with en_is_showylayout set adds nothing; any other dismissal adds to
	 * cart with the purchaseType chosen by the tap that opened the dialog. purchaseHelper already
	 * exists here because those taps create it before showing the dialog.
	 */
	public final DialogInterface.OnDismissListener dialogDismissListener = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface arg0) {
			
			// Handle DetailDialog dismiss.
			if (arg0 instanceof DetailDialog) {
				boolean keepOpen = ((DetailDialog) arg0).en_is_showylayout;
				if (keepOpen) return;
			}

			purchaseHelper.addToCart(product,styleView,product.styleMenu,purchaseType);
		}
	};
	
	/**
	 * For login result 888, finishes the host when no product is loaded or its adult flag is 1;
	 * always returns false.
	 */
	public final PreferenceManager.OnActivityResultListener activityResultListener = new PreferenceManager.OnActivityResultListener() {
		@Override
		public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
			if(requestCode == 888 && (product==null || product.adult==1)){
				((Activity)context).finish();
			}
			return false;
		}
	};
	
	public FavoriteAddRequest wishlistRequest;
	public FavoriteDeleter cartRequest;
	
	/**
	 * Stores activityResultListener on the base activity and starts login with request code 888,
	 * the code that listener checks.
	 */
	public final void goToLogin() {
		Intent i = new Intent();
		i.setClass(context, OneIDLoginActivity.class);
		((MyFone_Base_Activity)context).activityResultListener = activityResultListener;
		((Activity) context).startActivityForResult(i,888);
	}
	
	public final View.OnClickListener buyClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// && binds tighter than ||: the tap stops when product is null, or when it is sold out
			// and buyLabel has no tag; a sold-out product whose buyLabel carries a tag still
			// proceeds.
			if (product==null || product.soldOut==1 && buyLabel.getTag()==null) {
				return;
			}
			
			// purchaseButton 3 stops the buy tap.
			if (product.purchaseButton==3) return;
			
			if (purchaseHelper==null) {
				purchaseHelper = new ShoppingCartHandler(context);
				purchaseHelper.listType = sourceType;
				purchaseHelper.source = productType;
				purchaseHelper.channelId = categoryId;
				purchaseHelper.cartUrl = categoryCode;
			}
			styleView.variantIndex=1; // 1 -> buy
			
			// vip products and PROMOTION sources skip the dialog and add to cart at once with type
			// 1.
			if (productType!=null && productType.equalsIgnoreCase("vip")
					|| (sourceType!=null && sourceType.equalsIgnoreCase("PROMOTION"))) {
				purchaseHelper.addToCart(product,styleView,product.styleMenu,1);
			} else {
				// Set before the dialog shows so its dismiss listener adds with the buy type.
				purchaseType = 1;
				Dialog dlg = new DetailDialog(context,product,product.styleMenu,styleView);
				dlg.setOnDismissListener(dialogDismissListener);
				dlg.show();	
			}

		}
	};
	
	public TextView buyLabel, infoLabel;

	public final View.OnClickListener tagClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The tag is expected to be a list; views without a tag are ignored.
			if (view.getTag()!=null) {
				ArrayList tags = (ArrayList) view.getTag();
				TagListDialog tagDlg = new TagListDialog(getContext(),tags);
				tagDlg.showTags();
			}
		}
	};
	
	public final View.OnClickListener infoClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Unlike the buy tap, any sold-out product blocks this path regardless of buyLabel's
			// tag.
			if (product==null || product.soldOut==1) return;
			
			if (purchaseHelper==null) {
				purchaseHelper = new ShoppingCartHandler(context);
				purchaseHelper.listType = sourceType;
				purchaseHelper.source = productType;
				purchaseHelper.channelId = categoryId;
				purchaseHelper.cartUrl = categoryCode;
			}
			// 0 selects the info variant, where the buy tap sets 1.
			styleView.variantIndex = 0;
			
			if (productType!=null && productType.equalsIgnoreCase("vip")
					|| (sourceType!=null && sourceType.equalsIgnoreCase("PROMOTION"))) {
				purchaseHelper.addToCart(product,styleView,product.styleMenu,2);
			} else {
				purchaseType = 2;
				DetailDialog dlg = new DetailDialog(context,product,product.styleMenu,styleView);
				dlg.setOnDismissListener(dialogDismissListener);
				dlg.show();
			}
		}
	};

    @Override
    public final void onItemClick(int position) {
        // Only a tap while the first image is shown, on a product with a non-empty video, opens
        // the video through ProductRouter.
        if ( imageScroller.getCurrentItem() == 0
                && product.video != null && product.video.length() != 0 ) {
            new ProductRouter().route(context,"0", "1",
                    product.video, "");
        }
    }
}
