/*
 * Holds the content of one ad creative: call-to-action text, title, description, image, icon and
 * privacy icon URLs, a redirect URL and its tracking URLs. The constructor sets all of these
 * except the privacy icon URL, which only its setter fills.
 */
package com.greedygame.android.core.campaign.creative;

import com.greedygame.android.core.mediation.TrackingUrls;

public class Creative {
	private String cta;
	/**
	 * Never null: the constructor keeps this empty default when it is given null tracking URLs.
	 */
	private TrackingUrls trackingUrls = new TrackingUrls();

	/**
	 * Returns the held instance rather than a copy.
	 */
	public TrackingUrls getTrackingUrls() {
		return trackingUrls;
	}

	private String title;
	private String imageUrl;
	private String iconUrl;
	private String description;

	public String getCta() {
		return cta;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getRedirectUrl() {
		return redirectUrl;
	}

	/**
	 * redirectUrl has a getter but no setter, so it is fixed at construction.
	 */
	private String redirectUrl;

	/**
	 * Every argument except trackingUrls is stored as given, nulls included.
	 */
	public Creative(String cta, String title, String iconUrl, String imageUrl, String description, String redirectUrl, TrackingUrls trackingUrls) {
		this.cta = cta;
		this.title = title;
		this.iconUrl = iconUrl;
		this.imageUrl = imageUrl;
		this.description = description;
		this.redirectUrl = redirectUrl;
		if (trackingUrls != null) {
			this.trackingUrls = trackingUrls;
		}

	}

	public void setCta(String cta) {
		this.cta = cta;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getPrivacyIconUrl() {
		return privacyIconUrl;
	}

	public void setPrivacyIconUrl(String privacyIconUrl) {
		this.privacyIconUrl = privacyIconUrl;
	}

	/**
	 * Not a constructor parameter, so it stays null until setPrivacyIconUrl is called.
	 */
	private String privacyIconUrl;
}
