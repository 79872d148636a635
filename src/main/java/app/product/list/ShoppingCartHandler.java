/*
 * Drives adding a product to the cart, or going straight to checkout, from several product list
 * screens, and reacts to the server results. addToCart first builds the checkout URL through
 * validateAndBuildUrl, then starts a promotion ticket query, applies a sale status, opens a
 * checkout web view, or calls submitCartRequest, which picks a lazily created request object by
 * listType. Those requests report back through the RequestCallback methods: onStatus shows or
 * hides the shared progress dialog and resumes deferred work held in pendingRequest, while onError
 * dispatches on the request code to record the cart uid and show the outcome. listType must be set
 * before addToCart, and context must be an Activity, a MyFone_Base_Activity on the login and
 * promotion paths.
 */
package app.product.list;

import android.view.View;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.Toast;

import app.shop2.StyleGroup;

import app.util.BundleUtil;

import app.dialog.CancelableAlertDialog;
import app.dialog.MessageAlertDialog;

import app.shop2.AddToCart;
import app.shop2.AddToCartPresenter;
import app.shop2.AddToCartRequest;
import app.shop2.AddToCartRequest2;
import app.shop2.AddToCartRequest3;
import app.shop2.AddToCartRequest4;
import app.shop2.AddToCartTask;
import app.shop2.AddToCartTask2;
import app.shop2.CartListRequest;
import app.shop2.ProductData;
import app.shop2.NotificationAddRequest;
import app.shop2.ProductCategory;
import app.shop2.ProductDetail;
import app.shop2.RequestCallback;
import app.shop2.ShoppingCartAdder;
import app.shop2.TicketRequest;

import com.solnonia.activity.Base_Activity;
import com.solnonia.activity.MBuyWebView_Activity;
import com.solnonia.activity.MyFone_Base_Activity;
import com.solnonia.activity.OneIDLoginActivity;
import com.solnonia.activity.home.Home_Activity;
import com.solnonia.pt.eccart.R;
import com.solnonia.sql.AppDatabase;
import com.solnonia.util.GAManager;
import com.solnonia.util.PrefsHelper;
import com.solnonia.v3.activity.detail.ACT_detail;
import com.solnonia.v3.activity.porducts.listview.ACT_ProductsListView;
import com.solnonia.view.StyleView.V3_StyleView;

import tracking.GaTracker;
import app.net.AnalyticsHelper;
import text.UrlBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Manages the add-to-cart workflow for product list items.
 */
public final class ShoppingCartHandler implements RequestCallback {

    /**
     * Analytics screen id. addToCart sets it to 6, updateGaScreenId then remaps it by listType,
     * and handleSaleStatus and the checkout events read the result.
     */
    public int gaScreenId = 0;

    // Purchase quantity
    public int styleIndex = 1;
    /**
     * Chosen flow for the current product: 1 opens checkout directly, 2 adds to the cart and then
     * offers a go-to-pay dialog, and 0 ends with a toast in showAddToCartResult.
     */
    public int actionType;

    /**
     * Cart page address that addToCart picks for actionType 2; the go-to-pay dialog appends the
     * user uid and token to it before opening it.
     */
    public String cartUrl;
    /**
     * Product list handed as cart items to the MARKRTING request in submitCartRequest.
     */
    public ArrayList<ProductData> products;
    /**
     * List item that showAddToCartResult flags with defaultFlag 1 after a successful add; it is
     * skipped when null.
     */
    public ProductData product;
    /**
     * Optional icon that is switched to the active cart drawable after a successful add.
     */
    public ImageView cartIcon;
    /**
     * Entry source, compared case-insensitively with "vip" and "subject" in addToCart; it may be
     * null.
     */
    public String source;
    /**
     * Sent as subjectsId or channelId by the subject, channel and member requests.
     */
    public int channelId;
    /**
     * Selects the request type, the analytics screen id and the refresh after a result. Most
     * checks ignore case, but onStatus compares "PROMOTION" with exact case.
     */
    public String listType;
    public String label;
    /**
     * Sale-notification request, created on first use and reused; it is always sent with request
     * code 6049, which onError handles.
     */
    public NotificationAddRequest addCartTask;
    /**
     * Must be an Activity; casts to MyFone_Base_Activity, Home_Activity and Base_Activity below
     * depend on the hosting screen.
     */
    public final Context context;
    /**
     * Created once, shown by onStatus(2), cancelled by onStatus(1) and at the start of every
     * onError call.
     */
    public final ProgressDialog loadingDialog;
    /**
     * This and the request fields below are created on first use in submitCartRequest and then
     * reused; onError reads back the uid each one stored before it was sent.
     */
    public AddToCartRequest3 subjectTask;
    public ShoppingCartAdder channelTask;
    public AddToCart classificationTask;
    public AddToCartTask searchTask;
    public AddToCartRequest2 recommendTask;
    public AddToCartTask2 memberTask;
    public AddToCartPresenter marketingTask;
    public AddToCartRequest4 favoriteTask;
    public AddToCartRequest browseTask;
    /**
     * Promotion ticket query, reused across calls; onError 6114 reads its parsed result and its
     * category.
     */
    public TicketRequest promotionQueryTask;
    /**
     * 0 selects the "app_promotion" category and 1 selects "app_vip" in requestPromotionCart.
     */
    public int promotionType;
    /**
     * Product id sent with the promotion query and added to the cart page extras under
     * car_promotion_id.
     */
    public int promotionId;
    /**
     * Product and style view used to resume checkout or add-to-cart when onStatus reports 4 or 5;
     * those statuses do nothing while it is null.
     */
    public ProductLoader pendingRequest;

    /**
     * The progress dialog cannot be dismissed by the user and stays hidden until onStatus(2) shows
     * it.
     */
    public ShoppingCartHandler(Context context) {
        this.context = context;
        ProgressDialog dialog = new ProgressDialog(context);
        this.loadingDialog = dialog;
        dialog.setCancelable(false);
        dialog.setMessage(context.getString(R.string.please_wait));
    }

    /**
     * Returns the style name parsed as an int only when the style row is visible, otherwise
     * defaultQty. Example: a visible row named "3" gives 3, while a name "abc" or a hidden row
     * gives defaultQty. Callers pass the product uid as defaultQty and send the result as the uid.
     */
    public static int resolveQuantity(int defaultQty, V3_StyleView styleView) {
        boolean isBuyNow = false;
        if (styleView.styleRow.getVisibility() == View.VISIBLE) {
            isBuyNow = true;
        }
        if (isBuyNow && styleView.getStyleName() != null) {
            try {
                return Integer.parseInt(styleView.getStyleName());
            } catch (Exception ignored) {
            }
        }
        return defaultQty;
    }

    /**
     * Required by RequestCallback; this handler has nothing to reload.
     */
    @Override
    public final void reload() {
    }

    /**
     * Entry point from a list item. Example: listType "SEARCH", source null, actionType 2 sets
     * gaScreenId to 6, remaps it to 7, builds the notice URL, picks cartUrl and submits the search
     * request.
     */
    public final void addToCart(ProductDetail productDetail, V3_StyleView styleView, StyleGroup styleGroup, int actionType) {
        // Setting 6 first means updateGaScreenId always takes its nonzero branch here, so
        // "CHANNELS" becomes 2 and unlisted list types keep 6.
        gaScreenId = 6;
        updateGaScreenId();
        // Runs before every branch below, so a missing or out-of-stock style selection also stops
        // the vip and promotion flows; on success productDetail.notice holds the checkout URL.
        if (validateAndBuildUrl(styleGroup, productDetail, styleView))
            return;

        // A vip source takes precedence over listType and queries a promotion ticket with type 1.
        if (source != null && source.equalsIgnoreCase("vip")) {
            promotionType = 1;
            promotionId = productDetail.productId;
            requestPromotionCart();
        } else if (listType != null && listType.equalsIgnoreCase("PROMOTION")) {
            // The product's purchaseButton value is passed as the sale status that
            // handleSaleStatus dispatches on.
            handleSaleStatus(productDetail.purchaseButton, productDetail.productId);
        } else if ((source != null && source.equalsIgnoreCase("subject")) || (listType != null
                && !listType.equalsIgnoreCase("PROMOTION"))) {
            this.actionType = actionType;
            Activity activity = (Activity) context;
            String productName = productDetail.name;
            styleView.getQuantity();
            // Direct checkout opens the web view at the notice URL built by validateAndBuildUrl
            // and sends no cart request.
            if (actionType == 1) {
                GAManager.peekInstance().sendDirectCheckout(gaScreenId, productDetail.ecProdUid + "");
                Intent intent = new Intent();
                Bundle extras = new Bundle();
                intent.setClass(context, MBuyWebView_Activity.class);
                extras.putString("url", productDetail.notice);
                extras.putString("title", context.getString(R.string.title_shopping_cart));
                extras.putBoolean("isBack", true);
                intent.putExtras(extras);
                context.startActivity(intent);
            } else if (actionType == 2) {
                // With styles, cartUrl is the variant code; otherwise it is the URL at
                // selectedStyle and variantIndex, without the quantity, uid and token that
                // validateAndBuildUrl adds to notice.
                cartUrl = styleGroup != null && styleGroup.styles.size() > 0
                        ? styleView.getVariantCode()
                        : productDetail.shoppingUrls[styleView.selectedStyle][styleView.variantIndex];
                submitCartRequest(productDetail.productId, productDetail.ecProdUid, styleView);
            }
        }
    }

    /**
     * Required by RequestCallback; this handler ignores messages.
     */
    @Override
    public final void handleResponse(Message msg) {
    }

    /**
     * Called from onError once a cart request has answered. Any exception, for example from
     * showing a dialog, is printed and swallowed.
     */
    public final void showAddToCartResult() {
        try {
            ProductData listProduct = product;
            Context ctx = context;
            if (listProduct != null) {
                listProduct.defaultFlag = 1;
                Activity activity = (Activity) ctx;
            }
            ImageView cartImageView = this.cartIcon;
            if (cartImageView != null) {
                cartImageView.setImageResource(R.drawable.ic_cart_active);
            }
            int type = actionType;
            // Only actionType 0 and 2 give feedback; other values leave just the flag and icon
            // changes.
            if (type == 0) {
                Toast.makeText(ctx, ctx.getString(R.string.put_in_shoppincart_success), 0).show();
            } else if (type == 2) {
                CancelableAlertDialog cancelableAlertDialog = new CancelableAlertDialog(ctx, null, ctx.getString(R.string.put_in_shoppincart_success), "");
                cancelableAlertDialog.setButtonTexts(ctx.getString(R.string.button_continue_shopping), ctx.getString(R.string.button_go_to_pay));
                Dialog addedToDialog = cancelableAlertDialog.showDialog();
                // On dismiss, a dialog that was not cancelled opens the cart page; a cancelled one
                // on the MARKRTING list reloads that list from the start.
                addedToDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public final void onDismiss(DialogInterface dialog) {
                        boolean cancelled = cancelableAlertDialog.cancelled;
                        ShoppingCartHandler outer = ShoppingCartHandler.this;
                        if (!cancelled) {
                            outer.getClass();
                            Intent intent = new Intent();
                            Context ctx = outer.context;
                            intent.setClass(ctx, MBuyWebView_Activity.class);
                            Bundle bundle = new Bundle();
                            // Uses the cartUrl chosen in addToCart, with the stored user uid and
                            // token appended.
                            bundle.putString("url", outer.cartUrl + "&twmf_uid=" + PrefsHelper.getString("user_uid", "") + "&token=" + PrefsHelper.getString("token", ""));
                            bundle.putString("title", ctx.getString(R.string.title_shopping_cart));
                            bundle.putBoolean("isExit", false);
                            bundle.putBoolean("isBack", true);
                            intent.putExtras(bundle);
                            ctx.startActivity(intent);
                            // The cart page is started before the other activities are finished,
                            // so home and the new page remain.
                            if (ctx instanceof Base_Activity) {
                                Base_Activity baseActivity = (Base_Activity) ctx;
                                Base_Activity.finishAllExceptHome();
                            }
                        } else if (outer.listType.equalsIgnoreCase("MARKRTING")) {
                            ACT_ProductsListView productsListView = ACT_ProductsListView.instance;
                            if (productsListView != null) {
                                productsListView.presenter.classificationAdapter.reset();
                                ACT_ProductsListView.instance.loadProducts(0, 0);
                                ACT_ProductsListView.instance.presenter.recyclerView.post(new ScrollListToTop());
                            }
                        }
                    }
                });
                addedToDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true after showing a toast, which tells the caller to stop, and false after writing
     * the checkout URL into productDetail.notice. Without styles the URL is
     * shoppingUrls[selectedStyle][variantIndex] followed by the quantity, user uid and token; with
     * styles it is the variant code followed by the same suffix.
     */
    public final boolean validateAndBuildUrl(StyleGroup styleGroup, ProductDetail productDetail, V3_StyleView styleView) {
        if (styleGroup == null || styleGroup.styles.size() <= 0) {
            productDetail.notice = productDetail.shoppingUrls[styleView.selectedStyle][styleView.variantIndex] +
                    styleView.getQuantity()
                    + "&twmf_uid=" + PrefsHelper.getString("user_uid", "") +
                    "&token=" + PrefsHelper.getString("token", "");
        } else {
            // -1 means no style has been picked yet.
            if (styleView.selectedIndex == -1) {
                Toast.makeText(context, context.getString(R.string.select_buy_style), 0).show();
                return true;
            }
            StyleGroup styleGroupInView = styleView.styleGroup;
            // The bounds check guards the list lookup; a selected style with 0 columns and 0 rows
            // shows the product-empty message.
            if (styleGroupInView != null && styleView.selectedIndex < styleGroupInView.styles.size() &&
                    styleView.styleGroup.styles.get(styleView.selectedIndex).columnCount == 0
                    && styleView.styleGroup.styles.get(styleView.selectedIndex).rowCount == 0) {
                Toast.makeText(context, context.getString(R.string.product_is_empty), 0).show();
                return true;
            }
            productDetail.notice = styleView.getVariantCode() + styleView.getQuantity() + "&twmf_uid="
                    + PrefsHelper.getString("user_uid", "") + "&token="
                    + PrefsHelper.getString("token", "");
        }
        return false;
    }

    /**
     * Dispatches on the request code: each cart code matches one request set up in
     * submitCartRequest, 6049 matches the notify request and 6114 the promotion query.
     */
    @Override
    public final void onError(int errorCode) {
        loadingDialog.cancel();
        Context ctx = context;
        if (errorCode == 6049) {
            try {
                new MessageAlertDialog(ctx, null, ctx.getString(R.string.dialog_open_sale_title),
                        ctx.getString(R.string.dialog_open_sale_content)).showDialog();
            } catch (Exception ignored) {
            }
        } else if (errorCode == 6082) {
            // Records the uid stored on the task before sending, which is the original product uid
            // even when resolveQuantity changed the uid that was sent.
            CartListRequest.modifyCartUids(1, subjectTask.pendingQty);
            showAddToCartResult();
        } else if (errorCode == 6084) {
            CartListRequest.modifyCartUids(1, channelTask.pendingUid);
            showAddToCartResult();
        } else if (errorCode == 6085) {
            CartListRequest.modifyCartUids(1, classificationTask.extra);
            showAddToCartResult();
        } else if (errorCode == 6086) {
            CartListRequest.modifyCartUids(1, searchTask.status);
            showAddToCartResult();
        } else if (errorCode == 6087) {
            CartListRequest.modifyCartUids(1, recommendTask.extra);
            showAddToCartResult();
        } else if (errorCode == 6088) {
            CartListRequest.modifyCartUids(1, memberTask.pendingCode);
            showAddToCartResult();
        } else if (errorCode == 6091) {
            CartListRequest.modifyCartUids(1, favoriteTask.reservedFlag);
            showAddToCartResult();
        } else if (errorCode == 6107) {
            CartListRequest.modifyCartUids(1, browseTask.pendingCount);
            showAddToCartResult();
        } else if (errorCode == 6071) {
            showAddToCartResult();
        } else if (errorCode == 6114) {
            MyFone_Base_Activity myFoneActivity = (MyFone_Base_Activity) ctx;
            myFoneActivity.handler.sendEmptyMessage(7002);
            // Only the first parsed child is used, so the parser is expected to hold at least one.
            ProductCategory result = promotionQueryTask.ticketParser.children.get(0);
            String resultCode = result.resultCode;
            // "000" opens the promotion cart page from the stored "promotion_shopping_cart" URL
            // with uid and token appended, and expects a result with request code 2.
            if (resultCode.equals("000")) {
                String url = AppDatabase.getInstance(ctx.getApplicationContext()).urlDao().getUrl("promotion_shopping_cart");
                Intent shoppingCartIntent = new Intent();
                shoppingCartIntent.setClass(ctx, MBuyWebView_Activity.class);
                Bundle webViewExtras = new Bundle();
                String urlWithParams = UrlBuilder.appendParams(url, "&twmf_uid=")
                        .append(PrefsHelper.getString("user_uid", ""))
                        .append("&token=")
                        .append(PrefsHelper.getString("token", "")).toString();
                webViewExtras.putString("url", urlWithParams);
                webViewExtras.putString("title", ctx.getString(R.string.title_shopping_cart));
                webViewExtras.putBoolean("isExit", false);
                webViewExtras.putBoolean("isBack", false);
                webViewExtras.putBoolean("checkLogin", true);
                webViewExtras.putString("car_category", promotionQueryTask.category);
                webViewExtras.putString("car_ticket", result.name);
                BundleUtil.putAppended(new StringBuilder(""), promotionId, webViewExtras, "car_promotion_id");
                shoppingCartIntent.putExtras(webViewExtras);
                myFoneActivity.startActivityForResult(shoppingCartIntent, 2);
            } else {
                Serializable payload = result.messages;
                // "400" sends the user to the login screen.
                if (resultCode.equals("400")) {
                    myFoneActivity.goToLogin();
                } else if (resultCode.equals("4000")) {
                    CancelableAlertDialog cancelableAlertDialog = new CancelableAlertDialog(ctx, null, null, (String) ((ArrayList) payload).get(0));
                    cancelableAlertDialog.setButtonTexts(ctx.getString(R.string.button_ok), ctx.getString(R.string.button_retry));
                    cancelableAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public final void onDismiss(DialogInterface dialog) {
                            if (!cancelableAlertDialog.cancelled) {
                                Message msg = new Message();
                                msg.what = 7001;
                                msg.obj = Boolean.FALSE;
                                ((MyFone_Base_Activity) ShoppingCartHandler.this.context).handler.sendMessage(msg);
                                // new Handler() binds to the calling thread's looper, so this
                                // listener must run on a looper thread such as the main thread.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public final void run() {
                                        ShoppingCartHandler.this.requestPromotionCart();
                                    }
                                }, result.delay * 1000);
                            } else {
                                ((MyFone_Base_Activity) ShoppingCartHandler.this.context).handler.sendEmptyMessage(7002);
                            }
                        }
                    });
                    cancelableAlertDialog.showDialog();
                } else if (!resultCode.equals("4010") && !resultCode.equals("4011")
                        && !resultCode.equals("4020")) {
                    // "305" shows the first message, and closing it refreshes whichever screen
                    // hosts this handler: home page, detail page or product list.
                    if (resultCode.equals("305")) {
                        MessageAlertDialog messageAlertDialog = new MessageAlertDialog(ctx,
                                (String) ((ArrayList) payload).get(0), ctx.getString(R.string.button_ok), 0);
                        messageAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override // android.content.DialogInterface.OnDismissListener
                            public final void onDismiss(DialogInterface dialog) {
                                Context ctx = ShoppingCartHandler.this.context;
                                if (ctx instanceof Home_Activity) {
                                    ((Home_Activity) ctx).refreshCurrentPage();
                                } else if (ctx instanceof ACT_detail) {
                                    ((ACT_detail) ctx).readIntentExtras();
                                    ((ACT_detail) ctx).handler4.sendEmptyMessage(0);
                                } else if (ctx instanceof ACT_ProductsListView) {
                                    ((ACT_ProductsListView) ctx).handler6.sendEmptyMessageDelayed(0, 0L);
                                }
                            }
                        });
                        messageAlertDialog.showDialog();
                    } else {
                        try {
                            new MessageAlertDialog(ctx, (OneIDLoginActivity.FinishHandler) null, result.message, (ArrayList) payload).showDialog();
                        } catch (Exception ignored) {
                        }
                    }
                } else {
                    // 4010, 4011 and 4020 show the first message, with no action on dismiss.
                    MessageAlertDialog messageAlertDialog2 = new MessageAlertDialog(ctx,
                            (String) ((ArrayList) payload).get(0), ctx.getString(R.string.button_ok), 0);
                    messageAlertDialog2.setOnDismissListener(new NoopDismissListener());
                    messageAlertDialog2.showDialog();
                }
            }
        }
    }

    /**
     * Status values: 1 hides and 2 shows the progress dialog, 4 and 5 resume checkout or
     * add-to-cart for pendingRequest, and 301 and 305 refresh list screens.
     */
    @Override
    public final void onStatus(int status) {
        Dialog progressDialog = loadingDialog;
        if (status == 1) {
            if (progressDialog != null) {
                progressDialog.cancel();
            }
        } else if (status == 2) {
            if (progressDialog != null) {
                progressDialog.show();
            }
        } else {
            Context ctx = context;
            // Same direct checkout as addToCart with actionType 1, but for the product held by
            // pendingRequest, with its styleMenu used as the style group.
            if (status == 4) {
                ProductLoader task = pendingRequest;
                if (task != null) {
                    ProductDetail productDetail = task.currentProduct;
                    V3_StyleView styleView = task.styleView;
                    if (validateAndBuildUrl(productDetail.styleMenu, productDetail, styleView))
                        return;
                    GAManager.peekInstance().sendDirectCheckout(gaScreenId, productDetail.ecProdUid + "");
                    Intent intent = new Intent();
                    Bundle extras = new Bundle();
                    intent.setClass(ctx, MBuyWebView_Activity.class);
                    extras.putString("url", productDetail.notice);
                    extras.putString("title", ctx.getString(R.string.title_shopping_cart));
                    extras.putBoolean("isBack", true);
                    intent.putExtras(extras);
                    ctx.startActivity(intent);
                }
            } else if (status == 5) {
                ProductLoader task2 = pendingRequest;
                if (task2 != null) {
                    ProductDetail productDetail2 = task2.currentProduct;
                    V3_StyleView styleView2 = task2.styleView;
                    if (validateAndBuildUrl(productDetail2.styleMenu, productDetail2, styleView2))
                        return;
                    submitCartRequest(productDetail2.productId, productDetail2.ecProdUid, styleView2);
                }
            } else if (status == 301) {
                if (listType.equalsIgnoreCase("MARKRTING")) {
                    ACT_ProductsListView listView = ACT_ProductsListView.instance;
                    if (listView != null) {
                        Activity activity = listView;
                        activity.setResult(301);
                        return;
                    }
                }
                if (listType.equalsIgnoreCase("CHANNELS") || listType.equals("PROMOTION")) {
                    ((Home_Activity) ctx).refreshCurrentPage();
                }
            } else if (status == 305 && listType.equalsIgnoreCase("MARKRTING")) {
                ACT_ProductsListView listView2 = ACT_ProductsListView.instance;
                if (listView2 != null) {
                    listView2.presenter.classificationAdapter.reset();
                    ACT_ProductsListView.instance.loadProducts(0, 0);
                    ACT_ProductsListView.instance.presenter.recyclerView.post(new ScrollListToTopLater());
                }
            }
        }
    }

    /**
     * Returns true when the "islogin" preference is set. Otherwise it starts login with request
     * code 888 and returns false, so the caller skips its request.
     */
    public final boolean checkLogin() {
        if (PrefsHelper.getBoolean("islogin", false)) {
            return true;
        }
        Intent intent = new Intent();
        Context ctx = context;
        intent.setClass(ctx, OneIDLoginActivity.class);
        ((MyFone_Base_Activity) ctx).startActivityForResult(intent, 888);
        return false;
    }

    /**
     * Status 0 queries a promotion ticket with type 0, 1 shows the product-empty toast, 2 sends
     * the notify request with code 6049 once logged in, 3 shows the not-on-sale toast, and any
     * other value does nothing.
     */
    public final void handleSaleStatus(int status, int productId) {
        if (status == 0) {
            promotionType = 0;
            promotionId = productId;
            requestPromotionCart();
        } else {
            Context ctx = context;
            if (status == 1) {
                Toast.makeText(ctx, ctx.getString(R.string.product_is_empty), 0).show();
            } else if (status == 2) {
                if (checkLogin()) {
                    if (addCartTask == null) {
                        addCartTask = new NotificationAddRequest(ctx, this);
                    }
                    NotificationAddRequest task = addCartTask;
                    task.requestCode = 6049;
                    task.productId = productId;
                    task.sendRequest();
                    // From addToCart, CLASSIFICATION gives gaScreenId 8 and logs with 4, while
                    // CHANNELS gives 2 and logs with 12.
                    if (gaScreenId >= 6) {
                        GAManager.peekInstance().sendBuyPredictAlert(4,
                                productId + "");
                    } else {
                        GAManager.peekInstance().sendBuyPredictAlert(
                                12,
                                productId + "");
                    }
                }
            } else if (status == 3) {
                Toast.makeText(ctx, ctx.getText(R.string.product_not_sale), 0).show();
            }
        }
    }

    /**
     * Sends one add-to-cart request chosen by listType, then logs an analytics event on every
     * call, even when no listType matches. styleIndex becomes the style view's quantity, or 1 when
     * there is no style view.
     */
    public final void submitCartRequest(int productId, int productUid, V3_StyleView styleView) {
        if (styleView == null) {
            styleIndex = 1;
        } else {
            styleIndex = styleView.getQuantity();
        }
        // Each branch stores productUid on its task before resolveQuantity may replace it, so
        // onError records the original uid. Example: uid 500 with a visible style row named "2"
        // stores 500 but sends ecProdUid 2.
        if (listType.equalsIgnoreCase("SUBJECTSPROD") ||
                listType.equalsIgnoreCase("SUBJECTS")) {
            if (subjectTask == null) {
                subjectTask = new AddToCartRequest3(context, this);
            }
            AddToCartRequest3 task = subjectTask;
            task.pendingQty = productUid;
            // Without a style view, the request is sent with quantity 1 and no delivery type.
            if (styleView == null) {
                int channelId = this.channelId;
                task.requestCode = 6082;
                task.ecProdUid = productUid;
                task.productId = productId;
                task.subjectsId = channelId;
                task.purchaseQty = 1;
                task.requestAddToCart();
            } else {
                productUid = resolveQuantity(productUid, styleView);
                AddToCartRequest3 subjectRequest = subjectTask;
                int channelId = this.channelId;
                int selectedQuantity = styleIndex;
                int selectedStyle = styleView.selectedStyle;
                subjectRequest.requestCode = 6082;
                subjectRequest.ecProdUid = productUid;
                subjectRequest.productId = productId;
                subjectRequest.subjectsId = channelId;
                subjectRequest.purchaseQty = selectedQuantity;
                subjectRequest.deliveryType = selectedStyle;
                subjectRequest.requestAddToCart();
            }
        } else if (listType.equalsIgnoreCase("CHANNELS")) {
            if (channelTask == null) {
                channelTask = new ShoppingCartAdder(context, this);
            }
            channelTask.pendingUid = productUid;
            if (styleView == null) {
                int channelId = this.channelId;
                ShoppingCartAdder addCart = channelTask;
                int qty = 1;
                addCart.id = 6084;
                addCart.ecProdUid = productUid;
                addCart.productId = productId;
                addCart.channelId = channelId;
                addCart.purchaseQty = qty;
                addCart.addToCart();
            } else {
                productUid = resolveQuantity(productUid, styleView);
                ShoppingCartAdder cart = channelTask;
                int channel = channelId;
                int qty = styleIndex;
                int delivery = styleView.selectedStyle;
                cart.id = 6084;
                cart.ecProdUid = productUid;
                cart.productId = productId;
                cart.channelId = channel;
                cart.purchaseQty = qty;
                cart.deliveryType = delivery;
                cart.addToCart();
            }
        } else if (listType.equalsIgnoreCase("CLASSIFICATION")) {
            if (classificationTask == null) {
                classificationTask = new AddToCart(context, this);
            }
            classificationTask.extra = productUid;
            if (styleView == null) {
                AddToCart addToCart = classificationTask;
                addToCart.requestId = 6085;
                addToCart.ecProdUid = productUid;
                addToCart.purchaseQty = 1;
                addToCart.request();
            } else {
                productUid = resolveQuantity(productUid, styleView);
                AddToCart addToCart = classificationTask;
                int selectedQuantity2 = styleIndex;  // logical qty variable
                int selectedStyle2 = styleView.selectedStyle;
                addToCart.requestId = 6085;
                addToCart.ecProdUid = productUid;
                addToCart.purchaseQty = selectedQuantity2;
                addToCart.deliveryType = selectedStyle2;
                addToCart.request();
            }
        } else if (listType.equalsIgnoreCase("SEARCH")) {
            if (searchTask == null) {
                searchTask = new AddToCartTask(context, this);
            }
            searchTask.status = productUid;
            if (styleView == null) {
                AddToCartTask addCartTask = searchTask;
                addCartTask.requestId = 6086;
                addCartTask.productId = productUid;
                addCartTask.quantity = 1;
                addCartTask.sendRequest();
            } else {
                productUid = resolveQuantity(productUid, styleView);
                AddToCartTask addCartTask = searchTask;
                int selectedQuantity0 = styleIndex;  // logical qty variable
                int selectedStyle0 = styleView.selectedStyle;
                addCartTask.requestId = 6086;
                addCartTask.productId = productUid;
                addCartTask.quantity = selectedQuantity0;
                addCartTask.deliveryType = selectedStyle0;
                addCartTask.sendRequest();
            }
        } else if (listType.equalsIgnoreCase("RECOMMENDPRODUCTDETAIL")) {
            if (recommendTask == null) {
                recommendTask = new AddToCartRequest2(context, this);
            }
            recommendTask.extra = productUid;
            if (styleView == null) {
                AddToCartRequest2 recommendRequest = recommendTask;
                recommendRequest.requestId = 6087;
                recommendRequest.productUid = productUid;
                recommendRequest.quantity = 1;
                recommendRequest.addToCart();
            } else {
                productUid = resolveQuantity(productUid, styleView);
                AddToCartRequest2 recommendRequest = recommendTask;
                int selectedQuantity1 = styleIndex;  // logical qty variable
                int selectedStyle1 = styleView.selectedStyle;
                recommendRequest.requestId = 6087;
                recommendRequest.productUid = productUid;
                recommendRequest.quantity = selectedQuantity1;
                recommendRequest.deliveryType = selectedStyle1;
                recommendRequest.addToCart();
            }
        } else if (listType.equalsIgnoreCase("MEMBERPRODUCTS")) {
            if (memberTask == null) {
                memberTask = new AddToCartTask2(context, this);
            }
            memberTask.pendingCode = productUid;
            if (styleView == null) {
                int channelId = this.channelId;
                AddToCartTask2 memberRequest = memberTask;
                memberRequest.requestCode = 6088;
                memberRequest.ecProdUid = productUid;
                memberRequest.productId = productId;
                memberRequest.subjectsId = channelId;
                memberRequest.purchaseQty = 1;
                memberRequest.sendAddToCart();
            } else {
                int channelId = this.channelId;
                productUid = resolveQuantity(productUid, styleView);
                AddToCartTask2 memberRequest = memberTask;
                int selectedQuantity = styleIndex;
                int selectedStyle = styleView.selectedStyle;
                memberRequest.requestCode = 6088;
                memberRequest.ecProdUid = productUid;
                memberRequest.productId = productId;
                memberRequest.subjectsId = channelId;
                memberRequest.purchaseQty = selectedQuantity;
                memberRequest.deliveryType = selectedStyle;
                memberRequest.sendAddToCart();
            }
        } else if (listType.equalsIgnoreCase("MARKRTING")) {
            if (marketingTask == null) {
                marketingTask = new AddToCartPresenter(context, this);
            }
            AddToCartPresenter marketingRequest = marketingTask;
            marketingRequest.requestCode = 6071;
            marketingRequest.cartItems = products;
            marketingRequest.marketingId = productId;
            marketingRequest.load();
        } else if (listType.equalsIgnoreCase("FAVORITEPRODUCTSLIST")) {
            if (favoriteTask == null) {
                favoriteTask = new AddToCartRequest4(context, this);
            }
            favoriteTask.reservedFlag = productUid;
            if (styleView == null) {
                int qty = 1;
                favoriteTask.requestCode = 6091;
                AddToCartRequest4 favRequest = favoriteTask;
                favRequest.productUid = productUid;
                favRequest.purchaseQty = qty;
                favoriteTask.sendRequest();
            } else {
                // purchaseQty takes styleIndex and deliveryType takes the selected style, as in
                // the other branches.
                productUid = resolveQuantity(productUid, styleView);
                AddToCartRequest4 favoriteRequest = favoriteTask;
                int selectedStyle = styleIndex;
                int selectedQuantity1 = styleView.selectedStyle;
                favoriteRequest.requestCode = 6091;
                favoriteRequest.productUid = productUid;
                favoriteRequest.purchaseQty = selectedStyle;
                favoriteRequest.deliveryType = selectedQuantity1;
                favoriteRequest.sendRequest();
            }
        } else if (listType.equalsIgnoreCase("BROWSE")) {
            if (browseTask == null) {
                browseTask = new AddToCartRequest(context, this);
            }
            browseTask.pendingCount = productUid;
            if (styleView == null) {
                int qty = 1;
                browseTask.requestCode = 6107;
                AddToCartRequest browseRequest = browseTask;
                browseRequest.productUid = productUid;
                browseRequest.quantity = qty;
                browseTask.requestAddToCart();
            } else {
                // Same assignment as the favorites branch: quantity from styleIndex and delivery
                // type from the selected style.
                productUid = resolveQuantity(productUid, styleView);
                AddToCartRequest browseRequest = browseTask;
                int selectedStyle = styleIndex;
                int selectedQuantity = styleView.selectedStyle;
                browseRequest.requestCode = 6107;
                browseRequest.productUid = productUid;
                browseRequest.quantity = selectedStyle;
                browseRequest.deliveryType = selectedQuantity;
                browseRequest.requestAddToCart();
            }
        }
        // Values are put into the manager's own params map, so entries from earlier events stay in
        // it. The product id logged is productUid after any resolveQuantity change.
        GAManager gAManager = GAManager.peekInstance();
        int screenId = gaScreenId;
        String productIdText = GaTracker.concat("", productUid);
        LinkedHashMap<String, String> eventParams = gAManager.params;
        eventParams.put("Category", "ShoppingCart");
        gAManager.putPageAction(screenId);
        eventParams.put("GaProductid", productIdText);
        StringBuilder builder = new StringBuilder("https://gateway.shop.example/gateway/app/ga/event");
        AnalyticsHelper.prepareEvent();
        GaTracker.enqueue(gAManager, eventParams, builder);
    }

    // Picks the GA screen id for the current list type
    public final void updateGaScreenId() {
        // listType must be non-null. A zero id maps to the first value and any other id to the
        // second; unlisted types keep the current id. Example: CHANNELS gives 10 from 0, otherwise
        // 2.
        if (listType.equalsIgnoreCase("SUBJECTSPROD") ||
                listType.equalsIgnoreCase("SUBJECTS")) {
            if (gaScreenId == 0)
                gaScreenId = 9;
            else
                gaScreenId = 1;
        } else if (listType.equalsIgnoreCase("CHANNELS")) {
            if (gaScreenId == 0)
                gaScreenId = 10;
            else
                gaScreenId = 2;
        } else if (listType.equalsIgnoreCase("CLASSIFICATION")) {
            if (gaScreenId == 0)
                gaScreenId = 16;
            else
                gaScreenId = 8;
        } else if (listType.equalsIgnoreCase("SEARCH")) {
            if (gaScreenId == 0)
                gaScreenId = 15;
            else
                gaScreenId = 7;
        } else if (listType.equalsIgnoreCase("MEMBERPRODUCTS")) {
            if (gaScreenId == 0)
                gaScreenId = 13;
            else
                gaScreenId = 5;
        } else if (listType.equalsIgnoreCase("FAVORITEPRODUCTSLIST")) {
            if (gaScreenId == 0)
                gaScreenId = 14;
            else
                gaScreenId = 6;
        }
    }

    /**
     * Sends the promotion query with code 6114, handled in onError, only when logged in; otherwise
     * opens login through the activity, which must be a MyFone_Base_Activity.
     */
    public final void requestPromotionCart() {
        if (PrefsHelper.getBoolean("islogin", false)) {
            if (promotionQueryTask == null) {
                promotionQueryTask = new TicketRequest(context, this);
            }
            TicketRequest ticketRequest = promotionQueryTask;
            int promoId = promotionId;
            ticketRequest.requestCode = 6114;
            ticketRequest.productId = promoId;
            int type = promotionType;
            // Other promotionType values keep the category left from the previous request.
            if (type == 0) {
                ticketRequest.category = "app_promotion";
            } else if (type == 1) {
                ticketRequest.category = "app_vip";
            }
            ticketRequest.sendRequest();
        } else {
            ((MyFone_Base_Activity) context).goToLogin();
        }
    }
}
