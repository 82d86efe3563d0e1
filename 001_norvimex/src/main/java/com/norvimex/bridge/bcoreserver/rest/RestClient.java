package com.norvimex.bridge.bcoreserver.rest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpException;
import org.apache.log4j.Logger;

/**
 * Cliente REST de los servicios del servidor de tienda. Cada llamada envia el cuerpo (XML o JSON,
 * segun el formato del cliente) a una ruta relativa a la URL base y devuelve el cuerpo de la
 * respuesta.
 */
public class RestClient {

    private static final Logger logger = Logger.getLogger(RestClient.class);

    private static final String CHARSET = "UTF-8";

    /** Tiempos de conexion y lectura, en milisegundos (propiedad restClient.timeout). */
    private static final int TIMEOUT = Integer.getInteger("restClient.timeout", 30000).intValue();

    private String baseUrl;

    private String format;

    /**
     * @param baseUrl URL base de los servicios, por ejemplo http://host:puerto/aplicacion/
     * @param format "xml" o "json": tipo de contenido que se envia y se acepta
     */
    public RestClient(String baseUrl, String format) {
        this.baseUrl = baseUrl;
        this.format = format;
    }

    public String doPut(String path, String body) throws URISyntaxException, HttpException, IOException {
        return send("PUT", path, body, false);
    }

    /**
     * @param gzip si es true el cuerpo se envia comprimido (Content-Encoding: gzip)
     */
    public String doPost(String path, String body, boolean gzip) throws URISyntaxException, HttpException,
            IOException {
        return send("POST", path, body, gzip);
    }

    private String send(String method, String path, String body, boolean gzip) throws URISyntaxException,
            HttpException, IOException {
        URI uri = new URI(baseUrl).resolve(path);
        logger.debug(method + " " + uri);

        HttpURLConnection connection = (HttpURLConnection) uri.toURL().openConnection();
        try {
            connection.setRequestMethod(method);
            // The same value bounds the connection and each read separately.
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // Needed to write a request body, including for PUT.
            connection.setDoOutput(true);
            // The charset stated here must match the encoding used for the body below.
            connection.setRequestProperty("Content-Type", getContentType() + "; charset=" + CHARSET);
            connection.setRequestProperty("Accept", getContentType());
            if (gzip) {
                connection.setRequestProperty("Content-Encoding", "gzip");
            }

            OutputStream out = connection.getOutputStream();
            if (gzip) {
                // The gzip header was set above, so the body must really be compressed.
                out = new GZIPOutputStream(out);
            }
            out.write(body.getBytes(CHARSET));
            // Closing writes the gzip trailer, and it must happen before the response is
            // requested.
            out.close();

            int status = connection.getResponseCode();
            // Any status outside 2xx becomes an HttpException, and the error body is not read.
            if (status < 200 || status >= 300) {
                throw new HttpException("HTTP " + status + " " + connection.getResponseMessage() + " en " + uri);
            }
            return read(connection.getInputStream());
        } finally {
            // Runs on success and on failure, so the connection is always released.
            connection.disconnect();
        }
    }

    private String getContentType() {
        // Anything but "json" in any case, null included, is treated as XML.
        return "json".equalsIgnoreCase(format) ? "application/json" : "application/xml";
    }

    private String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        in.close();
        // Always decoded as UTF-8, whatever charset the response states.
        return new String(buffer.toByteArray(), CHARSET);
    }
}
