/*
 * Holds one product's detail fields and fills them from a JSON object. The constructor marks the
 * numeric fields with -9999 until parse() runs. parse() copies scalar values through the
 * getInt/getString/getObject helpers and builds the nested pieces: image list, style menu with
 * per-style limits and links, home/store shopping links, wali text, activity labels and
 * delivery-period colors. Most nested sections sit in their own try block, so a malformed section
 * keeps what was read before the failure and parsing goes on with the next section. parseGifts and
 * parseNopInfo are separate static helpers that append into lists owned by the caller.
 */
package app.shop2;

import android.graphics.Color;

import api.ApiResponse;
import text.UrlBuilder;
import com.solnonia.util.UrlUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 商品詳細資料。 */
public final class ProductDetail extends ApiResponse {
    public int productId;
    public int ecProdUid;
    public String name;
    public String stickerPrice; // 商品原價
    public int discountPrice; // 商品優惠價
    public String description; // 商品詳細描述內容
    public String tagline;
    public String subtitle;
    public String featureTitle;
    public int productTag;
    public String feeInfo;
    public int status;
    public int limitMax;
    public int limitMin;
    public int property;
    public int adult;
    public int soldOut;
    public int purchaseButton;
    public int deliveryType;
    public int rank;
    public int isFavorite; // 是否已加入我的最愛
    public int campaign; // 商品標籤
    public String campaignDescription = ""; // 商品標籤描述文字
    public String giftDesc;
    public String prodNo;
    public String paymentCutoffTitle;
    public String video;
    public String descriptionLink; // 商品介紹
    public String shoppingNoticeLink; // 購買須知
    public String notice;
    public String warranty;
    public String returnPolicy;
    /**
     * parse replaces this list instead of appending to it, and a YouTube video link is inserted at
     * index 0.
     */
    public ArrayList<String> imageUrls = new ArrayList<String>(); // 商品圖片路徑
    public StyleGroup styleMenu = null;
    /**
     * Row 0 holds the home links and row 1 the store links; column 0 is the goto URL and column 1
     * the direct URL. Entries stay null until parse finds shopping_url.
     */
    public final String[][] shoppingUrls = new String[2][2];
    public ProductSummary deliveryPeriod; // 出貨天數
    public String freeImage = "";
    public String freeUrl = "";

    public String waliDescription = "";
    public String waliTitle = "";
    public String waliUrl = "";

    // 商城活動
    public final ArrayList<ThemeColors> labels = new ArrayList<ThemeColors>();

    public ProductDetail() {
        // -9999 marks a value not yet read; parse overwrites each of these with whatever getInt
        // returns. deliveryType and productTag are not set here and start at 0.
        productId = -9999;
        ecProdUid = -9999;
        discountPrice= -9999;
        rank = -9999;
        status = -9999;
        isFavorite = -9999;
        // 載入 {商品詳細資料} 的最大與最小購買數量設定
        limitMax = -9999;
        limitMin = -9999;
        property = -9999;
        campaign = -9999;
        adult = -9999;
        soldOut = -9999;
        purchaseButton = -9999;
    }

    /**
     * 解析 {商品詳細資料} 回應的 JSON 物件，拆解{贈品列表}。
     *
     * @param obj   {商品詳細資料} 的 JSONObject 物件
     * @param items {商品詳細資料} 的{贈品列表}
     */
    public static void parseGifts(JSONObject obj,
                                  ArrayList items) {
        try {
            // A missing or null gifts_list leaves items untouched.
            if (!obj.isNull("gifts_list")) {
                final JSONArray gifts = obj.getJSONArray("gifts_list");

                // 逐一拆解 {贈品列表} 內的贈品名稱與贈送數量
                final int COUNT = gifts.length();
                // Each gift maps quantity into optionPrice, name into optionCode and a label from
                // getLabel; if an entry fails, gifts before it stay in items and the rest are
                // skipped.
                for (int i = 0; i < COUNT; ++i) {
                    final ProductOption item = new ProductOption();
                    final JSONObject gift = gifts.getJSONObject(i);
                    item.optionPrice = getInt("quantity", gift);
                    item.optionCode = getString("name", gift);
                    item.optionLabel = getLabel(gift);
                    items.add(item);
                }
            }
        } catch (final Exception ignored) {
        }
    }

    /**
     * 解析 {商品詳細資料} 回應的 JSON 物件，拆解{分期付款資訊}。
     *
     * @param obj   {商品詳細資料} 的 JSONObject 物件
     * @param items {商品詳細資料} 的{分期付款資訊列表}
     */
    public static void parseNopInfo(JSONObject obj,
                                    ArrayList items) {
        try {
            if (!obj.isNull("nop_info")) {
                final JSONArray nops = obj.getJSONArray("nop_info");

                // 逐一拆解分期資料
                final int COUNT = nops.length();
                // Each installment entry maps payment_time to id, payment_pct to name and
                // payment_price to value, then collects its bank names into options.
                for (int i = 0; i < COUNT; ++i) {
                    final SpecItem item = new SpecItem();
                    final JSONObject obj2 = nops.getJSONObject(i);
                    item.id = getInt("payment_time", obj2);
                    item.name = getString("payment_pct", obj2);
                    // The bank_list read next is required: getJSONArray throws when it is absent,
                    // which abandons this entry and all later ones while earlier entries remain in
                    // items.
                    item.value = getInt("payment_price", obj2);

                    // 分期付款銀行
                    final JSONArray banks = obj2.getJSONArray("bank_list");
                    final int COUNT2 = banks.length();
                    for (int j = 0; j < COUNT2; ++j) {
                        final JSONObject obj3 = banks.getJSONObject(j);
                        final String bankName = getString("name", obj3);
                        item.options.add(bankName);
                    }
                    items.add(item);
                }
            }
        } catch (final Exception ignored) {
        }
    }

    /**
     * 解析 {商品詳細資料} 的 JSON 物件。
     *
     * @param obj 商品資料
     */
    public void parse(JSONObject obj) {
        // id
        productId = getInt("id", obj);
        // ec_prod_uid
        ecProdUid = getInt("ec_prod_uid", obj);
        // name 商品名稱
        name = getString("name", obj);
        // feature_title
        featureTitle = getString("feature_title", obj);
        // discount
        getString("discount", obj);
        // sticker price 商品原價
        stickerPrice = getString("sticker_price", obj);
        // discount_price
        discountPrice = getInt("discount_price", obj);
        // 解析下載商品圖片的路徑
        final ArrayList<String> imgUris = new ArrayList<String>();
        // Only the medium list under imgs is read; each element is turned into text by string
        // concatenation, so non-string entries are kept in their text form.
        try {
            if (!obj.isNull("imgs")) {
                final JSONObject imgs = obj.getJSONObject("imgs");
                final JSONArray uriArr = imgs.getJSONArray("medium");
                final int COUNT = uriArr.length();
                for (int i = 0; i < COUNT; ++i) {
                    imgUris.add("" + uriArr.get(i));
                }
            }
        } catch (final Exception e) {
        }
        // Assigned even when imgs is missing or broken, so imageUrls becomes an empty or partial
        // list instead of keeping an older one.
        imageUrls = imgUris;
        // desc 商品描述
        description = getString("desc", obj);
        // multi_style 款式資料
        final StyleGroup styles =
                new StyleGroup(3);
        // A style entry without shopping_url, home or store throws and stops the loop; styles
        // already added stay in the menu.
        try {
            // 是否有多款商品可供選擇？
            if (!obj.isNull("multi_style")) {
                final JSONObject multi = obj.getJSONObject("multi_style");
                styles.heading = getString("title", multi);
                // 是否有提供多款選項的列表？有則拆解到 ArrayList
                if (!multi.isNull("style_list")) {
                    final JSONArray multiArr = multi.getJSONArray("style_list");
                    final int ITEM_COUNT = multiArr.length();
                    for (int i = 0; i < ITEM_COUNT; ++i) {
                        final JSONObject obj2 = multiArr.getJSONObject(i);
                        // Each style carries its own purchase limits in rowCount (limit_max) and
                        // columnCount (limit_min), apart from the product-level limitMax and
                        // limitMin read later.
                        final TableData cart = new TableData();
                        // 動態設定最大購買數量與最小購買數量，取代預設值
                        cart.rowCount = getInt("limit_max", obj2);
                        cart.columnCount = getInt("limit_min", obj2);
                        // 動態設定立即購物與前去結帳按鈕動作
                        final String[][] urls = cart.cells;
                        // cells uses the same layout as shoppingUrls: row 0 home, row 1 store,
                        // column 0 goto, column 1 direct.
                        final JSONObject obj3 =
                                obj2.getJSONObject("shopping_url");
                        final JSONObject obj4 =
                                obj3.getJSONObject("home");
                        urls[0][0] = getString("goto", obj4);
                        urls[0][1] = getString("direct", obj4);
                        final JSONObject obj5 =
                                obj3.getJSONObject("store");
                        urls[1][0] = getString("goto", obj5);
                        urls[1][1] = getString("direct", obj5);
                        // The style's ec_prod_uid is kept as text in title.
                        cart.title = getString("ec_prod_uid", obj2);
                        cart.subtitle = getString("style_name", obj2);
                        styles.styles.add(cart);
                    }
                }
            }
        } catch (Exception ignored) {
            ;
        }
        // styleMenu is always a new group, which is empty when multi_style is absent.
        styleMenu = styles;
        // fee_info
        feeInfo = getString("fee_info", obj);
        // shopping_url 購物網址
        try {
            // Only JSONException is caught, so a missing store object after home has been read
            // leaves row 0 filled and row 1 unchanged.
            final JSONObject obj3 =
                    obj.getJSONObject("shopping_url");
            final JSONObject obj4 =
                    obj3.getJSONObject("home");
            shoppingUrls[0][0] = getString("goto", obj4);
            shoppingUrls[0][1] = getString("direct", obj4);
            final JSONObject obj5 =
                    obj3.getJSONObject("store");
            shoppingUrls[1][0] = getString("goto", obj5);
            shoppingUrls[1][1] = getString("direct", obj5);
        } catch (JSONException e) {
        }

        final JSONObject obj6 = getObject("wali", obj);
        // The wali strings keep their empty defaults when the object is absent.
        if (obj6 != null) {
            waliDescription = getString("description", obj6);
            waliTitle = getString("title", obj6);
            waliUrl = getString("url", obj6);
        }
        // ==========================================
        // icon 活動標籤

        try {
            if (!obj.isNull("icon")) {
                final JSONArray iconArr = obj.getJSONArray("icon");
                final int ITEM_COUNT = iconArr.length();
                for (int i = 0; i < ITEM_COUNT; ++i) {
                    final ThemeColors theme = new ThemeColors();
                    final JSONObject obj2 = iconArr.getJSONObject(i);
                    getString("type", obj2);
                    theme.title = getString("title", obj2);
                    // 只有缺少 "#" 的顏色才會被設定
                    String temp = getString("font_color", obj2);
                    // Example: a font_color of FF0000 becomes #FF0000; a value already containing
                    // # or an empty one leaves the field at its default.
                    if (temp.length() > 0 && !temp.contains("#"))
                        theme.textColor = "#" + temp;
                    temp = getString("border_color", obj2);
                    if (temp.length() > 0 && !temp.contains("#"))
                        theme.borderColor = "#" + temp;
                    temp = getString("background_color", obj2);
                    if (temp.length() > 0 && !temp.contains("#"))
                        theme.backgroundColor = "#" + temp;
                    // The labels list is never cleared, so calling parse twice on one instance
                    // accumulates labels.
                    labels.add(theme);
                }
            }
        } catch (final Exception ignored) {
        }

        // A fresh summary replaces any earlier one; label holds the title, and minValue, maxValue
        // and stepValue hold the font, border and background colors as parsed ints.
        deliveryPeriod = new ProductSummary();
        final JSONObject summary = getObject("delivery_period", obj);
        getString("type", summary);
        final String title = getString("title", summary);
        // Without a title the label keeps the ProductSummary default.
        if (title != null)
            deliveryPeriod.label = title;
        final String font = getString("font_color", summary);
        try {
            // A null string and a value Color.parseColor cannot read both land in the
            // IllegalArgumentException handler, which stores a fixed fallback color; for example,
            // font 00FF00 is prefixed to #00FF00 and then parsed.
            if (font != null) {
                if (!font.startsWith("#"))
                    deliveryPeriod.minValue = Color.parseColor('#' + font);
                else
                    deliveryPeriod.minValue = Color.parseColor(font);
            }
            else throw new IllegalArgumentException("font color is null");
        }
        catch (IllegalArgumentException e){
            deliveryPeriod.minValue = Color.parseColor("#FFFFFF");
        }
        final String border = getString("border_color", summary);
        try {
            if (border != null) {
                if (!border.startsWith("#"))
                    deliveryPeriod.maxValue = Color.parseColor('#' + border);
                else
                    deliveryPeriod.maxValue = Color.parseColor(border);
            }
            else throw new IllegalArgumentException("border color is null");
        }
        catch (IllegalArgumentException e){
            // Border and background share this fallback constant, unlike the font fallback.
            deliveryPeriod.maxValue = Color.parseColor("#B91C23");
        }
        final String bg = getString("background_color", summary);
        try {
            if (bg != null) {
                if (!bg.startsWith("#"))
                    deliveryPeriod.stepValue = Color.parseColor('#' + bg);
                else
                    deliveryPeriod.stepValue = Color.parseColor(bg);
            }
            else throw new IllegalArgumentException("background color is null");
        }
        catch (IllegalArgumentException e){
            deliveryPeriod.stepValue = Color.parseColor("#B91C23");
        }
        // ==========================================
        // 是否為我的最愛？
        isFavorite = getInt("is_favorite", obj);
        // 商品最大最小購買數量
        limitMax = getInt("limit_max", obj);
        // Like limitMax above, this is a product-level limit, separate from the per-style limits
        // in styleMenu.
        limitMin = getInt("limit_min", obj);
        property = getInt("property", obj);
        // 商品標籤顯示
        campaign = getInt("campaign", obj);
        campaignDescription = getString("campaign_description", obj);
        // 是否為 18 禁商品
        adult = getInt("adult", obj);
        // 取得商品介紹 URL
        descriptionLink = getString("description_link", obj);
        // 取得購物須知 URL
        shoppingNoticeLink = getString("shopping_notice_link", obj);
        soldOut = getInt("sold_out", obj);
        purchaseButton = getInt("purchase_button", obj);
        deliveryType = getInt("delivery_type", obj);
        giftDesc = getString("gift_desc", obj);
        prodNo = getString("ec_prod_no", obj);
        paymentCutoffTitle = getString("payment_cutoff_title", obj);
        video = getString("video", obj);
        productTag = getInt("product_tag", obj);

        final JSONObject obj7 = getObject("free_option", obj);
        freeImage = getString("img", obj7);
        freeUrl = getString("url", obj7);
        // YouTube 影片放在圖片列表的最前面
        if (video != null) {
            // Runs last so the video goes before the images already collected; for example, images
            // [a, b] and a matching video v give [v, a, b]. Links that are not on those two www
            // prefixes are not added.
            boolean isYoutubeVideo = false;
            synchronized (UrlUtils.class) {
                isYoutubeVideo = video.startsWith("http://www.youtube.com") ||
                        video.startsWith("https://www.youtube.com");
            }
            if (isYoutubeVideo) {
                imageUrls.add(0, video);
            }
        }
    }

    /* 在商品描述後附註贈品資訊 */
    public String getDescription() {
        // Returns description unchanged when giftDesc is null or empty; otherwise it passes
        // description and the 【買就送】 heading to UrlBuilder.appendParams and appends giftDesc to the
        // builder it returns.
        String desc = description;
        // 有贈品描述則一併顯示，否則直接顯示商品描述
        if (giftDesc != null && giftDesc.length() > 0) {
            desc = UrlBuilder.appendParams(desc, "\n\n【買就送】\n")
                    .append(giftDesc).toString();
        }
        return desc;
    }
}
