/*
 * Displays a loaded AdMob native ad full screen by inflating the layout for its format and binding
 * each asset that is present into AdMob's native ad view. The activity takes the mediation info
 * from the campaign manager when it is created, and reloadAd dispatches on the ad's runtime type
 * to one of two render methods. Images are decoded from the files the adapter cached, looked up by
 * the URLs stored in the ad content, so nothing is fetched again. Report parameters and click
 * signals are tagged with the content or app install ad type.
 */
package com.greedygame.android.core.mediation.admob;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.greedygame.android.R;
import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.core.campaign.uii.CloseImageView;
import com.greedygame.android.core.mediation.MediationActivity;
import com.greedygame.android.core.mediation.MediationInfo;
import com.greedygame.android.core.network.RequestTypes;
import com.greedygame.android.core.reporting.signal.ReportParam;
import com.greedygame.android.core.reporting.signal.SignalManager;
import com.greedygame.android.core.reporting.signal.SignalValue;

import java.io.File;
import java.util.List;

/**
 * Uses the info, unitId, closeAd and registerClick members that it inherits from
 * MediationActivity.
 */
public class GGAdMobActivity extends MediationActivity {

    // max rating bar value
    private static final int MAX_RATING_VALUE = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Info is copied into the inherited field before the base onCreate runs; when the manager
        // holds none, info keeps whatever it already had.
        if (CampaignManager.getInstance().getMediationInfo() != null) {
            info = CampaignManager.getInstance().getMediationInfo();
        }

        super.onCreate(savedInstanceState);

    }

    @Override
    public void reloadAd() {
        // A null info, or an ad of any other type, leaves this method without setting any layout.
        if (info != null) {
            if (info.getAd() instanceof NativeContentAd) {
                renderContentAd((NativeContentAd) info.getAd());
            } else if (info.getAd() instanceof NativeAppInstallAd) {
                renderAppInstallAd((NativeAppInstallAd) info.getAd());

            }
        }

    }


    /**
     * The steps run in a fixed order: inflate the layout, fill the views, attach the close
     * handler, and call setNativeAd last, so every asset view is assigned before the ad is bound.
     */
    private void renderContentAd(NativeContentAd contentAd) {
        setContentView(R.layout.gg_admob_contentad);
        // Stretches the window to match the parent in both directions.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // Get ad view
        NativeContentAdView contentAdView = findViewById(R.id.admob_contentad);

        // Fill views
        // Headline
        if (contentAd.getHeadline() != null) {
            TextView headlineTv = findViewById(R.id.contentad_headline);
            headlineTv.setText(contentAd.getHeadline());
            // Each view is handed to the ad view only when its asset exists, so the ad view knows
            // only about assets this ad actually has.
            contentAdView.setHeadlineView(headlineTv);
        }

        // Logo
        if (contentAd.getLogo() != null) {
            // Set image view
            ImageView logoImageView = findViewById(R.id.contentad_logo);

            // Get local image bitmap
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The adapter stored the logo in the icon URL slot, so the logo is read from there and
            // decoded from the cached file, not from the ad's own image object.
            String logoUrl = info.getAdContent().getIconUrl();
            File logoFile = CampaignManager.getInstance().getAssetDownloader().getCachedFile(logoUrl);
            Bitmap logoBitmap = BitmapFactory.decodeFile(logoFile.toString(), options);
            // If decoding fails, the view keeps its layout default but is still registered as the
            // logo view.
            if (logoBitmap != null)
                logoImageView.setImageBitmap(logoBitmap);
            contentAdView.setLogoView(logoImageView);
        }

        // For Image or video view
        if (contentAd.getVideoController().hasVideoContent()) {
            // Video takes priority: when the ad has video, the media view is shown and the cached
            // image is never decoded.
            MediaView mediaView = findViewById(R.id.appContentMedia);
            mediaView.setVisibility(View.VISIBLE);
            contentAdView.setMediaView(mediaView);
        } else if (contentAd.getImages() != null && !contentAd.getImages().isEmpty() && contentAd.getImages().get(0) != null) {
            // Set image view
            ImageView imageView = findViewById(R.id.contentad_image);
            // The image view is made visible only in this branch, so ads with video or with no
            // image leave it in its layout state.
            imageView.setVisibility(View.VISIBLE);

            BitmapFactory.Options options = new BitmapFactory.Options();
            String imageUrl = info.getAdContent().getImageUrl();

            File imageFile = CampaignManager.getInstance().getAssetDownloader().getCachedFile(imageUrl);

            // Decoded with default options at full size; a null bitmap leaves the image view empty
            // but still registered.
            Bitmap imageBitmap = BitmapFactory.decodeFile(imageFile.toString(), options);
            if (imageBitmap != null)
                imageView.setImageBitmap(imageBitmap);
            contentAdView.setImageView(imageView);
        }

        // For Call to action or install button
        if (contentAd.getCallToAction() != null) {
            TextView callToActionTv = findViewById(R.id.contentad_cta);
            callToActionTv.setText(contentAd.getCallToAction());

            contentAdView.setCallToActionView(callToActionTv);
        }

        // Addvertiser
        if (contentAd.getAdvertiser() != null) {
            TextView advtrTv = findViewById(R.id.contentad_advertiser);
            advtrTv.setText(contentAd.getAdvertiser());
            contentAdView.setAdvertiserView(advtrTv);
        }


        //Body or description
        if (contentAd.getBody() != null) {
            // The body view may be missing from the layout, hence the null check; the headline
            // fallback below sets the text but does not register a body view.
            TextView bodyTv = findViewById(R.id.contentad_desc);
            if (bodyTv != null) {
                bodyTv.setText(contentAd.getBody());
                contentAdView.setBodyView(bodyTv);
            }
        } else if (contentAd.getHeadline() != null) {
            TextView bodyTv = findViewById(R.id.contentad_desc);
            if (bodyTv != null) {
                bodyTv.setText(contentAd.getHeadline());
            }
        }

        // Add close listener
        CloseImageView contentAdCloseBtn = findViewById(R.id.content_closeBtn);
        // The close button delegates to the inherited closeAd.
        contentAdCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAd();
            }
        });

        // Binding comes after every setter so that all assigned asset views are known to the ad.
        contentAdView.setNativeAd(contentAd);
        // The outer container is passed to the inherited registerClick in addition to AdMob's own
        // binding.
        registerClick(findViewById(R.id.gg_container));


    }

    /**
     * Follows the same steps as renderContentAd, with icon, rating, price and store views in place
     * of logo and advertiser.
     */
    private void renderAppInstallAd(NativeAppInstallAd appInstallAd) {
        setContentView(R.layout.gg_admob_appinstall);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // Get ad view
        NativeAppInstallAdView appInstallAdView = findViewById(R.id.admob_appinstall);

        // Fill views
        // Headline
        if (appInstallAd.getHeadline() != null) {
            TextView headlineTv = findViewById(R.id.appinstall_headline);
            headlineTv.setText(appInstallAd.getHeadline());
            appInstallAdView.setHeadlineView(headlineTv);

        }

        // Icon

        if (appInstallAd.getIcon() != null) {
            // Set image view
            ImageView iconImageView = findViewById(R.id.appinstall_icon);

            // Get local image bitmap
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The icon URL from the ad content points at the file the adapter cached, so no
            // network fetch happens here.
            String iconUrl = info.getAdContent().getIconUrl();
            File iconFile = CampaignManager.getInstance().getAssetDownloader().getCachedFile(iconUrl);
            Bitmap iconBitmap = BitmapFactory.decodeFile(iconFile.toString(), options);
            if (iconBitmap != null)
                iconImageView.setImageBitmap(iconBitmap);
            appInstallAdView.setIconView(iconImageView);
        }

        // For Image or video view
        if (appInstallAd.getVideoController().hasVideoContent()) {
            MediaView mediaView = findViewById(R.id.appInstallMedia);
            mediaView.setVisibility(View.VISIBLE);
            appInstallAdView.setMediaView(mediaView);
        } else if (appInstallAd.getImages() != null && !appInstallAd.getImages().isEmpty() && appInstallAd.getImages().get(0) != null) {
            // Set image view
            ImageView imageView = findViewById(R.id.appinstall_image);
            imageView.setVisibility(View.VISIBLE);

            BitmapFactory.Options options = new BitmapFactory.Options();
            String imageUrl = info.getAdContent().getImageUrl();
            File imageFile = CampaignManager.getInstance().getAssetDownloader().getCachedFile(imageUrl);

            Bitmap imageBitmap = BitmapFactory.decodeFile(imageFile.toString(), options);
            if (imageBitmap != null)
                imageView.setImageBitmap(imageBitmap);
            appInstallAdView.setImageView(imageView);

        }

        // For Call to action or install button
        if (appInstallAd.getCallToAction() != null) {
            TextView callToActionTv = findViewById(R.id.appinstall_cta);
            callToActionTv.setText(appInstallAd.getCallToAction());

            appInstallAdView.setCallToActionView(callToActionTv);
        }

        // Rating
        if (appInstallAd.getStarRating() != null && appInstallAd.getStarRating().intValue() != 0) {
            // The rating is shown only when it is non-null and its integer part is non-zero, so
            // 0.5 is skipped because intValue gives 0, while 4.5 is drawn as four and a half of
            // five stars.
            RatingBar ratingRb = findViewById(R.id.appinstall_rating);
            ratingRb.setNumStars(MAX_RATING_VALUE);
            // Parsed from the Double's string form, so 4.5 becomes 4.5f.
            ratingRb.setRating(Float.parseFloat(appInstallAd.getStarRating().toString()));

            appInstallAdView.setStarRatingView(ratingRb);
        }

        // Price
        if (appInstallAd.getPrice() != null) {
            TextView priceTv = findViewById(R.id.appinstall_price);
            // The price view is optional in the layout and is checked for null; the store view
            // below is used without a check.
            if (priceTv != null) {
                priceTv.setText(appInstallAd.getPrice());
                appInstallAdView.setPriceView(priceTv);
            }
        }

        // Body
        if (appInstallAd.getBody() != null) {
            TextView bodyTv = findViewById(R.id.appinstall_desc);
            if (bodyTv != null) {
                bodyTv.setText(appInstallAd.getBody());
                appInstallAdView.setBodyView(bodyTv);
            }
        } else if (appInstallAd.getHeadline() != null) {
            // Unlike the content layout, the headline fallback here also registers the view as the
            // body view.
            TextView bodyTv = findViewById(R.id.appinstall_desc);
            if (bodyTv != null) {
                bodyTv.setText(appInstallAd.getHeadline());
                appInstallAdView.setBodyView(bodyTv);
            }
        }

        // Store
        if (appInstallAd.getStore() != null) {
            TextView storeTv = findViewById(R.id.appinstall_store);
            storeTv.setText(appInstallAd.getStore());

            appInstallAdView.setStoreView(storeTv);
        }


        // Close button
        CloseImageView closeBtn = findViewById(R.id.appinstall_close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAd();
            }
        });

        // Bound after all asset views are set, as in the content path.
        appInstallAdView.setNativeAd(appInstallAd);
        registerClick(findViewById(R.id.gg_container));
    }

    @Override
    public void onTemplatesLoaded(List<ReportParam> list) {
        // Adds an "ad" parameter naming the format, and adds nothing when the ad is of neither
        // format; info must be set before this is called.
        super.onTemplatesLoaded(list);

        if (info.getAd() instanceof NativeContentAd) {
            list.add(new ReportParam("ad", SignalValue.fromString("admob_content_ad")));
        } else if (info.getAd() instanceof NativeAppInstallAd) {
            list.add(new ReportParam("ad", SignalValue.fromString("admob_app_install_ad")));
        }
    }

    @Override
    public void fillReportParams(List<ReportParam> list) {
        // Tags report parameters the same way as onTemplatesLoaded, after the base class has added
        // its own.
        super.fillReportParams(list);

        if (info.getAd() instanceof NativeContentAd) {
            list.add(new ReportParam("ad", SignalValue.fromString("admob_content_ad")));
        } else if (info.getAd() instanceof NativeAppInstallAd) {
            list.add(new ReportParam("ad", SignalValue.fromString("admob_app_install_ad")));
        }
    }

    @Override
    public void onUserClick() {
        ReportParam adType = null;
        // Any ad that is not an app install ad, including a null ad, is reported as a content ad.
        if(info.getAd() instanceof NativeAppInstallAd){
            adType = new ReportParam(RequestTypes.EventName.AD_TYPE_KEY.toString(),
                    SignalValue.fromString(MediationInfo.AdType.ADMOB_APP_INSTALL_AD.toString()));
        }else{
            adType = new ReportParam(RequestTypes.EventName.AD_TYPE_KEY.toString(),
                    SignalValue.fromString(MediationInfo.AdType.ADMOB_CONTENT_AD.toString()));
        }

        // The partner is reported as its network and type joined by a colon.
        ReportParam partner = new ReportParam("partner", SignalValue.fromString(info.getPartner().getNetwork() +":" +info.getPartner().getType()));
        ReportParam unitId = new ReportParam("unit_id", SignalValue.fromString(this.unitId));
        // Sends a single UII_CLICK signal that carries the ad type, partner and unit id.
        SignalManager.getInstance().send(RequestTypes.EventName.UII_CLICK, adType, partner, unitId);
    }
}
