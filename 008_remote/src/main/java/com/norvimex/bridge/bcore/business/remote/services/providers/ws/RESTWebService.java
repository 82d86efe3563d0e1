/*
 * Both response and log must be non-null, since post calls response.getClass() and log.setRequest
 * without checks. Failures are mapped three ways: socket timeouts become
 * BcTimeoutRemoteServiceException, a non-200 status keeps its HTTP code, and everything else gets
 * code 30005.
 */
package com.norvimex.bridge.bcore.business.remote.services.providers.ws;

import com.norvimex.bridge.bcore.business.exceptions.BcRemoteServiceException;
import com.norvimex.bridge.bcore.business.exceptions.BcTimeoutRemoteServiceException;
import com.norvimex.bridge.bcore.business.representations.InvocationLogData;
import com.norvimex.bridge.bcore.business.util.RemoteServiceHelper;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.thoughtworks.xstream.XStream;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * Servicio Web REST del ERP: el DTO va en XML por POST a la URL del servicio
 * (valor de configuracion store.erpWebServiceURL seguido del nombre del servicio) y la
 * respuesta se lee sobre el DTO de respuesta. Pedido y respuesta quedan en el log de la invocacion.
 */
public class RESTWebService extends WebService {

	protected <T> T post(String service, Object request, T response, InvocationLogData log) {
		String url = RemoteServiceHelper.remoteServiceURL("store.erpWebServiceURL");
		if (url == null) {
			// A missing base URL fails before any XML is built, so the log stays empty.
			throw new BcRemoteServiceException(Messages.get("rs-bm-console.remoteService.error.prepare"), 30005, service);
		}
		XStream xstream = new XStream();
		// XStream will only deserialize types in packages under com.norvimex.
		xstream.allowTypesByWildcard(new String[] { "com.norvimex.**" });
		xstream.ignoreUnknownElements();
		// The reply's root element "answer" maps to the caller's response class, and unknown
		// elements are skipped instead of failing.
		xstream.alias("answer", response.getClass());
		String xml = xstream.toXML(request);
		// The request is logged before connecting, so it is recorded even when the call fails.
		log.setRequest(xml);
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url + "/" + service).openConnection();
			// The same value, in milliseconds, limits both connecting and each read.
			connection.setConnectTimeout(RemoteServiceHelper.remoteServiceTimeout().intValue());
			connection.setReadTimeout(RemoteServiceHelper.remoteServiceTimeout().intValue());
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/xml; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(xml.getBytes("UTF-8"));
			out.close();
			int code = connection.getResponseCode();
			// For statuses of 400 and above the body comes from the error stream, which can be
			// null; the loop guards against that.
			InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; in != null && (n = in.read(buffer)) > 0;) {
				answer.write(buffer, 0, n);
			}
			// The body is logged before the status check, so error replies are kept.
			log.setResponse(answer.toString("UTF-8"));
			if (code != HttpURLConnection.HTTP_OK) {
				// Any status other than 200 fails, including 201 or 204. For example, a 500
				// becomes "svc HTTP 500: <body>" with code 500.
				throw new BcRemoteServiceException(service + " HTTP " + code + ": " + log.getResponse(), code, service);
			}
			// XStream fills the passed response object from the logged body.
			return (T) xstream.fromXML(log.getResponse(), response);
		} catch (SocketTimeoutException e) {
			throw new BcTimeoutRemoteServiceException(service, e);
		} catch (BcRemoteServiceException e) {
			// Rethrown unchanged so the status error keeps its HTTP code and is not rewrapped as
			// 30005.
			throw e;
		} catch (Exception e) {
			throw new BcRemoteServiceException(e.getMessage(), 30005, service, e);
		}
	}
}
