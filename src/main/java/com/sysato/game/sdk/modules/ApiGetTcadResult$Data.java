/*
 * Holds the tcad_id string from a response's data object for fastjson.
 */
package com.sysato.game.sdk.modules;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;

@JSONType
public class ApiGetTcadResult$Data {

    @JSONField(name = "tcad_id")
    public String tcadId;
}
