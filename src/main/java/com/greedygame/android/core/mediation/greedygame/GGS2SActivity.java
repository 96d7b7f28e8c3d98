/*
 * Shows a server-to-server ad full screen, built from the creative in CampaignManager's shared
 * mediation info. onCreate takes that info and pings its impression urls. reloadAd fills the
 * layout from the creative's cached images and texts, then wires the close button and the touch
 * handling. A touch on the ad container reports the first click, pings the click urls and opens
 * the redirect url. The close urls are pinged in onDestroy unless the activity is only being
 * recreated for a configuration change.
 */
package com.greedygame.android.core.mediation.greedygame;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.greedygame.android.R;
import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.core.campaign.creative.Creative;
import com.greedygame.android.core.campaign.uii.CloseImageView;
import com.greedygame.android.core.helper.BrowserHelper;
import com.greedygame.android.core.mediation.MediationActivity;
import com.greedygame.android.core.network.RequestTypes.EventName;
import com.greedygame.android.core.network.request.UrlPinger;
import com.greedygame.android.core.reporting.signal.ReportParam;
import com.greedygame.android.core.reporting.signal.SignalManager;
import com.greedygame.android.core.reporting.signal.SignalValue;
import com.greedygame.android.utils.log.Logger;

import java.util.List;

public class GGS2SActivity extends MediationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The info is taken before super.onCreate, so anything the base class does during creation
        // already sees it. When CampaignManager holds no mediation info, info is not assigned
        // here.
        if (CampaignManager.getInstance().getMediationInfo() != null) {
            this.info = CampaignManager.getInstance().getMediationInfo();
        }

        super.onCreate(savedInstanceState);


        // Each impression url gets its own ping, and an empty list sends nothing.
        if (CampaignManager.getInstance().getMediationInfo() != null) {
            for (String url : info.getAdContent().getTrackingUrls().getImpressionUrls()) {
                new UrlPinger(url, false).ping();
            }
        }

    }

    @Override
    public void reloadAd() {
        setContentView(R.layout.gg_uii_stos);

        Creative singleBid = this.info.getAdContent();


        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        // An empty listener still makes click_container clickable, which the touch handling set up
        // in registerClick depends on.
        findViewById(R.id.click_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        if (singleBid.getIconUrl() != null) {
            ImageView iconImage = findViewById(R.id.ggstos_logo);
            BitmapFactory.Options options = new BitmapFactory.Options();
            String iconUrl = singleBid.getIconUrl();


            // The icon is read from the local copy the asset downloader stored during load, not
            // fetched here. If decoding fails the bitmap is null and the view keeps what the
            // layout gives it.
            Bitmap iconBitmap = BitmapFactory.decodeFile(CampaignManager.getInstance().getAssetDownloader().getCachedFile(iconUrl).toString(), options);

            if (iconBitmap != null) {
                iconImage.setImageBitmap(iconBitmap);
            }
        }
        if (singleBid.getImageUrl() != null) {
            ImageView mainImage = findViewById(R.id.ggstos_image);
            BitmapFactory.Options options = new BitmapFactory.Options();
            String imageUrl = singleBid.getImageUrl();


            // The main image comes from the cache the same way; S2SMediationAdapter only reports
            // the ad prepared once this file has been downloaded.
            Bitmap mainImageBitmap = BitmapFactory.decodeFile(CampaignManager.getInstance().getAssetDownloader().getCachedFile(imageUrl).toString(), options);

            if (mainImageBitmap != null) {
                mainImage.setImageBitmap(mainImageBitmap);
            }
        }
        if (singleBid.getCta() != null) {

            ((TextView) findViewById(R.id.ggstos_cta)).
                    setText(singleBid.getCta());
        }
        // The description and headline views are null-checked, so a layout without them still
        // renders.
        if (singleBid.getDescription() != null) {
            TextView description = findViewById(R.id.ggstos_desc);
            if (description != null)
                description.setText(singleBid.getDescription());
        }
        if (singleBid.getTitle() != null) {
            TextView headline = findViewById(R.id.ggstos_headline);
            if (headline != null)
                headline.setText(singleBid.getTitle());
        }

        // The advertiser view shows the cta text, the same value that goes into ggstos_cta above.
        if (singleBid.getCta() != null) {
            TextView advertiser = findViewById(R.id.ggstos_advertiser);
            if (advertiser != null)
                advertiser.setText(singleBid.getCta());
        }

        CloseImageView closeImageView = findViewById(R.id.ggstos_closeBtn);

        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAd();
            }
        });

        // Touches on gg_container drive both the click report and the redirect.
        registerClick(findViewById(R.id.gg_container));


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Close urls are pinged when the activity is destroyed, but not when a configuration
        // change recreates it.
        if (info != null && !isChangingConfigurations()) {
            for (String url : info.getAdContent().getTrackingUrls().getCloseUrls()) {
                new UrlPinger(url, false).ping();

            }

        }

    }

    @Override
    public void registerClick(View containerView) {
        // Returning false leaves the event unconsumed, so click_container behind takes the
        // gesture and only its down event reaches this listener: one tap pings the click urls
        // and opens the browser once.
        containerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                Logger.debug("GGAdmobAc", "Received Touch");
                // Only the first touch is reported; the redirect runs on every tap
                if (!clicked.getAndSet(true)) {
                    onUserClick();
                }

                Logger.debug("GGAdmobAc", "Float Ad GGAdClick external redirect.");
                List<String> clickUrls = info.getAdContent().getTrackingUrls().getClickUrls();
                for (String clickUrl : clickUrls) {
                    new UrlPinger(clickUrl, false).ping();
                }

                // The redirect is opened with the application context rather than this activity.
                BrowserHelper.openUrl(getApplicationContext(), info.getAdContent().getRedirectUrl());

                return false;
            }
        });
    }

    @Override
    public void onUserClick() {

        // The partner is reported as network and placement id joined by a colon, e.g. network "n"
        // with placement "42" gives "n:42". unitId is an inherited field.
        ReportParam partnerParam = new ReportParam("partner", SignalValue.fromString(info.getPartner().getNetwork() + ":" + info.getPartner().getPlacementId()));
        ReportParam unitParam = new ReportParam("unit_id", SignalValue.fromString(unitId));
        SignalManager.getInstance().send(EventName.UII_CLICK, partnerParam, unitParam);

    }
}
