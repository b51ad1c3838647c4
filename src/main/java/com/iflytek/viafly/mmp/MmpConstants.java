package com.iflytek.viafly.mmp;

/**
 * 帐号相关的网页地址（与 ServerUrls 的 adviceUrl、recommendUrl 同在 client 服务器上）。
 */
public class MmpConstants
{
	public static final String LOGIN_URL = "http://client.service.example/login.aspx";

	public static final String REGISTER_URL = "http://client.service.example/register.aspx";
}
