/*
 * Holds a position pair; both stay -1 when the JSON omits pos_x or pos_y.
 */
package com.bravovio.ad.modules;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;

@JSONType
public class ApiWatchingResult$DataBean {

    @JSONField(name = "pos_x")
    public int posX = -1;

    @JSONField(name = "pos_y")
    public int posY = -1;
}
