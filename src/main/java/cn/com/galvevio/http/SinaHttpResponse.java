package cn.com.galvevio.http;

/**
 * The outcome of one HTTP call: a status code (Success, an error constant below, or the HTTP code
 * of another answer) and the body text.
 */
public class SinaHttpResponse {

	public static final int Success = 200;
	public static final int NetError = -100;
	public static final int ParamsError = -101;
	public static final int NoLoginSina = -102;

	private int statusCode = NetError;
	private String json = null;

	public SinaHttpResponse() {
	}

	public SinaHttpResponse(int statusCode, String json) {
		this.statusCode = statusCode;
		this.json = json;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}

}
