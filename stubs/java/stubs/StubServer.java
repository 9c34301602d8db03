/*
 * stubs.StubServer: a small stand-in for the app's outside HTTP servers (data.example,
 * comments.example, feed.example, mobile.example, video.example, img.example and the Weibo
 * sign-in service), for tests and the start. It is not the real service. The app reaches it as its
 * HTTP proxy, so each request arrives with an absolute URL and is routed on host and path to the
 * stub class that serves them; every answer is computed from the request and the files in stubs/data/.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class StubServer {

	/** One request as the stub sees it. */
	public static class Request {
		public String method;
		public String host;
		public String path;
		public String url;
		public Map<String, String> query = new LinkedHashMap<String, String>();
		public Map<String, String> form = new LinkedHashMap<String, String>();
		public byte[] body = new byte[0];

		/** A query or form parameter, or null. */
		public String param(String name) {
			return query.containsKey(name) ? query.get(name) : form.get(name);
		}

		public int intParam(String name, int otherwise) {
			try {
				return Integer.parseInt(param(name));
			} catch (RuntimeException e) {
				return otherwise;
			}
		}
	}

	/** One answer. */
	public static class Answer {
		public int status;
		public String contentType;
		public byte[] body;

		public Answer(int status, String contentType, byte[] body) {
			this.status = status;
			this.contentType = contentType;
			this.body = body;
		}

		public static Answer json(Object json) {
			return text(200, "application/json; charset=utf-8", String.valueOf(json));
		}

		public static Answer text(int status, String contentType, String text) {
			try {
				return new Answer(status, contentType, text.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}

		public static Answer notFound() {
			return text(404, "text/plain", "not found");
		}
	}

	/** One endpoint of a stub class. */
	public interface Route {
		Answer answer(Request request) throws Exception;
	}

	private final HttpServer server;
	private final Map<String, Route> routes = new HashMap<String, Route>();
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	/** State a stub class keeps while the server runs (stored comments, issued tokens...). */
	public final Map<String, Object> state = Collections.synchronizedMap(new HashMap<String, Object>());

	private StubServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		VideoStub.register(this);
		DetailsStub.register(this);
		HighlightsStub.register(this);
		LiveStub.register(this);
		MatchStub.register(this);
		WeiboStub.register(this);
		PushStub.register(this);
		UpdateStub.register(this);
	}

	/** Starts a server on the port (0 picks a free one). */
	public static StubServer start(int port) throws IOException {
		StubServer stub = new StubServer(port);
		stub.server.start();
		return stub;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Routes host + path (for example "data.example/premierleague/list"); a path of "*" takes
	 * every path of the host that has no route of its own. */
	public void route(String hostAndPath, Route route) {
		routes.put(hostAndPath, route);
	}

	/** The URLs received so far, oldest first. */
	public List<String> requests() {
		synchronized (requests) {
			return new ArrayList<String>(requests);
		}
	}

	/** The text of a file in stubs/data/. */
	public static String data(String name) throws IOException {
		File dir = new File("stubs/data");
		if (!dir.isDirectory()) {
			dir = new File(System.getProperty("stubs.data", "stubs/data"));
		}
		return new String(Files.readAllBytes(new File(dir, name).toPath()), "UTF-8");
	}

	private void serve(HttpExchange exchange) throws IOException {
		Answer answer;
		try {
			Request request = read(exchange);
			requests.add(request.method + " " + request.url);
			Route route = routes.get(request.host + request.path);
			if (route == null) {
				route = routes.get(request.host + "*");
			}
			answer = route == null ? Answer.notFound() : route.answer(request);
		} catch (Exception e) {
			e.printStackTrace();
			answer = Answer.text(500, "text/plain", String.valueOf(e));
		}
		byte[] body = answer.body;
		String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
		if (accept != null && accept.contains("gzip")) {
			ByteArrayOutputStream zipped = new ByteArrayOutputStream();
			GZIPOutputStream gzip = new GZIPOutputStream(zipped);
			gzip.write(body);
			gzip.close();
			body = zipped.toByteArray();
			exchange.getResponseHeaders().set("Content-Encoding", "gzip");
		}
		exchange.getResponseHeaders().set("Content-Type", answer.contentType);
		exchange.sendResponseHeaders(answer.status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Request read(HttpExchange exchange) throws IOException {
		Request request = new Request();
		URI uri = exchange.getRequestURI();
		request.method = exchange.getRequestMethod();
		request.host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
		if (request.host != null && request.host.contains(":")) {
			request.host = request.host.substring(0, request.host.indexOf(':'));
		}
		request.path = uri.getRawPath();
		request.url = uri.isAbsolute() ? uri.toString() : "http://" + request.host + uri;
		parse(uri.getRawQuery(), request.query);
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		request.body = out.toByteArray();
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			parse(new String(request.body, "UTF-8"), request.form);
		}
		return request;
	}

	private static void parse(String raw, Map<String, String> into) throws UnsupportedEncodingException {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
	}

	/** Runs the stub on the port given (8090 by default) until the process ends. */
	public static void main(String[] args) throws IOException {
		StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		System.out.println("stub server on port " + stub.getPort());
	}
}
