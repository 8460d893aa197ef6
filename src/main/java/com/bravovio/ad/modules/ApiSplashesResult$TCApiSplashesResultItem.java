/*
 * Describes one splash ad; several JSON names differ from the fields, such as end_at into
 * expireTime, click_url into action and impressions into showTracking.
 */
package com.bravovio.ad.modules;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;

@JSONType
public class ApiSplashesResult$TCApiSplashesResultItem {
	@JSONField(name = "id")
	public int id;
	@JSONField(name = "duration")
	public int duration;
	@JSONField(name = "image")
	public String imageUrl;
	@JSONField(name = "end_at")
	public int expireTime;
	@JSONField(name = "click_url")
	public String action;
	@JSONField(name = "impressions")
	public String[] showTracking;
	@JSONField(name = "click_impressions")
	public String[] clickTracking;
}
