/*
 * Holds a status string and the splash items from the data array.
 */
package com.bravovio.ad.modules;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;

@JSONType
public class ApiSplashesResult {

	@JSONField(name = "status")
	public String status;

	@JSONField(name = "data")
	public ApiSplashesResult$TCApiSplashesResultItem[] items;
}
