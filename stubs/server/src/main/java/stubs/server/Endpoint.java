// Stand-in for the shop's backend (stubs/server): one JSON endpoint.
package stubs.server;

/**
 * Answers one request. Runs with the server's State locked, so one request at a time changes it.
 * An exception becomes a failure reply (E.sys.net).
 */
public interface Endpoint {
	Reply handle(Req req) throws Exception;
}
