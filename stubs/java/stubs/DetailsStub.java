/*
 * Part of stubs.StubServer, a stand-in for the app's outside servers: video details and comments.
 */
package stubs;

class DetailsStub {

	static void register(StubServer server) {
	}
}
