/*
 * Displays a loaded MoPub static native ad full screen, using the shared mediation info in
 * CampaignManager. onCreate takes the info and creates a NativeClickHandler before the base
 * onCreate runs. reloadAd renders only when the info's ad is a StaticNativeAd: it fills the
 * titles, texts and cached images, then wires the close button and click handling on gg_container.
 * onUserClick sends a UII_CLICK signal with partner and unit id.
 */
package com.greedygame.android.core.mediation.mopub;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.greedygame.android.R;
import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.core.campaign.uii.CloseImageView;
import com.greedygame.android.core.mediation.MediationActivity;
import com.greedygame.android.core.network.RequestTypes.EventName;
import com.greedygame.android.core.reporting.signal.ReportParam;
import com.greedygame.android.core.reporting.signal.SignalManager;
import com.greedygame.android.core.reporting.signal.SignalValue;
import com.mopub.nativeads.ClickInterface;
import com.mopub.nativeads.NativeClickHandler;
import com.mopub.nativeads.StaticNativeAd;

public class GGMoPubActivity extends MediationActivity {

    private static final String TAG = GGMoPubActivity.class.getSimpleName();
    /**
     * Created only when mediation info exists; renderNativeAd uses it to attach the click callback
     * to the container.
     */
    private NativeClickHandler clickHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // With no mediation info, neither info nor clickHandler is set here.
        boolean hasData = CampaignManager.getInstance().getMediationInfo() != null;
        if (hasData){
            info =  CampaignManager.getInstance().getMediationInfo();
            clickHandler = new NativeClickHandler(getApplicationContext());
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public void reloadAd() {

        if (info != null) {
            // Any other ad type leaves the screen without content.
            if (info.getAd() instanceof StaticNativeAd) {
                renderNativeAd((StaticNativeAd) info.getAd());
            }
        }

    }

    private void renderNativeAd(final StaticNativeAd staticNativeAd) {
        setContentView(R.layout.gg_mopub_ad);
        View view = findViewById(R.id.gg_container);

        // prepare receives the same gg_container view that registerClick is given below.
        staticNativeAd.prepare(view);

        clickHandler.setOnClickListener(view, new ClickInterface() {
            @Override
            public void onNativeClick(View view) {
            }
        });


        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);


        if (staticNativeAd.getTitle() != null) {
            ((TextView) findViewById(R.id.mopub_ad_title)).setText(staticNativeAd.getTitle());
        }
        // When the ad has no body text, the title is shown in its place.
        if (staticNativeAd.getText() != null) {
            ((TextView) findViewById(R.id.mopub_ad_text)).setText(staticNativeAd.getText());
        } else {
            ((TextView) findViewById(R.id.mopub_ad_text)).setText(staticNativeAd.getTitle());
        }
        // Presence is tested on the ad's own url, but the file is looked up by the copy in the ad
        // content, which MoPubMediationAdapter set from this same ad.
        if (staticNativeAd.getIconImageUrl() != null) {
            ImageView iconImage = findViewById(R.id.mopub_ad_icon_img);
            BitmapFactory.Options options = new BitmapFactory.Options();
            String iconUrl = info.getAdContent().getIconUrl();
            // String.valueOf turns a missing cached file into the text "null". decodeFile cannot
            // open that, so it returns null and the image view is left unchanged.
            Bitmap iconImageBitmap = BitmapFactory.decodeFile(String.valueOf(CampaignManager.getInstance().getAssetDownloader().getCachedFile(iconUrl)), options);
            if (iconImageBitmap != null)
                iconImage.setImageBitmap(iconImageBitmap);
        }
        if (staticNativeAd.getMainImageUrl() != null) {
            ImageView mainImage = findViewById(R.id.mopub_ad_main_img);
            BitmapFactory.Options options = new BitmapFactory.Options();
            String imageUrl = info.getAdContent().getImageUrl();
            Bitmap mainImageBitmap = BitmapFactory.decodeFile(String.valueOf(CampaignManager.getInstance().getAssetDownloader().getCachedFile(imageUrl)), options);
            if (mainImageBitmap != null)
                mainImage.setImageBitmap(mainImageBitmap);
        }
        if (staticNativeAd.getCallToAction() != null) {
            ((TextView) findViewById(R.id.mopub_cta)).setText(staticNativeAd.getCallToAction());
        }
        // The privacy icon is looked up only when the ad supplies one; the adapter downloads it
        // only in that case.
        if (staticNativeAd.getPrivacyInformationIconImageUrl() != null) {
            ImageView privacyImage = findViewById(R.id.mopub_ad_privacy_information_icon_img);
            BitmapFactory.Options options = new BitmapFactory.Options();
            String privacyIconUrl = info.getAdContent().getPrivacyIconUrl();
            Bitmap privacyImageBitmap = BitmapFactory.decodeFile(String.valueOf(CampaignManager.getInstance().getAssetDownloader().getCachedFile(privacyIconUrl)), options);
            if (privacyImageBitmap != null)
                privacyImage.setImageBitmap(privacyImageBitmap);
        }

        // Tapping the close button ends the ad through the base class's closeAd.
        CloseImageView closeImageView = findViewById(R.id.mopub_closeBtn);

        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAd();

            }
        });

        registerClick(findViewById(R.id.gg_container));


    }

    @Override
    public void onUserClick() {
        // The partner is reported as network and placement id joined by a colon, e.g. "n:42", next
        // to the inherited unitId.
        ReportParam partnerParam = new ReportParam("partner", SignalValue.fromString(info.getPartner().getNetwork() + ":" + info.getPartner().getPlacementId()));
        ReportParam unitParam = new ReportParam("unit_id", SignalValue.fromString(unitId));
        SignalManager.getInstance().send(EventName.UII_CLICK, partnerParam, unitParam);
    }

}
