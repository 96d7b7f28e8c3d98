/*
 * Parses one ad server unit from JSON into its id, template id and URL, placement, size, one
 * chosen frame and a URL. Only the presence of "id" gates parsing; isValid then needs it
 * non-empty, while the frame and URL may still end up null.
 */
package com.greedygame.android.core.campaign.unit;

import android.text.TextUtils;

import com.greedygame.android.utils.log.Logger;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Class for a Unit returned from ad server.
 */
public final class UnitData {
	private String unitId;

	public URL getUrl() {
		return url;
	}

	private URL url;

	private String templateUrl;
	private String templateId;

	private Frame frame;
	private String entryFrame;


	public int getX() {
		return x;
	}

	private int x;

	public int getY() {
		return y;
	}

	private int y;

	public String getTemplateId() {
		return templateId;
	}

	public String getTemplateUrl() {
		return templateUrl;
	}

	public int getWidth() {
		return width;
	}

	private int width;

	public int getHeight() {
		return height;
	}

	private int height;

	public UnitData(JSONObject unitInfo) {

		if (!unitInfo.has("id")) {
			Logger.log("UnitDta", "[ERROR] Invalid unit data with id: " + unitInfo.optString("id") + " and url: " + unitInfo.optString("url"));
		} else {
			unitId = unitInfo.optString("id");
			templateId = unitInfo.optString("template_id");
			templateUrl = unitInfo.optString("template_url");
			x = unitInfo.optInt("x", 0);
			// x and y are clamped into 0 to 100, so 150 becomes 100 and -5 becomes 0.
			x = (x >= 0) ? x : 0;
			x = (x <= 100) ? x : 100;

			y = unitInfo.optInt("y", 0);
			y = (y >= 0) ? y : 0;
			y = (y <= 100) ? y : 100;
			width = unitInfo.optInt("width", 100);
			// A negative width or height falls back to 100, with no upper bound: -1 becomes 100,
			// while 250 stays 250.
			width = (width >= 0) ? width : 100;
			height = unitInfo.optInt("height", 100);
			height = (height >= 0) ? height : 100;
			entryFrame = unitInfo.optString("entry_frame");

			if (unitInfo.has("frames")) {
				JSONArray frames = unitInfo.optJSONArray("frames");
				if (frames != null && frames.length() > 0) {
					for (int i = 0; i < frames.length(); i++) {
						JSONObject frameJson = frames.optJSONObject(i);
						Frame frame = new Frame(frameJson);
						// Picks the first valid frame whose id matches entry_frame, ignoring case.
						if (frame.isValid()) {
							if (frame.getId().equalsIgnoreCase(entryFrame)) {
								this.frame = frame;
								break;
							}
						}
					}
					// With no match, the first element is used, and the next check drops it if
					// invalid, leaving frame null.
					if (this.frame == null) {
						JSONObject frameJson = frames.optJSONObject(0);
						this.frame = new Frame(frameJson);
					}
					if (!this.frame.isValid()) {
						this.frame = null;
					}
				}
			}

			try {
				// A missing url gives an empty string, which throws here and leaves url null.
				url = new URL(unitInfo.optString("url"));

			} catch (MalformedURLException e) {
				Logger.log("UnitDta", "[ERROR] Creative url received is malformed " + e.getMessage());
			}
		}


	}

	/**
	 * Checks if the unit data is valid for a unit and hence can be used as one.
	 *
	 * @return true if the data is for a valid unit.
	 */
	public boolean isValid() {

		return !TextUtils.isEmpty(unitId);
	}

	public Frame getFrame() {
		return frame;
	}

	public String getUnitId() {
		return unitId;
	}
}
