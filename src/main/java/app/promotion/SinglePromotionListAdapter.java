/*
 * Binds promotion products to RecyclerView rows from the single-item layout. Per item it chooses a
 * live view (buy icon or button plus an hour/minute/second countdown), an upcoming view
 * (notification button plus start time) or a bare row. Each bind also looks up a tab setting
 * through HomeTabLoader and stores it in the shared status field. That setting's layout value
 * decides between a stock progress bar and plain quantity text. Rows carry their ProductData as
 * tags, so onClick can open the detail screen for a result or act on the purchase state. Every
 * bound image is recorded, so clearImages can reset all of them in one pass.
 */
package app.promotion;

import image.ImageLoadable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.shop2.HomeTabLoader;
import app.shop2.ProductData;

import app.util.BundleUtil;

import com.solnonia.activity.MyFone_Base_Activity;
import com.solnonia.pt.eccart.R;
import com.solnonia.util.PrefsHelper;
import com.solnonia.util.UrlUtils;
import com.solnonia.v3.activity.detail.ACT_detail;
import com.solnonia.v3.view.subject.View_ConstraintLayoutSquare;
import com.solnonia.view.AsyncImageView.AsyncImageView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Raw adapter: holders are created as SinglePromotionViewHolder and cast back to that type on
 * bind, so only holders from onCreateViewHolder may be passed in.
 */
public final class SinglePromotionListAdapter
        extends RecyclerView.Adapter
        implements View.OnClickListener {

    // 來源
    public final int sourceId ;

    /**
     * Row taps cast this to Activity and the buy branch casts it to MyFone_Base_Activity, so it
     * must satisfy both for those paths.
     */
    public Context context = null;

    // 項目
    public final ArrayList items = new ArrayList ();

    // 呼叫後會生成 view
    public LayoutInflater inflater = null;

    // 圖片列表
    public final ArrayList<ImageLoadable> imageViews = new ArrayList<ImageLoadable>();

    // 依類型讀取分頁設定
    public final HomeTabLoader statusFetcher;

    // 目前項目對應的分頁設定
    public HomeTabLoader.TabItem status;

    /**
     * Read once by each holder's constructor for both the buy button and the buy icon; set it
     * before any holder is created.
     */
    public View.OnClickListener clickListener ;

    // 單一 主體
    public final class SinglePromotionViewHolder extends RecyclerView.ViewHolder {

        public final ConstraintLayout root ;
        public final AsyncImageView image ;
        public final ImageView badge ;
        public final ImageView discountIcon ;
        public final TextView discountView ;
        public final TextView quantityView ;
        public final TextView timeView ;
        public final LinearLayout nowTimeLayout ;
        public final TextView hourView ;
        public final TextView minuteView ;
        public final TextView secondView ;
        public final ImageView buyIcon ;
        public final TextView originalPriceView ;
        public final TextView salePriceView ;
        public final TextView titleView ;
        public final TextView nameView ;
        public final TextView buyButton ;
        public final ProgressBar progressBar ;

        /**
         * Finds every row view once per inflated layout; the square container and video button are
         * only held in locals, so the holder keeps no field for them.
         */
        public SinglePromotionViewHolder(View v) {
            super(v);

            root = ( ConstraintLayout ) v.findViewById ( R.id.linearLayout_main );
            View_ConstraintLayoutSquare squareContainer = ( View_ConstraintLayoutSquare ) v.findViewById ( R.id.relativeLayout1 );
            image = ( AsyncImageView ) v.findViewById( R.id.asyncImageView1 );
            badge = ( ImageView ) v.findViewById( R.id.imageView1 );
            TextView videoButton = ( TextView ) v.findViewById ( R.id.textView_vedio );
            discountIcon = ( ImageView ) v.findViewById ( R.id.iv_discount );
            discountView = ( TextView ) v.findViewById ( R.id.discoutView1 );
            quantityView = ( TextView ) v.findViewById( R.id.textView_qty );
            timeView = ( TextView ) v.findViewById ( R.id.textView_time );
            nowTimeLayout = ( LinearLayout ) v.findViewById( R.id.ll_now_time );
            hourView = ( TextView ) v.findViewById( R.id.tv_time_hour );
            minuteView = ( TextView ) v.findViewById( R.id.tv_time_minute );
            secondView = ( TextView ) v.findViewById( R.id.tv_time_second );
            buyIcon = ( ImageView ) v.findViewById( R.id.imageView_buy );
            originalPriceView = ( TextView ) v.findViewById ( R.id.textView_priceshow );

            // 刪除線
            originalPriceView.getPaint ( ).setFlags ( Paint.STRIKE_THRU_TEXT_FLAG );
            salePriceView = ( TextView ) v.findViewById ( R.id.textView_pricesell );
            titleView = ( TextView ) v.findViewById ( R.id.textView_title );
            nameView = ( TextView ) v.findViewById ( R.id.textView_name );
            buyButton = ( TextView ) v.findViewById ( R.id.textView_buy );
            progressBar = ( ProgressBar ) v.findViewById( R.id.progressBar );

            // 點擊
            {
                root.setOnClickListener ( SinglePromotionListAdapter.this );
                videoButton.setOnClickListener( SinglePromotionListAdapter.this );
                buyButton.setOnClickListener( clickListener );
                // The icon shares the button's listener and gets the same ProductData tag on bind,
                // so either view can trigger the same purchase action.
                buyIcon.setOnClickListener( clickListener );
            }
        }
    }

    // 建構子
    public SinglePromotionListAdapter( Context context , int sourceId ) {
        super ();
        this.context = context;
        this.sourceId = sourceId;

        inflater = LayoutInflater.from( context );
        // Built from the same context and queried on every bind to pick the tab setting.
        statusFetcher = new HomeTabLoader( context );
    }

    @Override
    public SinglePromotionViewHolder onCreateViewHolder(ViewGroup recyclerView, int viewType ) {

        // The RecyclerView serves as parent for layout params only; attachToRoot is false because
        // RecyclerView attaches rows itself.
        View v = inflater.inflate ( R.layout.v3_adapter_promotelist_single , recyclerView , false );
        SinglePromotionViewHolder holder = new SinglePromotionViewHolder( v );

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {

        SinglePromotionViewHolder holder = ( SinglePromotionViewHolder ) h;

        if ( position < items.size() ) {
            ProductData promotionData = ( ProductData ) items.get( position );

            // A null entry empties the whole item list without notifying the RecyclerView and
            // leaves this holder unchanged.
            if ( promotionData == null ) {
                items.clear();
            } else {

                // Added on every bind, so a recycled holder appears once per bind and clearImages
                // resets it that many times.
                imageViews.add( holder.image );

                holder.root.setTag( promotionData );
                holder.buyButton.setTag( promotionData );
                holder.buyIcon.setTag( promotionData );

                // 影像
                holder.image.resetImage();
                // The old picture is reset before the small image URL is loaded, so a recycled row
                // starts without its previous image.
                holder.image.loadUrl ( promotionData.smallImageUrl );

                // Sold-out items show the badge and the button (labelled for state 0 or 2), hide
                // the icon, switch to the live countdown and pick the active_promotion tab.
                if ( promotionData.soldOut == 1 ) {

                    holder.badge.setVisibility( View.VISIBLE );
                    holder.buyButton.setVisibility( View.VISIBLE );
                    if ( promotionData.purchaseButton == 0 ) {
                        holder.buyButton.setText( "立即搶" );
                    }
                    else if ( promotionData.purchaseButton == 2 ) {
                        holder.buyButton.setText( context.getString( R.string.buy_notification_me ) );
                    }
                    holder.buyIcon.setVisibility( View.GONE );
                    holder.timeView.setVisibility( View.GONE );
                    holder.nowTimeLayout.setVisibility( View.VISIBLE );

                    status = statusFetcher.findTabByType( "active_promotion" );
                }
                else {
                    holder.badge.setVisibility(View.GONE );
                    if ( promotionData.purchaseButton == 0 ) {
                        // Purchasable items use the buy icon instead of the button and show the
                        // live countdown.
                        holder.buyIcon.setVisibility( View.VISIBLE );
                        holder.buyButton.setVisibility( View.GONE );
                        holder.timeView.setVisibility( View.GONE );
                        holder.nowTimeLayout.setVisibility( View.VISIBLE );
                        status = statusFetcher.findTabByType( "active_promotion" );
                    }
                    else if ( promotionData.purchaseButton == 2 ) {
                        // State 2 is the upcoming row: button with the notification label,
                        // start-time text instead of the countdown, and the upcoming tab.
                        holder.buyIcon.setVisibility( View.GONE );
                        holder.buyButton.setVisibility( View.VISIBLE );
                        if ( promotionData.purchaseButton == 0 ) {
                            holder.buyButton.setText( "立即搶" );
                        }
                        else if ( promotionData.purchaseButton == 2 ) {
                            holder.buyButton.setText( context.getString( R.string.buy_notification_me ) );
                        }
                        holder.nowTimeLayout.setVisibility( View.GONE );
                        holder.timeView.setVisibility( View.VISIBLE );
                        status = statusFetcher.findTabByType( "upcoming" );
                    }
                    else {
                        // Other states hide the button, the icon and both time displays. status is
                        // not reassigned here, so the layout check below uses the tab picked for
                        // whichever item was bound before.
                        holder.buyButton.setVisibility( View.GONE );
                        holder.timeView.setVisibility( View.GONE );
                        holder.buyIcon.setVisibility( View.GONE );
                        holder.nowTimeLayout.setVisibility( View.GONE );
                    }
                }

                // 依分頁版型切換進度條與數量文字
                if ( status != null && status.layout == 0 ) {

                    // 隱藏百分比進度條
                    holder.progressBar.setVisibility( View.INVISIBLE );
                    // Layout 0 makes the bar INVISIBLE, which keeps its space, and left-aligns the
                    // quantity in the product-name color.
                    holder.quantityView.setGravity( Gravity.LEFT );
                    holder.quantityView.setTextColor( context.getResources( ).getColor( R.color.v4_home_product_name ) );
                } else {
                    // Any other layout value, or no tab found, shows the bar with centered white
                    // quantity text.
                    holder.progressBar.setVisibility( View.VISIBLE );
                    holder.quantityView.setGravity( Gravity.CENTER );
                    holder.quantityView.setTextColor( context.getResources( ).getColor( R.color.white ) );
                }

                // 如果折扣描述不為空
                if(!(promotionData.discountText == null) && promotionData.discountText.length() > 0) {
                    // Only the icon is toggled; an empty discountText empties discountView.
                    holder.discountIcon.setVisibility( View.VISIBLE);

                    // 熱銷不要折字
                    if( promotionData.discountText.contains( "熱" )) {
                        // Text containing 熱 is shown unchanged; other text goes through
                        // formatDiscount and is set as a spannable.
                        holder.discountView.setText(promotionData.discountText);
                    }
                    else {
                        // 設定 discountView 文字
                        holder.discountView.setText( UrlUtils.formatDiscount( context , promotionData.discountText ) , TextView.BufferType.SPANNABLE );
                    }
                }
                else {
                    holder.discountIcon.setVisibility( View.GONE);
                    holder.discountView.setText( "" );
                }

                // 庫存百分比
                if( promotionData.stockPercentage != null ) {
                    // The string is parsed and scaled by 100, e.g. "0.35" gives round(35.0) = 35.
                    // A non-numeric string throws NumberFormatException, and null leaves the bar
                    // at its previous progress.
                    holder.progressBar.setProgress(Math.round(Float.parseFloat(promotionData.stockPercentage)*100));
                }

                // 結束時間不為空
                if(!(promotionData.endTime == null) && promotionData.endTime.length() > 0) {
                    TextView timeView1 = holder.hourView;
                    TextView timeView2 = holder.minuteView;
                    TextView timeView3 = holder.secondView;

                    // The result must hold at least three parts, read in order as hour, minute and
                    // second.
                    String[] timeUnits = UrlUtils.splitRemainingTime( promotionData.endTime );

                    timeView1.setText( timeUnits[0] );
                    timeView2.setText( timeUnits[1] );
                    timeView3.setText( timeUnits[2] );
                    // Unlike the simple list, the quantity view shows the server's stockTitle
                    // rather than a built count.
                    holder.quantityView.setText( promotionData.stockTitle );
                }
                // 如果開始時間不為空
                else if(!(promotionData.startTime == null) && promotionData.startTime.length() > 0) {
                    String startTime = promotionData.startTime;
                    String startText;
                    // The parse runs while holding the UrlUtils class lock; each call still builds
                    // its own SimpleDateFormat instances.
                    synchronized ( UrlUtils.class ) {
                        startText = "";
                        DateFormat format = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
                        try {
                            // Input must match yyyy-MM-dd HH:mm:ss and is rewritten as MM/dd HH:mm
                            // followed by 開賣; a parse failure leaves startText empty, which clears
                            // the time view.
                            Date date = format.parse( startTime );
                            startText = new SimpleDateFormat( "MM/dd HH:mm" ).format( date ) + " 開賣";
                        } catch ( Exception e ) {}
                    }
                    holder.timeView.setText( startText );
                    // If both times are empty, the countdown, time and quantity views keep the
                    // text of the item bound before.
                    holder.quantityView.setText( promotionData.stockTitle );
                }

                // The sticker price goes straight to formatPrice; the sale price is also wrapped
                // by toPriceSpannable and set as a spannable.
                holder.originalPriceView.setText( UrlUtils.formatPrice( promotionData.stickerPrice ) );
                holder.salePriceView.setText( UrlUtils.toPriceSpannable( context , UrlUtils.formatPrice( promotionData.discountPrice ) ) , TextView.BufferType.SPANNABLE );
                holder.titleView.setText( promotionData.featureTitle );
                // The full name is set with no width-based shortening.
                holder.nameView.setText( promotionData.productName );
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size ();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so the same item gets a different id once the list shifts.
        return position;
    }

    // 清除圖片
    public void clearImages() {

        // Resets each recorded image, duplicates included, and then empties the list; later binds
        // start filling it again.
        int size = imageViews.size();
        for (int index = 0; index < size; index++) {
            ImageLoadable imageView = imageViews.get(index);
            imageView.resetImage();
        }
        imageViews.clear();
    }

    @Override
    public void onClick(View v) {

        int clickId = v.getId();
        Context context = this.context ;

        if (clickId == R.id.linearLayout_main ) {

            // Same bundle as the simple list, but it is started with startActivityForResult and
            // request code 0x7b, so the context must be an Activity and the result returns to it
            // with that code.
            Object object = v.getTag();
            ProductData productData = ( ProductData ) object;

            if( productData != null ) {

                Bundle bundle = new Bundle();
                bundle.putString( "productId" , "" + productData.productId );
                BundleUtil.putAppended( new StringBuilder( "" ) , sourceId , bundle , "mainId" );
                bundle.putString( "typeAPI" , "PROMOTION" );

                Intent intent = new Intent();
                intent.setClass( context , ACT_detail.class );
                intent.putExtras( bundle );

                ( ( Activity ) context ).startActivityForResult( intent , 0x7b );
            }
        }
        // 如果是 影片
        else if ( clickId == R.id.textView_vedio ) {

            Object object = v.getTag();
            // The tag must be a String holding the URL; a tag of another type throws
            // ClassCastException.
            String url = ( String ) object;

            UrlUtils.openUrl( context , url );
        }
        // 如果是 購買按鈕
        else if ( clickId == R.id.textView_buy ) {

            // 依據購買按鈕狀態下動作
            ProductData productData = ( ProductData ) v.getTag ( );

            // 0 buys, 1 and 3 show a toast, 2 requests an arrival notice, and any other state does
            // nothing.
            int type = productData.purchaseButton;
            switch ( type ) {
                case 0: // 能購買

                    MyFone_Base_Activity myFone_base_activity = ( ( MyFone_Base_Activity ) context );
                    // When logged in, promotionType 0 and the product id are set on the activity
                    // before loadPromotion; otherwise the user is sent to login.
                    if ( PrefsHelper.getBoolean( "islogin" , false ) ) {
                        myFone_base_activity.promotionType = 0;
                        myFone_base_activity.promotionId = productData.productId;
                        myFone_base_activity.loadPromotion( );
                    } else {
                        myFone_base_activity.goToLogin( );
                    }

                    break;
                case 1: // 不能購買

                    Toast.makeText( context , context.getString( R.string.product_cannot_buy ) , Toast.LENGTH_SHORT ).show( );

                    break;

                case 2: // 通知到貨

                    // Requires login and a Base_Activity context inside addNotification; without
                    // login it redirects to login itself.
                    PromotionNotifier.addNotification( context , productData.productId );
                    break;

                case 3: // 不販賣

                    Toast.makeText( context , context.getText( R.string.product_not_sale ) , Toast.LENGTH_SHORT ).show( );

                    break;
            }

        }
    }
}
