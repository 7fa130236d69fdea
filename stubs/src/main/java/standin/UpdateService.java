// Stand-in for Modrinth's API on this machine: answers the plug-in's versions request on 127.0.0.1
// with the versions list in a file, and points the system property vanishmanager.update-url at it.
package standin;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public final class UpdateService {
    private static final String PATH = "/v2/project/vanishmanager/version";

    public static HttpServer start(Path versions) throws IOException {
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(PATH, exchange -> {
            final byte[] body = Files.readAllBytes(versions);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("vanishmanager.update-url", "http://127.0.0.1:" + server.getAddress().getPort() + PATH);
        return server;
    }
}
