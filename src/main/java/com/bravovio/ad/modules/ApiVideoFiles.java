/*
 * Holds the list of video files found under the data key.
 */
package com.bravovio.ad.modules;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;

@JSONType
public class ApiVideoFiles {

	@JSONField(name = "data")
	public ApiVideoFiles$VideoFile[] files;
}
