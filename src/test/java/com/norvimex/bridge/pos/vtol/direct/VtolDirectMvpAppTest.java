package com.norvimex.bridge.pos.vtol.direct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ar.com.synthesis.vtol.client.Message;
import ar.com.synthesis.vtol.client.VtolClientTransactionFormat;
import ar.com.synthesis.vtol.client.VtolSwitchStandIn;

import com.norvimex.bridge.bcore.core.config.util.BridgeCoreProviderKey;
import com.norvimex.bridge.bcore.core.factory.BridgeCoreFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Properties;

import org.apache.ftpserver.FtpServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.quartz.impl.StdSchedulerFactory;

import standin.FtpStandIn;

/**
 * The payment terminal as the README starts it, on copies of its shipped settings that point it
 * at free local ports: a REST terminal and a TCP/IP terminal (the one that holds the PIN pad, whose
 * stand-in reads the card of setting pinpad.card), the switch stand-in and an FTP server in this
 * JVM, and every scheduled job firing each second.
 */
public class VtolDirectMvpAppTest {

	private static final String SETTINGS = "025_direct/src/main/resources/vtolDirect/";
	private static final String[] PROPERTIES = {"config.path", "device.properties", "storeVtolDirect",
			"nodeVtolDirect", "ipVtolDirect", "vtolDirect.tcpip.port", "pinpad.card", "pinpad.pin",
			"bridgecore.DaoProvider", "bridgecore.PersistenceComponent.provider"};

	private static final Properties saved = new Properties();
	private static VtolSwitchStandIn vtolSwitch;
	private static FtpServer ftp;
	private static File folder;
	private static int tcpPort;
	private static int restPort;

	@BeforeClass
	public static void startTerminals() throws Exception {
		for (String key : PROPERTIES) {
			if (System.getProperty(key) != null) {
				saved.setProperty(key, System.getProperty(key));
			}
		}
		vtolSwitch = new VtolSwitchStandIn(0);
		Thread thread = new Thread(vtolSwitch);
		thread.setDaemon(true);
		thread.start();
		folder = Files.createTempDirectory("vtolDirect").toFile();
		int ftpPort = freePort();
		ftp = FtpStandIn.start(ftpPort, "vtoldirect", "secret", new File(folder, "ftp-in"));
		new File(folder, "ftp-out").mkdirs();

		Properties settings = new Properties();
		InputStream in = new FileInputStream(SETTINGS + "configurator.properties");
		settings.load(in);
		in.close();
		settings.setProperty("vtolDirect.initialPort", "0");
		settings.setProperty("vtol.host.port", String.valueOf(vtolSwitch.getPort()));
		restPort = freePort();
		settings.setProperty("vtolDirect.rest.port", String.valueOf(restPort));
		settings.setProperty("vtolDirect.ftp.url", "ftp://vtoldirect:secret@localhost:" + ftpPort + "/");
		settings.setProperty("vtolDirect.ftp.localDir", new File(folder, "ftp-out").getPath());
		settings.setProperty("vtolDirect.quartz.cronExpression", "* * * * * ?");
		settings.setProperty("vtolDirect.ftp.quartz.cronExpression", "* * * * * ?");
		settings.setProperty("emvkit.fileManager.quartz.cronExpression", "* * * * * ?");
		OutputStream out = new FileOutputStream(new File(folder, "configurator.properties"));
		settings.store(out, null);
		out.close();
		Files.copy(new File(SETTINGS + "log4j.xml").toPath(), new File(folder, "log4j.xml").toPath());

		System.setProperty("config.path", folder.getAbsolutePath() + File.separator);
		System.setProperty("storeVtolDirect", "1");
		System.setProperty("nodeVtolDirect", "1");
		System.setProperty("ipVtolDirect", "localhost");
		System.setProperty("device.properties", "vtolDirect/posDeviceRest.properties");
		// Each terminal registers the core's provider as it starts.
		unregisterPos();
		new VtolDirectMvpApp().startAndWait();
		unregisterPos();
		tcpPort = freePort();
		System.setProperty("vtolDirect.tcpip.port", String.valueOf(tcpPort));
		System.setProperty("device.properties", "vtolDirect/posDeviceTcpIp.properties");
		new VtolDirectMvpApp().startAndWait();
	}

	@AfterClass
	public static void stop() throws Exception {
		StdSchedulerFactory.getDefaultScheduler().shutdown();
		unregisterPos();
		ftp.stop();
		vtolSwitch.close();
		for (String key : PROPERTIES) {
			if (saved.getProperty(key) == null) {
				System.clearProperty(key);
			} else {
				System.setProperty(key, saved.getProperty(key));
			}
		}
	}

	private static void unregisterPos() {
		try {
			BridgeCoreFactory.unregister(BridgeCoreProviderKey.POS);
		} catch (RuntimeException notRegistered) {
			// nothing registered
		}
	}

	private static int freePort() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		return port;
	}

	private static String field(Message message, int id) {
		return message.getField(id) == null ? null : message.getField(id).getValue();
	}

	/** One connection of the till to the TCP/IP terminal, a message a line each way. */
	private static class Till {
		private final Socket socket;
		private final VtolClientTransactionFormat format = new VtolClientTransactionFormat();

		Till() throws Exception {
			socket = new Socket("localhost", tcpPort);
			socket.setSoTimeout(20000);
		}

		/** A message that gets no answer. */
		void write(String message) throws Exception {
			socket.getOutputStream().write((message + "\n").getBytes("ISO-8859-1"));
		}

		Message send(String message) throws Exception {
			write(message);
			ByteArrayOutputStream line = new ByteArrayOutputStream();
			int b;
			while ((b = socket.getInputStream().read()) != -1 && b != '\n') {
				line.write(b);
			}
			return format.parse(line.toByteArray());
		}
	}

	private static String post(String body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + restPort + "/vtolDirect").openConnection();
		connection.setDoOutput(true);
		connection.getOutputStream().write(body.getBytes("UTF-8"));
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1) {
			answer.write(b);
		}
		return answer.toString("UTF-8");
	}

	/** The REST front end takes a start over HTTP, rejects an unknown server and finishes. */
	@Test
	public void restFrontEndAnswersOverHttp() throws Exception {
		String start = post("store=1&node=2&server=VD&trxType=startTransactionSale&dateTime=20261212120000");
		assertTrue(start, start.contains("\"isoCode\":\"00\""));
		String wrong = post("{1:1;2:2;3:XX;11:Sale;25:20261212120000}");
		assertTrue(wrong, wrong.contains("\"isoCode\":\"02\""));
		String finish = post("store=1&node=2&server=VD&trxType=finishTransaction&dateTime=20261212120000");
		assertTrue(finish, finish.contains("\"isoCode\":\"00\""));
	}

	/**
	 * Over TCP/IP a sale starts, a card read on the PIN pad is approved, a card failing its
	 * check digit is declined and the sale is finished; a cash advance is approved and committed, and
	 * a cancelled sale answers.
	 */
	@Test
	public void tcpIpSaleCardPaymentsCashAdvanceFinishAndCancel() throws Exception {
		Till till = new Till();
		assertEquals("00", field(till.send("{1:1;2:1;3:VD;11:startTransactionSale;25:20261212120000}"), 27));
		System.setProperty("pinpad.card", "4111111111111111=3012");
		System.setProperty("pinpad.pin", "1234");
		Message approved = till.send("{1:1;2:1;3:VD;11:Sale;12:1000;25:20261212120000}");
		assertEquals("00", field(approved, 27));
		assertEquals("1000", field(approved, 219));
		System.setProperty("pinpad.card", "4111111111111112=3012");
		Message declined = till.send("{1:1;2:1;3:VD;11:Sale;12:1000;25:20261212120000}");
		assertFalse("00".equals(field(declined, 27)));
		assertEquals("00", field(till.send("{1:1;2:1;3:VD;11:finishTransaction;25:20261212120000}"), 27));

		Message cash = till.send("{1:1;2:1;3:VD;11:CashAdvance;6:4111111111111111;12:5000;25:20261212120100}");
		assertEquals("00", field(cash, 27));
		assertEquals("CashAdvance", field(cash, 11));
		// the till commits it at the switch
		till.write("{1:1;2:1;3:VD;11:UnSyncCompletion;19:Commit;24:" + field(cash, 24) + ";25:20261212120100}");

		assertEquals("00", field(till.send("{1:1;2:1;3:VD;11:startTransactionSale;25:20261212120200}"), 27));
		assertEquals("00", field(till.send("{1:1;2:1;3:VD;11:finishTransaction;203:true;25:20261212120200}"), 27));
	}

	/**
	 * A PAN query reaches the PIN pad stand-in, which reads the card, and the BIN comes back;
	 * the exception BINs and the keys the switch gives for the PIN pad are loaded into it.
	 */
	@Test
	public void pinpadManagementReachesThePinpad() throws Exception {
		System.setProperty("pinpad.card", "5500000000000004=3012");
		Till till = new Till();
		Message answer = till.send("{1:1;2:1;3:VD;11:queryBin;25:20261212120300}");
		assertEquals("00", field(answer, 27));
		assertEquals("550000", field(answer, 6));
		assertEquals("00", field(till.send("{1:1;2:1;3:VD;11:loadExceptionBins;25:20261212120300}"), 27));
		assertEquals("00", field(till.send("{1:1;2:1;3:VD;11:ResetKeys;25:20261212120300}"), 27));
	}

	/** On its schedule the FTP job uploads the files waiting to go and deletes them. */
	@Test
	public void scheduledFtpJobUploadsAndDeletesTheFiles() throws Exception {
		File written = new File(folder, "sign-0001.txt");
		Files.write(written.toPath(), "firma".getBytes("UTF-8"));
		File waiting = new File(folder, "ftp-out/sign-0001.txt");
		assertTrue(written.renameTo(waiting));
		File sent = new File(folder, "ftp-in/sign-0001.txt");
		for (int i = 0; i < 100 && (waiting.exists() || !sent.exists()); i++) {
			Thread.sleep(100);
		}
		assertTrue(sent.exists());
		assertFalse(waiting.exists());
		assertEquals("firma", new String(Files.readAllBytes(sent.toPath()), "UTF-8"));
	}
}
