// Stand-in for the game server's banner-ad configuration (`/milpa/gameversions/advertise`, posted by the ad
// library's ConfigFetchTask): answers the providers it is configured with as the JSON array ConfigParser reads,
// or 404 when it has none. Registered on GameServer's HttpServer.
package stand;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public final class AdvertiseHandler implements HttpHandler {

	/** the providers the server hands out; a test may set its own, null for none */
	public static volatile String providers =
			"[{\"providerId\":-1,\"adCount\":2,\"interval\":40},"
			+ "{\"providerId\":1,\"appKey\":\"stand-key\",\"adCount\":2,\"interval\":40}]";

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		exchange.getRequestBody().readAllBytes();
		String answer = providers;
		if (answer == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
