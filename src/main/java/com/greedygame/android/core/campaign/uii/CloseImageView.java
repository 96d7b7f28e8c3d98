package com.greedygame.android.core.campaign.uii;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The close control of an engagement window: the system's close mark unless the layout gives an
 * image.
 */
public class CloseImageView extends ImageView {

    public CloseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A drawable given by the layout is kept; only a missing one is replaced.
        if (getDrawable() == null) {
            setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        }
    }
}
