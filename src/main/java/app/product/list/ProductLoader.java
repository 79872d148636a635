/*
 * Fetches one product's detail for a list entry and turns it into a purchase action. load picks a
 * request id and sortKey from the ProductData, then starts the single detail task matching the
 * request type, passing itself as callback. That task answers through onError with its request
 * code, which selects the task's response and shows a DetailDialog. Closing the dialog acts on
 * state: a direct checkout in the web view, a cart submission, or a status forwarded to listener.
 * onStatus drives progressDialog, so load must run before any callback.
 */
package app.product.list;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import app.dialog.DetailDialog;

import tracking.ActivityTracker;

import com.solnonia.activity.Base_Activity;
import com.solnonia.activity.MBuyWebView_Activity;
import com.solnonia.pt.eccart.R;
import com.solnonia.util.GAManager;
import com.solnonia.util.PrefsHelper;
import com.solnonia.view.StyleView.V3_StyleView;

import tracking.GaTracker;

import app.shop2.ProductData;
import app.shop2.ProductDetail;
import app.shop2.ProductDetailLoader;
import app.shop2.ProductDetailLoader3;
import app.shop2.ProductDetailLoader5;
import app.shop2.ProductDetailLoader6;
import app.shop2.ProductDetailPresenter;
import app.shop2.ProductDetailRequest;
import app.shop2.ProductDetailTask;
import app.shop2.ProductDetailTask2;
import app.shop2.RequestCallback;

public final class ProductLoader implements RequestCallback {

    public final Context context;

    /**
     * Compared case-insensitively in load; it decides both which product id becomes requestId and
     * which task is started.
     */
    public String requestType;
    public String requestId;
    public String sortKey;
    public String subType;

    public ProductDetail currentProduct;
    public V3_StyleView styleView;
    public ShoppingCartHandler cartCallback;
    public RequestCallback listener;
    /**
     * Set by the caller before the dialog closes: 0 or 1 means direct checkout, 2 means add to
     * cart, any other value goes through onStatus(3).
     */
    public int state;

    // Task fields
    public ProductDetailPresenter browseTask;
    public ProductDetailRequest classificationTask;
    public ProductDetailTask channelsTask;
    public ProductDetailLoader3 searchTask;
    public ProductDetailTask2 memberProductsTask;
    public ProductDetailLoader promotionTask;
    public ProductDetailLoader6 favoritesTask;
    public ProductDetailLoader5 subjectsTask;
    /**
     * Replaced on every load call; onError cancels it without a null check, so load has to come
     * first.
     */
    public ProgressDialog progressDialog;

    public final DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public final void onDismiss(DialogInterface dialog) {
            // A DetailDialog whose en_is_showylayout flag is true ends the handler here, so no
            // checkout or cart action follows that dismissal.
            boolean keepOpen = false;
            if (dialog instanceof DetailDialog) {
                keepOpen = ((DetailDialog) dialog).en_is_showylayout;
            }
            if (keepOpen) {
                return;
            }

            switch (state) {
                case 0:
                case 1:
                    // Cases 0 and 1 share the direct-checkout path.
                    GAManager.peekInstance().sendDirectCheckout(2, "" + requestId);
                    // The variant index is forced to 1 before it is used as the second index into
                    // shoppingUrls.
                    styleView.variantIndex = 1;
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    intent.setClass(context, MBuyWebView_Activity.class);
                    // The URL is the stored shopping URL with the quantity appended directly, then
                    // the uid and token from preferences. With quantity 2 it becomes base +
                    // "2&twmf_uid=" + uid + "&token=" + token, so the stored URL must end where a
                    // quantity value belongs.
                    bundle.putString("url", currentProduct.shoppingUrls[styleView.selectedStyle][styleView.variantIndex] + styleView.getQuantity() + "&twmf_uid=" + PrefsHelper.getString("user_uid", "") + "&token=" + PrefsHelper.getString("token", ""));
                    bundle.putString("title", context.getString(R.string.title_shopping_cart));
                    bundle.putBoolean("isBack", true);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    // finishAllExceptHome runs only when context is a Base_Activity, after the web
                    // view has been started.
                    if (context instanceof Base_Activity) {
                        Base_Activity.finishAllExceptHome();
                    }
                    ActivityTracker.sendProductDirectCheckout((Activity) context, currentProduct.name, styleView.getQuantity(), currentProduct.discountPrice);
                    break;
                case 2:
                    if (cartCallback != null) {
                        // Without a cartCallback, state 2 closes the dialog with no effect.
                        cartCallback.submitCartRequest(currentProduct.productId, currentProduct.ecProdUid, styleView);
                    }
                    break;
                default:
                    // For state 3 this reaches onStatus(3), which sends 5 to listener; other
                    // unmatched states send nothing.
                    onStatus(3);
                    break;
            }
        }
    };

    public ProductLoader(Context context) {
        this.context = context;
    }

    /**
     * Resets the progress dialog and style view, then starts a request. Each type keeps its own
     * task, created only while that field is null, so a second load of the same type sends no new
     * request.
     */
    public final void load(String type, int sortIndex, ProductData product, String subType) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.please_wait));
        requestType = type;
        // CLASSIFICATION, SEARCH, FAVORITEPRODUCTSLIST and BROWSE key on ecProdUid; every other
        // type keys on productId.
        if (requestType.equalsIgnoreCase("CLASSIFICATION")) {
            requestId = "" + product.ecProdUid;
        } else if (requestType.equalsIgnoreCase("SEARCH")) {
            requestId = "" + product.ecProdUid;
        } else if (requestType.equalsIgnoreCase("FAVORITEPRODUCTSLIST")) {
            requestId = "" + product.ecProdUid;
        } else if (requestType.equalsIgnoreCase("BROWSE")) {
            requestId = "" + product.ecProdUid;
        } else {
            requestId = "" + product.productId;
        }
        // sortKey is built from sortIndex through GaTracker.concat and is sent as the subjects or
        // channel id by the tasks that need one.
        sortKey = GaTracker.concat("", sortIndex);
        this.subType = subType;
        styleView = new V3_StyleView(context);
        // The style view reports back to this loader through the same RequestCallback interface.
        styleView.requestCallback = this;

        if (requestType.equalsIgnoreCase("SUBJECTSPROD")) {
            if (subjectsTask == null) {
                subjectsTask = new ProductDetailLoader5(context, this);
                // Each task's code matches a branch in onError, which uses it to find the response
                // to read.
                subjectsTask.requestCode = 6067;
                subjectsTask.productId = this.requestId;
                subjectsTask.subjectsId = this.sortKey;
                subjectsTask.requestDetail();
            }
        } else if (requestType.equalsIgnoreCase("CHANNELS")) {
            if (channelsTask == null) {
                channelsTask = new ProductDetailTask(context, this);
                channelsTask.requestId = 6069;
                channelsTask.productId = this.requestId;
                channelsTask.channelId = this.sortKey;
                channelsTask.sendRequest();
            }
        } else if (requestType.equalsIgnoreCase("CLASSIFICATION")) {
            if (classificationTask == null) {
                classificationTask = new ProductDetailRequest(context, this);
                classificationTask.requestCode = 6072;
                classificationTask.ecProdUid = this.requestId;
                classificationTask.category = "origin";
                classificationTask.requestProductDetail();
            }
        } else if (requestType.equalsIgnoreCase("PROMOTION")) {
            if (promotionTask == null) {
                promotionTask = new ProductDetailLoader(context, this);
                promotionTask.requestCode = 6057;
                promotionTask.channelId = this.sortKey;
                promotionTask.productId = this.requestId;
                promotionTask.requestDetail();
            }
        } else if (requestType.equalsIgnoreCase("SEARCH")) {
            if (searchTask == null) {
                searchTask = new ProductDetailLoader3(context, this);
                searchTask.requestId = 6074;
                searchTask.productId = this.requestId;
                searchTask.sendRequest();
            }
        } else if (requestType.equalsIgnoreCase("MEMBERPRODUCTS")) {
            if (memberProductsTask == null) {
                memberProductsTask = new ProductDetailTask2(context, this);
                memberProductsTask.requestCode = 6080;
                memberProductsTask.subjectsId = this.sortKey;
                memberProductsTask.productId = this.requestId;
                memberProductsTask.pc = this.subType;
                memberProductsTask.sendRequest();
            }
        } else if (requestType.equalsIgnoreCase("RECOMMENDATION")) {
        } else if (requestType.equalsIgnoreCase("FAVORITEPRODUCTSLIST")) {
            if (favoritesTask == null) {
                // FAVORITEPRODUCTSLIST and BROWSE both send the same favourite-detail analytics
                // event before requesting.
                GAManager.peekInstance().sendMyFavorDetailView(this.requestId);
                favoritesTask = new ProductDetailLoader6(context, this);
                favoritesTask.requestId = 6090;
                favoritesTask.productId = this.requestId;
                favoritesTask.request();
            }
        } else if (requestType.equalsIgnoreCase("BROWSE")) {
            if (browseTask == null) {
                GAManager.peekInstance().sendMyFavorDetailView(this.requestId);
                browseTask = new ProductDetailPresenter(context, this);
                browseTask.requestCode = 6106;
                browseTask.productUid = this.requestId;
                browseTask.load();
            }
        }
    }

    @Override
    public final void reload() {
    }

    @Override
    public final void onError(int requestId) {
        currentProduct = null;
        // The progress dialog is cancelled first, so it closes whether or not a product is found.
        progressDialog.cancel();

        if (requestId == 6067) {
            currentProduct = subjectsTask.response.products.get(0);
        } else if (requestId == 6069) {
            currentProduct = channelsTask.result.items.get(0);
        } else if (requestId == 6072) {
            currentProduct = classificationTask.response.products.get(0);
        } else if (requestId == 6057) {
            currentProduct = promotionTask.response.items.get(0);
        } else if (requestId == 6074) {
            currentProduct = searchTask.result.items.get(0);
        } else if (requestId == 6080) {
            currentProduct = memberProductsTask.detailResponse.products.get(0);
        } else if (requestId == 6081) {
            throw new NullPointerException();
        } else if (requestId == 6090) {
            currentProduct = favoritesTask.response.products.get(0);
        } else if (requestId == 6106) {
            currentProduct = browseTask.data.products.get(0);
        }

        if (currentProduct != null) {
            // A sold-out product only shows a toast; the detail dialog and its dismiss actions
            // never run.
            if (currentProduct.soldOut == 1) {
                Toast.makeText(context, context.getString(R.string.toast_sold_out), Toast.LENGTH_SHORT).show();
                return;
            }

            // The style view is filled with the product's styles and min/max limits before the
            // dialog shows it, so quantity and style choices are ready when dismissListener reads
            // them.
            styleView.setStyles(currentProduct.styleMenu, currentProduct.limitMin, currentProduct.limitMax);
            Dialog detailDialog = new DetailDialog(context, currentProduct, currentProduct.styleMenu, styleView);
            detailDialog.setOnDismissListener(dismissListener);
            detailDialog.show();
        }
    }

    @Override
    public final void onStatus(final int id) {
        if (id == 1) {
            if (progressDialog != null) {
                progressDialog.cancel();
            }
        } else if (id == 2) {
            if (progressDialog != null) {
                progressDialog.show();
            }
        } else if (id == 3) {
            if (listener != null) {
                if (state == 1) {
                    listener.onStatus(4);
                } else if (state == 3) {
                    listener.onStatus(5);
                }
            }
        } else if (id == 301 && listener != null) {
            // 0x12d is 301, so the same id reaches listener.
            listener.onStatus(0x12d);
        }
    }

    @Override
    public final void handleResponse(Message msg) {
    }
}
