/*
 * Renders one radio category tab by inflating the tab layout into this LinearLayout and keeping
 * the tab's title and position index. The owner switches its look by calling setSelected or
 * setUnSelected, which recolor the selector view and the title and then request a redraw.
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

public class RadioCategoryTabView extends LinearLayout {

    private LayoutInflater inflater;
    private TextView txtTabName;
    private String tabName;
    private int index = 0;
    private RelativeLayout rlSelector;

    public RadioCategoryTabView(Context context, String tabTitle, int tabIndex) {
        super(context);
        this.tabName = tabTitle;
        this.index = tabIndex;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initializeView();
    }

    private void initializeView() {

        // Inflated without a parent, so the layout root's own layout parameters are not applied;
        // addView below gives it this view's defaults.
        View view = inflater.inflate(R.layout.radio_category_tab_item,
                null);
        txtTabName = view.findViewById(R.id.txtTabName);
        rlSelector = view.findViewById(R.id.rlSelector);
        txtTabName.setText(tabName);
        addView(view);
    }

    public void setSelected() {

        // Selected state: the selector background and the title are both opaque white.
        rlSelector.setBackgroundColor(Color.parseColor("#FFFFFF"));
        txtTabName.setTextColor(Color.parseColor("#FFFFFF"));
        this.invalidate();
    }

    public void setUnSelected() {
        rlSelector.setBackgroundColor(Color.TRANSPARENT);
        // The CC alpha byte makes the unselected title white at about 80% opacity.
        txtTabName.setTextColor(Color.parseColor("#CCFFFFFF"));
        this.invalidate();
    }

    public int getIndex() {
        return index;
    }

    public String getTabTitle() {
        return tabName;
    }

}
