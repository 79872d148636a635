package app.listing.adapter;

import android.content.DialogInterface;

import com.solnonia.pt.eccart.R;


import app.shop2.ProductData;

// 新增款式
public final class AddStyleClickListener implements DialogInterface.OnClickListener {
    // 商品
    public final ProductData item;
    public final MarketingAdapter adapter;

    public AddStyleClickListener(MarketingAdapter adapter, ProductData item)
    {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // which is a direct index into tagHolder.styles, because increaseCount lists every style in
        // order. A rowCount of zero means the style is sold out.
        if (item.tagHolder.styles.get(which).rowCount > 0) {
            // pickCount counts this style's picks and stays at or below rowCount. The product's
            // quantityLimit is not consulted on this path.
            if (item.tagHolder.styles.get(which).pickCount < item.tagHolder.styles.get(which).rowCount) {
                item.tagHolder.styles.get(which).pickCount += 1;
                item.displayFlag += 1;
                adapter.totalCount += 1;
                if (adapter.selectedItems.indexOf(item) < 0) {
                    adapter.selectedItems.add(item);
                }
                adapter.updateDiscount();
                adapter.totalCountText.setText("共" + adapter.totalCount + "件");
                item.label.setText("已選擇" + item.displayFlag + "件");
            } else {
                adapter.showToast(adapter.context.getString(R.string.toast_this_style_number_on_limit));
            }
        } else {
            adapter.showToast(adapter.context.getString(R.string.toast_sorry_this_style_sold_out));
        }
    }
}
