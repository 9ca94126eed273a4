/*
 * Replacement for the vendor's servers, on this machine (127.0.0.1:80; stubs/hosts points the
 * vendor's host names here). It serves the files of stubs/: master.aspx the master response
 * (master.txt), /files/NAME the upgrade info, its images, the update file and the free-app image.
 * WriteFeedBack.aspx appends each posted Desc to target/feedback.txt. BangoBill.aspx is a billing
 * stand-in: it answers Unpaid unless a test sets paid. AdsReq.aspx is an ad stand-in: it answers
 * the two banners of ads.xml. The master response never authorizes the app.
 */
package vendor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

public class VendorServer {
	public static boolean paid = false;
	public static File feedbackFile = new File("target/feedback.txt");
	static File dataDir = new File("stubs");
	static HttpServer server;

	public static synchronized void start() throws IOException {
		if (server != null)
			return;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", VendorServer::handle);
		server.start();
	}

	static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] answer = null;
		if (path.endsWith("/master.aspx")) {
			answer = read("master.txt");
		} else if (path.startsWith("/files/") && path.indexOf('/', 7) == -1) {
			answer = read(path.substring(7));
		} else if (path.endsWith("/AdsReq.aspx")) {
			answer = read("ads.xml");
		} else if (path.endsWith("/BangoBill.aspx")) {
			answer = (paid ? "Paid" : "Unpaid").getBytes(StandardCharsets.UTF_8);
		} else if (path.endsWith("/WriteFeedBack.aspx")) {
			String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			for (String pair : form.split("&")) {
				if (pair.startsWith("Desc=")) {
					String desc = URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8) + "\n";
					Files.writeString(feedbackFile.toPath(), desc, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
				}
			}
			answer = "Feedback saved".getBytes(StandardCharsets.UTF_8);
		}
		if (answer == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		}
		exchange.close();
	}

	static byte[] read(String name) throws IOException {
		File file = new File(dataDir, name);
		return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("Vendor server replacement on 127.0.0.1:80");
	}
}
