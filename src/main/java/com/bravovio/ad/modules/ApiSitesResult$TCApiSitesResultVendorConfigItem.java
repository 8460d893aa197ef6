/*
 * Describes one vendor choice within a format: its key, vendor name, weight, orientation support
 * flags and timeout, mapped from snake_case JSON keys.
 */
package com.bravovio.ad.modules;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;

@JSONType
public class ApiSitesResult$TCApiSitesResultVendorConfigItem {
	@JSONField(name = "key")
	public String key;
	@JSONField(name = "vendor")
	public String vendor;
	@JSONField(name = "weight")
	public int weight;
	@JSONField(name = "is_landscape_support")
	public boolean isLandscapeSupport;
	@JSONField(name = "is_portrait_support")
	public boolean isPortraitSupport;
	@JSONField(name = "timeout")
	public int timeout;
}
