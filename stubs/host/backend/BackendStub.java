// Stand-in for the app's backend server (https://m.service.example): answers a request for path P
// with the JSON file P.json under the folder it is given, 404 where there is none, and prints each
// request's path and its form field `param`. It speaks TLS with a certificate for m.service.example
// that keytool makes at its start, behind an HTTP proxy front that takes the client's CONNECT. The
// app reaches it through the JVM's proxy settings (-Dhttps.proxyHost=127.0.0.1
// -Dhttps.proxyPort=PORT) and trusts it through javax.net.ssl.trustStore: route(PORT) sets both.
// Not the real server.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendStub {

    private static final String HOST = "m.service.example";
    private static final char[] PASSWORD = "backend".toCharArray();
    private static File keyStore;

    public static void main(String[] args) throws IOException {
        ServerSocket proxy = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("backend stand-in on port " + proxy.getLocalPort() + ", certificate in " + keyStore);
    }

    /**
     * Points this JVM's HTTPS requests at the stand-in listening on port and trusts its certificate.
     */
    public static void route(int port) {
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(port));
        System.setProperty("javax.net.ssl.trustStore", keyStore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
    }

    /**
     * Starts on the loopback address; port 0 takes a free port. Returns the proxy front's socket.
     */
    public static ServerSocket start(int port, final File folder) throws IOException {
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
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
        final int serverPort = server.getAddress().getPort();
        final ServerSocket proxy = new ServerSocket(port, 0, InetAddress.getLoopbackAddress());
        daemon(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        tunnel(proxy.accept(), serverPort);
                    }
                } catch (IOException closed) {
                    // the proxy socket was closed
                }
            }
        });
        return proxy;
    }

    /**
     * Takes the client's CONNECT request and joins its connection to the TLS server's.
     */
    private static void tunnel(final Socket client, int serverPort) throws IOException {
        InputStream in = client.getInputStream();
        for (int matched = 0, read; matched < 4; ) {
            if ((read = in.read()) == -1) {
                client.close();
                return;
            }
            matched = read == "\r\n\r\n".charAt(matched) ? matched + 1 : read == '\r' ? 1 : 0;
        }
        client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
        final Socket server = new Socket(InetAddress.getLoopbackAddress(), serverPort);
        pipe(client, server);
        pipe(server, client);
    }

    private static void pipe(final Socket from, final Socket to) {
        daemon(new Runnable() {
            @Override
            public void run() {
                try {
                    from.getInputStream().transferTo(to.getOutputStream());
                    to.shutdownOutput();
                } catch (IOException closed) {
                    // the other side went away
                }
            }
        });
    }

    private static void daemon(Runnable work) {
        Thread thread = new Thread(work);
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * A TLS context with a key pair for m.service.example that keytool makes once a JVM.
     */
    private static synchronized SSLContext sslContext() throws IOException {
        try {
            if (keyStore == null) {
                File file = new File(Files.createTempDirectory("backend").toFile(), "backend.p12");
                Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                        "-genkeypair", "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048",
                        "-validity", "365", "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST,
                        "-storetype", "PKCS12", "-keystore", file.getPath(),
                        "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD))
                        .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
                if (keytool.waitFor() != 0) {
                    throw new IOException("keytool failed");
                }
                keyStore = file;
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keyStore)) {
                keys.load(in, PASSWORD);
            }
            KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            managers.init(keys, PASSWORD);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(managers.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        }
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
