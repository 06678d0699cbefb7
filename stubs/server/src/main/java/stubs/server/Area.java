// Stand-in for the shop's backend (stubs/server): a group of endpoints.
package stubs.server;

/**
 * One group of endpoints with its own seed data and state. Implementations have a public no-argument
 * constructor and are listed, one class name a line, in
 * {@code META-INF/services/stubs.server.Area}; every StubServer makes its own instances.
 * In {@link #register} an area loads its seed file ({@link Seed}) and adds its routes with
 * {@link StubServer#json} and {@link StubServer#raw}; it finds other areas with {@link StubServer#area}.
 */
public interface Area {
	void register(StubServer server);
}
