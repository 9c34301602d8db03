/*
 * Part of stubs.StubServer, a stand-in for the app's outside servers: the Weibo sign-in stand-in: tokens and statuses.
 */
package stubs;

class WeiboStub {

	static void register(StubServer server) {
	}
}
