/*
 * Wraps a Spinner inflated from view_classification and fills it with the names of a
 * ClassificationItem list. The positions that getSelected returns and setSelection accepts are
 * indexes into the list last passed to setClassificationDatas.
 */
package com.solnonia.view.ClassificationView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import app.shop.ClassificationItem;
import com.solnonia.pt.eccart.R;

import java.util.List;

public class ClassificationView extends LinearLayout {
	private Context context = null;
	private Spinner spinner = null;
	private String[] _names = null;

	public ClassificationView(Context context) {
		super(context);

		this.context = context;
		this.initView();
	}

	public ClassificationView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		this.initView();
	}

	//
	// method
	//
	private void initView() {
		// Clears any existing children so that the inflated layout is the only content of this
		// container.
		this.removeAllViews();

		LayoutInflater inflater = LayoutInflater.from(this.context);
		inflater.inflate(R.layout.view_classification, this, true);
		spinner = (Spinner) this.findViewById(R.id.spinner1);
	}

	public int getSelected() {
		// Returns AdapterView.INVALID_POSITION (-1) when nothing is selected, for example after an
		// empty list was bound.
		return spinner.getSelectedItemPosition();
	}

	public void setClassificationDatas(List<ClassificationItem> datas) {
		// Names are copied in list order, so spinner position i matches datas.get(i). An empty
		// list gives an empty spinner.
		_names = new String[datas.size()];

		for (int i = 0; i < datas.size(); i++) {
			_names[i] = datas.get(i).name;
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.context, R.layout.spinner_classification, _names);
		adapter.setDropDownViewResource(R.layout.spinner_classification_dropdown);
		spinner.setAdapter(adapter);
	}

	public void setClassificationOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
		if (spinner != null)
			spinner.setOnItemSelectedListener(listener);
	}

	public void setSelection(int position) {
		// The true flag asks the spinner to animate the change of selection.
		spinner.setSelection(position, true);
	}
}
