/*
 * Groups vendor entry arrays by ad format under the matching JSON keys; a format missing from the
 * input leaves its array null.
 */
package com.bravovio.ad.modules;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;

@JSONType
public class ApiSitesResult$TCApiSitesResultVendorConfig {
	@JSONField(name = "banner")
	public ApiSitesResult$TCApiSitesResultVendorConfigItem[] banner;
	@JSONField(name = "interstitial")
	public ApiSitesResult$TCApiSitesResultVendorConfigItem[] interstitial;
	@JSONField(name = "splash")
	public ApiSitesResult$TCApiSitesResultVendorConfigItem[] splash;
	@JSONField(name = "mini_interstitial")
	public ApiSitesResult$TCApiSitesResultVendorConfigItem[] miniInterstitial;
	/**
	 * The JSON key is native, held in nativeItems because native is a Java keyword.
	 */
	@JSONField(name = "native")
	public ApiSitesResult$TCApiSitesResultVendorConfigItem[] nativeItems;
}
