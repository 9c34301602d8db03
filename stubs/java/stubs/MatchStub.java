/*
 * Part of stubs.StubServer, a stand-in for the app's outside servers: competition, schedules, table and scorers.
 */
package stubs;

class MatchStub {

	static void register(StubServer server) {
	}
}
