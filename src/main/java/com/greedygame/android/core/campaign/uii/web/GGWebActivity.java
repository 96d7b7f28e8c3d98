/*
 * Shows a unit's frame page in a WebView with a close control. super.onCreate reads the unit id
 * from the intent and sends UII_OPEN before anything else, so the id is ready for the asset lookup
 * through CampaignManager. A missing asset or frame finishes the window at once. Otherwise the
 * WebView gets JavaScript, the frame's background colour and the frame's URL, and the close
 * control goes through closeAd, which sends UII_CLOSE and finishes.
 */
package com.greedygame.android.core.campaign.uii.web;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.greedygame.android.R;
import com.greedygame.android.core.campaign.CampaignAsset;
import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.core.campaign.uii.BaseActivity;
import com.greedygame.android.core.campaign.unit.Frame;
import com.greedygame.android.core.campaign.unit.Style;
import com.greedygame.android.utils.log.Logger;

/**
 * Shows the unit's frame: its page in a WebView on the frame's background, with a close control.
 */
public class GGWebActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gg_uii_layout);

        CampaignAsset asset = CampaignManager.getInstance().getAsset(unitId);
        Frame frame = asset == null ? null : asset.getUnitData().getFrame();
        if (frame == null) {
            Logger.warn("GGWebAc", "[ERROR] No frame for unit " + unitId);
            finish();
            return;
        }

        WebView webView = findViewById(R.id.gg_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        Style style = frame.getStyle();
        if (style != null && style.getBackground() != null) {
            try {
                // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
                // IllegalArgumentException on anything else. A bad value is only logged, and the
                // WebView keeps its default background while the page still loads.
                webView.setBackgroundColor(Color.parseColor(style.getBackground()));
            } catch (IllegalArgumentException e) {
                Logger.warn("GGWebAc", "[ERROR] Frame background is not a colour: " + style.getBackground());
            }
        }
        webView.loadUrl(frame.getUrl());

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeAd();
            }
        });
    }
}
