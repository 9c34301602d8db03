/*
 * Part of stubs.StubServer, a stand-in for the app's outside servers: a match's clips.
 */
package stubs;

class HighlightsStub {

	static void register(StubServer server) {
	}
}
