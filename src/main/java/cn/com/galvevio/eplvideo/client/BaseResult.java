package cn.com.galvevio.eplvideo.client;

import cn.com.galvevio.http.SinaHttpResponse;

import org.json.JSONObject;

/**
 * The status every parser shares: the code (SinaHttpResponse.Success when the server says 0) and
 * the raw answer.
 */
public class BaseResult {

	private static final int OK = 0;
	private static final int DefaultCode = -1;

	private int code = DefaultCode;
	private String json = null;

	/**
	 * Reads the code; a null status changes nothing.
	 */
	protected void setResultStatus(JSONObject jsonObject) {
		if (jsonObject != null) {
			code = jsonObject.optInt("code", DefaultCode);
			if (code == OK) {
				code = SinaHttpResponse.Success;
			}
		}
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}

}
