/*
 * Wraps a single LinearLayout in a HorizontalScrollView, which takes one child, and fills it with
 * every one of an adapter's views at once, with no recycling.
 */
package com.norlaren.rotationcontrol.screenrotationapp.club.locator.Util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Shows an adapter's views side by side in one horizontally scrolling row.
 */
public class HorizontalListView extends HorizontalScrollView {
    public final LinearLayout row;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        addView(row);
    }

    public void setAdapter(ListAdapter adapter) {
        // Clears the previous adapter's views, so repeated calls do not stack rows.
        row.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView gives the adapter no view to reuse.
            row.addView(adapter.getView(i, null, row));
        }
    }
}
