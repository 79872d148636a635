/*
 * Binds one row per ClassificationItem, showing the item's name. A group heading appears only on
 * the first row of a run of items that share a non-empty group name. The row count comes from
 * items, but each row's type comes from the static viewTypes list, so viewTypes needs an entry for
 * every item position. Each row's layout carries its item as a keyed tag and the listener passed
 * to the constructor, so that listener can read which item was tapped.
 */
package app.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solnonia.pt.eccart.R;

import app.shop.ClassificationItem;

import java.util.ArrayList;
import java.util.List;

public final class ClassificationGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	public LayoutInflater inflater = null;

	// 各項的事件監聽器
	public View.OnClickListener clickListener = null;

	public final List<ClassificationItem> items;

	/**
	 * Static and shared by every instance, and each constructor resets it to an empty list.
	 */
	public static ArrayList<Integer> viewTypes;


	public ClassificationGroupAdapter(Context page, ArrayList other, View.OnClickListener listener)
	{
		clickListener = listener;
		items = other;
		inflater = LayoutInflater.from(page);
		viewTypes = new ArrayList<>();
	}


	@Override
	public final int getItemCount()
	{
		// Counts items, while getItemViewType reads viewTypes, so viewTypes must hold at least
		// items.size() entries.
		return items.size();
	}


	@Override
	public final long getItemId(int position)
	{
		return (long)position;
	}


	@Override
	public final int getItemViewType(int position)
	{
		return viewTypes.get(position).intValue();
	}


	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		if (holder instanceof GroupViewHolder)
		{
			GroupViewHolder holder2 = (GroupViewHolder)holder;
			ClassificationItem item = items.get(position);
			// Position 0 has no previous item, so it is compared against a newly constructed
			// ClassificationItem.
			ClassificationItem lastitem = new ClassificationItem();
			if (position > 0)
			{
				lastitem = items.get(position - 1);
			}
			// 只有分組名稱與上一項不同時才顯示分組標題
			if (item.groupName.equals("") || lastitem.groupName.equals(item.groupName))
			{
				// For group names A, A, B, the heading shows on rows 0 and 2 and is hidden on row
				// 1.
				holder2.groupTitleLayout.setVisibility(View.GONE);
			}
			else
			{
				if (lastitem.groupName.equals(item.groupName))
				{
					holder2.groupTitleLayout.setVisibility(View.GONE);
				}
				else
				{
					holder2.groupTitleLayout.setVisibility(View.VISIBLE);
				}
				holder2.groupTitleText.setText(item.groupName);
			}
			holder2.itemText.setText(item.name);
			// Stored under a key so a listener can read the item with
			// getTag(R.id.tag_searchview_classification).
			holder2.itemLayout.setTag(R.id.tag_searchview_classification, item);
		}
	}


	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		RecyclerView.ViewHolder resulft = null;
		// Only type 1 gets a real row. Every other type gets the hidden layout.
		if (viewType == 1)
		{
			resulft = new GroupViewHolder(inflater.inflate(R.layout.adapter_search_classification_2, parent, false));
		}
		else
		{
			// [備位]
			resulft = new HiddenViewHolder(inflater.inflate(R.layout.v4_adapter_hide, parent, false));
		}
		return resulft;
	}


	public final class GroupViewHolder extends RecyclerView.ViewHolder
	{
		public final View rootView;
		public final RelativeLayout itemLayout;
		public final LinearLayout groupTitleLayout;
		public final TextView groupTitleText;
		public final TextView itemText;

		public GroupViewHolder(View itemView)
		{
			super(itemView);
			rootView = itemView;
			itemView.findViewById(R.id.linearLayout1);
			groupTitleLayout = itemView.findViewById(R.id.linearLayout_groupTitle);
			itemLayout = itemView.findViewById(R.id.relativeLayout);
			// Runs inside the constructor, so the adapter's clickListener must be set before any
			// holder is created, which the adapter's constructor does first.
			itemLayout.setOnClickListener(clickListener);
			groupTitleText = itemView.findViewById(R.id.textView_groupTitle);
			itemText = itemView.findViewById(R.id.textView1);
		}
	}


	public final class HiddenViewHolder extends RecyclerView.ViewHolder
	{
		public HiddenViewHolder(View itemView)
		{
			super(itemView);
		}
	}
}
