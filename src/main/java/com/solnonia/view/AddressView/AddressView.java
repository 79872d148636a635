/*
 * A city spinner, a district spinner and a zip label are inflated from view_address.
 * setAddressData turns a RegionEntry list into the city options. Picking a city fills contys and
 * zips from that entry's counties and zipcodes, and picking a district shows the zip at the same
 * index. Every option array begins with a fixed first entry, so spinner position p maps to list
 * index p-1. selectCityArea restores a saved pair by rebuilding the district lists first and then
 * raising isFakeCall, so a city callback that arrives while the flag is set leaves the district
 * adapter alone.
 */
package com.solnonia.view.AddressView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.solnonia.pt.eccart.R;

import java.util.ArrayList;

import app.shop.RegionEntry;

public class AddressView extends LinearLayout implements AdapterView.OnItemSelectedListener {

    public Context context = null;
    public TextView zipText = null;
    public Spinner spCity = null;
    public Spinner spConty = null;
    public ArrayList<RegionEntry> arrCity = new ArrayList<RegionEntry>();
    public String[] cities = new String[0];
    public String[] contys = new String[0];
    public String[] zips   = new String[0];
    /**
     * When true, city selections skip rebuilding the district list. setConty sets it, and the next
     * district selection clears it.
     */
    public boolean isFakeCall = false;
    
    public AddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Any exception here is swallowed, and the views that were not found stay null.
        try{
            removeAllViews();
            LayoutInflater.from(context).inflate(R.layout.view_address, this, true);
            
            zipText = (TextView)findViewById(R.id.textView1);
            spCity = (Spinner)findViewById(R.id.spinner1);
            spConty = (Spinner)findViewById(R.id.spinner2);
            
        }catch(Exception e){
        }
    }
    
    public void setAddressEnable(boolean isEnable) {
        spCity.setEnabled(isEnable);
        spConty.setEnabled(isEnable);
    }
    
    public void setAddressData(ArrayList<RegionEntry> data) {
        // arrCity is replaced even for an empty list, but the adapters and listeners are only set
        // up when the list has entries.
        arrCity = data;
    
        if (arrCity.size() > 0) {
            // 預設縣市選項
            if (arrCity != null) {
                ArrayList<String> city = new ArrayList<String>();
                city.add("\u8acb\u9078\u64c7");
                for (int i=0; i<arrCity.size(); i++) {
                    city.add(arrCity.get(i).name);
                }
                // Three regions give four entries: index 0 is the fixed entry, and index i is
                // arrCity[i-1].
                cities = (String[]) city.toArray(new String[city.size()]);
            }
            
            // Until a city is picked, the district list holds only its fixed entry and the zip
            // list holds only "---".
            setCountyOptions(new String[]{});
            setZipOptions(new String[]{});

            // 縣市
            setCityAdapter(cities);
            // 地區
            setContyAdapter(contys);
            
            spCity.setOnItemSelectedListener(this);
            spConty.setOnItemSelectedListener(this);
        }
    }

    public String getCity() {
        String city = "";
        try{
            // When nothing is selected, the position is -1 and the index throws, so the method
            // returns "".
            int pos = spCity.getSelectedItemPosition();
            city = cities[pos];
        }catch (Exception e){}
        return city;
    }

    public String getConty() {
        String conty = "";
        try{
            int pos = spConty.getSelectedItemPosition();
            conty = contys[pos];
        }catch (Exception e){}
        return conty;
    }

    public String getZip() {
        String zip = "";
        try{
            // The district position also indexes zips: position 2 reads zips[2], which is
            // zipcodes[1], matching contys[2] as counties[1].
            int pos = spConty.getSelectedItemPosition();
            zip = zips[pos];
        }catch (Exception e){}
        return zip;
    }

    public final void setCountyOptions(String[] aryContys) {
        // Five counties give a six-entry array with the fixed entry at index 0, and an empty array
        // gives one entry.
        contys = new String[aryContys.length + 1];

        contys[0] = "\u8acb\u9078\u64c7";
        System.arraycopy(aryContys, 0, contys, 1, aryContys.length);
    }

    public final void setZipOptions(String[] aryZips) {
        zips = new String[aryZips.length + 1];

        zips[0] = "---";
        System.arraycopy(aryZips, 0, zips, 1, aryZips.length);
    }

    private void setCityAdapter(String[] city) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.spinner_address, city);
        adapter.setDropDownViewResource(R.layout.spinner_classification_dropdown);
        spCity.setAdapter(adapter);
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Both spinners share this listener, so the view id decides which one fired.
        if (parent.getId() == spCity.getId() && !isFakeCall) {
            if (position != 0) {
                // City position 3 reads arrCity[2], and position 0 clears both lists.
                setCountyOptions((String[]) arrCity.get(position - 1).counties.toArray(new String[0]));
                setZipOptions((String[]) arrCity.get(position - 1).zipcodes.toArray(new String[0]));
            } else {
                setCountyOptions(new String[]{});
                setZipOptions(new String[]{});
            }
            // A new adapter is needed for the rebuilt contys, and it puts the district spinner
            // back on its first entry.
            setContyAdapter(contys);
        } else if (parent.getId() == spConty.getId()) {
            isFakeCall = false;
            // The zip is shown in brackets, as "(---)" for the first entry.
            zipText.setText("(" + getZip() + ")");
        }

    }

    private void setConty(String conty) {
        // 取得點選的區域，依區域排列位置
        int contyPosition = -1;
        // The first exact match wins, and an unknown name returns without touching the selection
        // or isFakeCall.
        for (int i=0; i<contys.length; i++) {
            if (contys[i].equals(conty)) {
                contyPosition = i;
                break;
            }
        }
        if (contyPosition < 0) {
            return;
        }
        isFakeCall = true;
        spConty.setSelection(contyPosition);
    }

    private void setCity(String city) {
        // 取得點選的縣市，依縣市排列位置
        int cityPosition = -1;
        for (int i=0; i<cities.length; i++) {
            if (cities[i].equals(city)) {
                cityPosition = i;
                break;
            }
        }
        if (cityPosition < 0) {
            return;
        }

        spCity.setSelection(cityPosition);

        // The district lists are rebuilt right away, not in the selection callback, so setConty
        // can find the district by name immediately afterwards.
        if (cityPosition != 0) {
            setCountyOptions((String[]) arrCity.get(cityPosition - 1).counties.toArray(new String[0]));
            setZipOptions((String[]) arrCity.get(cityPosition - 1).zipcodes.toArray(new String[0]));
        } else {
            setCountyOptions(new String[]{});
            setZipOptions(new String[]{});
        }
        setContyAdapter(contys);
    }

    // Selects a saved city and district, as the payment forms restore them.
    public void selectCityArea(String city, String conty) {
        // The city must come first, because setConty searches the contys array that setCity
        // rebuilds.
        setCity(city);
        setConty(conty);
    }

    public void selectCityAndConty(String city, String conty) {
        // Delegates unchanged to selectCityArea.
        selectCityArea(city, conty);
    }

    private void setContyAdapter(String[] conty) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.spinner_address, conty);
        adapter.setDropDownViewResource(R.layout.spinner_classification_dropdown);
        spConty.setAdapter(adapter);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) { }
}
