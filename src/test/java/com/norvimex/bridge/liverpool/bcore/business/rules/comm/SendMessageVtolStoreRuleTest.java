/*
 * Sends wallet balance requests through the till's rules to a VtolStoreStandIn server on the local
 * machine. Class setup puts the balances in a system property, points bcPath at the config folder,
 * starts the server on its own thread and runs InitializeVtolStoreRule once. For each request the
 * test builds a Context and runs doItMessage of GenerateVtolStoreMessageRule on the message. It
 * then points the terminal options at the server and runs SendMessageVtolStoreRule. The raw
 * response bytes are decoded with the static helpers of ProcessMessageAbstractRule.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.liverpool.bcore.business.rules.vtolstore.InitializeVtolStoreRule;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.TerminalLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.VtolStoreMessage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.VtolStoreStandIn;

/**
 * A monedero balance asked over the VTOL Store channel, as the till's rules build, send and read
 * it, to the channel's stand-in on localhost.
 */
public class SendMessageVtolStoreRuleTest {

	private static VtolStoreStandIn server;

	@BeforeClass
	public static void startServer() throws Exception {
		// The format is account:balance; here account 1234567890 holds 150075. It is set before
		// the server is created.
		System.setProperty("vtolStore.balances", "1234567890:150075");
		System.setProperty("bcPath", "src/main/config/");
		// Port 0 is passed in; the actual port is read back with getPort when the terminal options
		// are built.
		server = new VtolStoreStandIn(0);
		new Thread(server).start();
		new InitializeVtolStoreRule().execute(new Context());
	}

	@AfterClass
	public static void stopServer() throws Exception {
		// Runs once after every test in the class has finished.
		server.close();
	}

	private static byte[] askBalance(String account) {
		Context context = new Context();
		context.put("terminalCode", "5");
		context.put("storeOptions", new StoreLiverpoolOptions());
		VtolStoreMessage message = new VtolStoreMessage();
		message.setTipo_mensaje("0");
		message.setCodigo_trasaccion(GenerateVtolStoreMessageRule.PAYMENT_VENTA_MONEDERO);
		message.setMonto_regular("0");
		message.setReferencia_ACC(account);
		// An empty anonymous subclass is created, and only doItMessage is called on it.
		new GenerateVtolStoreMessageRule() {
		}.doItMessage(context, message);
		TerminalLiverpoolOptions options = new TerminalLiverpoolOptions();
		// The server address is added after the message is generated. SendMessageVtolStoreRule
		// reads terminalOptions and leaves the reply bytes under vtolStoreResponse.
		options.setVtolStoreOddTerminalServerIp("localhost");
		options.setVtolStoreOddTerminalServerPort(server.getPort());
		options.setVtolStoreReqValidationTO(5000);
		options.setVtolStoreBackValidationTO(3000);
		context.put("terminalOptions", options);
		new SendMessageVtolStoreRule().execute(context);
		return (byte[]) context.get("vtolStoreResponse");
	}

	@Test
	public void monederoBalanceComesFromTheAccountHeld() {
		byte[] response = askBalance("1234567890");
		// For the known account the response code is 1. The 4 bytes from offset 10 give the
		// balance 150075 as the eight-character string 00150075.
		assertEquals(1, ProcessMessageAbstractRule.getResponseCode(response));
		assertEquals("00150075", ProcessMessageAbstractRule.getStringPackedResponseValue(response, 10, 4));

		// An account missing from the balances gives code 2 and a response value starting with 91.
		response = askBalance("999");
		assertEquals(2, ProcessMessageAbstractRule.getResponseCode(response));
		assertTrue(ProcessMessageAbstractRule.getResponseValue(response).startsWith("91"));
	}
}
