// Stand-in for the SeldaRa offer wall backend, an ad service that is not rebuilt here. It listens on
// 127.0.0.1 at the port of the manifest's com.seldara.android.BASE_URL, answers the SDK's paths with
// a plain wall of offers and pays no reward (it holds no signing key), and prints each request.
// Start it from the project's folder: java stubs/SeldaRaBackend.java

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SeldaRaBackend {
  public static void main(String[] args) throws IOException {
    String manifest = Files.readString(Path.of("src/main/AndroidManifest.xml"));
    Matcher setting = Pattern.compile("com\\.seldara\\.android\\.BASE_URL\"\\s+android:value=\"([^\"]+)\"").matcher(manifest);
    if (!setting.find()) {
      throw new IllegalStateException("The manifest names no com.seldara.android.BASE_URL");
    }
    URI base = URI.create(setting.group(1));
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", base.getPort()), 0);
    server.createContext("/", exchange -> answer(exchange, base));
    server.start();
    System.out.println("SeldaRa backend stand-in listening at " + base);
  }

  private static void answer(HttpExchange exchange, URI base) throws IOException {
    URI uri = exchange.getRequestURI();
    System.out.println("backend got " + exchange.getRequestMethod() + " " + uri.getPath()
        + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
    switch (uri.getPath()) {
      case "/session":
        send(exchange, 200, "application/json", "{\"status\":\"success\",\"data\":{\"should_poll\":1,\"offerwall_color\":\"#F5F5F5\"}}");
        break;
      case "/wallopen":
        send(exchange, 200, "text/plain", "");
        break;
      case "/checkforoffercompletion":
        send(exchange, 200, "application/json", "{\"status\":\"success\",\"data\":{\"completed\":false,\"amount\":0}}");
        break;
      case "/wall":
        send(exchange, 200, "text/html", "<html><body><h1>Offers</h1><ul>"
            + offer("Try our partner's site", "{\"action\":\"open_browser\",\"url\":\"https://example.com/offer/1\"}")
            + offer("Install a game", "{\"action\":\"open_play_store\",\"url\":\"" + base.resolve("click?offer=2")
                + "\",\"store_id\":\"com.example.game\"}")
            + "</ul><a href=\"seldara://close\">Close</a></body></html>");
        break;
      case "/click":
        send(exchange, 200, "text/plain", "click recorded");
        break;
      default:
        send(exchange, 404, "text/plain", "not found");
    }
  }

  /** An offer link, its action as the SDK reads it: URL-encoded base64 JSON. */
  private static String offer(String title, String action) {
    String data = Base64.getEncoder().encodeToString(action.getBytes(StandardCharsets.UTF_8));
    return "<li><a href=\"seldara://" + URLEncoder.encode(data, StandardCharsets.UTF_8) + "\">" + title + "</a></li>";
  }

  private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", type);
    exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }
}
