package com.jallarex.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * Stand-in for the app's own server, which can't be had here: the JDK's HTTP server on loopback.
 * A form-encoded filter request that carries access_token and mail is answered with the genre list
 * read from a JSON data file at that moment; one that lacks either gets an empty body.
 * By itself: java -cp target/classes com.jallarex.server.GenreServer [port] [data file]
 */
public class GenreServer {
	private final HttpServer server;
	// The form body of the last request, as it arrived.
	public volatile String lastRequest;

	public GenreServer(int port, final Path data) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Scanner scanner = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
				lastRequest = scanner.hasNext() ? scanner.next() : "";
				Map<String, String> params = new HashMap<String, String>();
				for (String pair : lastRequest.split("&")) {
					String[] nameValue = pair.split("=", 2);
					params.put(URLDecoder.decode(nameValue[0], "UTF-8"),
							nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
				}
				boolean signedIn = !isEmpty(params.get("access_token")) && !isEmpty(params.get("mail"));
				byte[] reply = signedIn ? Files.readAllBytes(data) : new byte[0];
				exchange.sendResponseHeaders(200, reply.length > 0 ? reply.length : -1);
				exchange.getResponseBody().write(reply);
				exchange.close();
			}
		});
		server.start();
	}

	private static boolean isEmpty(String value) {
		return value == null || value.isEmpty();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		new GenreServer(port, Paths.get(args.length > 1 ? args[1] : "stubs/genres.json"));
		System.out.println("GenreServer on http://localhost:" + port + "/");
	}
}
