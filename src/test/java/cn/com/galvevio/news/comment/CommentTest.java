/*
 * Checks how ClientManager.getCommentFronJson treats incomplete answers: a result without comment
 * data still gives a Comment with an empty list, while a missing result, non-JSON text or empty
 * text gives null.
 */
package cn.com.galvevio.news.comment;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.com.galvevio.eplvideo.client.ClientManager;

import org.junit.Test;

public class CommentTest {

	private static Comment parse(String json) {
		return ClientManager.getInstance().getCommentFronJson(json);
	}

	@Test
	public void emptyOrMissingAnswers() {
		assertTrue(parse("{\"result\":{\"status\":{\"code\":0}}}").getList().isEmpty());
		assertTrue(parse("{\"result\":{\"data\":{}}}").getList().isEmpty());
		assertNull(parse("{\"status\":{}}"));
		assertNull(parse("not json"));
		assertNull(parse(""));
	}
}
