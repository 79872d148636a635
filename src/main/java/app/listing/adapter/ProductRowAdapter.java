/*
 * Binds ClassificationItem names into plain TextViews built in code, all sharing one click
 * listener. The listener tells the rows apart by the item stored in each view's tag, not by
 * position.
 */
package app.listing.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solnonia.pt.eccart.R;

import java.util.List;

import app.shop.ClassificationItem;

/**
 * The classification header strip: one tappable name per category. Each row keeps its item under
 * the tag tag_searchview_classification for the click listener.
 */
public class ProductRowAdapter extends RecyclerView.Adapter<ProductRowAdapter.RowHolder> {
    public final Context context;
    public final List<ClassificationItem> items;
    public final View.OnClickListener clickListener;

    public static final class RowHolder extends RecyclerView.ViewHolder {
        public final TextView nameText;

        public RowHolder(TextView itemView) {
            super(itemView);
            nameText = itemView;
        }
    }

    public ProductRowAdapter(Context context, List<ClassificationItem> items, View.OnClickListener clickListener) {
        this.context = context;
        this.items = items;
        this.clickListener = clickListener;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(context);
        // Converts 10 dp to pixels, truncated; for example, density 2.75 gives 27 px on every
        // side.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setGravity(Gravity.CENTER);
        return new RowHolder(row);
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        ClassificationItem item = items.get(position);
        holder.nameText.setText(item.name);
        // The tag and listener are set on every bind because holders are recycled, so the tag
        // always matches the item currently shown at this position.
        holder.nameText.setTag(R.id.tag_searchview_classification, item);
        holder.nameText.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing.
        return items == null ? 0 : items.size();
    }
}
