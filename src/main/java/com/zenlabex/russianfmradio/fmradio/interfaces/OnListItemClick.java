package com.zenlabex.russianfmradio.fmradio.interfaces;

import android.view.View;

/**
 * Click callback for list rows, passing the clicked view and its position.
 */
public interface OnListItemClick {

    /**
     * Method will call on any click in view
     *
     * @param v
     * @param position
     */
    void onItemClick(View v, int position);

}
