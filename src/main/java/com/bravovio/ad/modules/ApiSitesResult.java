/*
 * Holds per-site ad settings: per-format interval numbers and, per format, a list of weighted
 * vendor entries. It can be filled by fastjson through the field annotations, or by hand from a
 * JSON string with org.json through the String constructor, and written back by toJson under the
 * same key names. Both hand-written paths swallow JSON errors, so a bad or partial body yields an
 * object with some or all fields left null instead of an exception. parseVendorItems and
 * putVendorItems are the matching read and write halves for one vendor array.
 */
package com.bravovio.ad.modules;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@JSONType
public class ApiSitesResult {

	@JSONField(name = "intervals")
	public ApiSitesResult$TCApiSitesResultIntervalConfig intervals;
	@JSONField(name = "vendors")
	public ApiSitesResult$TCApiSitesResultVendorConfig vendors;

	public ApiSitesResult() {
	}

	/**
	 * Any key that is missing or of the wrong type is left at its default: intervals and vendors
	 * stay null, and absent numbers inside them become 0 through optInt.
	 */
	public ApiSitesResult(String body) {
		JSONObject json = null;

		// A body that is not a JSON object leaves json null, so both fields end up null, the same
		// as with the no-argument constructor.
		try {
			json = new JSONObject(body);
		} catch (JSONException e) {
		}

		if (json != null) {
			JSONObject jsonObject;

			if ((jsonObject = json.optJSONObject("intervals")) != null) {
				intervals = new ApiSitesResult$TCApiSitesResultIntervalConfig();
				intervals.banner = jsonObject.optInt("banner");
				intervals.interstitial = jsonObject.optInt("interstitial");
				intervals.splash = jsonObject.optInt("splash");
				intervals.miniInterstitial = jsonObject
						.optInt("mini_interstitial");
			}

			// Each format is parsed on its own; a missing format array leaves only that field
			// null.
			if ((jsonObject = json.optJSONObject("vendors")) != null) {
				vendors = new ApiSitesResult$TCApiSitesResultVendorConfig();
				vendors.banner = parseVendorItems(jsonObject, "banner");
				vendors.interstitial = parseVendorItems(jsonObject,
						"interstitial");
				vendors.splash = parseVendorItems(jsonObject, "splash");
				vendors.miniInterstitial = parseVendorItems(jsonObject,
						"mini_interstitial");
				vendors.nativeItems = parseVendorItems(jsonObject, "native");
			}
		}
	}

	/**
	 * These put helpers drop the checked JSONException so toJson can build its tree without try
	 * blocks; a failed put just leaves the key out.
	 */
	private static void putInt(JSONObject jsonObject, String key, int value) {
		try {
			jsonObject.put(key, value);
		} catch (JSONException e) {
		}
	}

	private static void putString(JSONObject jsonObject, String key,
			String value) {
		try {
			jsonObject.put(key, value);
		} catch (JSONException e) {
		}
	}

	private static void putJsonObject(JSONObject jsonObject, String key,
			JSONObject value) {
		try {
			jsonObject.put(key, value);
		} catch (JSONException e) {
		}
	}

	private static void putBoolean(JSONObject jsonObject, String key,
			boolean value) {
		try {
			jsonObject.put(key, value);
		} catch (JSONException e) {
		}
	}

	/**
	 * items must not be null, which toJson checks before each call. The key is always written, as
	 * an empty array when items is empty or every slot is null.
	 */
	private static void putVendorItems(JSONObject jsonObject, String key,
			ApiSitesResult$TCApiSitesResultVendorConfigItem[] items) {
		JSONArray jsonArray = new JSONArray();

		for (ApiSitesResult$TCApiSitesResultVendorConfigItem item : items) {
			// An empty slot, left by a non-object element, is not written.
			if (item == null) {
				continue;
			}
			JSONObject jsonItem = new JSONObject();
			putString(jsonItem, "key", item.key);
			putString(jsonItem, "vendor", item.vendor);
			putInt(jsonItem, "weight", item.weight);
			putBoolean(jsonItem, "is_landscape_support",
					item.isLandscapeSupport);
			putBoolean(jsonItem, "is_portrait_support", item.isPortraitSupport);
			putInt(jsonItem, "timeout", item.timeout);
			jsonArray.put(jsonItem);
		}

		try {
			jsonObject.put(key, jsonArray);
		} catch (JSONException e) {
		}
	}

	/**
	 * Returns null when key is absent or not an array, so a missing format stays distinct from an
	 * empty one. The result has the JSON array's length, and an element that is not an object
	 * leaves a null slot: [{...}, 5, {...}] gives a length-3 array whose middle entry is null.
	 * Absent item fields come out as empty string, 0 or false through the opt getters.
	 */
	private static ApiSitesResult$TCApiSitesResultVendorConfigItem[] parseVendorItems(
			JSONObject jsonObject, String key) {
		JSONArray jsonArray = jsonObject.optJSONArray(key);
		ApiSitesResult$TCApiSitesResultVendorConfigItem[] items = null;

		if (jsonArray != null) {
			JSONObject jsonItem;
			int i;
			int len;

			len = jsonArray.length();
			items = new ApiSitesResult$TCApiSitesResultVendorConfigItem[len];

			for (i = 0; i < len; i++) {
				if ((jsonItem = jsonArray.optJSONObject(i)) != null) {
					items[i] = new ApiSitesResult$TCApiSitesResultVendorConfigItem();
					items[i].key = jsonItem.optString("key");
					items[i].vendor = jsonItem.optString("vendor");
					items[i].weight = jsonItem.optInt("weight");
					items[i].isLandscapeSupport = jsonItem
							.optBoolean("is_landscape_support");
					items[i].isPortraitSupport = jsonItem
							.optBoolean("is_portrait_support");
					items[i].timeout = jsonItem.optInt("timeout");
				}
			}
		}

		return items;
	}

	/**
	 * Writes only the parts that are set: a null intervals or vendors drops that key, and a null
	 * format array drops that format. Round trips are not exact for such input, since null slots
	 * are skipped: the length-3 array from parseVendorItems is written back with two entries.
	 */
	public String toJson() {
		JSONObject json = new JSONObject();
		JSONObject jsonObject;

		if (intervals != null) {
			jsonObject = new JSONObject();
			putInt(jsonObject, "banner", intervals.banner);
			putInt(jsonObject, "interstitial", intervals.interstitial);
			putInt(jsonObject, "splash", intervals.splash);
			putInt(jsonObject, "mini_interstitial", intervals.miniInterstitial);
			putJsonObject(json, "intervals", jsonObject);
		}

		if (vendors != null) {
			jsonObject = new JSONObject();

			if (vendors.banner != null) {
				putVendorItems(jsonObject, "banner", vendors.banner);
			}

			if (vendors.interstitial != null) {
				putVendorItems(jsonObject, "interstitial", vendors.interstitial);
			}

			if (vendors.splash != null) {
				putVendorItems(jsonObject, "splash", vendors.splash);
			}

			if (vendors.miniInterstitial != null) {
				putVendorItems(jsonObject, "mini_interstitial",
						vendors.miniInterstitial);
			}

			if (vendors.nativeItems != null) {
				putVendorItems(jsonObject, "native", vendors.nativeItems);
			}

			putJsonObject(json, "vendors", jsonObject);
		}

		return json.toString();
	}

}
