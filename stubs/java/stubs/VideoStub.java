/*
 * Part of stubs.StubServer, a stand-in for the app's outside servers: the video lists, thumbnails and the player's video host.
 */
package stubs;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

class VideoStub {

	/** The clubs as the list's team parameter numbers them: team N is CLUBS[N - 1]; 0 is all. */
	static final String[] CLUBS = { "gn_arsenal", "gn_aston", "gn_chelsea", "gn_everton", "gn_fulham", "gn_hotspur",
			"gn_liverpool", "gn_mancity", "gn_manunited", "gn_newcastle", "gn_norwich", "gn_qpr", "gn_reading",
			"gn_southampton", "gn_stoke", "gn_sunderland", "gn_swansea", "gn_westbromwich", "gn_westham", "gn_wigan" };

	static void register(StubServer server) {
		server.route("data.example/premierleague/list", request -> {
			String order = request.param("order");
			int team = request.intParam("team", 0);
			int page = Math.max(1, request.intParam("page", 1));
			int len = Math.max(1, request.intParam("len", 20));
			List<JSONObject> videos = new ArrayList<JSONObject>();
			for (JSONObject video : videos()) {
				if (team < 1 || team > CLUBS.length || has(video.getJSONArray("teams"), CLUBS[team - 1])) {
					videos.add(video);
				}
			}
			// Times are "yyyy-MM-dd HH:mm:ss", so text order is time order.
			Comparator<JSONObject> newest = (a, b) -> b.optString("time").compareTo(a.optString("time"));
			Collections.sort(videos, "hot".equals(order) ? (a, b) -> b.optInt("hot") - a.optInt("hot") : newest);
			JSONArray data = new JSONArray();
			for (int i = (page - 1) * len; i < Math.min(videos.size(), page * len); i++) {
				data.put(videos.get(i));
			}
			JSONObject status = new JSONObject().put("code", 0).put("msg", "ok");
			return StubServer.Answer.json(new JSONObject().put("result", new JSONObject().put("status", status).put("data", data)));
		});
		server.route("img.example*", request -> {
			// A solid picture whose colour comes from the path.
			BufferedImage image = new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB);
			int rgb = new Color(request.path.hashCode() & 0xFFFFFF).getRGB();
			for (int y = 0; y < image.getHeight(); y++) {
				for (int x = 0; x < image.getWidth(); x++) {
					image.setRGB(x, y, rgb);
				}
			}
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(image, "png", png);
			return new StubServer.Answer(200, "image/png", png.toByteArray());
		});
		server.route("video.example/v_play_ipad.php", request -> {
			String vid = request.param("vid");
			for (JSONObject video : videos()) {
				if (video.getString("ipad_vid").equals(vid)) {
					// A one-entry playlist of the clip.
					String playlist = "#EXTM3U\n#EXT-X-TARGETDURATION:" + video.getInt("time_length") + "\n#EXTINF:"
							+ video.getInt("time_length") + "," + video.getString("title") + "\n" + vid + ".ts\n#EXT-X-ENDLIST\n";
					return StubServer.Answer.text(200, "application/vnd.apple.mpegurl", playlist);
				}
			}
			return StubServer.Answer.notFound();
		});
	}

	static List<JSONObject> videos() throws Exception {
		JSONArray array = new JSONObject(StubServer.data("videos.json")).getJSONArray("videos");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getJSONObject(i));
		}
		return list;
	}

	private static boolean has(JSONArray array, String value) {
		for (int i = 0; i < array.length(); i++) {
			if (value.equals(array.optString(i))) {
				return true;
			}
		}
		return false;
	}
}
