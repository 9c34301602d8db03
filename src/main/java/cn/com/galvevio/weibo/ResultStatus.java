package cn.com.galvevio.weibo;

import org.json.JSONObject;

/**
 * A server's status object: its code.
 */
public class ResultStatus {

	private int code = -1;

	public ResultStatus(JSONObject status) {
		if (status != null) {
			code = status.optInt("code", -1);
		}
	}

	public int getCode() {
		return code;
	}
}
