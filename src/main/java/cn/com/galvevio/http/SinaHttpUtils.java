/*
 * Every request goes through execute, which adds the gzip header and the proxy, runs the request,
 * and folds the outcome into a SinaHttpResponse. That outcome is the server's status and body,
 * NetError on an I/O failure, or ParamsError when the URL or form cannot be built. Callers compare
 * getStatusCode with these constants instead of catching exceptions.
 */
package cn.com.galvevio.http;

import cn.com.galvevio.utils.SinaUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.params.ConnRoutePNames;

/**
 * GET and POST through the shared HttpClient, asking for gzip and inflating it. Requests go
 * through the HTTP proxy named by the system properties http.proxyHost and http.proxyPort when
 * they are set, as the system's own proxy setting does.
 */
public class SinaHttpUtils {

	private static final String ENCODING = "UTF-8";

	/**
	 * Null or no parameters give an empty query, which getURL treats as nothing to append.
	 */
	public static String getParamsString(List<NameValuePair> params) {
		if (params == null || params.isEmpty()) {
			return "";
		}
		return URLEncodedUtils.format(params, ENCODING);
	}

	/**
	 * Appends the parameters to the base: directly after a trailing "?" or "&", after "&" when the
	 * base already has a query, else after "?".
	 */
	public static String getURL(String base, List<NameValuePair> params) {
		// For example, base "list?a=1" with b=2 gives "list?a=1&b=2", and base "list" gives
		// "list?b=2".
		String query = getParamsString(params);
		if (query.length() == 0) {
			return base;
		}
		if (base.endsWith("?") || base.endsWith("&")) {
			return base + query;
		}
		return base + (base.indexOf('?') >= 0 ? "&" : "?") + query;
	}

	public static SinaHttpResponse httpGetWithZip(HttpClient client, String url) {
		return httpGetWithZip(client, url, null);
	}

	/**
	 * @param headers extra request headers, or null
	 */
	public static SinaHttpResponse httpGetWithZip(HttpClient client, String url, List<NameValuePair> headers) {
		HttpGet get;
		try {
			// HttpGet rejects a malformed URL with IllegalArgumentException, which is returned as
			// ParamsError instead of being thrown.
			get = new HttpGet(url);
		} catch (IllegalArgumentException e) {
			return new SinaHttpResponse(SinaHttpResponse.ParamsError, null);
		}
		if (headers != null) {
			for (NameValuePair header : headers) {
				get.addHeader(header.getName(), header.getValue());
			}
		}
		return execute(client, get);
	}

	public static SinaHttpResponse httpPostWithZip(HttpClient client, String url, List<NameValuePair> params) {
		HttpPost post;
		try {
			post = new HttpPost(url);
			if (params != null) {
				// The form body is encoded as UTF-8; a failure building it or the URL becomes
				// ParamsError.
				post.setEntity(new UrlEncodedFormEntity(params, ENCODING));
			}
		} catch (Exception e) {
			return new SinaHttpResponse(SinaHttpResponse.ParamsError, null);
		}
		return execute(client, post);
	}

	private static SinaHttpResponse execute(HttpClient client, HttpRequestBase request) {
		SinaHttpResponse sinaResponse = new SinaHttpResponse();
		request.addHeader("Accept-Encoding", "gzip");
		// For example, with the host set and the port unset, port 80 is used; an unparsable port
		// also falls back to 80.
		String proxyHost = System.getProperty("http.proxyHost");
		if (proxyHost != null && proxyHost.length() > 0) {
			int proxyPort = 80;
			try {
				proxyPort = Integer.parseInt(System.getProperty("http.proxyPort", "80"));
			} catch (NumberFormatException e) {
				SinaUtils.log(SinaHttpUtils.class, "bad http.proxyPort");
			}
			// Set on this request's params, so the shared client's own settings are left alone.
			request.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(proxyHost, proxyPort));
		}
		try {
			HttpResponse response = client.execute(request);
			int code = response.getStatusLine().getStatusCode();
			// The body is read before any field is stored; a read failure throws IOException, and
			// the whole call becomes NetError.
			String body = readBody(response.getEntity());
			sinaResponse.setStatusCode(code);
			sinaResponse.setJson(body);
		} catch (IOException e) {
			// abort releases the connection so the shared client can use it again.
			request.abort();
			SinaUtils.log(SinaHttpUtils.class, "net error: " + e);
			sinaResponse.setStatusCode(SinaHttpResponse.NetError);
		}
		return sinaResponse;
	}

	private static String readBody(HttpEntity entity) throws IOException {
		if (entity == null) {
			return null;
		}
		InputStream in = entity.getContent();
		try {
			Header encoding = entity.getContentEncoding();
			// Inflated only when Content-Encoding says gzip, since asking for gzip does not
			// guarantee it.
			if (encoding != null && encoding.getValue().toLowerCase().contains("gzip")) {
				in = new GZIPInputStream(in);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			// Decoded as UTF-8 whatever charset the response declares.
			return new String(out.toByteArray(), ENCODING);
		} finally {
			// Closing the gzip wrapper also closes the entity stream beneath it.
			in.close();
		}
	}
}
