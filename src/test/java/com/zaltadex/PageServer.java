package com.zaltadex;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * A web page served on this machine (127.0.0.1) for the host's web engine to load, as a site
 * would serve it. The port has at most four digits: the app's link parsers read no more.
 */
public final class PageServer implements AutoCloseable {
    private final HttpServer http;
    private final String path;

    public PageServer(String path, String html) throws IOException {
        HttpServer bound = null;
        for (int port = 8100; bound == null; port++) {
            try {
                bound = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            } catch (BindException taken) {
                if (port == 9999) throw taken;
            }
        }
        http = bound;
        this.path = path;
        byte[] body = html.getBytes(StandardCharsets.UTF_8);
        http.createContext(path, ex -> {
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
    }

    /** The page's address. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        http.stop(0);
    }
}
