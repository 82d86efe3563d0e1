// Stand-in for the store's file agent (bridge-server-ws-liverpool REST and its JMS queue) and the
// bridge server's REST services: listens on localhost over HTTP (agent/processService,
// [bridge/]tlog/<file>, PUT .../service/<name>, GET .../image/itemPictureByName/<file>) and on a JMS queue;
// keeps each TLOG it is sent in <folder>/<store>-<terminal>.tlog and answers with how many it
// holds; runs the agent's file operations ("file", "fileList") on this machine's store files;
// keeps the suspended transactions (service recover) in <folder>/suspended and the status each
// server reports (updateServerStatusService) in <folder>/servers.status; serves the item pictures
// of <folder>/images.
package standin;

import com.norvimex.bridge.liverpool.bcore.util.ProcessFilesMessage;
import com.norvimex.bridge.liverpool.bcore.util.ProcessFilesUtil;
import com.norvimex.fwk.util.encode.Base64;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FileAgentStandIn implements HttpHandler, MessageListener {

	private static final Logger logger = Logger.getLogger(FileAgentStandIn.class);

	private final File folder;
	private final HttpServer http;
	private Session session;
	private Connection connection;

	public FileAgentStandIn(int port, File folder) throws IOException {
		this.folder = folder;
		folder.mkdirs();
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this);
		http.start();
		logger.info("File agent stand-in on port " + getPort() + ", folder " + folder);
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** Also answers the messages of the JMS queue. */
	public void listen(ConnectionFactory factory, String queue) throws Exception {
		connection = factory.createConnection();
		session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
		session.createConsumer(session.createQueue(queue)).setMessageListener(this);
		connection.start();
		logger.info("File agent stand-in listens on queue " + queue);
	}

	public void close() throws Exception {
		http.stop(0);
		if (connection != null) {
			connection.close();
		}
	}

	/** Keeps the TLOG and gives the answer code and text. */
	synchronized String[] process(String type, String store, String terminal, String trx, String tlog, String file) throws IOException {
		if ("tlog".equals(type) || file != null) {
			if (tlog == null || tlog.length() == 0) {
				return new String[] {"1", "TLOG vacio"};
			}
			File out = new File(folder, file != null ? file : store + "-" + terminal + ".tlog");
			FileOutputStream stream = new FileOutputStream(out, true);
			try {
				stream.write((trx + "|" + tlog.replace('\n', ' ') + "\n").getBytes(StandardCharsets.UTF_8));
			} finally {
				stream.close();
			}
			int held = Files.readAllLines(out.toPath(), StandardCharsets.UTF_8).size();
			logger.info("File agent stand-in keeps TLOG " + trx + " of " + out.getName() + " (" + held + ")");
			return new String[] {"0", "TLOG " + trx + " guardado; " + held + " en " + out.getName()};
		}
		if ("ping".equals(type)) {
			return new String[] {"0", "agente activo"};
		}
		return new String[] {"2", "Tipo de mensaje no atendido: " + type};
	}

	@SuppressWarnings("unchecked")
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String body = read(exchange.getRequestBody());
		if (path.indexOf("/service/") >= 0) {
			String ack = service(path.substring(path.lastIndexOf('/') + 1), body);
			reply(exchange, 200, "application/xml", ("<bridgeCoreResponse><ack>" + ack + "</ack></bridgeCoreResponse>").getBytes(StandardCharsets.UTF_8));
			return;
		}
		if (path.indexOf("/image/itemPictureByName/") >= 0) {
			File picture = new File(new File(folder, "images"), new File(path).getName());
			reply(exchange, picture.isFile() ? 200 : 404, "image/" + (path.endsWith(".png") ? "png" : "jpeg"),
					picture.isFile() ? Files.readAllBytes(picture.toPath()) : new byte[0]);
			return;
		}
		JSONObject answer = new JSONObject();
		try {
			String[] result;
			if (path.indexOf("/tlog/") >= 0) {
				result = process("tlog", null, null, "", body, path.substring(path.indexOf("/tlog/") + "/tlog/".length()));
			} else {
				JSONObject request = (JSONObject) new JSONParser().parse(body);
				if ("file".equals(request.get("messageType"))) {
					Map fields = new HashMap(request);
					fields.put("agentToWrite", request.get("fromWriteB64") == null ? null : Base64.decode((String) request.get("fromWriteB64")));
					for (Iterator it = file(fields).getMap().entrySet().iterator(); it.hasNext();) {
						Map.Entry entry = (Map.Entry) it.next();
						answer.put(entry.getKey(), entry.getValue() instanceof byte[] ? Base64.encodeBytes((byte[]) entry.getValue())
								: String.valueOf(entry.getValue()));
					}
					reply(exchange, 200, "application/json", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
					return;
				}
				result = process((String) request.get("messageType"), (String) request.get("storeCode"),
						(String) request.get("terminalCode"), (String) request.get("transactionNumber"),
						(String) request.get("tlog"), null);
			}
			answer.put("agentResponseCode", result[0]);
			answer.put("agentResponseMsg", result[1]);
		} catch (Exception e) {
			answer.put("agentResponseCode", "3");
			answer.put("agentResponseMsg", String.valueOf(e.getMessage()));
		}
		reply(exchange, 200, "application/json", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
	}

	private static void reply(HttpExchange exchange, int status, String type, byte[] out) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		OutputStream os = exchange.getResponseBody();
		os.write(out);
		os.close();
	}

	/**
	 * Runs a bridge server service request (XStream XML: operation, parameters) and gives its ack:
	 * "0" done, "1" nothing to do it on, "2" a service or operation not served.
	 */
	synchronized String service(String name, String xml) throws IOException {
		try {
			Element request = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
			String operation = text(request, "operation");
			List<Element> parameters = children((Element) request.getElementsByTagName("parameters").item(0));
			if ("recover".equals(name)) {
				File suspended = new File(folder, "suspended");
				suspended.mkdirs();
				if ("update".equals(operation)) {
					NodeList states = request.getElementsByTagName("transactionNumber");
					for (int i = 0; i < states.getLength(); i++) {
						Element state = (Element) states.item(i).getParentNode();
						File out = new File(suspended, text(state, "idTerminal") + "-" + text(state, "transactionNumber") + ".xml");
						Transformer copy = TransformerFactory.newInstance().newTransformer();
						copy.transform(new DOMSource(state), new StreamResult(out));
						logger.info("File agent stand-in keeps suspended transaction " + out.getName());
					}
					return states.getLength() > 0 ? "0" : "1";
				}
				if ("delete".equals(operation) && parameters.size() >= 2) {
					File held = new File(suspended, parameters.get(0).getTextContent().trim() + "-" + parameters.get(1).getTextContent().trim() + ".xml");
					logger.info("File agent stand-in deletes suspended transaction " + held.getName() + ": " + held.exists());
					return held.delete() ? "0" : "1";
				}
			} else if ("updateServerStatusService".equals(name) && "sendMyStatus".equals(operation) && parameters.size() >= 2) {
				Properties status = new Properties();
				File file = new File(folder, "servers.status");
				if (file.isFile()) {
					FileInputStream in = new FileInputStream(file);
					try {
						status.load(in);
					} finally {
						in.close();
					}
				}
				// terminal, agent ip, then the server's name and what it reports
				int named = parameters.size() > 2 ? 2 : 0;
				StringBuilder value = new StringBuilder();
				for (int i = named + 1; i < parameters.size(); i++) {
					value.append(i > named + 1 ? " " : "").append(parameters.get(i).getTextContent().trim());
				}
				String server = parameters.get(named).getTextContent().trim();
				status.setProperty(server, value.toString());
				FileOutputStream out = new FileOutputStream(file);
				try {
					status.store(out, "status reported by each server");
				} finally {
					out.close();
				}
				logger.info("File agent stand-in: server " + server + " reports " + value);
				return "0";
			}
			logger.info("File agent stand-in: service " + name + "." + operation + " not served");
			return "2";
		} catch (Exception e) {
			throw new IOException("Bad service request: " + e, e);
		}
	}

	private static String text(Element parent, String tag) {
		NodeList nodes = parent.getElementsByTagName(tag);
		return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
	}

	private static List<Element> children(Element parent) {
		List<Element> elements = new ArrayList<Element>();
		for (Node node = parent == null ? null : parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				elements.add((Element) node);
			}
		}
		return elements;
	}

	/**
	 * Runs a file operation of the agent (a "file" message, or each command of a "fileList") on
	 * the files of this machine, as the agent does on the store controller.
	 */
	synchronized ProcessFilesMessage file(Map fields) {
		return ProcessFilesUtil.processRequest((String) fields.get("agentFileName"), number(fields.get("agentFileType")),
				(String) fields.get("agentOpenMode"), number(fields.get("agentRecLength")), number(fields.get("agentAction")),
				fields.get("agentActionParam"), number(fields.get("agentOffset")), number(fields.get("agentLength")),
				"true".equals(String.valueOf(fields.get("agentKeepOpen"))), "true".equals(String.valueOf(fields.get("agentKeyTypeAscii"))),
				(byte[]) fields.get("agentToWrite"), number(fields.get("agentActualizeType")), number(fields.get("agentSessionId")));
	}

	private static int number(Object value) {
		return value == null || String.valueOf(value).trim().length() == 0 ? -1 : Integer.parseInt(String.valueOf(value).trim());
	}

	/** Answers a "file" (MapMessage) or "fileList" (ObjectMessage with the commands) message. */
	private Message fileReply(Message message) throws Exception {
		if (message instanceof ObjectMessage) {
			ArrayList results = new ArrayList();
			for (Iterator it = ((List) ((ObjectMessage) message).getObject()).iterator(); it.hasNext();) {
				Map result = new HashMap((Map) it.next());
				result.putAll(file(result).getMap());
				results.add(result);
			}
			ObjectMessage reply = session.createObjectMessage(results);
			reply.setIntProperty("agentResponseCode", 0);
			return reply;
		}
		MapMessage request = (MapMessage) message;
		Map fields = new HashMap();
		for (Enumeration names = request.getMapNames(); names.hasMoreElements();) {
			String name = (String) names.nextElement();
			fields.put(name, request.getObject(name));
		}
		fields.put("agentFileName", request.getStringProperty("agentFileName"));
		fields.put("agentOpenMode", request.getStringProperty("agentOpenMode"));
		ProcessFilesMessage done = file(fields);
		MapMessage reply = session.createMapMessage();
		reply.setIntProperty("agentResponseCode", done.getInt(ProcessFilesUtil.AGENT_RESPONSE_CODE));
		reply.setBytes("agentFromRead", done.getBytes(ProcessFilesUtil.AGENT_FROM_READ));
		reply.setInt("agentKeyLength", done.getInt(ProcessFilesUtil.AGENT_KEY_LENGTH));
		reply.setString("agentResponseMsg", done.getString(ProcessFilesUtil.AGENT_RESPONSE_MSG));
		return reply;
	}

	public void onMessage(Message message) {
		try {
			String type = message.getStringProperty("messageType");
			if ("file".equals(type) || "fileList".equals(type)) {
				Message reply = fileReply(message);
				reply.setJMSCorrelationID(message.getJMSCorrelationID());
				MessageProducer producer = session.createProducer(message.getJMSReplyTo());
				producer.send(reply);
				producer.close();
				return;
			}
			String tlog = message instanceof MapMessage ? ((MapMessage) message).getString("tlog") : null;
			String trx = message instanceof MapMessage && ((MapMessage) message).itemExists("transactionNumber")
					? String.valueOf(((MapMessage) message).getInt("transactionNumber")) : "";
			String[] result = process(message.getStringProperty("messageType"), message.getStringProperty("storeCode"),
					message.getStringProperty("terminalCode"), trx, tlog, null);
			MapMessage reply = session.createMapMessage();
			reply.setIntProperty("agentResponseCode", Integer.parseInt(result[0]));
			reply.setString("agentResponseMsg", result[1]);
			reply.setBytes("agentFromRead", result[1].getBytes(StandardCharsets.UTF_8));
			reply.setInt("agentKeyLength", 0);
			reply.setJMSCorrelationID(message.getJMSCorrelationID());
			MessageProducer producer = session.createProducer(message.getJMSReplyTo());
			producer.send(reply);
			producer.close();
		} catch (Exception e) {
			logger.error("File agent stand-in: JMS message not answered", e);
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		int n;
		while ((n = in.read(chunk)) != -1) {
			buffer.write(chunk, 0, n);
		}
		return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
	}
}
