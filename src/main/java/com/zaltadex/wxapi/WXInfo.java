package com.zaltadex.wxapi;

/**
 * Filled by FastJson from the WeChat user-info reply, matched by field name.
 */
public class WXInfo {

	public String openid;//普通用户的标识，对当前开发者帐号唯一
	public String nickname;//普通用户昵称
	public int sex;//普通用户性别，1为男性，2为女性
	public String headimgurl ;//用户头像，用户没有头像时该项为空
	public String unionid ;//用户统一标识
}
