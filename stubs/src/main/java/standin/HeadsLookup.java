package standin;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the heads lookup web service that SkullManager asks for a head's texture: on
 * 127.0.0.1, a GET with uuid=ID is answered {"value": "TEXTURE"} from a properties file of
 * id=texture, and an unknown id with 404. Start: java -cp SERVER_JAR standin.HeadsLookup PORT FILE
 */
public final class HeadsLookup {
    private HeadsLookup() {
    }

    public static void main(String[] args) throws IOException {
        Properties textures = new Properties();
        try (InputStream in = new FileInputStream(args[1])) {
            textures.load(in);
        }
        HttpServer server = start(Integer.parseInt(args[0]), textures);
        System.out.println("Heads lookup on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Serves the textures on the port (0 picks a free one) until stopped. */
    public static HttpServer start(int port, Properties textures) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String texture = null;
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                if (pair.startsWith("uuid=")) {
                    texture = textures.getProperty(URLDecoder.decode(pair.substring(5), "UTF-8"));
                }
            }
            byte[] body = (texture == null ? "{\"error\": \"unknown head\"}" : "{\"value\": \"" + texture + "\"}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(texture == null ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }
}
