/*
 * Shows the account maintenance screen. onCreate inflates the layout, sets a bottom margin, titles
 * the top menu, wires its back area and registers this activity as the click listener for the
 * delete-account row. onClick then opens a fixed web page through UrlUtils.
 */
package com.solnonia.activity.myaccount;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.solnonia.activity.MyFone_Base_Activity;
import com.solnonia.pt.eccart.R;
import com.solnonia.util.UrlUtils;
import com.solnonia.util.WebDataCleaner;
import com.solnonia.v3.top.menu.View_v3TopMenu;

import shared.BackClickListener;

public class Maintain_Activity extends MyFone_Base_Activity
        implements View.OnClickListener {

    public RelativeLayout deleteAccountRow;

    @Override
    public void onClick(View v) {
        // Only the delete-account row is handled here. Any other view id that reaches this
        // listener is ignored.
        if (v.getId() == deleteAccountRow.getId()) {
            UrlUtils.openUrl(this, "https://www.shop.example/shop/index.php?action=fb_delacc");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_myaccount_maintain);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The bottom margin is WebDataCleaner.ratio cast to int, so a fraction is dropped; for
        // example, 48.7 gives 48.
        layoutParams.setMargins(0, 0, 0, (int) WebDataCleaner.ratio);
        mainLayout.setLayoutParams(layoutParams);

        View_v3TopMenu topMenu = (View_v3TopMenu) findViewById(R.id.viewvTopMenu1);
        topMenu.clickListener = this;
        // set main title
        topMenu.setTitle(getString(R.string.myaccount_maintain));

        RelativeLayout topBack = (RelativeLayout) topMenu.findViewById(R.id.relativeLayout01_nback);
        topBack.setOnClickListener(new BackClickListener(this));

        // onClick reads this field's id, so it has to be assigned before the row's listener is set
        // on the next line.
        deleteAccountRow = (RelativeLayout) findViewById(R.id.rl_my_del);
        deleteAccountRow.setOnClickListener(this);
    }
}
