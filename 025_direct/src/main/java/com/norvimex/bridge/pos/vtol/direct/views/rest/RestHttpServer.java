/*
 * Runs an embedded JDK HTTP server that turns each request under /vtolDirect into a parameter map
 * for RestView.messageReceived and writes the result back as JSON. The constructor binds,
 * registers the context and starts the server. handle fills the map from the query string first,
 * then from the body. stop shuts the server down at once.
 */
package com.norvimex.bridge.pos.vtol.direct.views.rest;

import ar.com.synthesis.vtol.client.VtolClientTransactionFormat;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * HTTP entry of the REST view: each request to /vtolDirect carries its parameters by name
 * (store=1&node=1&server=VD&trxType=...&dateTime=..., in the query or as a form body), or a VTOL
 * message "{1:...;2:...}" as its body; the view's answer goes back as a JSON object of the same
 * names.
 */
public class RestHttpServer implements HttpHandler {

    private static final Logger logger = LoggerFactory.getLogger(RestHttpServer.class);

    private final RestView restView;
    private final HttpServer server;

    public RestHttpServer(RestView restView, int port) throws IOException {
        this.restView = restView;
        // A backlog of 0 lets the system choose the queue length. With port 0 any free port is
        // bound, which is why the log line asks the server for the real port.
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/vtolDirect", this);
        // Start comes last, after restView and the context are set, so a request arriving straight
        // away already finds the view.
        server.start();
        logger.info("REST view listening on port " + server.getAddress().getPort());
    }

    public void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String answer;
        try {
            Map params = new HashMap();
            // The raw query keeps its escapes, so addParams splits on '&' before decoding. An
            // encoded %26 inside a value therefore does not break it into two pairs.
            addParams(params, exchange.getRequestURI().getRawQuery());
            // ISO-8859-1 maps each byte to one char and back, so getBytes below recovers the
            // original bytes exactly. Trim drops surrounding whitespace and newlines.
            String body = new String(readAll(exchange.getRequestBody()), "ISO-8859-1").trim();
            // A body starting with '{' is parsed only as a VTOL message and is not also read as
            // pairs. A form body adds its pairs after the query's, so on a duplicate name the
            // body's value wins.
            if (body.startsWith("{")) {
                params.put("MessageVtolRequest", new VtolClientTransactionFormat().parse(body.getBytes("ISO-8859-1")));
            } else {
                addParams(params, body);
            }
            answer = JSONObject.toJSONString(restView.messageReceived(params));
        } catch (Exception e) {
            logger.error("Error processing REST request: " + e, e);
            status = 500;
            answer = JSONObject.toJSONString(java.util.Collections.singletonMap("errorDescription", String.valueOf(e)));
        }
        // The header needs the byte count, not the character count. For example, "ñ" is one char
        // but two UTF-8 bytes.
        byte[] bytes = answer.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        // Closing the response body stream completes the exchange.
        out.close();
    }

    public void stop() {
        // A delay of 0 means in-flight exchanges are not waited for.
        server.stop(0);
    }

    private static void addParams(Map params, String encoded) throws UnsupportedEncodingException {
        if (encoded == null || encoded.length() == 0) {
            return;
        }
        String[] pairs = encoded.split("&");
        for (int i = 0; i < pairs.length; i++) {
            // Trace of "a=1&b&=2&c=x%3Dy": a maps to 1, b is skipped (eq is -1), "=2" is skipped
            // (eq is 0), and c maps to "x=y" because splitting uses the first '='.
            int eq = pairs[i].indexOf('=');
            if (eq > 0) {
                // URLDecoder also turns '+' into a space. A repeated name keeps its last value.
                params.put(URLDecoder.decode(pairs[i].substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pairs[i].substring(eq + 1), "UTF-8"));
            }
        }
    }

    /**
     * Reads in 4096-byte chunks until end of stream. The whole body, of any length, is held in
     * memory.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, read);
        }
        return bytes.toByteArray();
    }
}
