/*
 * Stand-in for the desktop computer's job server (not served): HTTPS on port 443 of this machine,
 * reached under a *.ts.net name that the JDK's hosts file setting maps here. It keeps jobs and
 * their statuses, checks the bearer token and answers GET <base>/v1/jobs/<id>.
 */
package jobserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class JobServer implements AutoCloseable {
    public static final String BASE_PATH = "/douyin-local";
    private final Map<String, String[]> jobs = new ConcurrentHashMap<>();
    private final String token;
    private final HttpsServer server;

    /** Serves on 127.0.0.1:443 with the key in a PKCS12 key store. */
    public JobServer(String token, String keyStorePath, char[] password) throws Exception {
        this.token = token;
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream input = new FileInputStream(keyStorePath)) {
            keyStore.load(input, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext(BASE_PATH + "/v1/jobs/", this::handle);
        server.start();
    }

    public void putJob(String id, String status, String text) {
        jobs.put(id, new String[] {status, text});
    }

    private void handle(HttpExchange exchange) throws IOException {
        String id = exchange.getRequestURI().getPath().substring((BASE_PATH + "/v1/jobs/").length());
        String[] job = jobs.get(id);
        int code;
        String body;
        if (!("Bearer " + token).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            code = 401;
            body = "{\"ok\":false,\"error\":\"unauthorized\"}";
        } else if (job == null) {
            code = 404;
            body = "{\"ok\":false,\"error\":\"unknown job\"}";
        } else {
            code = 200;
            body = "{\"ok\":true,\"result\":" + new org.json.JSONObject(
                Map.of("id", id, "status", job[0], "text", job[1])
            ) + "}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream output = exchange.getResponseBody()) {
            output.write(bytes);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
