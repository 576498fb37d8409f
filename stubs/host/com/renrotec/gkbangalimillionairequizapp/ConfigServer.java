// Stand-in for the app's ad-config server (not rebuilt): serves one JSON document, with a
// status code, over HTTP on loopback. Used by the start and the tests only.
package com.renrotec.gkbangalimillionairequizapp;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class ConfigServer implements AutoCloseable {
    private final HttpServer server;

    public ConfigServer(int status, String document) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = document.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** The address the native-lib stand-in hands to the app, through the "ads.url" property. */
    public String url() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/ads";
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
