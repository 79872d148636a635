/*
 * A LinearLayout showing one text that stands for the chosen item from a list of strings. setItems
 * replaces the list and shows its first entry. showDialog builds a new AlertDialog each time from
 * the list turned into an array, and hands that array and this view to an ItemSelectListener.
 */
package com.solnonia.view.note;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnonia.pt.eccart.R;

import java.util.ArrayList;

public class NoteView extends LinearLayout {
	private Context context = null;
	TextView selectText=null;
	
	public NoteView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}
	
	public NoteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		try{
			initViews();
		}catch (Exception e) {
		}
    }

	
	private void initViews(){
		// Children are cleared first so the inflated layout is the only content.
		this.removeAllViews();
		LayoutInflater.from(context).inflate(R.layout.view_note, this, true);
		
		selectText = (TextView)this.findViewById(R.id.textviewNoteSelect);
		
		selectText.setOnClickListener(clickListener);
		
	}
	
	public Object getSelectedText(){
		return selectText.getText().toString();
	}

	/**
	 * Field initializers run before the constructor body, so this listener exists when initViews
	 * attaches it.
	 */
	private OnClickListener clickListener = new ShowDialogListener(this);
	private AlertDialog.Builder dialogBuilder = null;
	private ArrayList<String> items = new ArrayList<String>();
	
	public void setItems(ArrayList<String> items){
		this.items = items;
		// A null or empty list leaves the shown text as it was.
		if(this.items != null && this.items.size() > 0)
			selectText.setText(this.items.get(0));	
	}
	
	 
	protected void showDialog(){
		
		dialogBuilder = new AlertDialog.Builder(context);
		
		
		if(dialogBuilder != null){
			
			 // A null list gives an empty array, so the dialog lists no entries.
			 String[] itemStrings = items == null ? new String[0] : (String[]) items.toArray(new String[items.size()]);
			
			dialogBuilder.setItems(itemStrings, new ItemSelectListener(this,itemStrings));
		}		
		
		dialogBuilder.show();
		
	}
	
	
}
