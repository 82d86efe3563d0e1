package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.norvimex.bridge.bcore.converters.serializer.XmlSerializer;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.session.SerializedTransaction;
import com.norvimex.bridge.bcore.entities.session.Serializers;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.simTelcel.StoreRegionIdSIM;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Invoice;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.CustomerCdpResponse;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.helper.FilesAccessHelper;
import com.norvimex.bridge.liverpool.bcore.helper.configurator.XMLFilesAccessConfigurator;
import com.norvimex.bridge.liverpool.bcore.helper.eic.helper.EicHelper;
import com.norvimex.bridge.liverpool.pos.BridgeCoreModelBuilderEx;
import com.norvimex.fwk.communication.impl.tcpip.TcpIpSyncClientCommunication;
import com.norvimex.fwk.security.dao.IUserDAO;
import com.norvimex.invoicing.client.BeanLocator;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Date;
import java.util.Locale;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.EicStandIn;

/**
 * The CDP customer registry over the EIC gateway, as the till's rules build, send and read it
 * through the lab's EIC settings, to the gateway's stand-in on localhost.
 */
public class ContactEICModuleRuleTest {

	private static EicStandIn server;

	@BeforeClass
	public static void startServer() throws Exception {
		Serializers.register(new XmlSerializer());
		Messages.configure(java.util.Arrays.asList("messagesLiverpool", "eicMessagesLiverpool"), Locale.getDefault(), "target");
		com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory.loadMessages(com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool.class);
		System.setProperty("eic.credits", "6277000000000001:250000");
		server = new EicStandIn(0);
		new Thread(server).start();
		System.setProperty("bcPath", "src/main/config/");
		System.setProperty("eic.conf", "ac-invoicing-tcp.xml");
		// the lab store's DAOs, as the department-store till configures them
		System.setProperty("implDAO", "gsa");
		System.setProperty("implGsa", "files");
		System.setProperty("bcPathConf", "src/main/config/");
		System.setProperty("filesAccessPath", "filesAccessConfigLabPc.xml");
		XMLFilesAccessConfigurator files = new XMLFilesAccessConfigurator();
		files.setFileAccesConfigurationPath("src/main/config/filesAccessConfigLabPc.xml");
		files.initialized();
		FilesAccessHelper.getInstance().setConfigurator(files);
		BridgeCoreModelBuilderEx.configPersistenceProviders();
		DaoFactory.reload();
		EicHelper.getCurrent().initialize();
		((TcpIpSyncClientCommunication) BeanLocator.getInstance().getBean("invoicingCommunication")).setPort(server.getPort());
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.close();
	}

	private static Object send(int type, Context context) {
		context.put("eicRequestType", new Integer(type));
		new ContactEICModuleRule().execute(context);
		return context.get("eicResponseMessage");
	}

	@Test
	public void customerAddedWithItsCardIsFoundByTheCardHashAndOnlyByIt() throws Exception {
		TicketLiverpool ticket = new TicketLiverpool(TransactionSubtypeLiverpool.SALE_NORMAL, null);
		ticket.setStoreCode("0042");
		ticket.setCustomerCdpResponse(new CustomerCdpResponse());
		ticket.setNuevoHashCdp("HASH-4521");
		ticket.setResponseServiceHashToken(true);
		OperatorSession session = new OperatorSession();
		session.setSerializedTransaction(new SerializedTransaction(ticket));
		Context context = new Context();
		context.put("session", session);
		context.put("transaction", ticket);
		context.put("customerName", "ANA");
		context.put("customerCurrentMail", "ana@example.com");
		send(47, context);
		new ProcessResponseEICCdpAddClienteRule().execute(context);
		String idCliente = ticket.getCustomerCdpResponse().getIdCliente();
		assertTrue(idCliente != null);

		context.put("onlineToken", "HASH-4521");
		JSONArray found = (JSONArray) new JSONParser().parse(new String((byte[]) send(39, context), "UTF-8"));
		assertEquals(1, found.size());
		assertEquals(idCliente, ((JSONObject) found.get(0)).get("idCliente").toString());
		assertEquals("ana@example.com", ((JSONObject) found.get(0)).get("correoElectronico"));

		context.put("onlineToken", "HASH-0000");
		assertEquals("[]", new String((byte[]) send(39, context), "UTF-8"));

		// the ticket sent for the customer is found by its store, terminal and number; another is not
		ticket.setAdditionalSubType(TransactionSubtypeLiverpool.SALE_NORMAL);
		ticket.setTerminalCode("5");
		ticket.setDocNumber("0007");
		ticket.setEndDateTime(new Date());
		session.setUser(((IUserDAO) DaoFactory.create(IUserDAO.class)).findByUserName("10008"));
		context.put("userName", "10008");
		context.put("storeOptions", new StoreLiverpoolOptions());
		send(42, context);
		TicketLiverpool reprint = new TicketLiverpool(TransactionSubtypeLiverpool.SALE_NORMAL, null);
		reprint.setStoreCode("42");
		reprint.setTerminalCode("0005");
		reprint.setOriginalTrxNumber("7");
		context.put("transaction", reprint);
		send(51, context);
		new ProcessResponseEICCdpGetBoletasRule().execute(context);
		assertEquals(idCliente, reprint.getCustomerCdpResponse().getIdCliente());
		reprint.setOriginalTrxNumber("8");
		assertEquals("[]", new String((byte[]) send(51, context), "UTF-8"));
	}

	@Test
	public void invoiceIssuedIsCancelledOnceAndAnInvoiceNotIssuedIsNot() throws Exception {
		TicketLiverpool ticket = new TicketLiverpool(TransactionSubtypeLiverpool.SALE_NORMAL, null);
		ticket.setStoreCode("0001");
		ticket.setDocNumber("0012");
		ticket.setAdditionalSubType(TransactionSubtypeLiverpool.SALE_NORMAL);
		Invoice invoice = new Invoice();
		invoice.setRfc("LOPA800101AB1");
		invoice.setLlave("4521");
		invoice.setCp("06600");
		invoice.setUsoCFDICode("G03");
		invoice.setType(new Integer(1));
		ticket.setInvoice(invoice);
		OperatorSession session = new OperatorSession();
		session.setSerializedTransaction(new SerializedTransaction(ticket));
		session.setUser(((IUserDAO) DaoFactory.create(IUserDAO.class)).findByUserName("10008"));
		session.setTerminal(new com.norvimex.fwk.retailmodel.impl.Terminal());
		session.setSerializedOptions(new com.norvimex.bridge.bcore.entities.session.SerializedOptions());
		session.getTerminal().setCode("1");
		Context context = new Context();
		context.put("session", session);
		context.put("transaction", ticket);
		context.put("userName", "10008");
		send(5, context);
		context.put("processInvoice", Boolean.TRUE);
		new ProcessEICMessageRule().execute(context);
		assertEquals("1", ticket.getInvoice().getFolioFactura());

		ticket.setUserId(new Integer(10008));
		String cancelled = new String((byte[]) send(2, context), "UTF-8");
		assertTrue(cancelled, cancelled.contains("<NS1:OkCode>0</NS1:OkCode>"));
		assertTrue(new String((byte[]) send(2, context), "UTF-8").contains("FACTURA YA CANCELADA"));
		ticket.getInvoice().setFolioFactura("99");
		assertTrue(new String((byte[]) send(2, context), "UTF-8").contains("FACTURA NO ENCONTRADA"));
	}

	@Test
	public void simCitiesAreThoseOfTheStoresRegionAndNoneForAStoreWithoutRegion() throws Exception {
		StoreRegionIdSIM region = new StoreRegionIdSIM();
		region.setIdTienda("1,42");
		region.setIdRegion("9");
		StoreLiverpoolOptions options = new StoreLiverpoolOptions();
		options.setStoresRegionIdSIM(Collections.singletonList(region));
		Context context = new Context();
		context.put("storeOptions", options);
		context.put("storeCode", "0042");
		send(61, context);
		new ProcessResponseEICConsultCitiesByRegionRule().execute(context);
		assertEquals(Boolean.TRUE, context.get("simAvailableServices"));
		List cities = (List) context.get("listCitiesSim");
		assertEquals(2, cities.size());
		assertEquals("CIUDAD DE MEXICO", ((com.norvimex.bridge.liverpool.bcore.entities.simTelcel.CityDetail) cities.get(0)).getNombre());

		context.put("storeCode", "7");
		send(61, context);
		new ProcessResponseEICConsultCitiesByRegionRule().execute(context);
		assertEquals(Boolean.FALSE, context.get("simAvailableServices"));
	}

	@Test
	public void consumerCreditBalanceOfAnAccountHeldAndNoneOfAnother() throws Exception {
		Context context = new Context();
		context.put("account", "6277000000000001");
		send(58, context);
		new ProcessResponseEICConsultaSaldoCreditoConsumoRule().execute(context);
		assertEquals(new DecimalNumber("2500.00"), context.get("sa"));
		assertEquals(new DecimalNumber("208.34"), context.get("pm_conrefin"));

		Context other = new Context();
		other.put("account", "6277000000000019");
		send(58, other);
		new ProcessResponseEICConsultaSaldoCreditoConsumoRule().execute(other);
		assertNull(other.get("sa"));
	}

	@Test
	public void watchRepairOrderIsChargedOnceWithTheGatewaysToken() throws Exception {
		Context context = new Context();
		context.put("storeCode", "0001");
		context.put("transactionSubtype", TransactionSubtypeLiverpool.REPARACION_RELOJES);
		context.put("watchOrder", "4300000017");
		send(67, context);
		new ProcessResponseEICGetVasRepairToken().execute(context);
		assertTrue(context.get("vasBearerToken") != null);
		send(68, context);
		new ProcessResponseEICVASGetOrderDetailRule().execute(context);
		Map item = (Map) ((List) context.get("itemDataList")).get(0);
		assertEquals("10014", item.get("itemBarcode"));
		assertEquals(new DecimalNumber("499.00"), item.get("itemPrice"));

		TicketLiverpool ticket = new TicketLiverpool(TransactionSubtypeLiverpool.REPARACION_RELOJES, null);
		ticket.setOrdenRelojes("4300000017");
		ticket.setVasOrderId((String) context.get("vasOrderId"));
		context.put("transaction", ticket);
		context.put("userName", "10008");
		send(69, context);
		new ProcessResponseEICVASUpdateOrderDetailRule().execute(context);
		// paid: the order is no longer open to a charge; an order the gateway does not hold is refused
		assertRefused(68, context, 11607);
		context.put("watchOrder", "4300000099");
		assertRefused(68, context, 11643);
	}

	private static void assertRefused(int type, Context context, int code) {
		send(type, context);
		try {
			new ProcessResponseEICVASGetOrderDetailRule().execute(context);
			fail("no error " + code);
		} catch (BcBusinessException e) {
			assertEquals(code, e.getCode());
		}
	}
}
