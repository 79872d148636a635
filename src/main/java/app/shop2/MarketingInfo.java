/*
 * Holds one marketing campaign read from a JSON object: its id, type, title, activity time,
 * shopping URL and a list of discount conditions.
 */
package app.shop2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import api.ApiResponse;

public final class MarketingInfo extends ApiResponse {
    public String activityTime;
    /**
     * parse appends to this list and never clears it, so parsing twice into the same object adds a
     * second set.
     */
    public final ArrayList<MarketingCondition> conditions;
    public int id;
    public String shoppingUrl;
    public String title;
    public int type;

    public final class MarketingCondition {
        public int discountAmount;
        public double discountPct;
        public int quantityThreshold;
        public int specialAmount;

        public MarketingCondition() {
        }
    }

    public MarketingInfo() {
        this.conditions = new ArrayList();
    }

    public final void parse(JSONObject jsonObject) {
        this.id = ApiResponse.getInt("id", jsonObject);
        this.type = ApiResponse.getInt("type", jsonObject);
        this.title = ApiResponse.getString("title", jsonObject);
        this.activityTime = ApiResponse.getString("activity_time", jsonObject);
        this.shoppingUrl = ApiResponse.getString("shopping_url", jsonObject);
        // A missing conditions array or a bad entry throws JSONException, which ends the loop. The
        // conditions parsed before it stay, and the scalar fields above are already set.
        try {
            JSONArray jSONArray = jsonObject.getJSONArray("conditions");
            for (int i = 0; i < jSONArray.length(); i++) {
                MarketingCondition marketingCondition = new MarketingCondition();
                marketingCondition.quantityThreshold = ApiResponse.getInt("qty_threshold", jSONArray.getJSONObject(i));
                // Read directly with getDouble, which throws JSONException when the key is missing
                // or not numeric, and that stops the loop at this condition.
                marketingCondition.discountPct = jSONArray.getJSONObject(i).getDouble("discount_pct");
                marketingCondition.discountAmount = ApiResponse.getInt("discount_amt", jSONArray.getJSONObject(i));
                marketingCondition.specialAmount = ApiResponse.getInt("special_amt", jSONArray.getJSONObject(i));
                this.conditions.add(marketingCondition);
            }
        } catch (JSONException jsonException) {
        }
    }
}
