/*
 * Keeps one microblog account's OAuth token in a single process-wide instance, cached in fields
 * and mirrored in private SharedPreferences. initAccount must run before getName or publish can
 * see a saved sign-in. login posts the password grant and saves token and name on success; logout
 * clears both fields and the whole preferences file. publish sends the token with the status and
 * reports a failure as the server's error_code when the body carries one, else as the helper's
 * status code. Both requests share one lazily built client.
 */
package cn.com.galvevio.weibo;

import android.content.Context;
import android.content.SharedPreferences;

import cn.com.galvevio.http.SinaHttpResponse;
import cn.com.galvevio.http.SinaHttpUtils;
import cn.com.galvevio.utils.SinaUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Weibo account: signs in with account and password, keeps the token in SharedPreferences,
 * and publishes statuses with it.
 */
public class Weibo2Manager {

	private static final String APP_KEY = "2013eplvideo";
	private static final String URL_AccessToken = "http://api.weibo.example/oauth2/access_token";
	private static final String URL_Update = "http://api.weibo.example/2/statuses/update.json";
	/** The refusal of a status that repeats the account's last one. */
	public static final int RepeatContent = 20019;

	/**
	 * The preferences file holding the keys token and name; logout clears all of it.
	 */
	private static final String PREFS = "weibo2";

	/**
	 * Public and mutable: login sends whatever it holds as client_id.
	 */
	public String appkey = APP_KEY;

	private String token = null;
	private String name = null;
	private HttpClient httpClient = null;

	private static Weibo2Manager weibo2Manager = null;

	public static synchronized Weibo2Manager getInstance() {
		if (weibo2Manager == null) {
			weibo2Manager = new Weibo2Manager();
		}
		return weibo2Manager;
	}

	/**
	 * ThreadSafeClientConnManager lets concurrent login and publish calls share this client; 10000
	 * ms is both the connect and the socket read timeout.
	 */
	private synchronized HttpClient getHttpClient() {
		if (httpClient == null) {
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, 10000);
			HttpConnectionParams.setSoTimeout(params, 10000);
			httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(), params);
		}
		return httpClient;
	}

	public void initAccount(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		token = prefs.getString("token", null);
		name = prefs.getString("name", null);
	}

	/**
	 * Null for a missing or empty token, else the token URL-encoded as UTF-8, e.g. "a/b" becomes
	 * "a%2Fb"; getName and publish use it only as a signed-in test.
	 */
	public String getEncodeToken() {
		if (token == null || token.length() == 0) {
			return null;
		}
		try {
			return URLEncoder.encode(token, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	/** The signed-in account's name, or null. */
	public String getName() {
		return getEncodeToken() == null ? null : name;
	}

	/** Signs in against the token endpoint and saves the account: SinaHttpResponse.Success, NetError,
	 * or the code of the refusal. */
	public int login(Context context, String account, String password) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("client_id", appkey));
		params.add(new BasicNameValuePair("grant_type", "password"));
		params.add(new BasicNameValuePair("username", account));
		params.add(new BasicNameValuePair("password", password));
		SinaHttpResponse res = SinaHttpUtils.httpPostWithZip(getHttpClient(), URL_AccessToken, params);
		SinaUtils.log(getClass(), "login.statusCode=" + res.getStatusCode());
		int code = res.getStatusCode();
		// parse returns an empty object when no readable JSON came back, so the opt calls below
		// fall back to their defaults on a network error.
		JSONObject json = parse(res);
		String newToken = json.optString("access_token", "");
		if (code != SinaHttpResponse.Success || newToken.length() == 0) {
			// Worked cases: HTTP success with no access_token and no error_code gives ParamsError;
			// a refusal whose body has error_code N gives N; a failed request with no JSON gives
			// its own status code.
			return json.optInt("error_code", code == SinaHttpResponse.Success ? SinaHttpResponse.ParamsError : code);
		}
		token = newToken;
		// The server's name when it sends one, else the account as typed.
		name = json.optString("name", account);
		// commit writes synchronously, so the saved sign-in is on disk before login returns.
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("token", token)
				.putString("name", name).commit();
		return SinaHttpResponse.Success;
	}

	/** Signs out, forgetting the saved account. */
	public void logout(Context context) {
		token = null;
		name = null;
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().commit();
	}

	/** Publishes a status: SinaHttpResponse.Success, NetError, NoLoginSina, or the code of the
	 * refusal (RepeatContent for a repeat). */
	public int publish(String status) {
		// Checked before any request, so a signed-out publish makes no network call.
		if (getEncodeToken() == null) {
			return SinaHttpResponse.NoLoginSina;
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The raw token is sent; getEncodeToken serves here only as the signed-in check.
		params.add(new BasicNameValuePair("access_token", token));
		params.add(new BasicNameValuePair("status", status));
		SinaHttpResponse res = SinaHttpUtils.httpPostWithZip(getHttpClient(), URL_Update, params);
		SinaUtils.log(getClass(), "publish.statusCode=" + res.getStatusCode());
		if (res.getStatusCode() == SinaHttpResponse.Success) {
			return SinaHttpResponse.Success;
		}
		// E.g. a repeated status answered with error_code RepeatContent returns that code; a
		// failure without JSON returns its status code.
		return parse(res).optInt("error_code", res.getStatusCode());
	}

	/** The answer's JSON object; an empty one when it has none. */
	private JSONObject parse(SinaHttpResponse res) {
		if (res.getJson() != null) {
			try {
				return new JSONObject(res.getJson());
			} catch (JSONException e) {
				SinaUtils.log(getClass(), "not JSON: " + res.getJson());
			}
		}
		// An empty object rather than null lets callers read defaults with optInt and optString.
		return new JSONObject();
	}
}
