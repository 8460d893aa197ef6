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
	public String a;
	@JSONField(name = "image")
	public String b;
	@JSONField(name = "width")
	public int c;
	@JSONField(name = "height")
	public int d;
	@JSONField(name = "key")
	public String e;
	@JSONField(name = "action")
	public String f;
	@JSONField(name = "show_tracking")
	public String[] g;
	@JSONField(name = "click_tracking")
	public String[] h;
}
