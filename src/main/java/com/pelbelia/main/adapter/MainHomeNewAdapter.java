package com.pelbelia.main.adapter;

import android.content.Context;

/**
 * The newest list shows its entries as the nearby one does.
 */
public class MainHomeNewAdapter extends MainHomeNearAdapter {

    public MainHomeNewAdapter(Context context) {
        super(context);
    }
}
