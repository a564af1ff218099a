package update;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the update server, which can't be had here: on a loopback port it publishes the newest
 * version and its package address in the answer the start-up update check reads,
 * {"versionCode": n, "url": "package address"}.
 */
public final class UpdateServer {
    private final HttpServer server;

    public UpdateServer(int versionCode, String packageUrl) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        byte[] answer = ("{\"versionCode\": " + versionCode + ", \"url\": \"" + packageUrl + "\"}")
                .getBytes(StandardCharsets.UTF_8);
        server.createContext("/update", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    // The address to give AppConfig.updateUrl.
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/update";
    }

    public void stop() {
        server.stop(0);
    }
}
