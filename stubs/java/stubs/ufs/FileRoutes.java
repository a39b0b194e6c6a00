/*
 * send() serves a byte array for the raw routes here and in other route classes. Null gives a 404,
 * and a "bytes=N-" Range starts the body at N (capped at the length) with status 206.
 */
package stubs.ufs;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the school server's file service: picture upload (/File/UploadImage, kept in
 * memory) and downloads under /Files/&lt;path&gt; (uploads, else stubs/data/files/&lt;path&gt;), with
 * HEAD for the size and Range for resuming.
 */
class FileRoutes {
	static void register(UfsServer s) {
		Map<String, byte[]> uploads = new ConcurrentHashMap<>();

		s.route("/File/UploadImage", r -> {
			String img = r.s("imgBase64");
			if (img == null || img.isEmpty()) {
				throw UfsServer.fail("图片为空");
			}
			String name = "upload/" + System.nanoTime() + ".jpg";
			uploads.put(name, Base64.getMimeDecoder().decode(img));
			return Collections.singletonMap("Url", s.url() + "/Files/" + name);
		});

		s.raw("/Files/", ex -> {
			String name = ex.getRequestURI().getPath().substring("/Files/".length());
			byte[] b = uploads.get(name);
			File f = new File(UfsServer.dataDir(), "files/" + name);
			if (b == null && !name.contains("..") && f.isFile()) {
				b = Files.readAllBytes(f.toPath());
			}
			send(ex, b);
		});
	}

	static void send(HttpExchange ex, byte[] b) throws IOException {
		if (b == null) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		String range = ex.getRequestHeaders().getFirst("Range");
		int from = range != null && range.matches("bytes=\\d+-") ? Integer.parseInt(range.replaceAll("\\D", "")) : 0;
		from = Math.min(from, b.length);
		if ("HEAD".equals(ex.getRequestMethod())) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(b.length));
			ex.sendResponseHeaders(200, -1);
		} else {
			if (from > 0) {
				ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (b.length - 1) + "/" + b.length);
			}
			ex.sendResponseHeaders(from > 0 ? 206 : 200, b.length - from == 0 ? -1 : b.length - from);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(b, from, b.length - from);
			}
		}
		ex.close();
	}
}
