/*
 * Part of stubs.StubServer, a stand-in for the app's outside servers: the live list, match info, live rooms and the old-or-new page.
 */
package stubs;

class LiveStub {

	static void register(StubServer server) {
	}
}
