/*
 * Builds a product picker from a style spinner and a quantity spinner that share one selection
 * listener. setStyleData fills both spinners from a StyleInfo, or hides the style row and offers
 * only the fixed quantity range when there are no items. Picking a style rebuilds the quantity
 * spinner from that item's own min/max, and picking a quantity tells the registered listener. The
 * getters read the spinners' selected positions against the parallel arrays, so setStyleData must
 * first run with non-null data.
 */
package com.solnonia.view.StyleView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.solnonia.model.StyleInfo;
import com.solnonia.model.StyleItem;
import com.solnonia.pt.eccart.R;

import java.util.ArrayList;

/**
 * Acts as the OnItemSelectedListener for both of its spinners and tells them apart by view id.
 */
public class StyleView extends LinearLayout implements AdapterView.OnItemSelectedListener {
	private Context context = null;
	private String ecProId = "";
	private String shopUrl = "";
	private int minNumber = 0;
	private int maxNumber = 0;
	private StyleInfo styleData = null;
	private LinearLayout styleLayout;
	private LinearLayout numberLayout = null;
	private TextView titleView = null;
	private Spinner styleSpinner;
	private Spinner numberSpinner;
	private ArrayAdapter styleAdapter = null;
	private ArrayAdapter numberAdapter = null;
	private OnStyleNumberChangeListener numberChangeListener = null;

	/**
	 * Parallel arrays: index i of styles, ecProIds and shopUrls all describe
	 * styleData.items.get(i), matching the style spinner's position i.
	 */
	private String[] styles = new String[0];
	private String[] ecProIds = new String[0];
	/**
	 * Holds the quantity labels now shown, so getNumber can map the quantity spinner's position
	 * back to a value.
	 */
	private String[] numbers = new String[0];
	private String[] shopUrls = new String[0];

	public StyleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public StyleView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	/**
	 * Inflates view_style into this layout and caches the rows and spinners that the other methods
	 * use.
	 */
	private void initViews() {
		removeAllViews();
		LayoutInflater.from(context).inflate(R.layout.view_style, this, true);
		styleLayout = (LinearLayout) findViewById(R.id.linearLayout_styleview_style);
		numberLayout = (LinearLayout) findViewById(R.id.linearLayout_stytleview_number);
		titleView = (TextView) findViewById(R.id.textView_style);
		styleSpinner = (Spinner) findViewById(R.id.spinner1);
		numberSpinner = (Spinner) findViewById(R.id.spinner2);
	}

	/**
	 * Replacing the adapter also resets the quantity spinner to its first entry, the smallest
	 * number.
	 */
	private void setNumberAdapter(String[] numbers) {
		numberAdapter = new ArrayAdapter(context, R.layout.spinner_address,
				numbers);
		numberAdapter.setDropDownViewResource(R.layout.spinner_classification_dropdown);
		numberSpinner.setAdapter(numberAdapter);
	}

	private void setStyleAdapter(String[] styles) {
		styleAdapter = new ArrayAdapter(context, R.layout.spinner_address,
				styles);
		styleAdapter.setDropDownViewResource(R.layout.spinner_classification_dropdown);
		styleSpinner.setAdapter(styleAdapter);
	}

	/**
	 * A null styleData is ignored and leaves the earlier state in place. The minNumber and
	 * maxNumber arguments are used only when styleData has no items.
	 */
	public void setStyleData(StyleInfo styleData, String ecProId,
			String shopUrl, int minNumber, int maxNumber) {
		if (styleData != null) {
			this.styleData = styleData;
			this.ecProId = ecProId;
			this.shopUrl = shopUrl;
			this.minNumber = minNumber;
			this.maxNumber = maxNumber;
			if (this.styleData.items.size() > 0) {
				styleLayout.setVisibility(View.VISIBLE);
				titleView.setText(this.styleData.title);
				ArrayList<String> styles = new ArrayList<String>();
				ArrayList<String> ecProIds = new ArrayList<String>();
				ArrayList<String> shopUrls = new ArrayList<String>();
				// number range of the first style is shown initially
				int min = this.styleData.items.get(0).minNumber;
				int max = this.styleData.items.get(0).maxNumber;
				// The range is inclusive, so min 1 and max 5 give the five labels "1" to "5".
				numbers = new String[max - min + 1];
				for (int index = min; index <= max; index++) {
					numbers[index - min] = String.valueOf(index);
				}
				for (int i = 0; i < this.styleData.items.size(); i++) {
					styles.add(this.styleData.items.get(i).style);
					ecProIds.add(this.styleData.items.get(i).ecProId);
					shopUrls.add(this.styleData.items.get(i).shopUrl);
				}
				this.styles = styles.toArray(new String[styles.size()]);
				this.ecProIds = ecProIds.toArray(new String[ecProIds.size()]);
				this.shopUrls = shopUrls.toArray(new String[shopUrls.size()]);
				setStyleAdapter(this.styles);
				setNumberAdapter(numbers);
				this.styleSpinner.setOnItemSelectedListener(this);
				numberSpinner.setOnItemSelectedListener(this);
			} else {
				styleLayout.setVisibility(View.GONE);
				// With no styles the quantity range comes from the method arguments, for example
				// minNumber 2 and maxNumber 4 give "2", "3", "4".
				numbers = new String[maxNumber - minNumber + 1];
				for (int index = minNumber; index <= maxNumber; index++) {
					numbers[index - minNumber] = String.valueOf(index);
				}
				setNumberAdapter(numbers);
				numberSpinner.setOnItemSelectedListener(this);
			}
		}
	}

	/**
	 * With styles present, the id of the selected style wins over the product-level id given to
	 * setStyleData.
	 */
	public String getEcProId() {
		if (this.styleData.items.size() > 0) {
			return ecProIds[styleSpinner.getSelectedItemPosition()];
		}
		return ecProId;
	}

	/**
	 * Any failure, such as a spinner with no selection (position -1) or an unparsable label, is
	 * swallowed and gives 0.
	 */
	public int getNumber() {
		int number = 0;
		try {
			number = Integer.valueOf(numbers[numberSpinner
					.getSelectedItemPosition()]);
		} catch (Exception e) {

		}
		return number;
	}

	public String getShopingUrl() {
		if (this.styleData.items.size() > 0) {
			return shopUrls[styleSpinner.getSelectedItemPosition()];
		}
		return shopUrl;
	}

	public String getStyle() {
		return styles[styleSpinner.getSelectedItemPosition()];
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long arg3) {
		// A style change swaps in that style's own quantity range, so the chosen quantity falls
		// back to the new minimum.
		if (parent.getId() == styleSpinner.getId()) {
			int min = styleData.items.get(position).minNumber;
			int max = styleData.items.get(position).maxNumber;
			numbers = new String[max - min + 1];
			for (int index = min; index <= max; index++) {
				numbers[index - min] = String.valueOf(index);
			}
			setNumberAdapter(numbers);
		} else if (parent.getId() == numberSpinner.getId()) {
			if (numberChangeListener != null) {
				numberChangeListener.onStyleNumberChanged(getNumber());
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	/**
	 * The height is a raw layout value in pixels for the quantity row only.
	 */
	public void setHeight(int height) {
		ViewGroup.LayoutParams params = numberLayout.getLayoutParams();
		params.height = height;
		numberLayout.setLayoutParams(params);
	}

	public void setOnStyleNumberChangerListener(
			OnStyleNumberChangeListener listener) {
		numberChangeListener = listener;
	}
}
