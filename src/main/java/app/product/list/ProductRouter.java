/*
 * Turns a jump instruction made of flag, subType, value and extra strings into Android navigation.
 * route branches on flag. 0 opens a web page in MBuyWebView_Activity or an external browser, 1
 * sends a cloudData broadcast, 2, 4 and 6 open ACT_detail, 3, 5 and 7 open ACT_ProductsListView,
 * and 8 switches to a native tab. Channel data comes from categories, loaded in the constructor,
 * and uidMode decides whether web links carry the user's uid and token. Most branches cast context
 * to Activity or Base_Activity, so it must be one.
 */
package app.product.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solnonia.activity.Base_Activity;
import com.solnonia.activity.MBuyWebView_Activity;
import com.solnonia.activity.MyFone_Base_Activity;
import com.solnonia.activity.myaccount.MyAccountMain_Activity;
import com.solnonia.activity.search.SearchRegin_Activity;
import com.solnonia.util.PrefsHelper;
import com.solnonia.util.UrlUtils;
import com.solnonia.v3.activity.detail.ACT_detail;
import com.solnonia.v3.activity.onlyme.ACT_onlyMe;
import com.solnonia.v3.activity.porducts.listview.ACT_ProductsListView;

import java.net.URLDecoder;
import java.util.ArrayList;

import app.shop2.HomeTabLoader;
import app.shop2.NaviLoader;

/**
 * 產品路由工具 - 處理所有 gotoType 的跳轉邏輯
 */
public final class ProductRouter {

    /**
     * Only the value 1 changes behaviour: flag 0 links then get twmf_uid and token query
     * parameters.
     */
    public int uidMode = 0;

    /**
     * Assigned once in the constructor from NaviLoader; flags 2 and 3 search it for a channel.
     */
    public final ArrayList<NaviLoader.NaviChannel> categories;

    public ProductRouter() {
        this.categories = new NaviLoader().getChannels();
    }

    /**
     * 執行路由導航
     * @param context 當前 Activity
     * @param flag gotoType (0=網頁, 1=廣播, 2=商品詳細, 3=主題商品列表, 4=主題商品詳細, 5=會員商品列表, 6=會員商品詳細, 7=行銷活動, 8=原生Tab)
     * @param subType gotoType=0時 0=內開網頁,1=外開瀏覽器
     * @param value 網址或商品ID
     * @param extra gotoType=0時的標題
     */
    public final void route(final Context context, String flag, String subType, String value, String extra) {

        // One intent and one bundle serve every branch; each branch fills in its own extras.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        if (flag.equals("0")) {
            // 網頁連結
            try {
                // The separator depends on whether a query already exists. For example "x?a=1"
                // becomes "x?a=1&twmf_uid=...&token=...", and "x" becomes "x?twmf_uid=...".
                if (uidMode == 1) {
                    if (value.contains("?")) {
                        value += "&";
                    } else {
                        value += "?";
                    }
                    value += "twmf_uid=" + PrefsHelper.getString("user_uid", "") + "&token=" + PrefsHelper.getString("token", "");
                }
                if (subType.equals("0")) {
                    intent.setClass(context, MBuyWebView_Activity.class);
                    if (!extra.isEmpty()) {
                        bundle.putString("title", extra);
                    }
                    // The URL is decoded after the uid and token are appended, so those values are
                    // decoded too.
                    bundle.putString("url", URLDecoder.decode(value.trim(), "UTF-8"));
                } else {
                    if (subType.equals("1")) {
                        //外開
                        String decodeUrl = URLDecoder.decode(value.trim(), "UTF-8");
                        UrlUtils.openUrl(context, decodeUrl);
                    }
                    // Every subType other than 0 returns here without starting the intent, and
                    // values other than 1 open nothing at all.
                    return;
                }
                intent.putExtras(bundle);
                context.startActivity(intent);
            } catch (Exception e) {
            }
        } else if (flag.equals("1")) {
            // 廣播
            if (!subType.equals("0")) {
                // A subType of 0 sends no broadcast; otherwise subType and value travel as
                // gotoType and gotoValue.
                Intent i1 = new Intent();
                i1.setAction("cloudData");
                bundle.putInt("Type", 1);
                bundle.putString("gotoType", subType);
                bundle.putString("gotoValue", value);
                i1.putExtras(bundle);
                context.sendBroadcast(i1);
            }
        } else if (flag.equals("2")) {
            // 商品詳細
            if (!subType.equals("0")) {
                // The loop stops at the channel whose id text equals subType. If none matches,
                // channel is left as the last entry. If categories is empty, get(0) throws.
                int size = categories.size();
                NaviLoader.NaviChannel channel = categories.get(0);
                for (int i = 0; i < size; i++) {
                    channel = categories.get(i);
                    if (subType.equalsIgnoreCase("" + channel.id)) {
                        break;
                    }
                }
                if (channel != null) {
                    bundle.putString("typeAPI", channel.type);
                    bundle.putString("mainId", subType);
                    bundle.putString("productId", "" + value);
                    bundle.putString("password", "");
                    bundle.putString("onlyType", "");
                    intent.setClass(context, ACT_detail.class);
                    intent.putExtras(bundle);
                    ((Activity) context).startActivityForResult(intent, 123);
                }
            } else {
                // A subType of 0 opens the detail as CLASSIFICATION with an empty mainId.
                bundle.putString("typeAPI", "CLASSIFICATION");
                bundle.putString("productId", "" + value);
                bundle.putString("mainId", "");
                bundle.putString("password", "");
                bundle.putString("onlyType", "");
                intent.setClass(context, ACT_detail.class);
                intent.putExtras(bundle);
                ((Activity) context).startActivityForResult(intent, 123);
            }
        } else if (flag.equals("3")) {
            // Subjects
            int size = categories.size();
            // Finds the SUBJECTS channel with the same rule: if none matches, the last channel is
            // used.
            NaviLoader.NaviChannel channel = categories.get(0);
            for (int i = 0; i < size; i++) {
                channel = categories.get(i);
                if (channel.type.equalsIgnoreCase("SUBJECTS")) {
                    break;
                }
            }
            // sortId and sortName are parallel arrays, so index i in both describes the same sort
            // option.
            int sortSize = channel.sortOptions.size();
            String sortId[] = new String[sortSize];
            String sortName[] = new String[sortSize];
            for (int i = 0; i < sortSize; i++) {
                sortId[i] = channel.sortOptions.get(i).id;
                sortName[i] = channel.sortOptions.get(i).name;
            }
            bundle.putString("typeAPI", "SUBJECTSPROD");
            bundle.putInt("ID", UrlUtils.toInt(-1, subType));
            bundle.putInt("Display", channel.displayType);
            bundle.putStringArray("SortID", sortId);
            bundle.putStringArray("Name", sortName);
            bundle.putString("titleName", "");
            intent.putExtras(bundle);
            intent.setClass(context, ACT_ProductsListView.class);
            ((Activity) context).startActivityForResult(intent, 123);
        } else if (flag.equals("4")) {
            // 主題商品詳細
            bundle.putString("typeAPI", "SUBJECTS");
            bundle.putString("mainId", "" + subType);
            bundle.putString("productId", "" + value);
            bundle.putString("password", "");
            bundle.putString("onlyType", "");
            intent.setClass(context, ACT_detail.class);
            intent.putExtras(bundle);
            ((Activity) context).startActivityForResult(intent, 123);
        } else if (flag.equals("5")) {
            // 會員商品列表
            if (subType.equals("0") && (value.equals("0") || value.equals(""))) {
                // A subType of 0 with an empty or "0" value opens the ACT_onlyMe tab instead of a
                // list, and menuState is set to 4 after the other activities are finished.
                intent.setClass(context, ACT_onlyMe.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                ((Base_Activity) context).finishAllExceptHome();
                MyFone_Base_Activity.menuState = 4;
            } else {
                HomeTabLoader.TabItem vipTab = new HomeTabLoader(context).findTabByType("vip");
                // The arrays start empty. If vipTab or its sortItems is null, the exception is
                // swallowed and zero-length arrays are sent. If one entry fails while being read,
                // the loop stops and later slots stay null.
                int sortSize = 0;
                String sortId[] = new String[sortSize];
                String sortName[] = new String[sortSize];
                try {
                    sortSize = vipTab.sortItems.size();
                    sortId = new String[sortSize];
                    sortName = new String[sortSize];
                } catch (Exception e) {
                }
                for (int i = 0; i < sortSize; i++) {
                    try {
                        sortId[i] = vipTab.sortItems.get(i).id;
                        sortName[i] = vipTab.sortItems.get(i).name;
                    } catch (Exception e) {
                        break;
                    }
                }
                bundle.putString("typeAPI", "MEMBERPRODUCTS");
                bundle.putInt("ID", UrlUtils.toInt(-1, subType));
                // Member lists always use display 0 and "subject" as onlyType, unlike flag 3,
                // which takes its display type from the channel.
                bundle.putInt("Display", 0);
                bundle.putStringArray("SortID", sortId);
                bundle.putStringArray("Name", sortName);
                bundle.putString("titleName", "");
                bundle.putString("password", "");
                bundle.putString("onlyType", "subject");
                bundle.putString("codeTip", "");
                bundle.putString("failMsg", "");
                intent.putExtras(bundle);
                intent.setClass(context, ACT_ProductsListView.class);
                ((Activity) context).startActivityForResult(intent, 123);
            }
        } else if (flag.equals("6")) {
            // 一般的MEMBER詳細
            bundle.putString("typeAPI", "MEMBERPRODUCTS");
            // Opens a single member product, with subType as mainId and value as productId.
            bundle.putString("mainId", "" + subType);
            bundle.putString("password", "");
            bundle.putString("onlyType", "subject");
            bundle.putString("productId", "" + value);
            intent.setClass(context, ACT_detail.class);
            intent.putExtras(bundle);
            ((Activity) context).startActivityForResult(intent, 123);
        } else if (flag.equals("7")) {
            // 行銷活動
            if (subType.equals("0") && (value.equals("0") || value.equals(""))) {
                // The same ACT_onlyMe fallback as flag 5 applies when subType is 0 and value is
                // empty or "0".
                intent.setClass(context, ACT_onlyMe.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                ((Base_Activity) context).finishAllExceptHome();
                MyFone_Base_Activity.menuState = 4;
            } else {
                // The typeAPI text is sent exactly as written. Display 3 is fixed, and no sort
                // arrays are added.
                bundle.putString("typeAPI", "MARKRTING");
                bundle.putInt("ID", UrlUtils.toInt(-1, subType));
                bundle.putInt("Display", 3);
                bundle.putString("titleName", "");
                bundle.putString("password", "");
                bundle.putString("onlyType", "subject");
                bundle.putString("codeTip", "");
                bundle.putString("failMsg", "");
                intent.putExtras(bundle);
                intent.setClass(context, ACT_ProductsListView.class);
                ((Activity) context).startActivityForResult(intent, 123);
            }
        } else if (flag.equals("8")) {
            // 判斷要跳原生任意Tab
            switch (subType) {
                // Only subTypes 1, 2 and 3 do anything. They open search, ACT_onlyMe or the
                // account screen, with menuState 2, 4 or 5, and any other value ignores the call.
                case "1":
                    intent.setClass(context, SearchRegin_Activity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                    ((Base_Activity) context).finishAllExceptHome();
                    MyFone_Base_Activity.menuState = 2;
                    break;
                case "2":
                    intent.setClass(context, ACT_onlyMe.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                    ((Base_Activity) context).finishAllExceptHome();
                    MyFone_Base_Activity.menuState = 4;
                    break;
                case "3":
                    intent.setClass(context, MyAccountMain_Activity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                    ((Base_Activity) context).finishAllExceptHome();
                    MyFone_Base_Activity.menuState = 5;
                    break;
            }
        }
    }
}
