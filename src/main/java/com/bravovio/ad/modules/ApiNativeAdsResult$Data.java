/*
 * Holds one native ad item as fastjson maps it from JSON: image with width and height, position,
 * click URL, name, description, score and brand flag.
 */
package com.bravovio.ad.modules;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;

@JSONType
public class ApiNativeAdsResult$Data {

	@JSONField(name = "id")
	public int id;

	@JSONField(name = "image")
	public String image;

	@JSONField(name = "width")
	public int width;

	@JSONField(name = "height")
	public int height;

	@JSONField(name = "position")
	public int position;

	@JSONField(name = "click_url")
	public String clickUrl;

	@JSONField(name = "is_brand")
	public boolean isBrand;

	@JSONField(name = "name")
	public String name;

	@JSONField(name = "description")
	public String description;

	@JSONField(name = "score")
	public float score;

	/**
	 * Stays true when the JSON omits is_ad, since the initializer runs at construction.
	 */
	@JSONField(name = "is_ad")
	public boolean isAd = true;

}
