// Starts every server stand-in (the game server and the platform portal); used by tests and by the
// start command.
package stand;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

public final class Servers {
	/**
	 * Each Robolectric sandbox loads its own copy of a stand-in: the newest copy takes the port over.
	 * Gives the new server to start, or null while this copy's own server already runs.
	 */
	static HttpServer bind(Class<?> owner, HttpServer own, int port) {
		Object running = System.getProperties().get(owner.getName());
		if (own != null && own == running) {
			return null;
		}
		if (running != null) {
			((HttpServer) running).stop(0);
		}
		try {
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			System.getProperties().put(owner.getName(), server);
			return server;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void start() {
		GameServer.start();
		PortalServer.start();
	}
}
