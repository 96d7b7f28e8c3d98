/*
 * Holds the creative view for one unit id, stretched to fill the frame. Callers set the path and
 * an optional display listener, then call refresh. refresh swaps in a new creative built by
 * CreativeFactory and tells the listener once it is ready. removeCreative detaches and releases
 * the creative. refresh and removeCreative lock on the layout, so they do not interleave.
 */
package com.greedygame.android.core.campaign.floating;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.greedygame.android.utils.log.Logger;

@SuppressLint("ViewConstructor")
public class FloatUnitLayout extends FrameLayout {
    private BaseFloatView creative;
    private FloatDisplayListener displayListener;
    private String unitId, path;

    FloatUnitLayout(Context context, String unitId) {
        super(context);
        this.unitId = unitId;
    }

    void setPath(String path) {
        if (TextUtils.isEmpty(path)) {
            Logger.debug("FltLayt", "FloatUnit configure with null path");
        }
        this.path = path;
    }

    public String getUnitId() {
        return unitId;
    }

    void setDisplayListener(FloatDisplayListener displayListener) {
        this.displayListener = displayListener;
    }

    public synchronized void refresh() {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(unitId)) {
            // The creative is added as the sole child, so index 0 holds the previous one.
            if (getChildCount() > 0) {
                removeViewAt(0);
            }

            Logger.debug("FltLayt", "[ERROR] Creative for FloatUnit " + unitId + " not found");
        } else {
            Logger.debug("FltLayt", "Float Ad has new a unitId: " + unitId);

            if (getChildCount() > 0) {
                removeViewAt(0);
            }

            this.creative = new CreativeFactory().create(getContext(), path, unitId);
            // A creative that failed to load leaves the layout empty and skips the listener.
            if (creative == null) return;

            addView(creative, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // The listener fires only for a loaded creative, after it has been added to the layout.
        if (displayListener != null && creative != null && creative.isValid()) {
            displayListener.onCreativeReady(unitId);
        }
    }

    /**
     * Removes the creative view, releases it and drops the reference to it.
     */
    public synchronized void removeCreative() {
        if (creative != null) {
            removeView(creative);
            creative.release();
            creative = null;
        }
    }

    public interface FloatDisplayListener {
        void onCreativeReady(String unitId);
    }
}
