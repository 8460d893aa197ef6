/*
 * Holds one int per ad format, read from the intervals object of the site settings; absent keys
 * stay 0.
 */
package com.bravovio.ad.modules;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;

@JSONType
public class ApiSitesResult$TCApiSitesResultIntervalConfig {
	@JSONField(name = "banner")
	public int banner;
	@JSONField(name = "interstitial")
	public int interstitial;
	@JSONField(name = "splash")
	public int splash;
	@JSONField(name = "mini_interstitial")
	public int miniInterstitial;
}
