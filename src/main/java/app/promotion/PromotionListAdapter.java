/*
 * Binds promotion products to RecyclerView rows built from the simple promotion layout. Each row
 * gets an image, a sold-out badge, a buy-button label, a discount, a countdown or start time,
 * prices and a shortened name. Rows carry their ProductData as tags, so onClick can open the
 * detail screen or act on the item's purchase state. Every holder's image is recorded in a shared
 * list, so clearImages can reset all of them at once. setItems replaces the whole list.
 * clickListener must be assigned before holders are created, because each holder reads it only
 * once.
 */
package app.promotion;

import image.ImageLoadable;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.shop2.ProductData;

import app.util.BundleUtil;

import com.solnonia.activity.MyFone_Base_Activity;
import com.solnonia.pt.eccart.R;
import com.solnonia.util.PrefsHelper;
import com.solnonia.util.UrlUtils;
import com.solnonia.util.WebDataCleaner;
import com.solnonia.v3.activity.detail.ACT_detail;
import com.solnonia.view.AsyncImageView.AsyncImageView;

import java.util.ArrayList;

public final class PromotionListAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    
    // 來源
    public final int sourceId ;
    
    /**
     * Used to inflate rows, read strings and start activities; the buy branch of onClick casts it
     * to MyFone_Base_Activity, so it must be that kind of activity when that branch runs.
     */
    public Context context = null;
    
    // 項目
    public final ArrayList items = new ArrayList ();
    
    // 呼叫後會生成 view
    public LayoutInflater inflater = null;
    
    // 圖片列表
    public final ArrayList<ImageLoadable> imageViews = new ArrayList<ImageLoadable>();
    
    /**
     * Handed to every buy button when its holder is built; assigning it afterwards does not reach
     * holders that already exist.
     */
    public View.OnClickListener clickListener;
    
    // 主體
    public final class PromotionViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout root = null;
        public AsyncImageView image = null;
        public ImageView badge = null;
        public TextView videoButton = null;
        public TextView discountView = null;
        public TextView quantityView = null;
        public TextView timeView = null;
        public TextView originalPriceView = null;
        public TextView salePriceView = null;
        public TextView titleView = null;
        public TextView nameView = null;
        public TextView buyButton = null;
        
        /**
         * Looks up the row views once per inflated layout and registers the image here, so each
         * holder appears once in imageViews however often it is rebound.
         */
        public PromotionViewHolder( View v ) {
            super( v );
            
            root = ( LinearLayout ) v.findViewById( R.id.linearLayout_main );
            image = ( AsyncImageView ) v.findViewById ( R.id.asyncImageView1 );
            badge = ( ImageView ) v.findViewById( R.id.imageView1 );
            videoButton = ( TextView ) v.findViewById ( R.id.textView_vedio );
            discountView = ( TextView ) v.findViewById ( R.id.discoutView1 );
            quantityView = ( TextView ) v.findViewById( R.id.textView_qty );
            timeView = ( TextView ) v.findViewById ( R.id.textView_time );
            originalPriceView = ( TextView ) v.findViewById ( R.id.textView_priceshow );
            
            // 原價加上刪除線
            originalPriceView.getPaint ( ).setFlags ( Paint.STRIKE_THRU_TEXT_FLAG );
            salePriceView = ( TextView ) v.findViewById ( R.id.textView_pricesell );
            titleView = ( TextView ) v.findViewById ( R.id.textView_title );
            nameView = ( TextView ) v.findViewById ( R.id.textView_name );
            buyButton = ( TextView ) v.findViewById ( R.id.textView_buy );
            
            // 加入
            imageViews.add ( image );
            {
                // 點擊事件
                root.setOnClickListener ( PromotionListAdapter.this );
                videoButton.setOnClickListener( PromotionListAdapter.this );
                // Reads clickListener at this moment; if it is still null, the buy button gets no
                // listener from this code.
                buyButton.setOnClickListener( clickListener );
            }
            
        }
    }
    
    public PromotionListAdapter( Context context , int sourceId ) {
        super ();
        this.context = context;
        this.sourceId = sourceId;
    
        inflater = LayoutInflater.from ( context );

        // Fixed text width for ellipsizing names, computed once from WebDataCleaner's static count
        // minus 102 times its scale; e.g. count 1080 and scale 3.0 give 1080 - 306 = 774.
        itemWidth = ( int ) ( WebDataCleaner.count - WebDataCleaner.scale * 102f );
    }
    
    @Override
    public PromotionViewHolder onCreateViewHolder( ViewGroup recyclerView , int viewType) {
        // Passes the RecyclerView as parent so layout params apply, with attachToRoot false
        // because RecyclerView attaches rows itself.
        View v = inflater.inflate ( R.layout.v3_adapter_promotelist_simple , recyclerView , false );
        PromotionViewHolder holder = new PromotionViewHolder ( v );
        return holder;
    }
    
    /**
     * Declared after the constructor, but field initializers run before the constructor body, so
     * the constructor's value is the one kept.
     */
    public int itemWidth = 0;
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position ) {
    
        PromotionViewHolder holder = ( PromotionViewHolder ) h;
        
        if ( position < items.size() ) {
            ProductData promotionData = ( ProductData ) items.get( position );
    
            // Tags let onClick recover the item from the clicked view; rebinding overwrites them,
            // so a recycled row points at its current item.
            holder.root.setTag( promotionData );
            holder.buyButton.setTag( promotionData );
    
            holder.image.loadUrl( promotionData.mediumImageUrl );
            
            // Only soldOut 1 shows the badge; every other value hides it, so a recycled row does
            // not keep a stale badge.
            if ( promotionData.soldOut == 1 ) {
                holder.badge.setVisibility( View.VISIBLE );
            }
            else {
                holder.badge.setVisibility( View.GONE );
            }
            
            // 設定立即搶/否搶購/通知到貨的文字
            TextView buyButton = holder.buyButton;
            int purchaseState = promotionData.purchaseButton;
            // States 0, 1 and 2 each pick a label; any other value leaves whatever text the
            // recycled holder last had.
            synchronized ( this ) {
                if ( purchaseState == 0 ) {
                    buyButton.setText( "立即搶" );
                } else if ( purchaseState == 1 ) {
                    buyButton.setText( "否搶購" );
                } else if ( purchaseState == 2 ) {
                    buyButton.setText( context.getString( R.string.buy_notification_me ) );
                }
            }
    
            // Hidden first and shown only for non-empty text, so a row without a discount does not
            // keep an earlier one.
            holder.discountView.setVisibility( View.GONE);
            if(!(promotionData.discountText == null) && promotionData.discountText.length() > 0) {
                holder.discountView.setVisibility( View.VISIBLE);

                // Text containing 熱 is shown unchanged; other text gets 折 appended, e.g. "8.5"
                // becomes "8.5折".
                if( promotionData.discountText.contains( "熱"))
                {
                    holder.discountView.setText( promotionData.discountText  );
                }
                else
                {
                    holder.discountView.setText(promotionData.discountText + "折");
                }
            }

            // 結束時間不為空
            if(!(promotionData.endTime == null) && promotionData.endTime.length() > 0) {

                // endTime takes priority: the row shows a countdown and the remaining quantity,
                // e.g. remainQty 5 gives 剩餘5組.
                setRemainingText( holder.timeView , promotionData.endTime );
                holder.quantityView.setText( "剩餘" + promotionData.remainQty + "組" );
            }
            // 開始時間不為空
            else if(!(promotionData.startTime == null) && promotionData.startTime.length() > 0) {

                // Only reached when endTime is empty; e.g. remainQty 5 gives 限量5組. If both times
                // are empty, the time and quantity views keep their earlier text.
                holder.timeView.setText( UrlUtils.formatStartTime( promotionData.startTime ) );
                holder.quantityView.setText( "限量" + promotionData.remainQty + "組" );
            }
    
            holder.originalPriceView.setText( UrlUtils.formatPrice( "" + promotionData.stickerPrice ) );
            holder.salePriceView.setText( UrlUtils.formatPrice( "" + promotionData.discountPrice ) );
            holder.titleView.setText( promotionData.featureTitle );
    
            TextPaint textPaint = holder.nameView.getPaint();
            holder.nameView.setText(UrlUtils.ellipsize( promotionData.productName , textPaint , itemWidth ) );
            
            // 隱藏影片按鈕
            holder.videoButton.setVisibility( View.GONE);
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

    // 重設剩餘時間
    public synchronized void setRemainingText( TextView textView, String time) {

        // An empty result from formatCountdown is shown as 已經截止; any other text gets the 倒數
        // prefix.
        String remainingTime = UrlUtils.formatCountdown( time );

        if ( remainingTime.equals( "" ) ) {
            textView.setText( "已經截止" );
        } else {
            textView.setText( "倒數".concat( remainingTime ) );
        }
    }

    /**
     * Resets each registered image and then empties the list; the existing holders are not
     * re-added, so a later call skips them.
     */
    public void clearImages() {
    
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
        
        // Row tap: a null ProductData tag does nothing; otherwise ACT_detail opens for that
        // product.
        if (clickId == R.id.linearLayout_main ) {
            
            Object object = v.getTag();
            ProductData productData = ( ProductData ) object;
    
            if( productData != null ) {

                Intent intent = new Intent();
                intent.setClass( context, ACT_detail.class );

                Bundle bundle = new Bundle();
                // productId is sent as a string, sourceId goes under mainId through BundleUtil,
                // and typeAPI is PROMOTION.
                bundle.putString( "productId" , "" + productData.productId );
                BundleUtil.putAppended( new StringBuilder( "" ) , sourceId , bundle , "mainId" );
                bundle.putString( "typeAPI" , "PROMOTION" );

                intent.putExtras( bundle );
        
                context.startActivity( intent );
            }
        }
        else if ( clickId == R.id.textView_vedio ) {
    
            Object object = v.getTag();
            String url = ( String ) object;
            
            UrlUtils.openUrl( context , url );
        }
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

                    Toast.makeText( context , context.getString( R.string.product_cannot_buy ) ,
                            Toast.LENGTH_SHORT ).show( );

                    break;

                case 2: // 通知到貨

                    PromotionNotifier.addNotification( context , productData.productId );
                    break;

                case 3: // 不販賣

                    Toast.makeText( context , context.getText( R.string.product_not_sale ) ,
                            Toast.LENGTH_SHORT ).show( );

                    break;
            }

        }
    }
    public void setItems(ArrayList<ProductData> datas) {
        
        ArrayList list = this.items;
        int removedCount = list.size ();
        list.clear();
        // Removal is reported before the new items are added, so the RecyclerView sees the old
        // count drop to zero first.
        notifyItemRangeRemoved( 0 , removedCount );
        // A null datas throws NullPointerException here, after the old items have already been
        // cleared and reported as removed.
        list.addAll(datas);
        
        // 範圍更動
        int insertedCount = list.size ();
        notifyItemRangeInserted( 0 , insertedCount );
        
        // 資料更動
        int changedCount = list.size ();
        notifyItemRangeChanged ( 0 , changedCount );
    }

}
