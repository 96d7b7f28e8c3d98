package com.greedygame.android.core.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.greedygame.android.R;
import com.greedygame.android.core.campaign.CampaignAsset;
import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.core.campaign.unit.UnitData;
import com.greedygame.android.core.config.UrlBuilder;
import com.greedygame.android.core.mediation.greedygame.GGS2SActivity;
import com.greedygame.android.core.network.RequestManager;
import com.greedygame.android.core.sdk.SdkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class MediationTest {

    private static final byte[] PNG = Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", 0);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AdServer server;
    private String url;
    private Application app;
    private CampaignManager store;

    @Before
    public void setUp() throws Exception {
        Files.write(new File(folder.getRoot(), "image.png").toPath(), PNG);
        Files.write(new File(folder.getRoot(), "icon.png").toPath(), PNG);
        server = new AdServer(folder.getRoot());
        url = server.start();
        System.setProperty(UrlBuilder.SERVER_PROPERTY, url);
        app = RuntimeEnvironment.getApplication();
        RequestManager.getInstance().init(app);
        store = new CampaignManager(app);
    }

    @After
    public void tearDown() {
        System.clearProperty(UrlBuilder.SERVER_PROPERTY);
        server.stop();
    }

    private MediationPartner partner(String name, String type, String cta, String image, String redirect) throws Exception {
        return new MediationPartner(new JSONObject().put("name", name).put("type", type).put("config", new JSONObject()
                .put("app_id", "app").put("placement_id", "home")
                .put("cta", cta).put("title", "Great Game").put("desc", "Play it now")
                .put("icon", url + "/icon.png").put("image", image).put("redirect", redirect)
                .put("tracking", new JSONObject()
                        .put("click", new JSONArray().put(url + "/click"))
                        .put("close", new JSONArray().put(url + "/close")))));
    }

    /**
     * Runs the main looper until a signal whose body holds text reaches the ad server.
     */
    private String awaitSignal(String text) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (AdServer.Request request : server.requests()) {
                if (request.body.contains(text)) {
                    return request.body;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("No signal with " + text);
    }

    @Test
    public void s2sPartnerIsCachedPreparedAndShownUntilClosed() throws Exception {
        store.setCampaign("c1", Collections.<String, CampaignAsset>emptyMap(),
                partner("gg", "s2s", "", url + "/image.png", "http://example.test/landing"), new JSONArray());

        // The partner sent no call to action.
        assertTrue(awaitSignal("gg_prepared").contains("\"missing\":\"cta\""));
        assertNotNull(store.getMediationInfo());
        assertEquals(GGS2SActivity.class, store.getPartnerActivity());
        File nativeDir = new File(store.getStorage().getBasePath(), "native");
        assertEquals(nativeDir, store.getAssetDownloader().getCachedFile(url + "/image.png").getParentFile());
        assertEquals(nativeDir, store.getAssetDownloader().getCachedFile(url + "/icon.png").getParentFile());

        ActivityController<GGS2SActivity> controller = Robolectric.buildActivity(GGS2SActivity.class).setup();
        GGS2SActivity activity = controller.get();
        assertEquals("Great Game", ((TextView) activity.findViewById(R.id.ggstos_headline)).getText().toString());
        assertEquals("Play it now", ((TextView) activity.findViewById(R.id.ggstos_desc)).getText().toString());
        assertNotNull(((ImageView) activity.findViewById(R.id.ggstos_image)).getDrawable());
        assertNotNull(((ImageView) activity.findViewById(R.id.ggstos_logo)).getDrawable());

        activity.findViewById(R.id.gg_container).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://example.test/landing", browser.getDataString());
        assertNotNull(server.await("/click", 5000));

        activity.findViewById(R.id.ggstos_closeBtn).performClick();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        assertNotNull(server.await("/close", 5000));
    }

    @Test
    public void s2sPartnerWithoutImageFails() throws Exception {
        store.setCampaign("c1", Collections.<String, CampaignAsset>emptyMap(),
                partner("gg", "s2s", "Install", "", "http://example.test/landing"), new JSONArray());

        assertTrue(awaitSignal("gg_failed").contains("Asset not valid : s2s level"));
        assertNull(store.getMediationInfo());
        assertNull(store.getPartnerActivity());
    }

    @Test
    public void adMobNoFillFailsAndKeepsTheCampaignUnits() throws Exception {
        SdkInfo.getInstance().setValue("admob_enabled", "true");
        CampaignAsset unit = new CampaignAsset(new UnitData(new JSONObject().put("id", "u1")), "/unit.png");
        store.setCampaign("c1", Collections.singletonMap("u1", unit),
                partner("admob", "sdk", "Install", url + "/image.png", ""), new JSONArray());

        assertTrue(awaitSignal("gg_failed").contains("Admob ad load failed-3"));
        assertNull(store.getMediationInfo());
        assertEquals(unit, store.getAsset("u1"));
    }
}
