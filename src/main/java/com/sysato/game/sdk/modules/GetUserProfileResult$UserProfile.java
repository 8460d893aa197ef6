/*
 * Maps one user profile JSON object for fastjson: id, user_id, nickname, image_url and sign, each
 * kept as a string, with id stored as profileId.
 */
package com.sysato.game.sdk.modules;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;

@JSONType
public class GetUserProfileResult$UserProfile {

    @JSONField(name = "id")
    public String profileId;

    @JSONField(name = "user_id")
    public String userId;

    @JSONField(name = "nickname")
    public String nickname;

    @JSONField(name = "image_url")
    public String imageUrl;

    @JSONField(name = "sign")
    public String sign;
}
