/*
 * End-to-end Robolectric test of a unit's engagement window. It starts a local AdServer, points
 * UrlBuilder's server system property at it and stores a one-unit campaign whose unit has one
 * frame. It checks that an unknown unit starts no activity, and that clicking the shown float
 * launches GGWebActivity for that unit. It then checks that the web view loads the frame's URL on
 * the frame's background, and that the close control finishes the window. Last, it polls the
 * server until three uii signals for the unit have arrived.
 */
package com.greedygame.android.core.campaign.uii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.greedygame.android.R;
import com.greedygame.android.core.campaign.CampaignAsset;
import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.core.campaign.CampaignProvider;
import com.greedygame.android.core.campaign.uii.web.GGWebActivity;
import com.greedygame.android.core.campaign.unit.UnitData;
import com.greedygame.android.core.campaign.unit.controller.CampaignController;
import com.greedygame.android.core.config.UrlBuilder;
import com.greedygame.android.core.network.RequestManager;
import com.greedygame.android.utils.ActivityHelper;

import adserver.AdServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EngagementWindowTest {

    @Test
    public void floatClickOpensFrameWhoseCloseControlSendsOpenAndClose() throws Exception {
        AdServer server = new AdServer(RuntimeEnvironment.getApplication().getFilesDir());
        // Set first, so every later step runs with the local server's address in place; the
        // finally block stops the server even when an assert fails.
        System.setProperty(UrlBuilder.SERVER_PROPERTY, server.start());
        try {
            File png = new File(RuntimeEnvironment.getApplication().getFilesDir(), "u1.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            CampaignManager store = new CampaignManager(RuntimeEnvironment.getApplication());
            CampaignProvider provider = new CampaignProvider.Builder(RuntimeEnvironment.getApplication())
                    .withRequestManager(RequestManager.getInstance()).build();
            // The frame's URL and its #ff0000 background are asserted later as the web view's last
            // loaded URL and as Color.RED.
            UnitData unit = new UnitData(new JSONObject("{\"id\":\"u1\",\"frames\":[{\"id\":\"f1\","
                    + "\"url\":\"http://127.0.0.1/page.html\",\"style\":{\"background\":\"#ff0000\"}}]}"));
            store.setCampaign("c1", Collections.singletonMap("u1", new CampaignAsset(unit, png.getPath())), null, null);
            UiManager.getInstance().init(RuntimeEnvironment.getApplication(), provider, null);
            Activity game = Robolectric.buildActivity(Activity.class).setup().get();
            // Launches are read back from this registered activity through getNextStartedActivity.
            ActivityHelper.register(game);

            // A unit id with no stored unit must launch nothing.
            UiManager.getInstance().showUii("unknown");
            assertNull(shadowOf(game).getNextStartedActivity());

            new CampaignController(provider, store).showFloat(game, "u1");
            ViewGroup container = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
            ((ViewGroup) container.getChildAt(0)).getChildAt(0).performClick();
            Intent intent = shadowOf(game).getNextStartedActivity();
            assertEquals(GGWebActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals("u1", intent.getStringExtra(BaseActivity.EXTRA_UNIT_ID));

            // The recorded intent is replayed into a real GGWebActivity to check what that window
            // shows.
            GGWebActivity window = Robolectric.buildActivity(GGWebActivity.class, intent).setup().get();
            WebView webView = (WebView) window.findViewById(R.id.gg_webview);
            assertEquals("http://127.0.0.1/page.html", shadowOf(webView).getLastLoadedUrl());
            assertEquals(Color.RED, shadowOf(webView).getBackgroundColor());
            window.findViewById(R.id.close).performClick();
            assertTrue(window.isFinishing());

            List<String> sent = new ArrayList<>();
            // Signals may reach the server after the clicks. The request log is re-read every 50
            // ms, up to 100 times, until three entries exist, and each is formatted from its path
            // plus the JSON body's status and unit_id.
            for (int i = 0; i < 100 && sent.size() < 3; i++) {
                Thread.sleep(50);
                sent.clear();
                for (AdServer.Request request : server.requests()) {
                    JSONObject body = new JSONObject(request.body);
                    sent.add(request.path + " " + body.getString("status") + " " + body.getString("unit_id"));
                }
            }
            // Exactly three, so no extra signal was logged at the last read. The contains checks
            // leave the order of open, loaded and close unchecked.
            assertEquals(3, sent.size());
            assertTrue(sent.contains("/v1.6/signals/uii uii_open u1"));
            assertTrue(sent.contains("/v1.6/signals/uii uii_loaded u1"));
            assertTrue(sent.contains("/v1.6/signals/uii uii_close u1"));
        } finally {
            server.stop();
        }
    }
}
