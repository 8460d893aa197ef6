/*
 * Maps a profile response for fastjson: the profile under data, a message and an int timestamp;
 * the class is marked with MemoryCache.
 */
package com.sysato.game.sdk.modules;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;
import com.bravovio.web.annotations.MemoryCache;

@JSONType
@MemoryCache
public class GetUserProfileResult {

    @JSONField(name = "data")
    public GetUserProfileResult$UserProfile profile;

    @JSONField(name = "message")
    public String message;

    @JSONField(name = "timestamp")
    public int timestamp;
}
