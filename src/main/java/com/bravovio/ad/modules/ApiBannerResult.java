package com.bravovio.ad.modules;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;

/**
 * Banner answer: a status string ("success" when there is an ad) and the page url to load.
 */
@JSONType
public class ApiBannerResult {
	@JSONField(name = "status")
	public String status;
	@JSONField(name = "url")
	public String url;
}
