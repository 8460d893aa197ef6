/*
 * Maps a JSON response with status and message strings and a data object carrying tcad_id, for
 * fastjson binding.
 */
package com.sysato.game.sdk.modules;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;

@JSONType
public class ApiGetTcadResult {

    @JSONField(name = "status")
    public String status;

    @JSONField(name = "data")
    public ApiGetTcadResult$Data data;

    @JSONField(name = "message")
    public String message;
}
