package cn.com.galvevio.news.comment;

import org.json.JSONObject;

/**
 * A comment list (compiling form; the video details issue finishes it).
 */
public class Comment {

	public Comment(JSONObject result) {
	}
}
