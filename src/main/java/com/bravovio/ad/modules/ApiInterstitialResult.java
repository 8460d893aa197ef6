package com.bravovio.ad.modules;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;

/**
 * Interstitial answer: status, image url and size, the key sent back with the show report, the
 * click action, and the show and click tracking urls.
 */
@JSONType
public class ApiInterstitialResult {
	@JSONField(name = "status")
	public String status;
	@JSONField(name = "image")
	public String imageUrl;
	@JSONField(name = "width")
	public int width;
	@JSONField(name = "height")
	public int height;
	@JSONField(name = "key")
	public String key;
	@JSONField(name = "action")
	public String action;
	@JSONField(name = "show_tracking")
	public String[] showTracking;
	@JSONField(name = "click_tracking")
	public String[] clickTracking;
}
