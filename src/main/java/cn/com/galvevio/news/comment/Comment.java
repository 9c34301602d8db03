package cn.com.galvevio.news.comment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The comments of one news item, as the comment server lists them in "data", each with its replies.
 */
public class Comment {

	private List<CommentItem> list = new ArrayList<CommentItem>();

	public Comment(JSONObject result) {
		JSONArray data = result == null ? null : result.optJSONArray("data");
		if (data != null) {
			for (int i = 0; i < data.length(); i++) {
				JSONObject obj = data.optJSONObject(i);
				// Entries that are not objects are skipped.
				if (obj != null) {
					list.add(new CommentItem(obj));
				}
			}
		}
	}

	/** The comments in the server's order; empty when there are none. */
	public List<CommentItem> getList() {
		return list;
	}
}
