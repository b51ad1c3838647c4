/*
 * Holds a code and a message and renders them as a JSON object string. The no-argument form is the
 * success result.
 */
package com.iflytek.mmp.core.componentsManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组件执行结果，以 {code, message} 的 JSON 串返回给页面。
 */
public class ComponentsResult
{
	private String code;

	private String message;

	public ComponentsResult()
	{
		// The success result has code "OK" and an empty message.
		this("OK", "");
	}

	public ComponentsResult(String code, String message)
	{
		this.code = code;
		this.message = message;
	}

	public ComponentsResult(String code, boolean message)
	{
		// A boolean message is stored as the text "true" or "false".
		this(code, String.valueOf(message));
	}

	public String getJSONString()
	{
		JSONObject jobj = new JSONObject();
		try
		{
			jobj.put("code", code);
			jobj.put("message", message);
		}
		catch (JSONException e)
		{
		}
		// A null code or message is left out of the output, because JSONObject.put with a null
		// value removes the key.
		return jobj.toString();
	}
}
