/*
 * Part of stubs.StubServer, a stand-in for the app's outside servers: the Weibo sign-in stand-in: tokens and statuses.
 */
package stubs;

class WeiboStub {

	static void register(StubServer server) {
	}

	/** The account a token that this stand-in issued belongs to, or null. */
	static String accountOf(StubServer server, String token) {
		return null;
	}
}
