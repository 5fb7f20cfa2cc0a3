/*
 * Stand-in for the dictionary website, which can't be had here: a plain HTTP server on this
 * machine that serves the pages it is given from a folder, in windows-1251. A request for
 * /c/m.exe?a=1 is answered with the file c/m.exe?a=1 of the folder (read as UTF-8), or 404.
 * Start it with: java site.PageServer PORT FOLDER, and point the app at it with the system
 * property site.url=http://127.0.0.1:PORT.
 */
package site;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class PageServer {
	private final HttpServer server;

	public PageServer(int port, final File folder) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				File page = new File(folder, exchange.getRequestURI().toString().substring(1));
				byte[] body = page.isFile()
						? new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8)
								.getBytes(Charset.forName("windows-1251"))
						: new byte[0];
				exchange.getResponseHeaders().set("Content-Type", "text/html; charset=windows-1251");
				exchange.sendResponseHeaders(page.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
	}

	/** The address to give as site.url. */
	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		PageServer pageServer = new PageServer(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("Serving " + args[1] + " at " + pageServer.getUrl());
	}
}
