// Stand-in for the IPD config server: serves the SDK config files of a folder over HTTP on loopback.
package ipdserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * A GET answers with the file at the request's path under the folder (e.g.
 * /sdk-json-encrypt/YOUR_IPD_APP_ID.json), or 404. A POST (the reward verification the SDK sends,
 * whose answer it does not read) is answered 200 with an empty body. start sets the system
 * property "ipd.server" that points the SDK's server URLs here; stop clears it.
 */
public final class ConfigServer {

    public static final String PROPERTY = "ipd.server";

    private final HttpServer server;
    private final File folder;

    private ConfigServer(HttpServer server, File folder) {
        this.server = server;
        this.folder = folder;
    }

    /**
     * Starts a server for the folder on a free port of 127.0.0.1.
     */
    public static ConfigServer start(File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        final ConfigServer configServer = new ConfigServer(server, folder.getCanonicalFile());
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                configServer.answer(exchange);
            }
        });
        server.start();
        System.setProperty(PROPERTY, "http://127.0.0.1:" + configServer.getPort());
        return configServer;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        if (("http://127.0.0.1:" + getPort()).equals(System.getProperty(PROPERTY))) {
            System.clearProperty(PROPERTY);
        }
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            byte[] body = null;
            if ("POST".equals(method)) {
                drain(exchange.getRequestBody());
                body = new byte[0];
            } else if ("GET".equals(method)) {
                File file = new File(folder, path).getCanonicalFile();
                if (file.isFile() && file.getPath().startsWith(folder.getPath() + File.separator)) {
                    body = Files.readAllBytes(file.toPath());
                }
            }
            System.out.println("[ipd-server] " + method + " " + path + " -> " + (body == null ? 404 : 200));
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            if (body.length > 0) {
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        } finally {
            exchange.close();
        }
    }

    private static void drain(InputStream in) throws IOException {
        byte[] buffer = new byte[4096];
        while (in.read(buffer) != -1) {
            // the body is not used
        }
    }
}
