package cn.com.galvevio.news.comment;

import java.util.List;

/**
 * One comment (compiling form; the video details issue finishes it).
 */
public class CommentItem {

	public String getNick() {
		return null;
	}

	public String getUsertype() {
		return null;
	}

	public String getContent() {
		return null;
	}

	public String getTime() {
		return null;
	}

	public List<CommentItem> getReplyList() {
		return null;
	}
}
