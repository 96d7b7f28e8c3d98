/*
 * Builds a tappable image view for a floating ad unit. The constructor passes the file path to the
 * subclass's loadContent, and the click and touch listeners are attached only when that call
 * reports success. A press shrinks the view with a scale-down animation, and a release restores
 * it. A click asks UiManager to show the engagement window for the stored unitId. Subclasses
 * supply the loading and the release.
 */
package com.greedygame.android.core.campaign.floating;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.greedygame.android.ResourceIds;
import com.greedygame.android.utils.log.Logger;
import com.greedygame.android.core.campaign.uii.UiManager;

public abstract class BaseFloatView extends ImageView {
    private boolean scaledDown;
    /**
     * Set once during construction from loadContent's result; false means the view has no content
     * and no listeners.
     */
    private boolean valid = false;
    private String unitId;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Logger.debug("GGImgV", "FloatUnit " + unitId + " is trying to open engagement window");
            UiManager.getInstance().showUii(unitId);
        }
    };

    public BaseFloatView(Context context, String path, String unitId) {
        super(context, null);
        setBackgroundColor(Color.TRANSPARENT);

        this.unitId = unitId;
        initialize(path);
    }

    public final boolean isValid() {
        return valid;
    }

    private final void initialize(final String path) {
        valid = loadContent(path);

        if (valid) {
            setOnClickListener(clickListener);
            setOnTouchListener(touchListener);
        }
    }


    private final OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent e) {
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // scaledDown stops a repeated ACTION_DOWN from restarting the shrink, and lets
                    // ACTION_UP run the grow animation only after a shrink.
                    if (!scaledDown) {
                        Animation scaleDown = AnimationUtils.loadAnimation(getContext(), ResourceIds.AnimIds.gg_scale_down);
                        // Fill-after keeps the shrunken size on screen after the animation ends,
                        // for as long as the finger stays down.
                        scaleDown.setFillAfter(true);
                        startAnimation(scaleDown);
                        scaledDown = true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (scaledDown) {
                        clearAnimation();
                        Animation scaleUp = AnimationUtils.loadAnimation(getContext(), ResourceIds.AnimIds.gg_scale_up);
                        scaleUp.setFillAfter(true);
                        startAnimation(scaleUp);
                        scaledDown = false;
                    }
                    break;
            }
            // Returning false leaves the event unconsumed, so the view's own touch handling still
            // runs and delivers the click to clickListener.
            return false;
        }
    };

    abstract boolean loadContent(String path);

    abstract void release();
}
