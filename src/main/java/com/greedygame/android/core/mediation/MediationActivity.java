/*
 * Base screen for mediated ads that adds the partner name to open and close reports and turns the
 * first touch on a registered view into one onUserClick call. On create the ad is reloaded unless
 * restoreState reports success. On a configuration change the ad is reloaded when info is set;
 * otherwise only the layout is refreshed.
 */
package com.greedygame.android.core.mediation;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.core.campaign.uii.BaseActivity;
import com.greedygame.android.core.reporting.signal.ReportParam;
import com.greedygame.android.core.reporting.signal.SignalValue;
import com.greedygame.android.utils.log.Logger;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class MediationActivity extends BaseActivity {
    private static final String tag = MediationActivity.class.getSimpleName();
    public MediationInfo info;
    /**
     * Set by the first touch handled in registerClick. getAndSet checks and sets in one atomic
     * step, so later or concurrent touches on this instance never call onUserClick again.
     */
    protected AtomicBoolean clicked = new AtomicBoolean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!restoreState(savedInstanceState)) reloadAd();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if(this.info != null) {
            reloadAd();
        } else {
            refreshLayout();
        }
    }

    @Override
    public void addOpenReportParams(List<ReportParam> params) {
        super.addOpenReportParams(params);
        params.add(new ReportParam("partner", SignalValue.fromString(CampaignManager.getInstance().getPartnerName())));
    }

    @Override
    public void addCloseReportParams(List<ReportParam> params) {
        super.addCloseReportParams(params);
        params.add(new ReportParam("partner", SignalValue.fromString(CampaignManager.getInstance().getPartnerName())));
    }

    /**
     * The listener returns false, so each touch continues through normal handling. On a
     * CustomViewGroup the listener is stored by that class and runs only on the taps its detector
     * reports.
     */
    public void registerClick(View view) {
        Logger.debug(tag, "Registered Touch");
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Logger.debug(tag, "Received Touch");
                // only the first touch counts as a click
                if (!clicked.getAndSet(true))  onUserClick();
                return false;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        return super.dispatchTouchEvent(ev);
    }

    public abstract void reloadAd();

    public abstract void onUserClick();
}
