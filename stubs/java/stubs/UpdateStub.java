/*
 * Part of stubs.StubServer, a stand-in for the app's outside servers: the newest app version.
 */
package stubs;

class UpdateStub {

	static void register(StubServer server) {
	}
}
