// Stand-in for the lessons' files server behind Env.versionURL, Env.packURL and the lessons'
// SoundUrl and TextUrl (host dictation-files.example), which can't be had here. It serves the files
// of stubs/site at the URLs' paths on 127.0.0.1:80; stubs/hosts, given to the JVM as
// -Djdk.net.hosts.file, points the host name at this machine.
package filesserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class FilesServer {
	public static final File Root = new File("stubs/site");

	public static HttpServer Start() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				File file = new File(Root, exchange.getRequestURI().getPath());
				if (file.isFile()) {
					byte[] body = Files.readAllBytes(file.toPath());
					exchange.sendResponseHeaders(200, body.length);
					OutputStream out = exchange.getResponseBody();
					out.write(body);
				} else {
					exchange.sendResponseHeaders(404, -1);
				}
				exchange.close();
			}
		});
		server.start();
		return server;
	}
}
