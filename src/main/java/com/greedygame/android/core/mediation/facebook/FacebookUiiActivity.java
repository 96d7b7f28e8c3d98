/*
 * Shows a loaded Facebook native ad full screen. On creation it takes the mediation info from the
 * campaign manager, and reloadAd renders only when the stored ad is a Facebook NativeAd. Rendering
 * fills the title, cached icon, media, body and call to action into a fixed layout, collects the
 * filled views and registers them with the ad for interaction. It then wires the close button and
 * the container click, and user clicks are reported with only the partner and unit id.
 */
package com.greedygame.android.core.mediation.facebook;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.AdChoicesView;
import com.greedygame.android.R;
import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.core.campaign.uii.CloseImageView;
import com.greedygame.android.core.mediation.MediationActivity;
import com.greedygame.android.core.network.RequestTypes;
import com.greedygame.android.core.reporting.signal.ReportParam;
import com.greedygame.android.core.reporting.signal.SignalManager;
import com.greedygame.android.core.reporting.signal.SignalValue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class FacebookUiiActivity extends MediationActivity {
    private static final String TAG = FacebookUiiActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Info is set before the base onCreate runs; when the manager returns null, any existing
        // info is kept.
        if (CampaignManager.getInstance().getMediationInfo() != null) {
            info = CampaignManager.getInstance().getMediationInfo();
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public void reloadAd() {
        // A null info or a non-Facebook ad leaves nothing rendered.
        if (info != null && info.getAd() instanceof NativeAd) {
            NativeAd nativeAd = (NativeAd) info.getAd();
            renderAd(nativeAd);
        }
    }

    private void renderAd(NativeAd ad) {

        // Gathers only the views that were actually filled; the list is handed to the ad for
        // interaction once every view has been handled.
        List<View> clickableViews = new ArrayList<>();

        // Set content view
        setContentView(R.layout.gg_facebook_ad);

        // Set layout params
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // Get content ad view root
        ViewGroup contentAdRoot = findViewById(R.id.gg_engagement_frame);

        // Handle all view assignments
        //For Title
        if (ad.getAdTitle() != null) {
            TextView title = findViewById(R.id.native_ad_title);
            title.setText(ad.getAdTitle());

            clickableViews.add(title);
        }

        // For Icon
        if (ad.getAdIcon() != null) {

            ImageView icon = findViewById(R.id.native_ad_icon);

            // Get local image bitmap
            BitmapFactory.Options options = new BitmapFactory.Options();
            String iconUrl = info.getAdContent().getIconUrl();
            File iconFile = CampaignManager.getInstance().getAssetDownloader().getCachedFile(iconUrl);
            Bitmap iconBitmap = BitmapFactory.decodeFile(iconFile.toString(), options);

            // The icon is made clickable only when its cached file decodes; otherwise it is left
            // unregistered.
            if (iconBitmap != null) {
                icon.setImageBitmap(iconBitmap);
                clickableViews.add(icon);
            }
        }

        // For media view
        com.facebook.ads.MediaView mediaView = findViewById(R.id.native_ad_media);
        // The media view receives the ad itself, so its media comes from the Facebook ad rather
        // than from the local cache.
        if (mediaView != null) {
            mediaView.setNativeAd(ad);

            clickableViews.add(mediaView);
        }

        // For body
        if (ad.getAdBody() != null) {
            TextView body = findViewById(R.id.native_ad_body);
            if (body != null) {
                body.setText(ad.getAdBody());
                clickableViews.add(body);
            }
        } else {
            // With no body, the title is shown in the body view instead, and that view is still
            // registered as clickable.
            TextView body = findViewById(R.id.native_ad_body);
            if (body != null) {
                body.setText(ad.getAdTitle());
                clickableViews.add(body);
            }
        }

        // For Call to action or install button
        if (ad.getAdCallToAction() != null) {
            TextView callToAction = findViewById(R.id.native_ad_call_to_action);
            callToAction.setText(ad.getAdCallToAction());

            // Registration follows directly, after every optional view has been added, so the list
            // is complete when it is passed on.
            clickableViews.add(callToAction);
        }


        // Register views
        ad.registerViewForInteraction(contentAdRoot, clickableViews);

        // Add ad choices
        LinearLayout adChoiceContainer = findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(this);
        adChoiceContainer.addView(adChoicesView);

        // Register and set close listener
        CloseImageView closeImageView = findViewById(R.id.content_closeBtn);
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAd();
            }
        });

        // Register click
        registerClick(findViewById(R.id.gg_container));
    }

    @Override
    public void onUserClick() {
        // Unlike the AdMob activity, no ad type parameter is sent with this click.
        ReportParam partner = new ReportParam("partner", SignalValue.fromString(info.getPartner().getNetwork() +":" +info.getPartner().getType()));
        ReportParam unitId = new ReportParam("unit_id", SignalValue.fromString(this.unitId));

        SignalManager.getInstance().send(RequestTypes.EventName.UII_CLICK, partner, unitId);
    }
}
