/*
 * Builds one frame from a JSON object, reading its id, type and url and, only when those pass
 * isValid, its style and the id of the next frame. A null object or a failed check leaves style
 * and next unset.
 */
package com.greedygame.android.core.campaign.unit;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Class representing a Frame.
 */
public class Frame implements Serializable {
	private Style style;

	public Style getStyle() {
		return style;
	}

	public void setStyle(Style style) {
		this.style = style;
	}

	public String getId() {
		return id;
	}

	private String id;

	public FrameType getType() {
		return type;
	}

	private FrameType type;

	public String getUrl() {
		return url;
	}

	private String url;

	private String next;

	public Frame(JSONObject frame) {
		if (frame != null) {
			this.id = frame.optString("id");
			// A missing type falls back to "web"; a value that names neither constant maps to
			// null, which fails isValid.
			this.type = FrameType.fromValue(frame.optString("type", FrameType.WEB.toString()));
			this.url = frame.optString("url");

			if (isValid()) {

				JSONObject styleObj = frame.optJSONObject("style");

				setStyle(new Style(styleObj));

				this.next = frame.optString("next");

			}
		}
	}

	boolean isValid() {
		boolean valid = !TextUtils.isEmpty(id);
		valid = valid && type != null;
		valid = valid && !TextUtils.isEmpty(url);


		return valid;
	}

	public enum FrameType {
		VIDEO("video"),
		WEB("web");
		/**
		 * Maps each constant's lowercase string back to it; fromValue returns null for any other
		 * string.
		 */
		private static final Map<String, FrameType> byValue = new HashMap<>();

		static {
			for (FrameType v : values()) {
				byValue.put(v.value, v);
			}
		}
		private String value;

		FrameType(String value) {
			this.value = value;
		}

		public static FrameType fromValue(String value) {
			return byValue.get(value);
		}

		@Override
		public String toString() {
			return value;
		}
	}


}
