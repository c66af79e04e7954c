/*
 * Stand-in for the online image search and lyric service that BaiduSearch calls: a small HTTP
 * server on loopback that serves a folder of the user's own images and .lrc files. The player
 * reaches it as its HTTP proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so the full
 * URLs of the real services arrive here unchanged.
 *
 *   /i?...&word=KEY...          image search: "objURL" entries for the images whose names hold
 *                               every word of KEY, case ignored
 *   /img/NAME                   that image's bytes
 *   /x?...&title=T$$S$$$$       lyric search: <lrcid>N</lrcid> for the .lrc file whose name holds
 *                               every word of title T and singer S, none when nothing matches
 *   /bdlrc/{N/100}/{N}.lrc      that lyric's bytes
 *
 * Start: java -cp target/classes standin.SearchServer PORT FOLDER
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class SearchServer {
	private final File folder;
	private final HttpServer server;

	public SearchServer(int port, File folder) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			String query = ex.getRequestURI().getRawQuery();
			String host = ex.getRequestHeaders().getFirst("Host");
			if (path.equals("/i")) {
				StringBuilder json = new StringBuilder("{\"data\":[");
				for (File f : match(param(query, "word"), ".jpg", ".jpeg", ".png", ".gif")) {
					json.append("{\"objURL\":\"http://").append(host).append("/img/")
							.append(URLEncoder.encode(f.getName(), "UTF-8")).append("\"},");
				}
				send(ex, 200, json.append("{}]}").toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/img/")) {
				File f = new File(folder, URLDecoder.decode(path.substring(5), "UTF-8"));
				if (f.isFile() && f.getParentFile().equals(folder))
					send(ex, 200, Files.readAllBytes(f.toPath()));
				else
					send(ex, 404, new byte[0]);
			} else if (path.equals("/x")) {
				String[] key = (param(query, "title") + "$$").split("\\$\\$");
				List<File> found = match(key[0] + " " + (key.length > 1 ? key[1] : ""), ".lrc");
				String xml = "<result><count>" + found.size() + "</count>"
						+ (found.isEmpty() ? "" : "<lrcid>" + (lyrics().indexOf(found.get(0)) + 1) + "</lrcid>")
						+ "</result>";
				send(ex, 200, xml.getBytes(StandardCharsets.UTF_8));
			} else if (path.matches("/bdlrc/\\d+/\\d+\\.lrc")) {
				int id = Integer.parseInt(path.substring(path.lastIndexOf('/') + 1, path.length() - 4));
				List<File> lyrics = lyrics();
				if (id >= 1 && id <= lyrics.size() && path.startsWith("/bdlrc/" + id / 100 + "/"))
					send(ex, 200, Files.readAllBytes(lyrics.get(id - 1).toPath()));
				else
					send(ex, 404, new byte[0]);
			} else {
				send(ex, 404, new byte[0]);
			}
		} catch (RuntimeException e) {
			send(ex, 400, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** A query parameter, '+' read as a space; the text arrives GBK-encoded. */
	private static String param(String query, String name) throws UnsupportedEncodingException {
		if (query != null) {
			for (String pair : query.split("&")) {
				if (pair.startsWith(name + "="))
					return URLDecoder.decode(pair.substring(name.length() + 1), "GBK");
			}
		}
		return "";
	}

	/** The files with one of the endings whose names hold every word of key; none for no words. */
	private List<File> match(String key, String... endings) {
		List<String> words = new ArrayList<>();
		for (String w : key.toLowerCase(Locale.ROOT).split("\\s+")) {
			if (!w.isEmpty())
				words.add(w);
		}
		List<File> found = new ArrayList<>();
		if (words.isEmpty())
			return found;
		for (File f : files()) {
			String name = f.getName().toLowerCase(Locale.ROOT);
			if (Arrays.stream(endings).anyMatch(name::endsWith) && words.stream().allMatch(name::contains))
				found.add(f);
		}
		return found;
	}

	private List<File> files() {
		File[] fs = folder.listFiles(File::isFile);
		List<File> list = new ArrayList<>(Arrays.asList(fs == null ? new File[0] : fs));
		list.sort(null);
		return list;
	}

	/** The .lrc files in name order; a lyric's id is its place here, from 1. */
	private List<File> lyrics() {
		List<File> list = files();
		list.removeIf(f -> !f.getName().toLowerCase(Locale.ROOT).endsWith(".lrc"));
		return list;
	}

	private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		SearchServer s = new SearchServer(Integer.parseInt(args[0]), new File(args[1]).getAbsoluteFile());
		System.out.println("Serving " + args[1] + " on 127.0.0.1:" + s.getPort());
	}
}
