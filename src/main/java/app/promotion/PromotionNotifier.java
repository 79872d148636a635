/*
 * Asks for an arrival notice for one product when the user is logged in, posting the stored uid,
 * the token and the product id as JSON; otherwise it sends the user to login. The context must be
 * a Base_Activity for the post and a MyFone_Base_Activity for the login path.
 */
package app.promotion;

import android.content.Context;
import android.widget.LinearLayout;

import com.solnonia.activity.Base_Activity;
import com.solnonia.activity.MyFone_Base_Activity;

import com.solnonia.util.PrefsHelper;

import app.net.AnalyticsHelper;
import network.HttpClient;

import org.json.JSONObject;

public final class PromotionNotifier extends LinearLayout {

    protected PromotionNotifier( ) {
        super( null );
    }

    // 客戶通知到貨
    public static synchronized void addNotification( Context context , int productId ) {

        boolean isLogin = PrefsHelper.getBoolean( "islogin" , false );

        if ( isLogin ) {

            JSONObject jsonObject = new JSONObject( );
            // Errors from put are swallowed, so the request still goes out with whatever fields
            // were added.
            try {
                jsonObject.put( "twmf_uid" , PrefsHelper.getString( "user_uid" , "" ) );
                jsonObject.put( "token" , PrefsHelper.getString( "token" , "" ) );
                jsonObject.put( "product_id" , productId );
            } catch ( Exception e ) {}

            Base_Activity.ActivityHandler activityHandler = ( ( Base_Activity ) context ).handler;
            AnalyticsHelper.prepare( );

            HttpClient.request ( 6049 , activityHandler , true , true ,
                    "https://api.shop.example/gateway/app/notification/add" , "POST" , jsonObject , null );
        } else {
            MyFone_Base_Activity myFone_Base_Activity = ( MyFone_Base_Activity ) context;
            myFone_Base_Activity.goToLogin( );
        }
    }
}
