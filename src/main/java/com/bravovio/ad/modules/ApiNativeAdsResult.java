/*
 * Wraps a single native ad item under the JSON key data.
 */
package com.bravovio.ad.modules;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;

@JSONType
public class ApiNativeAdsResult {

	@JSONField(name = "data")
	public ApiNativeAdsResult$Data data;

}
