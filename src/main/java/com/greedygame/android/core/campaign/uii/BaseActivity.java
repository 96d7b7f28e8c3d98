package com.greedygame.android.core.campaign.uii;

import android.app.Activity;
import android.os.Bundle;

import com.greedygame.android.core.network.RequestTypes;
import com.greedygame.android.core.reporting.signal.ReportParam;
import com.greedygame.android.core.reporting.signal.SignalManager;
import com.greedygame.android.core.reporting.signal.SignalValue;

import java.util.ArrayList;
import java.util.List;

/**
 * An engagement window for one unit. It sends UII_OPEN when first created, UII_LOADED once its
 * content is set and UII_CLOSE when closed; subclasses add to each signal's params.
 */
public abstract class BaseActivity extends Activity {

    public static final String EXTRA_UNIT_ID = "unit_id";

    protected String unitId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the intent on every create, recreation included; a subclass calls restoreState
        // to take the saved value instead.
        unitId = getIntent().getStringExtra(EXTRA_UNIT_ID);
        // Null only on first creation, so a window recreated after rotation or process death sends
        // no second UII_OPEN.
        if (savedInstanceState == null) {
            List<ReportParam> params = new ArrayList<>();
            addOpenReportParams(params);
            send(RequestTypes.EventName.UII_OPEN, params);
        }
    }

    /**
     * Runs after the subclass's onCreate has set the content, which is why UII_LOADED is sent from
     * here.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (savedInstanceState == null) {
            List<ReportParam> params = new ArrayList<>();
            onTemplatesLoaded(params);
            send(RequestTypes.EventName.UII_LOADED, params);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_UNIT_ID, unitId);
    }

    /**
     * Takes the unit back from a saved state; false when there is none to restore.
     */
    protected boolean restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null || !savedInstanceState.containsKey(EXTRA_UNIT_ID)) {
            return false;
        }
        unitId = savedInstanceState.getString(EXTRA_UNIT_ID);
        return true;
    }

    /**
     * Lays the window's content out again.
     */
    protected void refreshLayout() {
        getWindow().getDecorView().requestLayout();
    }

    /**
     * Sends UII_CLOSE and closes the window.
     */
    protected void closeAd() {
        List<ReportParam> params = new ArrayList<>();
        addCloseReportParams(params);
        send(RequestTypes.EventName.UII_CLOSE, params);
        finish();
    }

    /**
     * Back closes through closeAd rather than super, so a back press also reports UII_CLOSE.
     */
    @Override
    public void onBackPressed() {
        closeAd();
    }

    /**
     * Params of the UII_OPEN signal.
     */
    public void addOpenReportParams(List<ReportParam> params) {
    }

    /**
     * Params of the UII_CLOSE signal.
     */
    public void addCloseReportParams(List<ReportParam> params) {
    }

    /**
     * Params of the UII_LOADED signal.
     */
    public void onTemplatesLoaded(List<ReportParam> params) {
    }

    /**
     * Params of every signal this window sends: the unit id.
     */
    public void fillReportParams(List<ReportParam> params) {
        params.add(new ReportParam("unit_id", SignalValue.fromString(unitId)));
    }

    private void send(RequestTypes.EventName signal, List<ReportParam> params) {
        // The unit id is appended after the subclass's params, so it always comes last in the
        // signal.
        fillReportParams(params);
        SignalManager.getInstance().send(signal, params.toArray(new ReportParam[0]));
    }
}
