/*
 * Places floating ad units over an activity's content. Each unit id gets a FloatUnitLayout inside
 * a FrameLayout container, which is added to the activity and positioned from the campaign asset's
 * size and percentage coordinates. createUnit builds or re-hosts a unit, while removeUnit and
 * removeAllUnits take units down, and all three must run on the main thread. Campaign updates from
 * the provider or the store trigger a delayed repositioning of every container, and availability
 * changes drop all units. The units and containers maps share unit ids as keys and change together
 * on each add and remove.
 */
package com.greedygame.android.core.campaign.floating;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.greedygame.android.utils.ViewUtils;
import com.greedygame.android.utils.DisplayUtils;
import com.greedygame.android.utils.log.Logger;
import com.greedygame.android.core.campaign.CampaignAsset;
import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.core.campaign.CampaignProvider;
import com.greedygame.android.core.campaign.Tickable;
import com.greedygame.android.core.campaign.unit.UnitData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FloatUnitManager implements Tickable, CampaignManager.AvailabilityListener {

    /**
     * Source of creative paths and assets, looked up by unit id.
     */
    private CampaignProvider campaignProvider;

    // Each unitId maps to a container and a creativeHolder where the creative if present must be a child
    private ConcurrentHashMap<String, FloatUnitLayout> units = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, FloatUnitLayout> detachedUnits = new ConcurrentHashMap<>();
    /**
     * Holds the container FrameLayout attached to the activity for each unit id; each entry is
     * removed together with the matching units entry.
     */
    private ConcurrentHashMap<String, FrameLayout> containers = new ConcurrentHashMap<>();

    /**
     * Bound to the main looper, so refreshTask always runs on the thread where views may be
     * changed.
     */
    private Handler handler;

    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            updateLayoutParams();
        }
    };

    /**
     * Registers with both the provider and the store, so callbacks can come from either one.
     */
    public FloatUnitManager(CampaignProvider campaignProvider, CampaignManager campaignStore) {
        this.campaignProvider = campaignProvider;
        this.campaignProvider.addListener(this);
        campaignStore.addListener(this);
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onCampaignUpdated() {
        // Dropping the pending task before reposting debounces updates: three updates 100 ms apart
        // give one layout pass 500 ms after the last one.
        handler.removeCallbacks(refreshTask);
        handler.postDelayed(refreshTask, 500);
    }

    @Override
    public void onCampaignResumed() {

    }

    @Override
    public void onCampaignCleared() {

    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onCampaignLoading() {

    }

    @Override
    public void onCampaignPaused() {

    }

    @Override
    public void onFound() {

    }

    @Override
    public void onUnavailable() {
        clearUnits();
    }

    @Override
    public void onAvailable(String campaignId) {
        // Clears units the same way as onUnavailable; units come back only through later
        // createUnit calls.
        clearUnits();
    }

    /**
     * Works on a snapshot of the values, then detaches the containers and clears both maps. Unlike
     * removeAllUnits, it runs on whichever thread the campaign callback arrives on.
     */
    private void clearUnits() {
        // The local list shadows the field, so the maps are reached through this.
        List<FloatUnitLayout> units = new ArrayList<>(this.units.values());
        for (FloatUnitLayout unit: units) {
            unit.removeCreative();
        }
        for (FrameLayout container : containers.values()) {
            ViewUtils.removeFromParent(container);
        }

        this.units.clear();
        this.containers.clear();
    }

    @Override
    public void onError(String reason) {

    }

    /**
     * Recomputes the LayoutParams of every container managed by us and
     * applies them to the container.
     */
    public void updateLayoutParams() {
        for (Map.Entry<String, FloatUnitLayout> entry: units.entrySet()) {
            FloatUnitLayout unit = entry.getValue();
            String unitId = unit.getUnitId();

            // Check for units managed by us and present in our units map
            FrameLayout container = containers.get(unitId);
            // A unit without a container entry keeps its current position.
            if (container != null) {
                Logger.debug("FltUMgr", "UnitId: " + unitId + " is managed by us");
                FrameLayout.LayoutParams containerParams = buildLayoutParams(container.getContext(), campaignProvider.getAsset(unitId));
                // Null means the asset or context was missing, and the container then keeps its
                // previous LayoutParams.
                if (containerParams != null) {
                    container.setLayoutParams(containerParams);
                }
            }
        }
    }


    public void removeAllUnits() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Logger.debug("FltUMgr", "[ERROR] Cannot remove floats unit in Background thread");
            return;
        }

        // ConcurrentHashMap iterators are weakly consistent, so removeUnit can delete entries
        // during this loop without a ConcurrentModificationException.
        for (Map.Entry<String, FloatUnitLayout> entry: units.entrySet()) {
            String unitId = entry.getKey();
            removeUnit(unitId);
        }
    }

    public void createUnit(Activity hostActivity, String unitId) {
        // Units are not created below API 14.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Logger.warn("FltUMgr", "FloatUnitLayout cannot be initialized in an unsupported SDK version");
            return;
        }

        if (hostActivity == null || TextUtils.isEmpty(unitId)) {
            Logger.warn("FltUMgr", "Float unit create called with null Activity or invalid unitId");
            return;
        }

        if (Looper.myLooper() != Looper.getMainLooper()) {
            Logger.debug("FltUMgr", "[ERROR] Cannot show float unit in Background thread");
            return;
        }

        // Set the displays details if not loaded already
        DisplayUtils.init(hostActivity);


        // A unit that already exists keeps its layout and creative and is moved to this activity
        // instead of being rebuilt.
        if (units.containsKey(unitId)) {
            FloatUnitLayout unit = units.get(unitId);
            ViewParent parent = unit.getParent();

            FrameLayout container;
            if (parent != null && parent instanceof FrameLayout) {
                container = (FrameLayout)unit.getParent();
                // The old container is detached from its previous window first, since a view can
                // have only one parent when it is added again.
                ViewUtils.removeFromParent(container);
            } else {
                container = new FrameLayout(hostActivity);
            }

            ViewGroup.LayoutParams p = buildLayoutParams(hostActivity.getApplicationContext(), campaignProvider.getAsset(unitId));
            // Without an asset the container covers the whole content area.
            hostActivity.addContentView(container, p != null ? p : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            containers.put(unitId, container);
            units.put(unitId, unit);
            return;
        }

        FrameLayout container = new FrameLayout(hostActivity);
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        FloatUnitLayout floatUnitLayout = new FloatUnitLayout(hostActivity, unitId);

        String path = campaignProvider.getCreativePath(unitId);
        // The path is set and refresh is called before the layout is attached, so the creative is
        // loaded synchronously here on the main thread.
        floatUnitLayout.setPath(path);
        floatUnitLayout.refresh();
        ViewUtils.prepare(floatUnitLayout);
        // The layout fills the container, and the container's own LayoutParams set the unit's size
        // and place.
        container.addView(floatUnitLayout, containerParams);

        ViewGroup.LayoutParams cParams = buildLayoutParams(hostActivity.getApplicationContext(), campaignProvider.getAsset(unitId));
        hostActivity.addContentView(container, cParams != null ? cParams : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        containers.put(unitId, container);
        units.put(unitId, floatUnitLayout);
    }

    /**
     * Detaches the {@link FloatUnitLayout} and its container from the
     * {@link Activity}'s content view and forgets the unit.
     *
     * @param unitId The id of this unit
     */
    public void removeUnit(final String unitId) {
        if (TextUtils.isEmpty(unitId)) return;

        if (Looper.myLooper() != Looper.getMainLooper()) {
            Logger.debug("FltUMgr", "[ERROR] Cannot remove float unit in Background thread");
            return;
        }

        if (units.containsKey(unitId)) {
            FloatUnitLayout floatUnitLayout = units.get(unitId);
            ViewParent parent = floatUnitLayout.getParent();
            // The parent is the unit's container, and detaching it takes the unit off the
            // activity's content view.
            if (parent != null) {
                ViewUtils.removeFromParent((View) parent);
            }

            // The creative is released before the layout leaves its container, and both map
            // entries are removed last.
            floatUnitLayout.removeCreative();
            ViewUtils.removeFromParent(floatUnitLayout);

            units.remove(unitId);
            containers.remove(unitId);
        }
    }

    private FrameLayout.LayoutParams buildLayoutParams(Context context, CampaignAsset campaignAsset) {
        FrameLayout.LayoutParams params = null;
        // Returns null so that callers either fall back to full-size params or keep the old ones.
        if (context == null || campaignAsset == null) {
            Logger.debug("FltUMgr", "[ERROR] Get float params called with null asset or null context");
            return null;
        }

        params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        UnitData unitContent = campaignAsset.getUnitData();

        // Width and height come from the unit data in dp and are converted to pixels.
        params.width = Math.round(DisplayUtils.dpToPx(context, unitContent.getWidth()));
        params.height = Math.round(DisplayUtils.dpToPx(context, unitContent.getHeight()));

        int width = params.width;
        int height = params.height;

        int unitX = unitContent.getX();
        int unitY = unitContent.getY();

        Logger.debug("FltUMgr", "Float params received from the server "
                + " height: " + height
                + " | width: " + width
                + " | x: " + unitX
                + " | y: " + unitY);

        // x and y are percentages of the screen that give the unit's centre: x = 50 on a 1080 px
        // wide screen gives centreX 540.
        int centreX = (int)(unitX * DisplayUtils.screenWidth * 0.01);
        int centreY = (int)(unitY * DisplayUtils.screenHeight * 0.01);


        // Clamps the centre so that the whole unit stays on screen. Example: with a 1080 px
        // screen, a 200 px width and x = 95, the centre is 1026, clamped to 980, so leftMargin is
        // 880 and the right edge sits at 1080. The upper bound is applied before the lower, so a
        // unit wider than the screen ends with centre width / 2 and a zero margin.
        int minX = width / 2;
        int maxBound = DisplayUtils.screenWidth - minX;
        centreX = centreX > maxBound ? maxBound : centreX;
        centreX = centreX < minX ? minX : centreX;

        int minY = height / 2;
        maxBound = DisplayUtils.screenHeight - minY;
        centreY = centreY > maxBound ? maxBound : centreY;
        centreY = centreY < minY ? minY : centreY;


        // Align top-left End to the centreX and centreY
        int leftMargin = centreX - (width / 2);
        int topMargin = centreY - (height / 2);

        Logger.debug("FltUMgr", "Float content mUnitX: " + leftMargin + ", mUnitY: " + topMargin);

        // Set the gravity and left, top margins
        params.gravity = Gravity.START | Gravity.TOP;
        // With START | TOP gravity, the margins place the container's top-start corner inside the
        // activity's content frame.
        params.leftMargin = leftMargin;
        params.topMargin = topMargin;

        Logger.debug("FltUMgr", "Float Params rendered for unitId: " + campaignAsset.getUnitData().getUnitId() + " with Height: " + params.height + " | Width: " + params.width + " | LeftMargin: " + leftMargin + " | TopMargin: " + topMargin);
        return params;
    }
}
