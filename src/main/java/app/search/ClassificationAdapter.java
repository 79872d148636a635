/*
 * Shows a search result list whose rows are set by the static viewTypes list: type 0 is a header
 * that hosts a horizontal list of the items list, type 1 is a grid row showing up to nine products
 * of one entry in groups, and any other type is a placeholder layout. Callers fill viewTypes,
 * groups and headerCount; a product row at position p shows groups entry p minus headerCount.
 * Binding writes that group index into each product card's tag. When a card is tapped, the click
 * handler reads the tag back and uses the card's view id to choose the product. It then opens the
 * detail screen with a Bundle built from that group and product.
 */
package app.search;

import android.graphics.Paint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.solnonia.pt.eccart.R;
import com.solnonia.util.UrlUtils;
import com.solnonia.v3.activity.detail.ACT_detail;
import com.solnonia.v3.view.evan.WrapContentLinearLayoutManager;
import com.solnonia.view.AsyncImageView.AsyncImageView;

import java.util.ArrayList;
import java.util.List;

import app.shop.ClassificationItem;
import app.shop2.CategoryListRequest;
import app.listing.adapter.ProductRowAdapter;
import image.ImageLoadable;
import app.util.BundleUtil;

import org.json.JSONArray;

public final class ClassificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	/**
	 * Used to inflate layouts and to format prices. The click handler casts it to Activity, so it
	 * must be an Activity, or the cast throws ClassCastException.
	 */
	public Context context = null;

	public LayoutInflater inflater = null;

	// 各項的事件監聽器
	public View.OnClickListener clickListener = null;

	/**
	 * Each bind of a product row appends that row's nine image views; this class only ever adds to
	 * the list.
	 */
	public final ArrayList<ImageLoadable> imageViews = new ArrayList<ImageLoadable>();

	// 分組商品
	public final ArrayList<CategoryListRequest.CategoryItem> groups = new ArrayList<CategoryListRequest.CategoryItem>();

	// Header 數量
	public int headerCount = 0;

	// 各項的事件監聽器(在不同位置按時，會有不同反應)
	public final View.OnClickListener itemClickListener = new View.OnClickListener()
	{
		// The card's tag holds its group index as a decimal string, written in onBindViewHolder,
		// and the card's id selects the product slot. cl_1 to cl_9 map to product indexes 0 to 8.
		// For example, tapping cl_3 on a card tagged "2" takes
		// groups.get(2).products.get(2).productUid.
		@Override
		public final void onClick(View v)
		{
			// Stays 0 if the view's id is none of the nine card ids.
			int mUId = 0;
			int i = v.getId();
			int m = Integer.parseInt(v.getTag().toString());
			if (i == R.id.cl_1)
			{
				mUId = groups.get(m).products.get(0).productUid;
			}
			else if (i == R.id.cl_2)
			{
				mUId = groups.get(m).products.get(1).productUid;
			}
			else if (i == R.id.cl_3)
			{
				mUId = groups.get(m).products.get(2).productUid;
			}
			else if (i == R.id.cl_4)
			{
				mUId = groups.get(m).products.get(3).productUid;
			}
			else if (i == R.id.cl_5)
			{
				mUId = groups.get(m).products.get(4).productUid;
			}
			else if (i == R.id.cl_6)
			{
				mUId = groups.get(m).products.get(5).productUid;
			}
			else if (i == R.id.cl_7)
			{
				mUId = groups.get(m).products.get(6).productUid;
			}
			else if (i == R.id.cl_8)
			{
				mUId = groups.get(m).products.get(7).productUid;
			}
			else if (i == R.id.cl_9)
			{
				mUId = groups.get(m).products.get(8).productUid;
			}
			// The detail screen receives the group id as a string, the chosen product uid under
			// "productId" and the group name twice.
			Bundle localBundle = new Bundle();
			localBundle.putString("typeAPI", "CLASSIFICATION");
			localBundle.putString("mainId", "" + groups.get(m).categoryId);
			BundleUtil.putAppended(new StringBuilder(""), mUId, localBundle, "productId");
			localBundle.putString("category", "bestseller");
			localBundle.putString("channleNameForGA", groups.get(m).categoryName);
			// Holds a one-element JSON array of the group name, so a group named Shoes gives
			// ["Shoes"].
			localBundle.putString("category_leval", new JSONArray().put(groups.get(m).categoryName).toString());
			Intent localIntent = new Intent();
			localIntent.setClass(context, ACT_detail.class);
			// The result returns to the hosting Activity's onActivityResult with request code 123.
			localIntent.putExtras(localBundle);
			((Activity)context).startActivityForResult(localIntent, 123);
		}
	};

	/**
	 * The constructor stores the caller's list directly, so later changes to it show up the next
	 * time the header is bound.
	 */
	public final List<ClassificationItem> items;

	/**
	 * Static, so every instance shares one list, and each new adapter replaces it with an empty
	 * one. Both the row count and the row types come from here, so a caller must fill it before
	 * notifying the adapter.
	 */
	public static ArrayList<Integer> viewTypes;


	public ClassificationAdapter(Context page, ArrayList other, View.OnClickListener listener)
	{
		context = page;
		clickListener = listener;
		items = other;
		inflater = LayoutInflater.from(context);
		viewTypes = new ArrayList<>();
		// groups is a fresh final list on every instance, so this clear has nothing to remove at
		// construction time.
		groups.clear();
	}


	@Override
	public final int getItemCount()
	{
		// The count comes from viewTypes, not from items or groups. For example, [0, 1, 1] gives
		// three rows: one header followed by two group rows.
		return viewTypes.size();
	}


	@Override
	public final long getItemId(int position)
	{
		// Ids are plain positions, so they only identify a row while nothing is inserted, removed
		// or reordered.
		return (long)position;
	}


	@Override
	public final int getItemViewType(int position)
	{
		// Returns the stored type unchanged: 0 becomes a header, 1 a product row, and any other
		// value a placeholder in onCreateViewHolder.
		return viewTypes.get(position).intValue();
	}


	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		if (holder instanceof HeaderViewHolder)
		{
			HeaderViewHolder holderHeader = (HeaderViewHolder)holder;
			int size = groups.size();
			View titleText = holderHeader.titleText;
			// The header title shows only when at least one group exists. With no groups it is
			// GONE and takes no space.
			if (size > 0)
			{
				titleText.setVisibility(View.VISIBLE);
			}
			else
			{
				titleText.setVisibility(View.GONE);
			}
			// Every bind of the header builds a new adapter and layout manager over the same items
			// list and the same external click listener.
			ProductRowAdapter adapter = new ProductRowAdapter(context, items, clickListener);
			WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(0);
			RecyclerView recyclerView = holderHeader.recyclerView;
			recyclerView.setLayoutManager(layoutManager);
			recyclerView.setAdapter(adapter);
		}
		else if (holder instanceof ProductViewHolder)
		{
			ProductViewHolder holder2 = (ProductViewHolder)holder;
			// Converts the list position to a group index. With headerCount 1, position 3 shows
			// groups.get(2).
			int i = position - headerCount;
			imageViews.add(holder2.productImage1);
			imageViews.add(holder2.productImage2);
			imageViews.add(holder2.productImage3);
			imageViews.add(holder2.productImage4);
			imageViews.add(holder2.productImage5);
			imageViews.add(holder2.productImage6);
			imageViews.add(holder2.productImage7);
			imageViews.add(holder2.productImage8);
			imageViews.add(holder2.productImage9);
			// When no group matches, the holder is left exactly as it was, so a recycled holder
			// keeps whatever it last showed.
			if (i < groups.size())
			{
				CategoryListRequest.CategoryItem cItem = groups.get(i);
				// Only the images are cleared up front. Slots past the product count are hidden.
				holder2.productImage1.resetImage();
				holder2.productImage2.resetImage();
				holder2.productImage3.resetImage();
				holder2.productImage4.resetImage();
				holder2.productImage5.resetImage();
				holder2.productImage6.resetImage();
				holder2.productImage7.resetImage();
				holder2.productImage8.resetImage();
				holder2.productImage9.resetImage();
				String categoryName = cItem.categoryName;
				// Raw list, so each slot below casts its element to ProductItem.
				ArrayList products = cItem.products;
				holder2.titleText.setText(categoryName);
				// 商品不足九項時，缺少的欄位略過
				try
				{
					// Each slot has its own try, so a short list still fills the leading slots.
					// With 4 products, slots 1 to 4 are filled and shown, and slots 5 to 9 fail at
					// the first get and are hidden.
					holder2.productName1.setText(((CategoryListRequest.ProductItem)products.get(0)).productName);
					// The discount price is turned into a string, formatted, and then made
					// spannable. BufferType.SPANNABLE keeps the spans on the text view.
					holder2.sellPrice1.setText(UrlUtils.toPriceSpannable(context, UrlUtils.formatPrice(new StringBuilder("")
							.append(((CategoryListRequest.ProductItem)products.get(0)).discountPrice).toString())), TextView.BufferType.SPANNABLE);
					// The sticker price is shown as formatted plain text. The strike-through comes
					// from the paint flag set in the holder's constructor.
					holder2.showPrice1.setText(UrlUtils.formatPrice(new StringBuilder("")
							.append(((CategoryListRequest.ProductItem)products.get(0)).stickerPrice).toString()));
					holder2.productImage1.loadUrl(((CategoryListRequest.ProductItem)products.get(0)).tag);
					holder2.productCard1.setVisibility(View.VISIBLE);
				}
				catch (IndexOutOfBoundsException e1)
				{
					// INVISIBLE rather than GONE keeps the empty slot's space, so the remaining
					// cards stay in their grid positions.
					holder2.productCard1.setVisibility(View.INVISIBLE);
				}
				try
				{
					holder2.productName2.setText(((CategoryListRequest.ProductItem)products.get(1)).productName);
					holder2.sellPrice2.setText(UrlUtils.toPriceSpannable(context, UrlUtils.formatPrice(new StringBuilder("")
							.append(((CategoryListRequest.ProductItem)products.get(1)).discountPrice).toString())), TextView.BufferType.SPANNABLE);
					holder2.showPrice2.setText(UrlUtils.formatPrice(new StringBuilder("")
							.append(((CategoryListRequest.ProductItem)products.get(1)).stickerPrice).toString()));
					holder2.productImage2.loadUrl(((CategoryListRequest.ProductItem)products.get(1)).tag);
					holder2.productCard2.setVisibility(View.VISIBLE);
				}
				catch (IndexOutOfBoundsException e1)
				{
					holder2.productCard2.setVisibility(View.INVISIBLE);
				}
				try
				{
					holder2.productName3.setText(((CategoryListRequest.ProductItem)products.get(2)).productName);
					holder2.sellPrice3.setText(UrlUtils.toPriceSpannable(context, UrlUtils.formatPrice(new StringBuilder("")
							.append(((CategoryListRequest.ProductItem)products.get(2)).discountPrice).toString())), TextView.BufferType.SPANNABLE);
					holder2.showPrice3.setText(UrlUtils.formatPrice(new StringBuilder("")
							.append(((CategoryListRequest.ProductItem)products.get(2)).stickerPrice).toString()));
					holder2.productImage3.loadUrl(((CategoryListRequest.ProductItem)products.get(2)).tag);
					holder2.productCard3.setVisibility(View.VISIBLE);
				}
				catch (IndexOutOfBoundsException e1)
				{
					holder2.productCard3.setVisibility(View.INVISIBLE);
				}
				try
				{
					holder2.productName4.setText(((CategoryListRequest.ProductItem)products.get(3)).productName);
					holder2.sellPrice4.setText(UrlUtils.toPriceSpannable(context, UrlUtils.formatPrice(new StringBuilder("")
							.append(((CategoryListRequest.ProductItem)products.get(3)).discountPrice).toString())), TextView.BufferType.SPANNABLE);
					holder2.showPrice4.setText(UrlUtils.formatPrice(new StringBuilder("")
							.append(((CategoryListRequest.ProductItem)products.get(3)).stickerPrice).toString()));
					holder2.productImage4.loadUrl(((CategoryListRequest.ProductItem)products.get(3)).tag);
					holder2.productCard4.setVisibility(View.VISIBLE);
				}
				catch (IndexOutOfBoundsException e1)
				{
					holder2.productCard4.setVisibility(View.INVISIBLE);
				}
				try
				{
					holder2.productName5.setText(((CategoryListRequest.ProductItem)products.get(4)).productName);
					holder2.sellPrice5.setText(UrlUtils.toPriceSpannable(context, UrlUtils.formatPrice(new StringBuilder("")
							.append(((CategoryListRequest.ProductItem)products.get(4)).discountPrice).toString())), TextView.BufferType.SPANNABLE);
					holder2.showPrice5.setText(UrlUtils.formatPrice(new StringBuilder("")
							.append(((CategoryListRequest.ProductItem)products.get(4)).stickerPrice).toString()));
					holder2.productImage5.loadUrl(((CategoryListRequest.ProductItem)products.get(4)).tag);
					holder2.productCard5.setVisibility(View.VISIBLE);
				}
				catch (IndexOutOfBoundsException e1)
				{
					holder2.productCard5.setVisibility(View.INVISIBLE);
				}
				try
				{
					holder2.productName6.setText(((CategoryListRequest.ProductItem)products.get(5)).productName);
					holder2.sellPrice6.setText(UrlUtils.toPriceSpannable(context, UrlUtils.formatPrice(new StringBuilder("")
							.append(((CategoryListRequest.ProductItem)products.get(5)).discountPrice).toString())), TextView.BufferType.SPANNABLE);
					holder2.showPrice6.setText(UrlUtils.formatPrice(new StringBuilder("")
							.append(((CategoryListRequest.ProductItem)products.get(5)).stickerPrice).toString()));
					holder2.productImage6.loadUrl(((CategoryListRequest.ProductItem)products.get(5)).tag);
					holder2.productCard6.setVisibility(View.VISIBLE);
				}
				catch (IndexOutOfBoundsException e1)
				{
					holder2.productCard6.setVisibility(View.INVISIBLE);
				}
				try
				{
					holder2.productName7.setText(((CategoryListRequest.ProductItem)products.get(6)).productName);
					holder2.sellPrice7.setText(UrlUtils.toPriceSpannable(context, UrlUtils.formatPrice(new StringBuilder("")
							.append(((CategoryListRequest.ProductItem)products.get(6)).discountPrice).toString())), TextView.BufferType.SPANNABLE);
					holder2.showPrice7.setText(UrlUtils.formatPrice(new StringBuilder("")
							.append(((CategoryListRequest.ProductItem)products.get(6)).stickerPrice).toString()));
					holder2.productImage7.loadUrl(((CategoryListRequest.ProductItem)products.get(6)).tag);
					holder2.productCard7.setVisibility(View.VISIBLE);
				}
				catch (IndexOutOfBoundsException e1)
				{
					holder2.productCard7.setVisibility(View.INVISIBLE);
				}
				try
				{
					holder2.productName8.setText(((CategoryListRequest.ProductItem)products.get(7)).productName);
					holder2.sellPrice8.setText(UrlUtils.toPriceSpannable(context, UrlUtils.formatPrice(new StringBuilder("")
							.append(((CategoryListRequest.ProductItem)products.get(7)).discountPrice).toString())), TextView.BufferType.SPANNABLE);
					holder2.showPrice8.setText(UrlUtils.formatPrice(new StringBuilder("")
							.append(((CategoryListRequest.ProductItem)products.get(7)).stickerPrice).toString()));
					holder2.productImage8.loadUrl(((CategoryListRequest.ProductItem)products.get(7)).tag);
					holder2.productCard8.setVisibility(View.VISIBLE);
				}
				catch (IndexOutOfBoundsException e1)
				{
					holder2.productCard8.setVisibility(View.INVISIBLE);
				}
				try
				{
					holder2.productName9.setText(((CategoryListRequest.ProductItem)products.get(8)).productName);
					holder2.sellPrice9.setText(UrlUtils.toPriceSpannable(context, UrlUtils.formatPrice(new StringBuilder("")
							.append(((CategoryListRequest.ProductItem)products.get(8)).discountPrice).toString())), TextView.BufferType.SPANNABLE);
					holder2.showPrice9.setText(UrlUtils.formatPrice(new StringBuilder("")
							.append(((CategoryListRequest.ProductItem)products.get(8)).stickerPrice).toString()));
					holder2.productImage9.loadUrl(((CategoryListRequest.ProductItem)products.get(8)).tag);
					holder2.productCard9.setVisibility(View.VISIBLE);
				}
				catch (IndexOutOfBoundsException e1)
				{
					holder2.productCard9.setVisibility(View.INVISIBLE);
				}
				// All nine cards get the same group index. The click handler tells slots apart by
				// the card's view id, not by its tag.
				holder2.productCard1.setTag("" + i);
				holder2.productCard2.setTag("" + i);
				holder2.productCard3.setTag("" + i);
				holder2.productCard4.setTag("" + i);
				holder2.productCard5.setTag("" + i);
				holder2.productCard6.setTag("" + i);
				holder2.productCard7.setTag("" + i);
				holder2.productCard8.setTag("" + i);
				holder2.productCard9.setTag("" + i);
			}
		}
	}


	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		RecyclerView.ViewHolder resulft = null;
		// Type 0 inflates the header layout and type 1 the product grid layout.
		if (viewType == 0)
		{
			resulft = new HeaderViewHolder(inflater.inflate(R.layout.adapter_search_classification_1, parent, false));
		}
		else if (viewType == 1)
		{
			resulft = new ProductViewHolder(inflater.inflate(R.layout.v4_adapter_search_level1_product, parent, false));
		}
		else
		{
			// [備位]
			resulft = new PlaceholderViewHolder(inflater.inflate(R.layout.v4_adapter_hide, parent, false));
		}
		return resulft;
	}


	/**
	 * Holds the header's title and the nested horizontal RecyclerView that onBindViewHolder fills.
	 */
	public final class HeaderViewHolder extends RecyclerView.ViewHolder
	{
		public final View rootView;
		public final RecyclerView recyclerView;
		public final TextView titleText;

		public HeaderViewHolder(View itemView)
		{
			super(itemView);
			rootView = itemView;
			itemView.findViewById(R.id.tv_title_1);
			// Only tv_title_2 is kept as the title toggled by group count.
			titleText = itemView.findViewById(R.id.tv_title_2);
			recyclerView = itemView.findViewById(R.id.recyclerView);
		}
	}


	public final class PlaceholderViewHolder extends RecyclerView.ViewHolder
	{
		public PlaceholderViewHolder(View view)
		{
			super(view);
		}
	}


	/**
	 * Holds nine product slots. Each slot has a card, an image, a name, a sell price and a
	 * struck-through original price. Slot n matches products index n minus 1.
	 */
	public final class ProductViewHolder extends RecyclerView.ViewHolder
	{
		public final ConstraintLayout productCard1;
		public final ConstraintLayout productCard2;
		public final ConstraintLayout productCard3;
		public final ConstraintLayout productCard4;
		public final ConstraintLayout productCard5;
		public final ConstraintLayout productCard6;
		public final ConstraintLayout productCard7;
		public final ConstraintLayout productCard8;
		public final ConstraintLayout productCard9;

		public final AsyncImageView productImage1;
		public final AsyncImageView productImage2;
		public final AsyncImageView productImage3;
		public final AsyncImageView productImage4;
		public final AsyncImageView productImage5;
		public final AsyncImageView productImage6;
		public final AsyncImageView productImage7;
		public final AsyncImageView productImage8;
		public final AsyncImageView productImage9;

		public final TextView productName1;
		public final TextView productName2;
		public final TextView productName3;
		public final TextView productName4;
		public final TextView productName5;
		public final TextView productName6;
		public final TextView productName7;
		public final TextView productName8;
		public final TextView productName9;
		public final View rootView;
		public final TextView sellPrice1;
		public final TextView sellPrice2;
		public final TextView sellPrice3;
		public final TextView sellPrice4;
		public final TextView sellPrice5;
		public final TextView sellPrice6;
		public final TextView sellPrice7;
		public final TextView sellPrice8;
		public final TextView sellPrice9;
		public final TextView showPrice1;
		public final TextView showPrice2;
		public final TextView showPrice3;
		public final TextView showPrice4;
		public final TextView showPrice5;
		public final TextView showPrice6;
		public final TextView showPrice7;
		public final TextView showPrice8;
		public final TextView showPrice9;
		public final TextView titleText;

		public ProductViewHolder(View itemView)
		{
			super(itemView);
			rootView = itemView;
			titleText = itemView.findViewById(R.id.tv_title);
			productCard1 = itemView.findViewById(R.id.cl_1);
			productCard2 = itemView.findViewById(R.id.cl_2);
			productCard3 = itemView.findViewById(R.id.cl_3);
			productCard4 = itemView.findViewById(R.id.cl_4);
			productCard5 = itemView.findViewById(R.id.cl_5);
			productCard6 = itemView.findViewById(R.id.cl_6);
			productCard7 = itemView.findViewById(R.id.cl_7);
			productCard8 = itemView.findViewById(R.id.cl_8);
			productCard9 = itemView.findViewById(R.id.cl_9);
			// This inner class is non-static, so every card in every row can share the adapter's
			// single itemClickListener.
			productCard1.setOnClickListener(itemClickListener);
			productCard2.setOnClickListener(itemClickListener);
			productCard3.setOnClickListener(itemClickListener);
			productCard4.setOnClickListener(itemClickListener);
			productCard5.setOnClickListener(itemClickListener);
			productCard6.setOnClickListener(itemClickListener);
			productCard7.setOnClickListener(itemClickListener);
			productCard8.setOnClickListener(itemClickListener);
			productCard9.setOnClickListener(itemClickListener);
			productImage1 = itemView.findViewById(R.id.imageView1);
			productImage2 = itemView.findViewById(R.id.imageView2);
			productImage3 = itemView.findViewById(R.id.imageView3);
			productImage4 = itemView.findViewById(R.id.imageView4);
			productImage5 = itemView.findViewById(R.id.imageView5);
			productImage6 = itemView.findViewById(R.id.imageView6);
			productImage7 = itemView.findViewById(R.id.imageView7);
			productImage8 = itemView.findViewById(R.id.imageView8);
			productImage9 = itemView.findViewById(R.id.imageView9);
			productName1 = itemView.findViewById(R.id.tv_name1);
			productName2 = itemView.findViewById(R.id.tv_name2);
			productName3 = itemView.findViewById(R.id.tv_name3);
			productName4 = itemView.findViewById(R.id.tv_name4);
			productName5 = itemView.findViewById(R.id.tv_name5);
			productName6 = itemView.findViewById(R.id.tv_name6);
			productName7 = itemView.findViewById(R.id.tv_name7);
			productName8 = itemView.findViewById(R.id.tv_name8);
			productName9 = itemView.findViewById(R.id.tv_name9);
			sellPrice1 = itemView.findViewById(R.id.tv_sell_price1);
			sellPrice2 = itemView.findViewById(R.id.tv_sell_price2);
			sellPrice3 = itemView.findViewById(R.id.tv_sell_price3);
			sellPrice4 = itemView.findViewById(R.id.tv_sell_price4);
			sellPrice5 = itemView.findViewById(R.id.tv_sell_price5);
			sellPrice6 = itemView.findViewById(R.id.tv_sell_price6);
			sellPrice7 = itemView.findViewById(R.id.tv_sell_price7);
			sellPrice8 = itemView.findViewById(R.id.tv_sell_price8);
			sellPrice9 = itemView.findViewById(R.id.tv_sell_price9);
			showPrice1 = itemView.findViewById(R.id.tv_show_price1);
			showPrice2 = itemView.findViewById(R.id.tv_show_price2);
			showPrice3 = itemView.findViewById(R.id.tv_show_price3);
			showPrice4 = itemView.findViewById(R.id.tv_show_price4);
			showPrice5 = itemView.findViewById(R.id.tv_show_price5);
			showPrice6 = itemView.findViewById(R.id.tv_show_price6);
			showPrice7 = itemView.findViewById(R.id.tv_show_price7);
			showPrice8 = itemView.findViewById(R.id.tv_show_price8);
			showPrice9 = itemView.findViewById(R.id.tv_show_price9);
			// 原價加上刪除線
			showPrice1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			showPrice2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			showPrice3.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			showPrice4.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			showPrice5.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			showPrice6.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			showPrice7.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			showPrice8.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			showPrice9.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		}
	}
}
