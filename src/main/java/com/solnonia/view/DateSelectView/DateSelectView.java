/*
 * Presents a date picker built from three spinners, year, month and day, where each list starts
 * with a "---" entry that means nothing is picked. init inflates the layout, fills the three lists
 * and registers this view as the listener of all three. Selections flow through onItemSelected
 * into the year, month and day string fields. A change of year or month rebuilds the day list for
 * that month through setCurrentDay, which keeps the chosen day when the new month still has it.
 * The getters return those strings, or ints with -1 for "---".
 */
package com.solnonia.view.DateSelectView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.solnonia.pt.eccart.R;

import tracking.GaTracker;

import java.util.Calendar;

public class DateSelectView extends LinearLayout implements AdapterView.OnItemSelectedListener {
    /**
     * init turns these bounds into 152 entries: "---" followed by the years 1900 through 2050.
     */
    public final int minYear = 1900;
    public final int maxYear = 2051;
    public Context context = null;
    public Spinner yearSpinner = null, monthSpinner = null, daySpinner = null;
    public String year = GaTracker.concat("", minYear);
    public String month = "1";
    public String day = "1";
    public String[] years = null;
    public String[] months = null;
    public String[] days = null;
    // index 1..12 is the month; -1 marks February, whose length depends on the year
    public final int[] daysInMonth = {0, 31, -1, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

    public DateSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Any exception thrown by init is swallowed here, so the view is left in whatever state
        // init reached.
        try {
            init();
        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds the day list for the current month and year, and reselects currentday if it still
     * exists, else "---". When either month or year is unpicked, the list holds only "---".
     * Example: day "31" with month "4" gives 30 days and no match, so index 0 is selected.
     */
    private void setCurrentDay(String currentday) {
        day = currentday;
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {

        }
        if (month.equals("---") || year.equals("---")) {
            days = new String[]{"---"};
            ArrayAdapter adapter = new ArrayAdapter<String>(context, R.layout.spinner_classification, days);
            adapter.setDropDownViewResource(R.layout.spinner_classification_dropdown);
            daySpinner.setAdapter(adapter);
            daySpinner.setSelection(0);
        } else {
            int index = -1;
            if (Integer.valueOf(month) <= 12) {
                int numDays = daysInMonth[Integer.valueOf(month)];
                if (numDays < 0) {
                    if (year.equals("---")) {
                        numDays = 0;
                    } else {
                        // last day of February: the first of March minus one day
                        Calendar myCal = Calendar.getInstance();
                        myCal.set(Integer.valueOf(year), Calendar.MARCH, 1);
                        myCal.add(Calendar.DAY_OF_MONTH, -1);
                        numDays = myCal.get(Calendar.DAY_OF_MONTH);
                    }
                }
                days = null;
                // Slot 0 is "---", so day n sits at index n. A leap year such as 2024 gives 29
                // days and 30 entries.
                days = new String[numDays + 1];
                days[0] = "---";
                for (int i = 0; i < numDays; i++) {
                    days[i + 1] = GaTracker.concat("", i + 1);
                    if (days[i + 1].equals("" + day)) {
                        index = i + 1;
                    }
                }
                ArrayAdapter adapter = new ArrayAdapter<String>(context, R.layout.spinner_classification, days);
                adapter.setDropDownViewResource(R.layout.spinner_classification_dropdown);
                daySpinner.setAdapter(adapter);
                if (index < 0)
                    index = 0;
                daySpinner.setSelection(index);
            }
        }
    }

    /**
     * Finds the month among the 13 month entries; a value that is not found leaves the spinner
     * unchanged, though the month field is still set.
     */
    private void setCurrentMonth(String currentmonth) {
        month = currentmonth;
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {

        }
        int index = -1;
        for (int i = 0; i < 13; i++) {
            if (months[i].equals("" + month)) {
                index = i;
                break;
            }

        }
        if (index >= 0)
            monthSpinner.setSelection(index);
    }

    /**
     * Searches range + 1 entries, which is the length of the list init builds; a value that is not
     * found leaves the selection as it is, while the year field is still set.
     */
    private void setCurrentYear(String currentyear) {

        int index = -1;
        year = currentyear;

        int range = maxYear - minYear;
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {

        }

        for (int i = 0; i < range + 1; i++) {
            if (years[i].equals(year)) {
                index = i;
                break;
            }
        }
        if (index >= 0)
            yearSpinner.setSelection(index);
    }

    /**
     * Can be called again, because it removes all children and rebuilds everything.
     */
    public final void init() {
        removeAllViews();

        int range = 0;
        LayoutInflater.from(context).inflate(R.layout.view_dateselect, this, true);
        yearSpinner = (Spinner) findViewById(R.id.spinner1);
        monthSpinner = (Spinner) findViewById(R.id.spinner2);
        daySpinner = (Spinner) findViewById(R.id.spinner3);

        // Example: 2051 - 1900 + 1 = 152 slots; slot 0 is "---" and slot i holds 1900 + i - 1, so
        // the last slot is 2050.
        range = maxYear - minYear + 1;
        years = new String[range];
        // the "---" placeholder comes first, followed by the years in ascending order
        for (int i = 0; i < range; i++) {
            if (i < minYear - minYear) {
                years[i] = "" + (minYear + i);
            } else if (i == minYear - minYear) {
                years[i] = "---";
            } else if (i > minYear - minYear) {
                years[i] = "" + (minYear + i - 1);
            }
        }
        ArrayAdapter adapter = new ArrayAdapter<String>(context, R.layout.spinner_classification, years);
        adapter.setDropDownViewResource(R.layout.spinner_classification_dropdown);
        yearSpinner.setAdapter(adapter);
        yearSpinner.setOnItemSelectedListener(this);
        months = new String[13];
        months[0] = "---";
        for (int i = 0; i < 12; i++) {
            months[i + 1] = GaTracker.concat("", i + 1);
        }
        adapter = new ArrayAdapter<String>(context, R.layout.spinner_classification, months);
        adapter.setDropDownViewResource(R.layout.spinner_classification_dropdown);
        monthSpinner.setAdapter(adapter);
        monthSpinner.setOnItemSelectedListener(this);

        days = new String[32];
        days[0] = "---";
        for (int i = 0; i < 31; i++) {
            days[i + 1] = GaTracker.concat("", i + 1);
        }
        adapter = new ArrayAdapter<String>(context, R.layout.spinner_classification, days);
        adapter.setDropDownViewResource(R.layout.spinner_classification_dropdown);
        daySpinner.setAdapter(adapter);
        daySpinner.setOnItemSelectedListener(this);

        // Starts all three spinners at "---"; setCurrentDay then sees month "---" and shrinks the
        // 32-entry day list to that single entry.
        setCurrentYear("---");
        setCurrentMonth("---");
        setCurrentDay("---");
    }

    /** Lists "---" then the years from..to; the list opens at defaultYear. */
    public void setYearRange(int from, int to, int defaultYear) {
        // Example: from 2000 to 2010 gives 12 slots, with 2005 at 2005 - 2000 + 1 = 6. The year
        // field is not assigned here.
        years = new String[to - from + 2];
        years[0] = "---";
        for (int i = from; i <= to; i++) {
            years[i - from + 1] = GaTracker.concat("", i);
        }
        ArrayAdapter adapter = new ArrayAdapter<String>(context, R.layout.spinner_classification, years);
        adapter.setDropDownViewResource(R.layout.spinner_classification_dropdown);
        yearSpinner.setAdapter(adapter);
        if (defaultYear >= from && defaultYear <= to) {
            yearSpinner.setSelection(defaultYear - from + 1);
        }
    }

    /** Shows the three values (the unpicked "---") as the current year, month and day. */
    public void setPlaceholders(String year, String month, String day) {
        // Unlike month and day, year is stored directly and the spinner is put on "---" rather
        // than on a searched position.
        yearSpinner.setSelection(0);
        this.year = year;
        setCurrentMonth(month);
        setCurrentDay(day);
    }

    public String getDateDay() {
        return day;
    }

    /**
     * -1 stands for "---"; any other value goes to parseInt.
     */
    public int getDateDayint() {
        if (day.equals("---"))
            return -1;
        else
            return Integer.parseInt(day);
    }

    public String getDateMonth() {
        return month;
    }

    public int getDateMonthint() {
        if (month.equals("---"))
            return -1;
        else
            return Integer.parseInt(month);
    }

    public String getDateYear() {
        return year;
    }

    public int getDateYearint() {
        if (year.equals("---"))
            return -1;
        else
            return Integer.parseInt(year);
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapter, View v, int i, long lng) {

        // Year and month changes rebuild the day list and keep the chosen day where the new month
        // has it; a day change only records the value.
        if (adapter == yearSpinner) {
            year = (String) yearSpinner.getItemAtPosition(i).toString();
            setCurrentDay(day);
        } else if (adapter == monthSpinner) {
            month = (String) monthSpinner.getItemAtPosition(i).toString();
            setCurrentDay(day);
        } else if (adapter == daySpinner) {
            day = (String) daySpinner.getItemAtPosition(i).toString();
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> arg0) {
    }

}
