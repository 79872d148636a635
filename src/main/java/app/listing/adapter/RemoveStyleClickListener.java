package app.listing.adapter;

import android.content.DialogInterface;


import app.shop2.ProductData;

// 移除款式
public final class RemoveStyleClickListener implements DialogInterface.OnClickListener {
    // 商品
    public final ProductData item;
    public final MarketingAdapter adapter;

    public RemoveStyleClickListener(MarketingAdapter adapter, ProductData item)
    {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // which indexes adapter.itemNames, which decreaseCount limited to styles with picks, so it
        // is mapped back to tagHolder.styles by name. opt stays 0 when no subtitle matches.
        int opt = 0;
        int i = 0;

        // dialog entries read "name(...)": match the style by the part before "("
        while (i < item.tagHolder.styles.size()) {
            if (item.tagHolder.styles.get(i).subtitle.equals(adapter.itemNames[which].split("\\(")[0])) {
                opt = i;
                break;
            }
            i += 1;
        }

        item.tagHolder.styles.get(opt).pickCount -= 1;
        item.displayFlag -= 1;
        adapter.totalCount -= 1;
        if (adapter.selectedItems.indexOf(item) < 0) {
            adapter.selectedItems.add(item);
        }
        adapter.updateDiscount();
        // At zero the product is dropped from selectedItems after pricing; it contributes nothing,
        // so the result is the same.
        if (item.displayFlag > 0) {
            item.label.setText("已選擇" + item.displayFlag + "件");
        } else {
            item.label.setText("");
            adapter.selectedItems.remove(item);
        }
        adapter.totalCountText.setText("共" + adapter.totalCount + "件");
    }
}
