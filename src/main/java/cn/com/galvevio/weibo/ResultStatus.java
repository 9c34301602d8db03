package cn.com.galvevio.weibo;

import org.json.JSONObject;

/**
 * A server's status object: its code and message.
 */
public class ResultStatus {

	private int code = -1;
	private String msg = null;

	public ResultStatus(JSONObject status) {
		if (status != null) {
			code = status.optInt("code", -1);
			msg = status.optString("msg", null);
		}
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
