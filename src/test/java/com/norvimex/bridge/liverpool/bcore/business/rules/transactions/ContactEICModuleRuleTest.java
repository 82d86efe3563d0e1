/*
 * Drives the till's EIC request rules end to end against one EicStandIn server that is started for
 * the whole class on a local port. Each test fills a Context with the keys a rule reads and calls
 * send with a numeric request type, so ContactEICModuleRule builds the request and leaves the
 * reply under eicResponseMessage. The matching processing rule then reads that reply and writes
 * its results into the Context or onto the ticket. The server lives across all tests, so
 * customers, invoices, streets and order state recorded by one request stay visible to later ones,
 * and each test uses its own accounts, tickets and codes.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.representations.requests.FieldRequestData;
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
import java.util.HashMap;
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

	/**
	 * Shared by every test; created and started in startServer and closed in stopServer.
	 */
	private static EicStandIn server;

	@BeforeClass
	public static void startServer() throws Exception {
		// The XML serializer must be registered before any SerializedTransaction is built for a
		// session, and the message bundles and Liverpool error codes must be loaded before a rule
		// raises a BcBusinessException whose code a test compares.
		Serializers.register(new XmlSerializer());
		Messages.configure(java.util.Arrays.asList("messagesLiverpool", "eicMessagesLiverpool"), Locale.getDefault(), "target");
		com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory.loadMessages(com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool.class);
		// Set before the server is created, these give it the data the tests expect held: the
		// account queried in the credit-balance test, SKU 10014 whose stock the inventory test
		// reads as "5", and the remote sale order whose store 0042 and channel 3 the VAD test
		// expects; the accounts, SKUs and orders the tests expect refused are not listed.
		System.setProperty("eic.credits", "6277000000000001:250000");
		System.setProperty("eic.stock", "10014:5");
		System.setProperty("eic.vadOrders", "4400012345:0042:3:1");
		// Port 0 is passed and the port actually used is read back through getPort at the end of
		// setup; the server runs on its own thread so that the tests' blocking requests can be
		// answered.
		server = new EicStandIn(0);
		new Thread(server).start();
		System.setProperty("bcPath", "src/main/config/");
		System.setProperty("eic.conf", "ac-invoicing-tcp.xml");
		// the lab store's DAOs, as the department-store till configures them
		System.setProperty("implDAO", "gsa");
		System.setProperty("implGsa", "files");
		System.setProperty("bcPathConf", "src/main/config/");
		System.setProperty("filesAccessPath", "filesAccessConfigLabPc.xml");
		// The files-access configurator must be initialised and handed to FilesAccessHelper before
		// the persistence providers are configured and DaoFactory is reloaded, so that DAOs
		// created by the tests, such as IUserDAO for user 10008, work on the lab store's files.
		XMLFilesAccessConfigurator files = new XMLFilesAccessConfigurator();
		files.setFileAccesConfigurationPath("src/main/config/filesAccessConfigLabPc.xml");
		files.initialized();
		FilesAccessHelper.getInstance().setConfigurator(files);
		BridgeCoreModelBuilderEx.configPersistenceProviders();
		DaoFactory.reload();
		// EicHelper is initialised only after the DAOs exist; the port of the
		// invoicingCommunication bean is then replaced with the server's, so the rules' requests
		// reach it.
		EicHelper.getCurrent().initialize();
		((TcpIpSyncClientCommunication) BeanLocator.getInstance().getBean("invoicingCommunication")).setPort(server.getPort());
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.close();
	}

	/**
	 * Stores the type as an Integer under eicRequestType, runs ContactEICModuleRule and returns
	 * what it left under eicResponseMessage, which the tests decode as UTF-8 bytes. A processing
	 * rule run afterwards reads the same key, so send must come first, and each send replaces the
	 * previous reply.
	 */
	private static Object send(int type, Context context) {
		context.put("eicRequestType", new Integer(type));
		new ContactEICModuleRule().execute(context);
		return context.get("eicResponseMessage");
	}

	/**
	 * Type 47 adds a CDP customer with hash HASH-4521, and ProcessResponseEICCdpAddClienteRule
	 * puts the new idCliente on the ticket. A type 39 search with that hash as onlineToken returns
	 * a JSON array holding just that customer and its e-mail, while HASH-0000 returns "[]".
	 */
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
		// Type 42 sends the ticket as store 0042, terminal 5 and number 0007, but the lookup below
		// asks with store 42, terminal 0005 and number 7, so the match must not depend on leading
		// zeros.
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
		// ProcessResponseEICCdpGetBoletasRule sets the customer found on the reprint's own
		// CdpResponse. Number 8 was never sent, so its reply is "[]" and no processing rule is run
		// on it.
		send(51, context);
		new ProcessResponseEICCdpGetBoletasRule().execute(context);
		assertEquals(idCliente, reprint.getCustomerCdpResponse().getIdCliente());
		reprint.setOriginalTrxNumber("8");
		assertEquals("[]", new String((byte[]) send(51, context), "UTF-8"));
	}

	/**
	 * Only with processInvoice set does ProcessEICMessageRule take a folio from the type 5 reply.
	 * This is the only test that sends type 5, so the fresh server's first folio is "1". Type 2 is
	 * then sent three times: OkCode 0 first, FACTURA YA CANCELADA on the repeat, and FACTURA NO
	 * ENCONTRADA once the folio is changed to 99, which was never issued.
	 */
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

	/**
	 * The region lists stores "1,42" and the request's store is "0042", so the store must match
	 * without its leading zeros. Two cities come back, the first CIUDAD DE MEXICO, and
	 * simAvailableServices is TRUE; store "7" is in no region and gets FALSE.
	 */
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

	/**
	 * Account 6277000000000001 gets sa 2500.00 and pm_conrefin 208.34. Another account makes the
	 * rule throw 51038, and sa stays unset, so nothing is written before the refusal.
	 */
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
		try {
			new ProcessResponseEICConsultaSaldoCreditoConsumoRule().execute(other);
			fail("the gateway's refusal of an account it does not hold is reported");
		} catch (BcBusinessException e) {
			assertEquals(51038, e.getCode());
		}
		assertNull(other.get("sa"));
	}

	/**
	 * Type 67 leaves a bearer token under vasBearerToken. The order detail from type 68 gives item
	 * 10014 at 499.00 and a vasOrderId, which is copied onto the ticket before the type 69 update
	 * is sent and processed.
	 */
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

	/**
	 * The item's group is set equal to the options' SamsungCare group. IMEI 490154203237518 is
	 * approved and gives deviceModelId TAC49015420, that is, TAC followed by the IMEI's first
	 * eight digits.
	 */
	@Test
	public void carePlanIsSoldOnlyForADeviceWithAValidImei() throws Exception {
		StoreLiverpoolOptions options = new StoreLiverpoolOptions();
		options.setGroupSamsungCare("SAMSUNG");
		com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool phone = new com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool();
		phone.setGroup("SAMSUNG");
		TicketLiverpool ticket = new TicketLiverpool(TransactionSubtypeLiverpool.SALE_NORMAL, null);
		ticket.setAdditionalSubType(TransactionSubtypeLiverpool.SALE_NORMAL);
		ticket.setNumberSerialCare("490154203237518");
		Context context = new Context();
		context.put("storeOptions", options);
		context.put("session", new OperatorSession());
		context.put("item", phone);
		context.put("transaction", ticket);
		context.put("productIdCare", "1090001");
		send(74, context);
		new ProcessResponseEICSalesPlanApprovalCareRule().execute(context);
		assertEquals(Boolean.TRUE, context.get("salesPlanCareApproval"));
		assertEquals("TAC49015420", context.get("deviceModelId"));

		// This IMEI differs only in its last digit. The first run's approval flag is removed so
		// that a stale TRUE cannot remain, and the rule must throw 11625.
		ticket.setNumberSerialCare("490154203237519");
		context.remove("salesPlanCareApproval");
		send(74, context);
		try {
			new ProcessResponseEICSalesPlanApprovalCareRule().execute(context);
			fail("plan sold for a wrong IMEI");
		} catch (BcBusinessException e) {
			assertEquals(11625, e.getCode());
		}
	}

	/**
	 * One line holds SKU 10014 at quantity 2, and ProcessResponseEICConsultaItrRule writes the
	 * store stock "5" onto the line, a figure other than the quantity asked. The line keeps the
	 * same item object, so changing its internal code to 10021 makes the next request ask for an
	 * unheld SKU.
	 */
	@Test
	public void realTimeInventoryGivesTheStockOfTheSkusHeldAndNoneOfAnother() throws Exception {
		TicketLiverpool ticket = new TicketLiverpool(TransactionSubtypeLiverpool.SALE_OMNICANAL, null);
		ticket.setAdditionalSubType(TransactionSubtypeLiverpool.SALE_OMNICANAL);
		ticket.setStoreCode("0001");
		com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool shirt = new com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool();
		shirt.setInternalCode("10014");
		com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool line = new com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool();
		line.setItem(shirt);
		line.setQuantity(new DecimalNumber("2"));
		ticket.addItem(line);
		OperatorSession session = new OperatorSession();
		session.setSerializedTransaction(new SerializedTransaction(ticket));
		Context context = new Context();
		context.put("session", session);
		context.put("transaction", ticket);
		context.put("storeOptions", new StoreLiverpoolOptions());
		send(18, context);
		new ProcessResponseEICConsultaItrRule().execute(context);
		assertEquals("5", line.getInventarioTiendaCatalogoExt());

		shirt.setInternalCode("10021");
		send(18, context);
		try {
			new ProcessResponseEICConsultaItrRule().execute(context);
			fail("stock of a SKU the inventory does not hold");
		} catch (BcBusinessException e) {
			// the rule's own catch turns its "no stock" error (11008) into 11180
			assertEquals(11180, e.getCode());
		}
	}

	/**
	 * The original sale is found by store, terminal, date and number. Ticket 15 gives one
	 * returnable product in checkBoxList, SKU 10014 with stock quantity 2, and one external card
	 * entry. For number 16 the send sits inside the try, so 11578 is accepted from either the send
	 * or the rule.
	 */
	@Test
	public void returnFindsTheSoldTicketsProductsAndPaymentsAndNothingForAnother() throws Exception {
		Context context = new Context();
		context.put("originalTrxStore", "0001");
		context.put("originalTrxTerminal", "1");
		context.put("originalTrxDate", new java.text.SimpleDateFormat("yyMMdd").parse("261201"));
		context.put("originalTrxNumber", "15");
		context.put("refundCause", "1");
		send(64, context);
		new ProcessResponseEICReturnOrderDetailsRule().execute(context);
		com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool item = (com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool) ((List) context.get("checkBoxList")).get(0);
		assertEquals("10014", item.getInternalCode());
		assertEquals(new Integer(2), item.getStockQuantity());
		assertEquals(1, ((List) context.get("cdpRefundExternalCardsData")).size());

		context.put("originalTrxNumber", "16");
		try {
			send(64, context);
			new ProcessResponseEICReturnOrderDetailsRule().execute(context);
			fail("a ticket not sold was found");
		} catch (BcBusinessException e) {
			assertEquals(11578, e.getCode());
		}
	}

	/**
	 * The same ProcessResponseEICConsultaCodigoPostalRule is run after types 20, 21 and 27. Postal
	 * code 06600 gives two settlements in emaList, the second ROMA NORTE; that settlement gives
	 * one street, DURANGO, in callesList.
	 */
	@Test
	public void postalCodeGivesItsSettlementsAndEachSettlementItsStreetsAndAStreetTypedIsCreated() throws Exception {
		Context context = new Context();
		context.put("codigoPostal", "06600");
		send(20, context);
		new ProcessResponseEICConsultaCodigoPostalRule().execute(context);
		List settlements = (List) context.get("emaList");
		assertEquals(2, settlements.size());
		com.norvimex.bridge.liverpool.bcore.entities.Direccion roma = (com.norvimex.bridge.liverpool.bcore.entities.Direccion) settlements.get(1);
		assertEquals("ROMA NORTE", roma.getColonia());
		// the till's delivery rule keeps the postal code typed on the settlement chosen
		roma.setCodigoPostal("06600");
		context.put("direccionEmaSelected", roma);
		send(21, context);
		new ProcessResponseEICConsultaCodigoPostalRule().execute(context);
		List streets = (List) context.get("callesList");
		assertEquals(1, streets.size());
		assertEquals("DURANGO", ((com.norvimex.bridge.liverpool.bcore.entities.Direccion) streets.get(0)).getCalle());

		// a street the list lacks: the delivery rule has it created (type 27) with the street typed,
		// and the settlement lists it from then on
		TicketLiverpool ticket = new TicketLiverpool(TransactionSubtypeLiverpool.SALE_OMNICANAL, null);
		ticket.setUserId(Integer.valueOf(10008));
		ticket.setOmnicanal(new com.norvimex.bridge.liverpool.bcore.entities.transactions.Omnicanal());
		OperatorSession session = new OperatorSession();
		session.setSerializedTransaction(new SerializedTransaction(ticket));
		context.put("session", session);
		context.put("transaction", ticket);
		// roma is the same object as direccionEmaSelected, so setting its street also changes what
		// the later type 21 request sends. The created street gets id 004 on the ticket's
		// Omnicanal address and is then listed second, upper-cased as COLIMA.
		roma.setCalle("colima");
		context.put("direccionCalle", roma);
		send(27, context);
		new ProcessResponseEICConsultaCodigoPostalRule().execute(context);
		assertEquals("004", ticket.getOmnicanal().getDireccion().getIdCalle());
		send(21, context);
		new ProcessResponseEICConsultaCodigoPostalRule().execute(context);
		assertEquals("COLIMA", ((com.norvimex.bridge.liverpool.bcore.entities.Direccion) ((List) context.get("callesList")).get(1)).getCalle());

		// A postal code the server does not hold leaves emaList unset, not an empty list.
		Context other = new Context();
		other.put("codigoPostal", "99999");
		send(20, other);
		new ProcessResponseEICConsultaCodigoPostalRule().execute(other);
		assertNull(other.get("emaList"));
	}

	/**
	 * ProcessResponseEicConsultaOrdenVadRule puts a map under tiendaReconocimientoResponse with
	 * store 0042 and channel 3 for order 4400012345. The unknown order 4400099999 must throw
	 * 11110.
	 */
	@Test
	public void remoteSaleOrderGivesTheStoreItIsRecognisedToAndAnUnknownOneIsRefused() throws Exception {
		// a VAD terminal's sale asks for the remote sale order (type 29) before it starts
		Context context = new Context();
		context.put("storeCode", "0001");
		context.put("terminalCode", "1");
		context.put("remissionOrderVad", "4400012345");
		send(29, context);
		new ProcessResponseEicConsultaOrdenVadRule().execute(context);
		Map store = (Map) context.get("tiendaReconocimientoResponse");
		assertEquals("0042", store.get("tiendaDeReconocimiento"));
		assertEquals("3", store.get("canalDeVenta"));
		context.put("remissionOrderVad", "4400099999");
		send(29, context);
		try {
			new ProcessResponseEicConsultaOrdenVadRule().execute(context);
			fail("an order the gateway does not hold was recognised");
		} catch (BcBusinessException e) {
			assertEquals(11110, e.getCode());
		}
	}

	/**
	 * No request is sent; ProcessDataDevVadRule works from the Context alone. With
	 * devolucionesVADList "1" and store "1" typed, it writes "0001", the typed store padded to
	 * four digits, into the very map the test holds as store.
	 */
	@Test
	public void aVadTerminalTakesTheStoreTypedWhenItExistsAndAsksAgainForOneThatDoesNot() throws Exception {
		StoreLiverpoolOptions options = new StoreLiverpoolOptions();
		options.setDevolucionesVADList("1");
		Context context = new Context();
		context.put("storeOptions", options);
		context.put("storeCode", "0001");
		context.put("terminalCode", "1");
		context.put("session", new OperatorSession());
		Map store = new HashMap();
		context.put("tiendaReconocimientoResponse", store);
		context.put("tiendaDeReconocimientoVad", "1");
		new ProcessDataDevVadRule().execute(context);
		assertEquals("0001", store.get("tiendaDeReconocimiento"));

		// The map is cleared so that a store written now can be told apart from the first run's.
		// Store 77 must raise BcAdditionalDataRequiredException asking again for
		// tiendaDeReconocimientoVad.
		store.clear();
		context.put("tiendaDeReconocimientoVad", "77");
		try {
			new ProcessDataDevVadRule().execute(context);
			fail("a store the controller does not have was taken: " + store.get("tiendaDeReconocimiento"));
		} catch (BcAdditionalDataRequiredException e) {
			assertEquals("tiendaDeReconocimientoVad", ((FieldRequestData) e.getAdditionalDataRepresentation().getFieldRequests().get(0)).getField());
		}
	}

	/**
	 * The folio is the store code followed by a six-digit counter: 0001000001 for ticket 21, then
	 * 0001000002 for ticket 22. isGeneratedByService is TRUE.
	 */
	@Test
	public void parcelRemissionFolioIsNumberedByStoreAndKeptForItsTicket() throws Exception {
		TicketLiverpool ticket = new TicketLiverpool(TransactionSubtypeLiverpool.SALE_NORMAL, null);
		ticket.setDocNumber("21");
		Context context = new Context();
		context.put("transaction", ticket);
		context.put("storeCode", "0001");
		context.put("terminalCode", "1");
		send(66, context);
		new ProcessSequenceOfflineResponseRule().execute(context);
		assertEquals("0001000001", context.get("sequenceOrder"));
		assertEquals(Boolean.TRUE, context.get("isGeneratedByService"));
		ticket.setDocNumber("22");
		send(66, context);
		new ProcessSequenceOfflineResponseRule().execute(context);
		assertEquals("0001000002", context.get("sequenceOrder"));
	}

	/**
	 * With crearCliente set, type 19 creates the customer and ProcessEICMessageRule puts its
	 * idCliente on the Omnicanal. Type 26 lists the addresses, with the postal code 06600 coming
	 * back as 006600. A type 17 search by the same telephone finds just that customer, while
	 * another telephone leaves clientesList unset.
	 */
	@Test
	public void deliveryCustomerCreatedIsFoundByTelephoneWithItsAddressAndAnotherIsNot() throws Exception {
		com.norvimex.bridge.liverpool.bcore.entities.transactions.Omnicanal omnicanal = new com.norvimex.bridge.liverpool.bcore.entities.transactions.Omnicanal();
		omnicanal.setCrearCliente(true);
		omnicanal.setOmnicanalCustomerTelephone("5512345678");
		omnicanal.setName("ANA");
		omnicanal.setFatherSurname("LOPEZ");
		omnicanal.setMotherSurname("DIAZ");
		omnicanal.setEmail("ana@example.com");
		com.norvimex.bridge.liverpool.bcore.entities.Direccion address = new com.norvimex.bridge.liverpool.bcore.entities.Direccion();
		address.setCodigoPostal("06600");
		omnicanal.setDireccion(address);
		TicketLiverpool ticket = new TicketLiverpool(TransactionSubtypeLiverpool.SALE_OMNICANAL, null);
		ticket.setAdditionalSubType(TransactionSubtypeLiverpool.SALE_OMNICANAL);
		ticket.setOmnicanal(omnicanal);
		ticket.setUserId(new Integer(10008));
		ticket.setStoreCode("0001");
		ticket.setTerminalCode("1");
		ticket.setDocNumber("31");
		OperatorSession session = new OperatorSession();
		session.setSerializedTransaction(new SerializedTransaction(ticket));
		Context context = new Context();
		context.put("session", session);
		context.put("transaction", ticket);
		send(19, context);
		new ProcessEICMessageRule().execute(context);
		String idCliente = ticket.getOmnicanal().getIdCliente();
		assertTrue(idCliente.length() > 0);
		send(26, context);
		new ProcessEICMessageRule().execute(context);
		List addresses = (List) context.get("direccionClientesList");
		assertEquals("006600", ((com.norvimex.bridge.liverpool.bcore.entities.transactions.BuscarDireccionClienteResponseLine) addresses.get(0)).getCp());

		context.put("omnicanalCustomerTelephone", "5512345678");
		send(17, context);
		new ProcessEICMessageRule().execute(context);
		List found = (List) context.get("clientesList");
		assertEquals(1, found.size());
		assertEquals(idCliente, ((com.norvimex.bridge.liverpool.bcore.entities.transactions.ClientesResponseLine) found.get(0)).getIdCliente());

		Context other = new Context();
		other.put("transaction", ticket);
		other.put("omnicanalCustomerTelephone", "5587654321");
		send(17, other);
		new ProcessEICMessageRule().execute(other);
		assertNull(other.get("clientesList"));
	}

	/**
	 * No request is sent; the reply is put straight under eicResponseMessage with CODIGO 03, and
	 * the rule must throw ERROR_EIC_SERVER_DOWN.
	 */
	@Test
	public void downloadableCodeOfAGatewayOutOfServiceIsRefusedNotPassedOver() throws Exception {
		Context context = new Context();
		context.put("transaction", new TicketLiverpool(TransactionSubtypeLiverpool.SALE_NORMAL, null));
		context.put("eicResponseMessage", "<CODIGO>03</CODIGO>".getBytes("UTF-8"));
		try {
			new ProcessResponseEICDownloadableItemRule().execute(context);
			fail("the finish must not go on without the code");
		} catch (BcBusinessException e) {
			assertEquals(com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN, e.getCode());
		}
	}

	/**
	 * Always runs ProcessResponseEICVASGetOrderDetailRule on the reply, whatever type was sent,
	 * and requires a BcBusinessException with the given code, so it fits order-detail requests
	 * (type 68) only.
	 */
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
