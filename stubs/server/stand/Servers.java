// Starts every server stand-in (the game server and the platform portal); used by tests and by the
// start command.
package stand;

public final class Servers {
	public static void start() {
		GameServer.start();
		PortalServer.start();
	}
}
