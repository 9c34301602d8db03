/*
 * Parses one comment object. Each field is read with optString, so a missing key gives null, and
 * replies are built recursively from the "replies" array, so they can nest to any depth.
 */
package cn.com.galvevio.news.comment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One comment or reply: the writer's nick and user type, the text, the time
 * (yyyy-MM-dd HH:mm:ss) and the replies, oldest first.
 */
public class CommentItem {

	private String nick = null;
	private String usertype = null;
	private String content = null;
	private String time = null;
	private List<CommentItem> replyList = new ArrayList<CommentItem>();

	public CommentItem(JSONObject jsonObj) {
		// The null fallback keeps absent fields null instead of turning them into text.
		nick = jsonObj.optString("nick", null);
		usertype = jsonObj.optString("usertype", null);
		content = jsonObj.optString("content", null);
		time = jsonObj.optString("time", null);
		JSONArray replies = jsonObj.optJSONArray("replies");
		if (replies != null) {
			for (int i = 0; i < replies.length(); i++) {
				JSONObject obj = replies.optJSONObject(i);
				// Entries in "replies" that are not objects are skipped, as in Comment.
				if (obj != null) {
					replyList.add(new CommentItem(obj));
				}
			}
		}
	}

	public String getNick() {
		return nick;
	}

	public String getUsertype() {
		return usertype;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}

	public List<CommentItem> getReplyList() {
		return replyList;
	}
}
