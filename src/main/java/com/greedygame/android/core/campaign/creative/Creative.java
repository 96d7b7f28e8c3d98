package com.greedygame.android.core.campaign.creative;

import com.greedygame.android.core.mediation.TrackingUrls;

/**
 * Holds one creative's URLs and text, together with its mediation tracking data.
 */
public class Creative {
	private String creativeId;
	/**
	 * Never null: the constructor keeps this empty default when it is given a null mediation.
	 */
	private TrackingUrls mediation = new TrackingUrls();

	public TrackingUrls getMediation() {
		return mediation;
	}

	private String clickUrl;
	private String trackingUrl;
	private String imageUrl;
	private String headline;

	public String getCreativeId() {
		return creativeId;
	}

	public String getClickUrl() {
		return clickUrl;
	}

	public String getHeadline() {
		return headline;
	}

	public String getTrackingUrl() {
		return trackingUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * description has a getter but no setter, so it is fixed at construction.
	 */
	private String description;

	public Creative(String creativeId, String click, String image, String trackingUrls, String headline, String description, TrackingUrls mediation) {
		this.creativeId = creativeId;
		this.clickUrl = click;
		this.imageUrl = image;
		this.trackingUrl = trackingUrls;
		this.headline = headline;
		this.description = description;
		if (mediation != null) {
			this.mediation = mediation;
		}

	}

	public void setCreativeId(String id) {
		creativeId = id;
	}

	public void setClickUrl(String url) {
		clickUrl = url;
	}

	public void setHeadline(String headline) {
		this.headline = headline;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setTrackingUrl(String url) {
		trackingUrl = url;
	}

	public String getUnitId() {
		return unitId;
	}

	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}

	private String unitId;
}
