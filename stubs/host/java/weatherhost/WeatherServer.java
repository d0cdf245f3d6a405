// A small working replacement for the outside weather server. See the class comment.
package weatherhost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * A small working replacement for the outside weather server that DefaultWeatherProvider reads.
 * Serves GET /weather?lat=..&lon=.. on 127.0.0.1 with the XML WeatherXmlParser reads, taken from
 * the nearest place (great-circle distance) in a data file (stubs/host/weather-data.txt).
 * Test class path only. Point the app at it by storing getUrl() under "server_url" in the
 * "weather" preferences.
 */
public final class WeatherServer {

	public static final File DEFAULT_DATA = new File("stubs/host/weather-data.txt");

	private final HttpServer server;
	private final List<String[]> places = new ArrayList<String[]>();

	private WeatherServer(int port, File data) throws IOException {
		for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
			if (!line.trim().isEmpty() && !line.startsWith("#")) {
				places.add(line.split(";"));
			}
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/weather", this::answer);
		server.start();
	}

	/** Starts on the given port (0: any free one) with the given data file. */
	public static WeatherServer start(int port, File data) throws IOException {
		return new WeatherServer(port, data);
	}

	public static WeatherServer start() throws IOException {
		return start(0, DEFAULT_DATA);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String getUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange ex) throws IOException {
		double lat = Double.NaN, lon = Double.NaN;
		URI uri = ex.getRequestURI();
		if (uri.getRawQuery() != null) {
			for (String kv : uri.getRawQuery().split("&")) {
				String[] p = kv.split("=", 2);
				try {
					if (p[0].equals("lat")) lat = Double.parseDouble(p[1]);
					if (p[0].equals("lon")) lon = Double.parseDouble(p[1]);
				} catch (RuntimeException e) {
				}
			}
		}
		byte[] body;
		int status = 200;
		String[] e = nearest(lat, lon);
		if (e == null) {
			status = 400;
			body = "<error>lat and lon needed</error>".getBytes(StandardCharsets.UTF_8);
		} else {
			body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<weather><location><city>" + esc(e[2])
					+ "</city><region>" + esc(e[3]) + "</region><country>" + esc(e[4]) + "</country></location>"
					+ "<temp unit=\"C\">" + e[5] + "</temp><feels>" + e[6] + "</feels>"
					+ "<condition code=\"" + e[7] + "\">" + esc(e[8]) + "</condition>"
					+ "<wind unit=\"km/h\" deg=\"" + e[10] + "\">" + e[9] + "</wind></weather>\n")
					.getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private String[] nearest(double lat, double lon) {
		if (Double.isNaN(lat) || Double.isNaN(lon)) {
			return null;
		}
		String[] best = null;
		double bestDist = Double.MAX_VALUE;
		for (String[] p : places) {
			double d = distance(lat, lon, Double.parseDouble(p[0]), Double.parseDouble(p[1]));
			if (d < bestDist) {
				bestDist = d;
				best = p;
			}
		}
		return best;
	}

	/** Central angle between two points, in radians. */
	static double distance(double lat1, double lon1, double lat2, double lon2) {
		double f1 = Math.toRadians(lat1), f2 = Math.toRadians(lat2);
		double a = Math.pow(Math.sin((f2 - f1) / 2), 2)
				+ Math.cos(f1) * Math.cos(f2) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
		return 2 * Math.asin(Math.sqrt(Math.min(1, a)));
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** Runs standalone: WeatherServer [port [data file]]. */
	public static void main(String[] args) throws IOException {
		WeatherServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0,
				args.length > 1 ? new File(args[1]) : DEFAULT_DATA);
		System.out.println("weather server replacement at " + s.getUrl());
	}
}
