/*
 * Shows a product's style and quantity pickers. setStyles either lists the group's style subtitles
 * and selects the first style, or hides the style row and offers the quantities min..max.
 * Selecting a style rebuilds the quantity options from that style's columnCount..rowCount.
 * getQuantity, getStyleName and getVariantCode read back the current selection. initViews must
 * have found numberText and styleRow before setStyles runs.
 */
package com.solnonia.view.StyleView;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.shop2.StyleGroup;

import com.solnonia.pt.eccart.R;

import app.shop2.RequestCallback;

import styledialog.StyleItemClickListener;

import tracking.GaTracker;

import java.util.HashMap;

public class V3_StyleView
extends LinearLayout
{

	public int selectedStyle = 0;

    public Context context = null;
    public StyleGroup             styleGroup = null;
    /**
     * Maps each subtitle to its index; a duplicate subtitle keeps the later index, and entries are
     * not cleared between setStyles calls.
     */
    public final HashMap<String, Integer> styleIndexes = new HashMap<String, Integer>();

    public AlertDialog.Builder styleDialog = null;
    public AlertDialog.Builder numberDialog = null;

    public String[] quantities;
    public String[] itemNames;
    public int quantityIndex = 0;
    /**
     * -1 means no style is chosen, so getStyleName and getVariantCode return ""; selectStyle does
     * not change it.
     */
    public int selectedIndex = -1;
    public int variantIndex = 0;

	public final int getQuantity()
	{
		// Falls back to 1 when there are no options; Integer.parseInt throws on any non-numeric
		// entry.
		if (quantities != null && quantityIndex < quantities.length)
		{
			return Integer.parseInt(quantities[quantityIndex]);
		}
		return 1;
	}


    public final NumberClickListener numberClickListener = new NumberClickListener(this);
    public final View.OnClickListener styleClickListener = new View.OnClickListener()
    {
        @Override
        public final void onClick(View v)
        {
            if(styleDialog==null)
                styleDialog = new AlertDialog.Builder(context);

            styleDialog.setItems(itemNames, new StyleItemClickListener(V3_StyleView.this));
            styleDialog.show();
        }
    };

    public final String getStyleName()
    {
        return styleGroup != null && selectedIndex >= 0 && selectedIndex < styleGroup.styles.size() ? styleGroup.styles.get(selectedIndex).title : "";
    }

    public final String getVariantCode()
    {
        // Cell row and column come from selectedStyle and variantIndex, both defaulting to 0.
        return styleGroup != null && selectedIndex >= 0 && selectedIndex < styleGroup.styles.size() ? styleGroup.styles.get(selectedIndex).cells[selectedStyle][variantIndex] : "";
    }

	/**
	 * offset indexes styleGroup.styles. A style with no rows gets a single option "0".
	 */
	public final void selectStyle(int offset) {
		// columnCount serves as the minimum and rowCount as the maximum; for example, 1 and 5 give
		// options "1" to "5".
		if (styleGroup.styles.get(offset).rowCount > 0) {
			buildQuantityOptions(styleGroup.styles.get(offset).columnCount,
					styleGroup.styles.get(offset).rowCount);
		} else {
			quantities = new String[1];
			quantities[0] = "0";
		}
		quantityIndex = 0;
		// Shows the bare value, without the "數量" prefix that NumberSelectListener adds.
		numberText.setText(quantities[quantityIndex]);
	}

    public final void buildQuantityOptions(int min, int max)
    {
        quantityIndex = 0;
        // Requires min <= max; for example, min 2 and max 4 give the three entries "2", "3" and
        // "4".
        quantities = new String[max - min + 1];

        for (int i = min; i <= max; i++)
        {
        	quantities[i - min] = GaTracker.concat("",i);
        }
		// The next setText replaces this text, so the label ends up showing only the number.
		numberText.setText("數量" + quantities[quantityIndex]);
        numberText.setText(quantities[quantityIndex]);
    }

	public LinearLayout styleRow;
	public TextView numberText;
	public TextView styleText;
	public RequestCallback requestCallback;

	
	public final void setStyles(StyleGroup group, int min, int max) {
		// A null group leaves the previous styles and quantities in place.
		if (group == null) {
			return;
		}
		styleGroup = group;
        if (styleGroup.styles.size() > 0)
        {   // has style options
        	styleRow.setVisibility(View.VISIBLE);

            // build style options
        	int length = styleGroup.styles.size();
            itemNames = new String[length];
            for (int i = 0; i < length; i ++)
            {
                itemNames[i] = styleGroup.styles.get(i).subtitle;
                styleIndexes.put(styleGroup.styles.get(i).subtitle, i);
            }
            // select the first style
            selectStyle(0);
        } else{ // no style option
        	styleRow.setVisibility(View.GONE);
            // build quantity options
            buildQuantityOptions(min, max);
        }
        
	}

    /**
     * Inflation errors are swallowed here, while the single-argument constructor lets them
     * propagate.
     */
    public V3_StyleView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        this.context = context;

        try
        {
            initViews();
        }
        catch (Exception ex) { }
    }
    
    
    
    public V3_StyleView(Context _context)
{
	super(_context);
	this.context = _context;
	initViews();
}



	public final void initViews()
	{
	    // Clearing children first keeps a repeated call from adding the layout twice.
	    this.removeAllViews();

	    // inflate layout
	    LayoutInflater inflater = LayoutInflater.from(this.context);
	    inflater.inflate(R.layout.v3_view_style, this, true);
	    // locate child views
	    styleRow = (LinearLayout)findViewById(R.id.linearLayout_styleview_style);
	    LinearLayout numberRow = (LinearLayout)findViewById(R.id.linearLayout_stytleview_number);
	    styleText = (TextView)findViewById(R.id.textView_style);
	    numberText = (TextView)findViewById(R.id.textView_number);
	    numberText.setOnClickListener(numberClickListener);
	    styleText.setOnClickListener(styleClickListener);
	}
}
