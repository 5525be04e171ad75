/*
 * Renders one TV category tab from the radio tab layout and stores its title and index for the
 * owner. setSelected and setUnSelected recolor the selector view and the title and request a
 * redraw. Unselected titles here turn opaque grey rather than translucent white.
 */
package com.zenlabex.russianfmradio.fmradio.views;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlabex.russianfmradio.fmradio.R;

public class TVCategoryTabView extends LinearLayout {

    private LayoutInflater inflater;
    private TextView txtTabName;
    private String tabName;
    private int index = 0;
    private RelativeLayout rlSelector;

    public TVCategoryTabView(Context context, String tabTitle, int tabIndex) {
        super(context);
        this.tabName = tabTitle;
        this.index = tabIndex;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initializeView();
    }

    private void initializeView() {

        // Inflated without a parent, so the layout root's own layout parameters are dropped;
        // addView below gives it this view's defaults.
        View view = inflater.inflate(R.layout.radio_category_tab_item,
                null);
        txtTabName = view.findViewById(R.id.txtTabName);
        rlSelector = view.findViewById(R.id.rlSelector);
        txtTabName.setText(tabName);
        addView(view);
    }

    public void setSelected() {

        rlSelector.setBackgroundColor(Color.parseColor("#FFFFFF"));
        txtTabName.setTextColor(Color.parseColor("#FFFFFF"));
        this.invalidate();

    }

    public void setUnSelected() {
        rlSelector.setBackgroundColor(Color.TRANSPARENT);
        // Opaque grey with no alpha byte, unlike the radio tab's translucent white.
        txtTabName.setTextColor(Color.parseColor("#999999"));
        this.invalidate();

    }

    public int getIndex() {
        return index;
    }

    public String getTabTitle() {
        return tabName;
    }

}
