/*
 * Holds tracking URL lists, one per ad event, read from a JSON object whose keys name the events.
 * Both constructors start every list empty, so no getter returns null. The JSON constructor then
 * copies each array entry under its key into the matching list. MediationBase pings the list that
 * matches each lifecycle event.
 */
package com.greedygame.android.core.mediation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackingUrls {


	/**
	 * JSON keys, one per event; each key fills the list of the same event name below.
	 */
	private final String adLeftAppKey = "adleftapp";
	private final String clickKey = "click";
	private final String closeKey = "close";
	private final String failedKey = "failed";
	private final String impressionKey = "impression";
	private final String loadKey = "load";
	private final String openKey = "open";
	private final String preparedKey = "prepared";


	/**
	 * The lists are public and the getters return these same objects, so a change made through
	 * either is seen by every later ping.
	 */
	public List<String> impressionUrls;
	public List<String> loadUrls;
	public List<String> clickUrls;
	public List<String> closeUrls;
	public List<String> openUrls;
	public List<String> adLeftAppUrls;
	public List<String> failedUrls;
	public List<String> preparedUrls;


	/**
	 * Builds all lists empty, the same state the JSON constructor reaches when none of the keys
	 * hold arrays.
	 */
	public TrackingUrls() {
		impressionUrls = new ArrayList<String>();
		loadUrls = new ArrayList<String>();
		clickUrls = new ArrayList<String>();
		closeUrls = new ArrayList<String>();
		openUrls = new ArrayList<String>();
		adLeftAppUrls = new ArrayList<String>();
		failedUrls = new ArrayList<String>();
		preparedUrls = new ArrayList<String>();
	}

	public TrackingUrls(JSONObject config) {
		impressionUrls = new ArrayList<String>();
		loadUrls = new ArrayList<String>();
		clickUrls = new ArrayList<String>();
		closeUrls = new ArrayList<String>();
		openUrls = new ArrayList<String>();
		adLeftAppUrls = new ArrayList<String>();
		failedUrls = new ArrayList<String>();
		preparedUrls = new ArrayList<String>();


		// optJSONArray returns null when the key is absent or its value is not an array, and the
		// list then stays empty. Entries are read one by one. An entry that getString rejects is
		// skipped after its stack trace is printed, and the rest are still added.
		if (config.optJSONArray(impressionKey) != null) {
			for (int i = 0; i < config.optJSONArray(impressionKey).length(); i++) {
				try {
					impressionUrls.add(config.optJSONArray(impressionKey).getString(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		// Each later key follows the same per-entry rule, so a bad entry in one array never
		// affects another list.
		if (config.optJSONArray(loadKey) != null) {
			for (int i = 0; i < config.optJSONArray(loadKey).length(); i++) {
				try {
					loadUrls.add(config.optJSONArray(loadKey).getString(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		if (config.optJSONArray(clickKey) != null) {
			for (int i = 0; i < config.optJSONArray(clickKey).length(); i++) {
				try {
					clickUrls.add(config.optJSONArray(clickKey).getString(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		if (config.optJSONArray(closeKey) != null) {
			for (int i = 0; i < config.optJSONArray(closeKey).length(); i++) {
				try {
					closeUrls.add(config.optJSONArray(closeKey).getString(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		if (config.optJSONArray(openKey) != null) {
			for (int i = 0; i < config.optJSONArray(openKey).length(); i++) {
				try {
					openUrls.add(config.optJSONArray(openKey).getString(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		if (config.optJSONArray(adLeftAppKey) != null) {
			for (int i = 0; i < config.optJSONArray(adLeftAppKey).length(); i++) {
				try {
					adLeftAppUrls.add(config.optJSONArray(adLeftAppKey).getString(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		if (config.optJSONArray(failedKey) != null) {
			for (int i = 0; i < config.optJSONArray(failedKey).length(); i++) {
				try {
					failedUrls.add(config.optJSONArray(failedKey).getString(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}


		if (config.optJSONArray(preparedKey) != null) {
			for (int i = 0; i < config.optJSONArray(preparedKey).length(); i++) {
				try {
					preparedUrls.add(config.optJSONArray(preparedKey).getString(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	public List<String> getImpressionUrls() {
		return impressionUrls;
	}

	public List<String> getClickUrls() {
		return clickUrls;
	}

	public List<String> getLoadUrls() {
		return loadUrls;
	}

	public List<String> getCloseUrls() {
		return closeUrls;
	}

	public List<String> getOpenUrls() {
		return openUrls;
	}

	public List<String> getAdLeftAppUrls() {
		return adLeftAppUrls;
	}

	public List<String> getFailedUrls() {
		return failedUrls;
	}

	public List<String> getPreparedUrls() {
		return preparedUrls;
	}


}
