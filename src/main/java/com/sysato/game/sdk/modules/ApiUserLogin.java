package com.sysato.game.sdk.modules;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;

/**
 * The game account server's answer to a login, register, token check or Facebook login; status
 * is "success" when data holds the user.
 */
@JSONType
public class ApiUserLogin {

    /**
     * TokenVerifyCallback accepts a login only when this is "success" and data is non-null.
     */
    @JSONField(name = "status")
    public String status;

    @JSONField(name = "message")
    public String message;

    @JSONField(name = "data")
    public ApiUserLogin$Data data;
}
