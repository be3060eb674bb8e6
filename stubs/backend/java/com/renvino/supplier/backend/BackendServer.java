/*
 * Backend stand-in: the real supplier backend can't be had, so this small HTTP server on
 * 127.0.0.1 answers the app's multipart POSTs to /server/supplierPhone.php,
 * /server/supplierActivity.php, /server/userActivity.php and /shop/mobile_interface.php by
 * their "act", on state kept in memory for the run and started from the seed files in
 * stubs/backend/seed. Uploaded pictures are kept and served back by GET /uploads/NAME. The SMS
 * gateway is not rebuilt: codes are printed to this server's log.
 */
package com.renvino.supplier.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class BackendServer {

	/** What an act does with a request; it answers the JSON the app parses. */
	public interface Act {
		JSONObject handle(Request request) throws Exception;
	}

	private final Map<String, Act> acts = new HashMap<String, Act>();

	public final Store store;

	private final HttpServer server;

	private BackendServer(int port, File seedDir) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		store = new Store(seedDir, Files.createTempDirectory("backend-uploads").toFile(),
				"http://127.0.0.1:" + server.getAddress().getPort());
		AccountActs.register(acts);
		RegisterActs.register(acts);
		CardActs.register(acts);
		BrandActs.register(acts);
		GoodsActs.register(acts);
		UploadActs.register(acts);
		ShopActs.register(acts);
		HomeActs.register(acts, store);
		GiftActs.register(acts);
		OrderActs.register(acts);
		TemplateActs.register(acts, store, seedDir);
		DistributionActs.register(acts, store);
		PromotionActs.register(acts, store);
		AuthActs.register(acts);
		server.createContext("/", this::serve);
		server.setExecutor(Executors.newFixedThreadPool(4));
	}

	/** Starts the stand-in on that port (0: any free one) with the seed files of that folder. */
	public static BackendServer start(int port, File seedDir) throws IOException {
		BackendServer backend = new BackendServer(port, seedDir);
		backend.server.start();
		log("listening on " + backend.baseUrl());
		return backend;
	}

	/** The address the app's Config.SERVER is set to. */
	public String baseUrl() {
		return store.baseUrl;
	}

	public void stop() {
		server.stop(0);
	}

	static void log(String line) {
		System.out.println("[backend] " + line);
	}

	private void serve(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if ("GET".equals(exchange.getRequestMethod())) {
				Store.Page page = store.page(path);
				if (page == null) {
					send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
				} else {
					send(exchange, 200, page.type, page.body);
				}
				return;
			}
			Request request = Request.parse(exchange.getRequestHeaders().getFirst("Content-Type"),
					readAll(exchange.getRequestBody()), store);
			String act = request.field("act");
			Act handler = acts.get(act);
			JSONObject reply;
			if (handler == null) {
				reply = Request.fail("unknown act " + act);
			} else {
				try {
					synchronized (store) {
						reply = handler.handle(request);
					}
				} catch (Request.Refused refused) {
					reply = Request.fail(refused.getMessage());
				}
			}
			log(path + " act=" + act + " -> flag " + reply.optInt("flag"));
			send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int read;
		while ((read = in.read(buffer)) > 0) {
			out.write(buffer, 0, read);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Runs the stand-in alone: [port] [seed folder]. */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		File seed = new File(args.length > 1 ? args[1] : "stubs/backend/seed");
		start(port, seed);
	}
}
