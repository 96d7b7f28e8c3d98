/*
 * Robolectric tests of floating units shown through CampaignController on a fixed-size screen. A
 * helper writes creative bytes to a file, stores a one-unit campaign and builds a controller over
 * a new provider. One test checks the float container's layout, its move between activities, its
 * refusal on a background thread, its removal, and its removal after a campaign refresh. The other
 * checks that a GIF stored under a non-image file name plays more than one frame.
 */
package com.greedygame.android.core.campaign.floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.greedygame.android.core.campaign.CampaignAsset;
import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.core.campaign.CampaignProvider;
import com.greedygame.android.core.campaign.unit.UnitData;
import com.greedygame.android.core.campaign.unit.controller.CampaignController;
import com.greedygame.android.core.network.RequestManager;
import com.greedygame.android.core.reporting.signal.SignalManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * The qualifiers fix the screen, so the pixel asserts are exact: 400x800 dp at xhdpi, density 2,
 * is 800x1600 px.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
public class FloatUnitTest {

    /**
     * Kept in a field so a test can call onCampaignStored on the same provider the controller was
     * built with.
     */
    private CampaignProvider provider;

    /**
     * The file name alone sets the extension the controller sees. The unit is 50x40 with x 50 and
     * y 100, stored under campaign c1 with null partner and beacons.
     */
    private CampaignController controllerWith(String unitId, String file, byte[] creative) throws Exception {
        File path = new File(RuntimeEnvironment.getApplication().getFilesDir(), file);
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(creative);
        }
        CampaignManager store = new CampaignManager(RuntimeEnvironment.getApplication());
        provider = new CampaignProvider.Builder(RuntimeEnvironment.getApplication())
                .withRequestManager(RequestManager.getInstance()).withSignalListener(SignalManager.getInstance()).build();
        UnitData unit = new UnitData(new JSONObject("{\"id\":\"" + unitId + "\",\"width\":50,\"height\":40,\"x\":50,\"y\":100}"));
        store.setCampaign("c1", Collections.singletonMap(unitId, new CampaignAsset(unit, path.getPath())), null, null);
        return new CampaignController(provider, store);
    }

    /**
     * The activity's content frame, where a shown float's container is added as a child.
     */
    private static ViewGroup content(Activity activity) {
        return (ViewGroup) activity.findViewById(android.R.id.content);
    }

    @Test
    public void showsMovesAndRemovesPngUnit() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Any small PNG will do, since the asserted 100x80 container size follows from the unit's
        // 50x40 at density 2, not from the 4x4 bitmap.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        final CampaignController controller = controllerWith("u1", "u1.png", png.toByteArray());
        final Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();

        controller.showFloat(first, "u1");
        assertEquals(1, content(first).getChildCount());
        FrameLayout container = (FrameLayout) content(first).getChildAt(0);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        // 50x40 dp at density 2 on an 800x1600 px screen; the centre (400, 1600) is kept on screen.
        assertEquals(100, params.width);
        assertEquals(80, params.height);
        // Left margin 350 = 400 - 100 / 2. A centred top would be 1600 - 40 = 1560, but the 80 px
        // box is pulled up to 1600 - 80 = 1520 so it ends at the screen's bottom edge.
        assertEquals(350, params.leftMargin);
        assertEquals(1520, params.topMargin);
        assertEquals(Gravity.START | Gravity.TOP, params.gravity);
        // The view tree is container, then an inner group, then the image view, which for a .png
        // file is a BitmapImageView.
        assertTrue(((ViewGroup) container.getChildAt(0)).getChildAt(0) instanceof BitmapImageView);

        // Showing the unit in another activity moves the same container object instead of building
        // a new one.
        controller.showFloat(second, "u1");
        assertEquals(0, content(first).getChildCount());
        assertEquals(1, content(second).getChildCount());
        assertEquals(container, content(second).getChildAt(0));

        // A call from a non-main thread must attach nothing and log the exact refusal message,
        // checked through ShadowLog.
        Thread background = new Thread(new Runnable() {
            @Override
            public void run() {
                controller.showFloat(first, "u1");
            }
        });
        background.start();
        background.join();
        assertEquals(0, content(first).getChildCount());
        boolean refused = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            refused |= "[ERROR] Cannot show float unit in Background thread".equals(item.msg);
        }
        assertTrue(refused);

        // removeFloat detaches the unit from whichever activity currently holds it.
        controller.removeFloat("u1");
        assertEquals(0, content(second).getChildCount());

        // A refreshed campaign takes the shown unit off the screen.
        controller.showFloat(first, "u1");
        // Storing campaign c1 again through the provider removes the float that was just shown.
        provider.onCampaignStored("c1");
        assertEquals(0, content(first).getChildCount());
    }

    @Test
    public void gifUnitPlaysItsFrames() throws Exception {
        // A 1x1 gif of two frames, red then blue, 10 ms each.
        byte[] gif = {
                'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0,
                (byte) 0xFF, 0, 0, 0, 0, (byte) 0xFF,
                0x21, (byte) 0xF9, 4, 0, 1, 0, 0, 0,
                0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 0x01, 0,
                0x21, (byte) 0xF9, 4, 0, 1, 0, 0, 0,
                0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x4C, 0x01, 0,
                0x3B};
        // The .bin name gives no image type, so the GifImageView cast below holds only if the
        // file's bytes are recognised as a GIF.
        CampaignController controller = controllerWith("g1", "g1.bin", gif);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        controller.showFloat(activity, "g1");
        GifImageView view = (GifImageView) ((ViewGroup) ((ViewGroup) content(activity).getChildAt(0)).getChildAt(0)).getChildAt(0);
        Set<Integer> colours = new HashSet<>();
        // Polls up to 100 times, 10 ms apart, idling the main looper so scheduled frame changes
        // run, until two distinct top-left pixel colours are seen.
        for (int i = 0; i < 100 && colours.size() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            if (view.getDrawable() instanceof BitmapDrawable) {
                colours.add(((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0));
            }
        }
        // Two colours means at least one frame change reached the view.
        assertEquals(2, colours.size());
        // removeAllFloats must also clear a float the test never removed by id.
        controller.removeAllFloats();
        assertEquals(0, content(activity).getChildCount());
    }
}
