/*
 * Part of stubs.StubServer, a stand-in for the app's outside servers: the video lists, thumbnails and the player's video host.
 */
package stubs;

class VideoStub {

	static void register(StubServer server) {
	}
}
