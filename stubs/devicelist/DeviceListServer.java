package devicelist;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the device-list server, which can't be had here. It answers /mobile/geturls with
 * {"message":[{"title":"..."},...]}, built at each request from a text file of titles, one a line.
 * The app reaches it through http.proxyHost/http.proxyPort set to this machine.
 * Run on its own: java devicelist.DeviceListServer PORT FILE
 */
public class DeviceListServer {

    public static HttpServer start(int port, final Path titles) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/mobile/geturls", exchange -> {
            StringBuilder json = new StringBuilder("{\"message\":[");
            String separator = "";
            for (String title : Files.readAllLines(titles, StandardCharsets.UTF_8)) {
                json.append(separator).append("{\"title\":\"");
                separator = ",";
                for (char c : title.toCharArray()) {
                    if (c == '"' || c == '\\') {
                        json.append('\\').append(c);
                    } else if (c < 0x20) {
                        json.append(String.format("\\u%04x", (int) c));
                    } else {
                        json.append(c);
                    }
                }
                json.append("\"}");
            }
            byte[] body = json.append("]}").toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Device-list server on " + server.getAddress());
    }
}
