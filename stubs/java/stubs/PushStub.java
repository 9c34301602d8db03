/*
 * Part of stubs.StubServer, a stand-in for the app's outside servers: live push items.
 */
package stubs;

class PushStub {

	static void register(StubServer server) {
	}
}
