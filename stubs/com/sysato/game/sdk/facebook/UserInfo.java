/*
 * Stand-in for the Facebook login's user (a sign-in service, not rebuilt): what FaceBook hands on.
 */
package com.sysato.game.sdk.facebook;

public class UserInfo {
	public String mUid;
	public String mUserName;
	public String mProfileUrl;
	public String mAccessToken;
	public long mExpireAt;
}
