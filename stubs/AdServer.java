/*
 * Stand-in for the ad network's server, which is not rebuilt here: a small HTTP server on this
 * machine that serves the ads of one folder. GET /ad?type=T answers the next ad, in turn, among the
 * folder's *.json files whose "type" is T, and 404 when there is none; GET /<name> serves the
 * folder's file of that name.
 *
 * Run: java stubs/AdServer.java [port] [folder]   (defaults 8089 and stubs/ads)
 */
package com.dorlebex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdServer {

    private static final Pattern TYPE = Pattern.compile("\"type\"\\s*:\\s*\"([^\"]*)\"");

    private final HttpServer server;

    private final File folder;

    // How many ads of each type were answered so far.
    private final Map<String, Integer> turns = new HashMap<>();

    public AdServer(int port, File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String name = exchange.getRequestURI().getPath().substring(1);
                String query = exchange.getRequestURI().getQuery();
                byte[] body;
                if (name.equals("ad")) {
                    body = nextAd(query != null && query.startsWith("type=") ? query.substring(5) : "");
                } else {
                    File file = new File(AdServer.this.folder, name);
                    body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
                }
                if (body == null) {
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    exchange.sendResponseHeaders(200, body.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(body);
                    }
                }
                exchange.close();
            }
        });
        server.start();
    }

    private synchronized byte[] nextAd(String type) throws IOException {
        File[] files = folder.listFiles((dir, name) -> name.endsWith(".json"));
        List<byte[]> ads = new ArrayList<>();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                byte[] ad = Files.readAllBytes(file.toPath());
                Matcher matcher = TYPE.matcher(new String(ad, StandardCharsets.UTF_8));
                if (matcher.find() && matcher.group(1).equals(type)) {
                    ads.add(ad);
                }
            }
        }
        if (ads.isEmpty()) {
            return null;
        }
        int turn = turns.merge(type, 1, Integer::sum) - 1;
        return ads.get(turn % ads.size());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File folder = new File(args.length > 1 ? args[1] : "stubs/ads");
        AdServer adServer = new AdServer(port, folder);
        System.out.println("AdServer: http://localhost:" + adServer.getPort() + "/ serving " + folder);
    }
}
