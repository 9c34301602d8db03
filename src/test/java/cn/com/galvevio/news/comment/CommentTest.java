package cn.com.galvevio.news.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.com.galvevio.eplvideo.client.ClientManager;

import org.junit.Test;

public class CommentTest {

	private static Comment parse(String json) {
		return ClientManager.getInstance().getCommentFronJson(json);
	}

	@Test
	public void readsCommentsWithTheirReplies() {
		Comment comment = parse("{\"result\":{\"data\":[7,{\"nick\":\"a\",\"usertype\":\"wap\",\"content\":\"c\",\"time\":\"2013-01-28 10:30:00\","
				+ "\"replies\":[{\"nick\":\"b\",\"content\":\"r1\"},\"x\",{\"content\":\"r2\",\"replies\":[{\"content\":\"r3\"}]}]},{\"content\":\"d\"}]}}");
		// Entries that are not objects are left out, at both levels.
		assertEquals(2, comment.getList().size());
		CommentItem first = comment.getList().get(0);
		assertEquals("a", first.getNick());
		assertEquals("wap", first.getUsertype());
		assertEquals("2013-01-28 10:30:00", first.getTime());
		assertEquals(2, first.getReplyList().size());
		assertEquals("r2", first.getReplyList().get(1).getContent());
		assertEquals("r3", first.getReplyList().get(1).getReplyList().get(0).getContent());
		// Absent fields read as null, absent replies as none.
		CommentItem second = comment.getList().get(1);
		assertNull(second.getNick());
		assertNull(second.getTime());
		assertTrue(second.getReplyList().isEmpty());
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
