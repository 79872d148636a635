/*
 * Lists member-price entries in a RecyclerView, one row per ProductData with image, title and
 * activity duration, and opens the tapped entry. onClick() stores the entry in selectedItem and
 * either asks for a password through PasswordDialog or calls openProduct() at once.
 * dialogClickListener and activityResultListener later re-enter openProduct() with that same
 * selectedItem. openProduct() routes type "ad" entries through ProductRouter, first sending users
 * who are not logged in to a login screen when the entry requires it. All other types open
 * ACT_ProductsListView with the sort ids and names read from the vip tab in the constructor.
 */
package app.listing.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import image.ImageLoadable;
import app.dialog.PasswordDialog;
import app.product.list.ProductRouter;
import app.shop2.HomeTabLoader;
import app.shop2.ProductData;

import com.solnonia.activity.MyFone_Base_Activity;
import com.solnonia.activity.OneIDLoginActivity;
import com.solnonia.pt.eccart.R;
import com.solnonia.util.PrefsHelper;
import com.solnonia.util.UrlUtils;
import com.solnonia.v3.activity.porducts.listview.ACT_ProductsListView;
import com.solnonia.view.AsyncImageView.AsyncImageView;

import java.util.ArrayList;

/**
 * 會員價 - Adapter
 */
public final class MemberListAdapter extends RecyclerView.Adapter implements View.OnClickListener
{
    public Context context = null;
    public final ArrayList<ProductData> items = new ArrayList<>();
    public LayoutInflater inflater = null;
    public PasswordDialog passwordDialog = null;
    public final ArrayList<ImageLoadable> imageViews = new ArrayList<>();

    /**
     * Field initializers run before the constructor body, so category is already looked up when
     * the constructor reads its sortItems.
     */
    public final HomeTabLoader.TabItem category = new HomeTabLoader(null).findTabByType("vip");
    public String[] sortIds;
    public String[] sortNames;
    public ProductData selectedItem;

    /**
     * 初始化
     *
     * @param context Context
     */
    public MemberListAdapter(Context context)
    {
        // Copies the tab's sort ids and names into parallel arrays. If anything throws, for
        // example when category is null, a single default pair is used, but only when the arrays
        // are missing, empty or start with null. A tab with zero sort items throws nothing and
        // leaves both arrays empty.
        try {
            int cc = category.sortItems.size();

            this.sortIds = new String[cc];
            this.sortNames = new String[cc];

            for (int i = 0; i < cc; i++) {
                sortIds[i] = category.sortItems.get(i).id;
                sortNames[i] = category.sortItems.get(i).name;
            }
        } catch (Exception e) {
            if (this.sortIds == null || this.sortNames == null || this.sortIds.length < 1 || this.sortNames.length < 1 || this.sortIds[0] == null || this.sortNames[0] == null) {
                this.sortIds = new String[1];
                this.sortIds[0] = "myfone";

                this.sortNames = new String[1];
                this.sortNames[0] = "myfone推薦";
            }
        }

        this.context = context;

        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getItemCount()
    {
        return items.size();
    }

    @Override
    public final long getItemId(int position)
    {
        return position;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        MemberViewHolder vh = (MemberViewHolder) holder;

        imageViews.add(vh.image);
        final AsyncImageView image = vh.image;

        // Positions past the data return before resetImage(), so the holder keeps its previous
        // content.
        if (position >= items.size()) {
            return;
        }

        image.resetImage();
        final ProductData item = items.get(position);
        // The tag is the ProductData that onClick() reads back.
        vh.container.setTag(item);

        {
            String url = item.mediumImageUrl;
            image.loadUrl(url);
            UrlUtils.resizeSubjectView(image);
        }
        vh.durationView.setText(item.activityDuration);

        vh.titleView.setText(item.productName);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = inflater.inflate(R.layout.v3_member_list, parent, false);

        return new MemberViewHolder(view);
    }

    public final class MemberViewHolder extends RecyclerView.ViewHolder
    {
        public final ConstraintLayout container;
        public AsyncImageView image = null;
        public final TextView titleView;
        public final TextView durationView;

        public MemberViewHolder(View view)
        {
            super(view);

            this.container = view.findViewById(R.id.ConstraintLayout01);
            this.image = view.findViewById(R.id.lazyLoadingImageView1);
            this.titleView = view.findViewById(R.id.tv_title);
            this.durationView = view.findViewById(R.id.tv_duration);

            this.container.setOnClickListener(MemberListAdapter.this);
        }
    }

    public final void setItems(ArrayList<ProductData> arr)
    {
        // Both values come from the old size, so they must be read before clear. With old 4 and
        // new 10: diff 6, start 4. An equal or smaller list calls notifyDataSetChanged() instead of notifyItemRangeInserted().
        int diff = arr.size() - this.items.size();
        int start = this.items.size();

        items.clear();
        items.addAll(arr);

        if (diff <= 0) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(start, diff);
        }
    }

    @Override
    public final void onClick(View v)
    {

        // selectedItem is updated before the null check, so a tap on an untagged view clears it.
        ProductData item = (ProductData) v.getTag();
        this.selectedItem = item;
        if (item == null) {
            return;
        }

        if (item.needVerify == 1) { // 密碼輸入
            // The dialog is built with the tapped item only when none exists. dialogClickListener
            // sets it back to null after any button, so the next verified tap creates a new one.
            if (this.passwordDialog == null) {
                passwordDialog = new PasswordDialog(this.context, item);

                passwordDialog.setPositiveButton(this.context.getString(R.string.button_ok), dialogClickListener);
                passwordDialog.setNegativeButton(this.context.getString(R.string.button_cancel), dialogClickListener);
            }
            passwordDialog.showDialog();
        } else {
            // Without verification an empty password is passed on.
            openProduct(item, "");
        }

    }

    public final void openProduct(ProductData item, String password) {

        // type must be non-null. This ad test is case-sensitive, while the type checks below
        // ignore case.
        if (item.type.equals("ad")) {
            /*
              進入分類
             */

            ProductRouter router = new ProductRouter();
            router.uidMode = item.linkedLogin;

            // Login is required only when linkedLogin is 1 and the islogin preference is false.
            if (router.uidMode == 1 && !PrefsHelper.getBoolean("islogin", false)) {
                /*
                  前進登入
                 */
                Intent intent = new Intent();
                intent.setClass(this.context, OneIDLoginActivity.class);

                // context must be a MyFone_Base_Activity here. The listener stored on it is how
                // the login result with request code 888 comes back to activityResultListener.
                MyFone_Base_Activity activity = (MyFone_Base_Activity) this.context;
                activity.activityResultListener = activityResultListener;

                activity.startActivityForResult(intent, 888);
            } else {
                router.route(this.context, item.linkMode, item.linkType, item.linkValue, "");
            }

        } else {
            /*
              進入賣場
             */
            Intent intent = new Intent();
            Bundle bundle = new Bundle();

            // Types other than subject, marketing and vip leave typeAPI out of the Bundle.
            if (item.type.equalsIgnoreCase("subject")) {         // 進入專題
                bundle.putString("typeAPI", "MEMBERPRODUCTS");
            } else if (item.type.equalsIgnoreCase("marketing")) {// 進入行銷
                bundle.putString("typeAPI", "MARKRTING");
            } else if (item.type.equalsIgnoreCase("vip")) {      // 進入會員價
                bundle.putString("typeAPI", "MEMBERVIPPRODUCTS");
            }

            bundle.putInt("ID", item.productId);
            bundle.putInt("Display", 0);
            // The sort arrays built in the constructor are passed to every list opened from here.
            bundle.putStringArray("SortID", this.sortIds);
            bundle.putStringArray("Name", this.sortNames);
            bundle.putString("titleName", item.productName);
            bundle.putString("password", password);
            bundle.putString("onlyType", item.type);
            bundle.putString("codeTip", item.codeTip);
            bundle.putString("failMsg", item.failMsg);

            intent.putExtras(bundle);
            intent.setClass(this.context, ACT_ProductsListView.class);

            ((Activity) this.context).startActivityForResult(intent, 123);
        }

    }

    public final DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
    {

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // The password must be read before passwordDialog is set to null below, or there
                // would be nothing left to read.
                String password = passwordDialog.et_pwd.getText().toString();
                openProduct(selectedItem, password);
            }

            dialog.dismiss();
            passwordDialog = null;
        }
    };

    public final PreferenceManager.OnActivityResultListener activityResultListener = new PreferenceManager.OnActivityResultListener()
    {

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data)
        {

            // Only the login request code reopens the entry, and only if the saved selectedItem
            // still needs login and the user is now logged in. The method always returns false.
            if (requestCode == 888) {
                if (selectedItem.linkedLogin == 1 && PrefsHelper.getBoolean("islogin", false)) {
                    openProduct(selectedItem, "");
                }
            }
            return false;
        }
    };
}
