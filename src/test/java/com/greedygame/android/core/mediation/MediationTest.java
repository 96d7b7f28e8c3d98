/*
 * Exercises the mediation path of CampaignManager end to end under Robolectric. A campaign is
 * stored with a partner built by partner(). The store loads and prepares that partner's ad and
 * reports each step as a signal ("gg_loaded", "gg_prepared", "gg_failed") to an AdServer that
 * serves the temporary folder's files. setUp writes the images, starts the server and points
 * UrlBuilder.SERVER_PROPERTY at it, so every URL the tests hand the SDK resolves locally; tearDown
 * undoes both. Each test waits for a signal with awaitSignal, then opens the activity the store
 * names and checks its views, clicks, configuration changes and close tracking.
 */
package com.greedygame.android.core.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.Base64;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdLoader;
import com.greedygame.android.R;
import com.greedygame.android.core.campaign.CampaignAsset;
import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.core.campaign.unit.UnitData;
import com.greedygame.android.core.config.UrlBuilder;
import com.greedygame.android.core.mediation.admob.GGAdMobActivity;
import com.greedygame.android.core.mediation.facebook.FacebookUiiActivity;
import com.greedygame.android.core.mediation.greedygame.GGS2SActivity;
import com.greedygame.android.core.mediation.mopub.GGMoPubActivity;
import com.greedygame.android.core.network.RequestManager;
import com.greedygame.android.core.sdk.SdkInfo;
import com.mopub.nativeads.MoPubNative;

import java.awt.image.BufferedImage;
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
import org.robolectric.annotation.GraphicsMode;

import javax.imageio.ImageIO;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class MediationTest {

    /**
     * Image bytes decoded once with flags 0, which is Base64.DEFAULT; setUp writes them unchanged
     * as image.png and icon.png.
     */
    private static final byte[] PNG = Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", 0);

    /**
     * Gives every test a fresh root folder, which AdServer serves and JUnit deletes afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AdServer server;
    private String url;
    private Application app;
    /**
     * The CampaignManager under test, rebuilt for each test over the Robolectric application.
     */
    private CampaignManager store;

    @Before
    public void setUp() throws Exception {
        Files.write(new File(folder.getRoot(), "image.png").toPath(), PNG);
        Files.write(new File(folder.getRoot(), "icon.png").toPath(), PNG);
        // A 4x2 main image and a 3x3 logo, so the SDK tests can tell the two apart after caching
        // by width alone: 4 for the ad image, 3 for the logo or icon.
        png("ad.png", 4, 2, 0xff0000);
        png("logo.png", 3, 3, 0x0000ff);
        server = new AdServer(folder.getRoot());
        url = server.start();
        // Points the SDK's server URL at the local AdServer; tearDown clears it so later tests do
        // not inherit it.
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

    /**
     * Builds the partner JSON: a name, a type ("s2s" or "sdk"), and a config with a fixed title
     * and description, the icon at icon.png, and click and close tracking URLs on the server. An
     * empty cta or image lets tests provoke the "missing" and "Asset not valid" paths.
     */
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
     * TYPE_INT_RGB carries no alpha, so each pixel reads back fully opaque; png("ad.png", 4, 2,
     * 0xff0000) yields 8 red pixels. The file lands in the served root, so url + "/" + name
     * fetches it.
     */
    private File png(String name, int width, int height, int rgb) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        File file = new File(folder.getRoot(), name);
        ImageIO.write(image, "png", file);
        return file;
    }

    /**
     * Stores a campaign with this SDK partner, its flag on, and waits until its ad is loaded and
     * prepared; the ad's images (ad.png, logo.png) are then cached under the store's native folder.
     */
    private void storePrepared(String name, String flag) throws Exception {
        // The flag key differs per partner ("admob_enabled", "facebook enabled", "mopub enabled")
        // and is passed exactly as written.
        SdkInfo.getInstance().setValue(flag, "true");
        store.setCampaign("c1", Collections.<String, CampaignAsset>emptyMap(),
                partner(name, "sdk", "Install", url + "/image.png", ""), new JSONArray());
        // Signal bodies name the partner and type, e.g. "admob:sdk", and the loaded signal must
        // come before the prepared one is awaited.
        assertTrue(awaitSignal("gg_loaded").contains(name + ":sdk"));
        assertTrue(awaitSignal("gg_prepared").contains(name + ":sdk"));
        File nativeDir = new File(store.getStorage().getBasePath(), "native");
        // Both creatives the partner SDK returned must sit in the store's "native" folder under
        // its storage base path.
        assertEquals(nativeDir, store.getAssetDownloader().getCachedFile(url + "/ad.png").getParentFile());
        assertEquals(nativeDir, store.getAssetDownloader().getCachedFile(url + "/logo.png").getParentFile());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Turns the window to landscape; the manifest lets the mediation windows handle that in place.
     */
    private static void rotate(ActivityController<? extends Activity> controller) {
        // Copies the live configuration so that only the orientation differs. Robolectric's
        // configurationChange either calls onConfigurationChanged or recreates the activity, and
        // callers keep their old activity reference, which holds only when the change is handled
        // in place.
        Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
    }

    /**
     * A new campaign without a partner, so the store holds no mediation info.
     */
    private void dropPartner() {
        // Replaces "c1" with "c2", giving no units and a null partner. Tests call this before a
        // rotation to show that the open window does not read the store again.
        store.setCampaign("c2", Collections.<String, CampaignAsset>emptyMap(), null, new JSONArray());
    }

    private static int imageWidth(Activity activity, int id) {
        // Assumes the view holds a BitmapDrawable; any other drawable fails the cast, and a
        // missing one fails with a NullPointerException.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap().getWidth();
    }

    /**
     * Runs the main looper until a signal whose body holds text reaches the ad server.
     */
    private String awaitSignal(String text) throws Exception {
        // Up to 200 rounds of a main-looper idle followed by a 50 ms sleep, about ten seconds.
        // Each round rescans every request recorded so far, so a signal that already arrived
        // matches at once, as the MoPub test relies on when it awaits "gg_loaded" a second time.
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
        // An s2s partner with an empty cta and a landing page to redirect to.
        store.setCampaign("c1", Collections.<String, CampaignAsset>emptyMap(),
                partner("gg", "s2s", "", url + "/image.png", "http://example.test/landing"), new JSONArray());

        // The partner sent no call to action.
        assertTrue(awaitSignal("gg_prepared").contains("\"missing\":\"cta\""));
        // Once the partner is prepared, the store exposes its info and names GGS2SActivity, and
        // both the image and the icon are cached in the native folder.
        assertNotNull(store.getMediationInfo());
        assertEquals(GGS2SActivity.class, store.getPartnerActivity());
        File nativeDir = new File(store.getStorage().getBasePath(), "native");
        assertEquals(nativeDir, store.getAssetDownloader().getCachedFile(url + "/image.png").getParentFile());
        assertEquals(nativeDir, store.getAssetDownloader().getCachedFile(url + "/icon.png").getParentFile());

        // setup() drives create, start and resume, so the views are bound before they are read.
        ActivityController<GGS2SActivity> controller = Robolectric.buildActivity(GGS2SActivity.class).setup();
        GGS2SActivity activity = controller.get();
        assertEquals("Great Game", ((TextView) activity.findViewById(R.id.ggstos_headline)).getText().toString());
        assertEquals("Play it now", ((TextView) activity.findViewById(R.id.ggstos_desc)).getText().toString());
        assertNotNull(((ImageView) activity.findViewById(R.id.ggstos_image)).getDrawable());
        assertNotNull(((ImageView) activity.findViewById(R.id.ggstos_logo)).getDrawable());

        // An ACTION_DOWN at (1,1) on the container counts as a click. It must start an ACTION_VIEW
        // for the redirect URL and hit the click tracking URL within 5 s.
        activity.findViewById(R.id.gg_container).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://example.test/landing", browser.getDataString());
        assertNotNull(server.await("/click", 5000));

        // A night-mode change recreates the window, which does not close the ad.
        Configuration night = new Configuration(activity.getResources().getConfiguration());
        night.uiMode = Configuration.UI_MODE_NIGHT_YES | Configuration.UI_MODE_TYPE_NORMAL;
        controller.configurationChange(night);
        // Recreation makes a new instance, so the reference is fetched again; the 500 ms wait for
        // "/close" must come back empty.
        activity = controller.get();
        assertNull(server.await("/close", 500));
        // A rotation after the store lost the partner renders from the window's own info.
        dropPartner();
        rotate(controller);
        // The reference still points at the recreated instance, which holds only because the
        // rotation is handled in place.
        assertNotNull(((ImageView) activity.findViewById(R.id.ggstos_image)).getDrawable());

        // Clicking close only marks the activity finishing; the close tracking request is awaited
        // after the controller has driven it through pause, stop and destroy.
        activity.findViewById(R.id.ggstos_closeBtn).performClick();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        assertNotNull(server.await("/close", 5000));
    }

    @Test
    public void s2sPartnerWithoutImageFails() throws Exception {
        // An empty image URL makes preparation fail at the s2s level, and the store then clears
        // both the mediation info and the partner activity.
        store.setCampaign("c1", Collections.<String, CampaignAsset>emptyMap(),
                partner("gg", "s2s", "Install", "", "http://example.test/landing"), new JSONArray());

        assertTrue(awaitSignal("gg_failed").contains("Asset not valid : s2s level"));
        assertNull(store.getMediationInfo());
        assertNull(store.getPartnerActivity());
    }

    @Test
    public void adMobNoFillFailsAndKeepsTheCampaignUnits() throws Exception {
        // Unlike the SDK tests below, nothing is handed to AdLoader first, and the failure message
        // carries code 3.
        SdkInfo.getInstance().setValue("admob_enabled", "true");
        // A campaign unit at "/unit.png" that must survive the failure: only the mediation info is
        // dropped.
        CampaignAsset unit = new CampaignAsset(new UnitData(new JSONObject().put("id", "u1")), "/unit.png");
        store.setCampaign("c1", Collections.singletonMap("u1", unit),
                partner("admob", "sdk", "Install", url + "/image.png", ""), new JSONArray());

        assertTrue(awaitSignal("gg_failed").contains("Admob ad load failed-3"));
        assertNull(store.getMediationInfo());
        assertEquals(unit, store.getAsset("u1"));
    }

    @Test
    public void adMobContentAdIsPreparedAndShownUntilClosed() throws Exception {
        // Arguments are the title, body, call to action, advertiser, image URL and logo URL.
        AdLoader.deliverContentAd("Ad title", "Ad body", "Open", "Maker", url + "/ad.png", url + "/logo.png");
        storePrepared("admob", "admob_enabled");
        assertEquals(GGAdMobActivity.class, store.getPartnerActivity());

        ActivityController<GGAdMobActivity> controller = Robolectric.buildActivity(GGAdMobActivity.class).setup();
        Activity activity = controller.get();
        assertEquals("Ad title", text(activity, R.id.contentad_headline));
        assertEquals("Ad body", text(activity, R.id.contentad_desc));
        assertEquals("Open", text(activity, R.id.contentad_cta));
        assertEquals("Maker", text(activity, R.id.contentad_advertiser));
        // Widths 4 and 3 show that the image came from ad.png and the logo from logo.png.
        assertEquals(4, imageWidth(activity, R.id.contentad_image));
        assertEquals(3, imageWidth(activity, R.id.contentad_logo));
        dropPartner();
        rotate(controller);
        // After the partner is dropped and the window rotated, the image is still the 4-wide one,
        // so the window renders from its own copy of the ad.
        assertEquals(4, imageWidth(activity, R.id.contentad_image));
        activity.findViewById(R.id.content_closeBtn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adMobAppInstallAdIsPreparedAndShownUntilClosed() throws Exception {
        // Arguments include a 4.5 rating, the price "Free" and the store "Play"; the rating is
        // later compared with delta 0, so it must come through as exactly 4.5f.
        AdLoader.deliverAppInstallAd("Ad title", "Ad body", "Install", url + "/ad.png", url + "/logo.png", 4.5, "Free", "Play");
        storePrepared("admob", "admob_enabled");
        assertEquals(GGAdMobActivity.class, store.getPartnerActivity());

        ActivityController<GGAdMobActivity> controller = Robolectric.buildActivity(GGAdMobActivity.class).setup();
        Activity activity = controller.get();
        assertEquals("Ad title", text(activity, R.id.appinstall_headline));
        assertEquals("Ad body", text(activity, R.id.appinstall_desc));
        assertEquals("Install", text(activity, R.id.appinstall_cta));
        assertEquals("Free", text(activity, R.id.appinstall_price));
        assertEquals("Play", text(activity, R.id.appinstall_store));
        assertEquals(4.5f, ((RatingBar) activity.findViewById(R.id.appinstall_rating)).getRating(), 0f);
        assertEquals(4, imageWidth(activity, R.id.appinstall_image));
        assertEquals(3, imageWidth(activity, R.id.appinstall_icon));
        dropPartner();
        rotate(controller);
        assertEquals(4, imageWidth(activity, R.id.appinstall_image));
        activity.findViewById(R.id.appinstall_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void audienceNetworkAdIsPreparedAndShownUntilClosed() throws Exception {
        // The Audience Network layout shows the logo URL in its icon view, hence width 3; this
        // test checks no rotation.
        NativeAd.deliverNext("Ad title", "Ad body", "Play", "Friends", url + "/ad.png", url + "/logo.png");
        storePrepared("fan", "facebook enabled");
        assertEquals(FacebookUiiActivity.class, store.getPartnerActivity());

        Activity activity = Robolectric.buildActivity(FacebookUiiActivity.class).setup().get();
        assertEquals("Ad title", text(activity, R.id.native_ad_title));
        assertEquals("Ad body", text(activity, R.id.native_ad_body));
        assertEquals("Play", text(activity, R.id.native_ad_call_to_action));
        assertEquals(3, imageWidth(activity, R.id.native_ad_icon));
        activity.findViewById(R.id.content_closeBtn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void moPubAdIsPreparedAndShownUntilClosed() throws Exception {
        // Arguments are the title, text, call to action, main image, icon, privacy icon URL and a
        // final null.
        MoPubNative.deliverNext("Ad title", "Ad body", "Get", url + "/ad.png", url + "/logo.png", url + "/icon.png", null);
        storePrepared("mopub", "mopub enabled");
        // The loaded signal's JSON escapes slashes as "\/", so they are unescaped before the
        // privacy_url is matched.
        assertTrue(awaitSignal("gg_loaded").replace("\\/", "/").contains("\"privacy_url\":\"" + url + "/icon.png\""));
        assertEquals(GGMoPubActivity.class, store.getPartnerActivity());

        Activity activity = Robolectric.buildActivity(GGMoPubActivity.class).setup().get();
        assertEquals("Ad title", text(activity, R.id.mopub_ad_title));
        assertEquals("Ad body", text(activity, R.id.mopub_ad_text));
        assertEquals("Get", text(activity, R.id.mopub_cta));
        assertEquals(4, imageWidth(activity, R.id.mopub_ad_main_img));
        assertEquals(3, imageWidth(activity, R.id.mopub_ad_icon_img));
        // The privacy icon comes from the icon.png bytes, not from either of the 4- or 3-wide
        // images.
        assertEquals(1, imageWidth(activity, R.id.mopub_ad_privacy_information_icon_img));
        activity.findViewById(R.id.mopub_closeBtn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void templatedUnitHoldsTheDrawnImageAfterPreparation() throws Exception {
        // The partner image is a 4x4 red square, the template has one image layer at (0,0) sized
        // 40x40, and the unit's own file is a 100x60 white image that preparation rewrites.
        png("red.png", 4, 4, 0xff0000);
        Files.write(new File(folder.getRoot(), "template.json").toPath(), ("{\"layers\":[{\"id\":1,\"type\":\"image\","
                + "\"placement\":{\"position\":{\"x\":0,\"y\":0,\"width\":40,\"height\":40}}}]}").getBytes("UTF-8"));
        File unitFile = png("unit.png", 100, 60, 0xffffff);
        UnitData unit = new UnitData(new JSONObject().put("id", "u1").put("template_url", url + "/template.json"));
        store.setCampaign("c1", Collections.singletonMap("u1", new CampaignAsset(unit, unitFile.getPath())),
                partner("gg", "s2s", "Install", url + "/red.png", "http://example.test/landing"), new JSONArray());

        // The file is complete once its last row reads back white.
        Bitmap drawn = null;
        // Polls up to 200 times at 50 ms. decodeFile returns null or a partial image while the
        // file is still being written, so the loop waits for the bottom-right pixel (99,59) to
        // read white and (5,5) to read red.
        for (int i = 0; i < 200 && (drawn == null || drawn.getPixel(99, 59) != Color.WHITE || drawn.getPixel(5, 5) != Color.RED); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            drawn = BitmapFactory.decodeFile(unitFile.getPath());
        }
        // The rewritten unit keeps its 100x60 size; (5,5) lies inside the 40x40 layer and turns
        // red, while (60,30) lies outside it and stays white.
        assertEquals(100, drawn.getWidth());
        assertEquals(60, drawn.getHeight());
        assertEquals(Color.RED, drawn.getPixel(5, 5));
        assertEquals(Color.WHITE, drawn.getPixel(60, 30));
    }
}
