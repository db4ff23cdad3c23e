// Stands in for the poem download server: serves the files of one folder by name over HTTP on
// 127.0.0.1 (the app fetches downloadUrl + "<sku>.zip"), with Content-Length, or chunked without it
// when a test sets chunked; 404 for a missing one.
package app.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class PoemServer {

    public static HttpServer server;
    public static boolean chunked = false;

    public static void start (final File folder, int port) throws IOException {
        server = HttpServer.create (new InetSocketAddress ("127.0.0.1", port), 0);
        server.createContext ("/", (HttpExchange exchange) -> {
            File f = new File (folder, new File (exchange.getRequestURI ().getPath ()).getName ());
            if (!f.isFile ()) {
                exchange.sendResponseHeaders (404, -1);
            } else {
                byte[] bytes = Files.readAllBytes (f.toPath ());
                exchange.sendResponseHeaders (200, chunked ? 0 : bytes.length);
                OutputStream os = exchange.getResponseBody ();
                os.write (bytes);
                os.close ();
            }
            exchange.close ();
        });
        server.start ();
    }

    public static void stop () {
        server.stop (0);
    }
}
