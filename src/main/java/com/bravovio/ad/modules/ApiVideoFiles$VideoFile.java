/*
 * Maps one video file entry: its url and the md5 value given with it.
 */
package com.bravovio.ad.modules;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;

@JSONType
public class ApiVideoFiles$VideoFile {
	@JSONField(name = "url")
	public String url;
	@JSONField(name = "md5")
	public String md5;
}
