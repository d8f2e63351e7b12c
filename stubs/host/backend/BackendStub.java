// Stand-in for the app's backend server (http://m.service.example): answers a request for path P
// with the JSON file P.json under the folder it is given, 404 where there is none, and prints each
// request's path and its form field `param`. The app reaches it through the JVM's proxy settings
// (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT). Not the real server.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class BackendStub {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("backend stand-in on port " + server.getAddress().getPort());
    }

    /**
     * Starts on the loopback address; port 0 takes a free port.
     */
    public static HttpServer start(int port, final File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
                System.out.println(exchange.getRequestMethod() + " " + path + " param=" + param(body));
                File answer = new File(folder, path + ".json");
                if (answer.isFile()) {
                    byte[] json = Files.readAllBytes(answer.toPath());
                    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                    exchange.sendResponseHeaders(200, json.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(json);
                    }
                } else {
                    exchange.sendResponseHeaders(404, -1);
                }
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    /**
     * The field `param` of a form or multipart body (read as ISO-8859-1), or null.
     */
    static String param(String body) {
        int part = body.indexOf("name=\"param\"");
        if (part >= 0) {
            int start = body.indexOf("\r\n\r\n", part) + 4;
            String value = body.substring(start, body.indexOf("\r\n", start));
            return new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        }
        for (String pair : body.split("&")) {
            if (pair.startsWith("param=")) {
                return URLDecoder.decode(pair.substring(6), StandardCharsets.UTF_8);
            }
        }
        return null;
    }
}
