/*
 * Holds the data object of a login answer; fastjson maps the keys user_id, timestamp, sign and
 * token onto these fields.
 */
package com.sysato.game.sdk.modules;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;

@JSONType
public class ApiUserLogin$Data {

    @JSONField(name = "user_id")
    public String userId;

    @JSONField(name = "timestamp")
    public long timestamp;

    @JSONField(name = "sign")
    public String sign;

    @JSONField(name = "token")
    public String token;
}
