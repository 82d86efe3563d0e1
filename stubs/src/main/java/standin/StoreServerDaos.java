// Stand-in for the store server's database: the DAOs its jobs read (till and tender histories,
// the T2A transactions to report, the inventory journal and items, the errors the jobs record, the
// store's tender configuration, its terminals and their VTOL switch servers, the configuration
// values) over what the lab tills write: each PosLog of the tills' TLOG folders (storeServer.tlog,
// comma separated, default "tlog") is taken once; its encoded transaction becomes a pending T2A
// transaction, its payments the tender totals of the operator's till on that terminal, its item
// lines inventory journal entries; a terminal close (114) closes the terminal's tills. The
// inventory items and the tender configuration are written to <storeServer.dir>/inventory.txt and
// tenders.txt. The interface load (UpdateDBRule) writes the users of EALAUTH through the
// database DAO (daos.db.impl UserLiverpoolDAO) and this persistence manager, which keeps them, and
// reads the roles and groups of the lab store's operators (EALAUTH of the controller); LIVPREFK
// merges its prefixes into the LPC and external card configurations (ids lpcTender and cardTender
// of BC3CONF). EALPMI writes its items and their related items through the database DAOs
// (daos.db.impl ItemLiverpoolDAO, RelatedItemAssociationLiverpoolDAO) and this persistence manager,
// which keeps them (items numbered as the database DAO asks: next to the highest id) and answers
// their queries of item types and locations from the tables ITEM_TYPES and LOCATIONS of the store's
// options (CONFIG); the units of measure, association types and the load's store options are those
// of CONFIG too, the IVA types those of impuestos.xml, the warranties those of garantia.xml, the
// suppliers, brands and departments (beside those of FINAL) those the load creates. The other DAOs
// are those of the database provider (daos.db.providers): the lab store's GSA ones but for items,
// related items, users, item types and user levels.
package standin;

import com.norvimex.bridge.bcore.business.jobs.tasks.BaseTask;
import com.norvimex.bridge.bcore.converters.xstream.DateConverter;
import com.norvimex.bridge.bcore.converters.xstream.DecimalNumberConverter;
import com.norvimex.bridge.bcore.converters.xstream.TransactionSubtypeConverter;
import com.norvimex.bridge.bcore.daos.IConfigurationValueDAO;
import com.norvimex.bridge.bcore.daos.IGroupDAO;
import com.norvimex.bridge.bcore.daos.IRoleDAO;
import com.norvimex.bridge.bcore.entities.configuration.StoreCardConfig;
import com.norvimex.bridge.bcore.entities.security.User;
import com.norvimex.bridge.bcore.daos.IBrandDAO;
import com.norvimex.bridge.bcore.daos.IItemAssociationTypeDAO;
import com.norvimex.bridge.bcore.daos.IMerchandiseHierarchyGroupDAO;
import com.norvimex.bridge.bcore.daos.IStoreOptionsDAO;
import com.norvimex.bridge.bcore.daos.ISupplierDAO;
import com.norvimex.bridge.bcore.daos.IUnitOfMeasureDAO;
import com.norvimex.bridge.bcore.daos.gsa.TaxDAO;
import com.norvimex.bridge.bcore.entities.Brand;
import com.norvimex.bridge.bcore.entities.InternalTax;
import com.norvimex.bridge.bcore.entities.InternalTaxType;
import com.norvimex.bridge.bcore.entities.ItemAssociationType;
import com.norvimex.bridge.bcore.entities.ItemType;
import com.norvimex.bridge.bcore.entities.MerchandiseHierarchyGroup;
import com.norvimex.bridge.bcore.entities.RelatedItemAssociation;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.entities.Supplier;
import com.norvimex.bridge.bcore.entities.UnitOfMeasure;
import com.norvimex.bridge.bcore.entities.UnitOfMeasureConversion;
import com.norvimex.bridge.bcore.entities.party.taxes.ItemTaxCategory;
import com.norvimex.bridge.bcore.exceptions.NotImplementedMethodException;
import com.norvimex.bridge.liverpool.bcore.daos.IInternalTaxLiverpoolDAO;
import com.norvimex.bridge.liverpool.bcore.daos.ITaxLiverpoolDAO;
import com.norvimex.bridge.liverpool.bcore.daos.IWarrantyLiverpoolDAO;
import com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.MerchandiseHierarchyGroupLiverpoolDAO;
import com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files.StoreLiverpoolOptionsDAO;
import com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files.TaxLiverpoolDAO;
import com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files.WarrantyLiverpoolDAO;
import com.norvimex.bridge.liverpool.bcore.entities.ItemIVATypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.items.GarantiaEsquema;
import com.norvimex.bridge.liverpool.bcore.xml.helper.XMLGarantiaConfigurator;
import com.norvimex.bridge.liverpool.bcore.entities.business.LiverpoolCardPrefix;
import com.norvimex.bridge.liverpool.bcore.xml.helper.XMLBC3Configurator;
import com.norvimex.fwk.os4690.tools.PackedDecimal;
import com.norvimex.fwk.persistence.PersistenceException;
import com.norvimex.fwk.security.Group;
import com.norvimex.fwk.security.Role;
import com.norvimex.bridge.bcore.daos.IErrorDAO;
import com.norvimex.bridge.bcore.daos.IStoreTenderConfigDAO;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.daos.ITerminalOptionsDAO;
import com.norvimex.bridge.bcore.daos.ITillDAO;
import com.norvimex.bridge.bcore.daos.gsa.providers.Cache;
import com.norvimex.bridge.bcore.entities.TerminalOptions;
import com.norvimex.bridge.bcore.entities.configuration.VTOLClientConfiguration;
import com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files.TerminalLiverpoolDAO;
import com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files.TerminalLiverpoolOptionsDAO;
import com.norvimex.bridge.bcore.daos.gsa.StoreTenderConfigDAO;
import com.norvimex.bridge.bcore.entities.Tender;
import com.norvimex.bridge.bcore.entities.configuration.StoreCashConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreTenderConfig;
import com.norvimex.bridge.liverpool.bcore.helper.eic.helper.ConfiguratorHelperGSA;
import com.norvimex.bridge.liverpool.bcore.xml.helper.TenderConfiguration;
import com.norvimex.bridge.liverpool.bcore.xml.helper.XMLConfigurator;
import com.norvimex.bridge.bcore.daos.gsa.GenericDAO;
import com.norvimex.bridge.bcore.entities.errors.Error;
import com.norvimex.bridge.bcore.daos.gsa.ConfigurationValueDAO;
import com.norvimex.bridge.bcore.daos.gsa.InventoryItemDAO;
import com.norvimex.bridge.bcore.daos.gsa.ItemInventoryJournalEntryDAO;
import com.norvimex.bridge.bcore.daos.gsa.TillDAO;
import com.norvimex.bridge.bcore.daos.IInventoryItemDAO;
import com.norvimex.bridge.bcore.daos.IItemInventoryJournalEntryDAO;
import com.norvimex.bridge.bcore.daos.ITillHistoryDAO;
import com.norvimex.bridge.bcore.daos.ITillTenderHistoryDAO;
import com.norvimex.bridge.bcore.entities.CalendarPeriod;
import com.norvimex.bridge.bcore.entities.IItem;
import com.norvimex.bridge.bcore.entities.InventoryItem;
import com.norvimex.bridge.bcore.entities.ItemInventoryJournalEntry;
import com.norvimex.bridge.bcore.entities.ItemInventoryJournalOriginator;
import com.norvimex.bridge.bcore.entities.ItemInventoryState;
import com.norvimex.bridge.bcore.entities.Location;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.RevenueCenter;
import com.norvimex.bridge.bcore.entities.TillHistory;
import com.norvimex.bridge.bcore.entities.TillOperator;
import com.norvimex.bridge.bcore.entities.TillTenderHistory;
import com.norvimex.bridge.bcore.entities.retrieve.IXRetailTransaction;
import com.norvimex.bridge.bcore.entities.retrieve.T2ATransaction;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.persistence.NullPersistenceManager;
import com.norvimex.bridge.bcore.persistence.PersistenceManagerProvider;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.rules.transactions.GenerateTransactionTlogLiverpoolRule;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionLiverpool;
import com.norvimex.fwk.util.encode.Base64;
import com.thoughtworks.xstream.XStream;
import com.norvimex.fwk.persistence.IPersistenceManager;
import com.norvimex.fwk.os4690.tools.Options;
import com.norvimex.fwk.os4690.tools.OptionsReader;
import com.norvimex.fwk.retailmodel.impl.Store;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.hibernate.exception.ConstraintViolationException;
import org.w3c.dom.Element;

public class StoreServerDaos extends com.norvimex.bridge.liverpool.bcore.daos.db.providers.DaoProviderLiverpoolImpl {

	private static final Logger logger = Logger.getLogger(StoreServerDaos.class);

	static final List<T2ATransaction> transactions = new ArrayList<T2ATransaction>();
	static final List<TillHistory> tills = new ArrayList<TillHistory>();
	static final List<ItemInventoryJournalEntry> journal = new ArrayList<ItemInventoryJournalEntry>();
	static final List<InventoryItem> inventory = new ArrayList<InventoryItem>();
	public static final List<User> users = new ArrayList<User>();
	public static final List<ItemLiverpool> items = new ArrayList<ItemLiverpool>();
	static final List<RelatedItemAssociation> related = new ArrayList<RelatedItemAssociation>();
	private static final Set<String> taken = new HashSet<String>();

	protected Class getImplClass(Class daoInterface) {
		if (daoInterface == ITillHistoryDAO.class) {
			return TillHistories.class;
		}
		if (daoInterface == ITillTenderHistoryDAO.class || daoInterface == ITillDAO.class) {
			return TillHistories.class;
		}
		if (daoInterface == ITerminalDAO.class) {
			return Terminals.class;
		}
		if (daoInterface == ITerminalOptionsDAO.class) {
			return TerminalsOptions.class;
		}
		if (daoInterface == IStoreTenderConfigDAO.class) {
			return StoreTenders.class;
		}
		if (daoInterface == IItemInventoryJournalEntryDAO.class) {
			return Journal.class;
		}
		if (daoInterface == IInventoryItemDAO.class) {
			return Inventory.class;
		}
		if (daoInterface == IErrorDAO.class) {
			return Errors.class;
		}
		if (daoInterface == IStoreOptionsDAO.class) {
			return ServerOptions.class;
		}
		if (daoInterface == ITaxLiverpoolDAO.class) {
			return Taxes.class;
		}
		if (daoInterface == IWarrantyLiverpoolDAO.class) {
			return Warranties.class;
		}
		if (daoInterface == IUnitOfMeasureDAO.class) {
			return Units.class;
		}
		if (daoInterface == IItemAssociationTypeDAO.class) {
			return AssociationTypes.class;
		}
		if (daoInterface == ISupplierDAO.class) {
			return Suppliers.class;
		}
		if (daoInterface == IBrandDAO.class) {
			return Brands.class;
		}
		if (daoInterface == IInternalTaxLiverpoolDAO.class) {
			return InternalTaxes.class;
		}
		if (daoInterface == IMerchandiseHierarchyGroupDAO.class) {
			return Departments.class;
		}
		if (daoInterface == IGroupDAO.class || daoInterface == IRoleDAO.class) {
			return Security.class;
		}
		if (daoInterface == IConfigurationValueDAO.class) {
			// the server's configuration values: the store's options (CONFIG)
			return ConfigurationValueDAO.class;
		}
		return super.getImplClass(daoInterface);
	}

	/** Takes the PosLogs not yet taken from the tills' TLOG folders. */
	static synchronized void refresh() {
		String[] folders = System.getProperty("storeServer.tlog", "tlog").split(",");
		for (int i = 0; i < folders.length; i++) {
			File[] files = new File(folders[i].trim()).listFiles();
			if (files != null) {
				// in the order the tills wrote them
				Arrays.sort(files, new Comparator<File>() {
					public int compare(File a, File b) {
						return Long.compare(a.lastModified(), b.lastModified());
					}
				});
			}
			for (int j = 0; files != null && j < files.length; j++) {
				if (files[j].getName().endsWith(".xml") && taken.add(files[j].getAbsolutePath())) {
					try {
						take(files[j]);
					} catch (Exception e) {
						logger.error("PosLog not taken: " + files[j] + ": " + e, e);
					}
				}
			}
		}
	}

	private static String text(Element e, String name) {
		return e.getElementsByTagName(name).getLength() == 0 ? null
				: e.getElementsByTagName(name).item(0).getTextContent().trim();
	}

	private static void take(File file) throws Exception {
		Element poslog = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String store = text(poslog, "RetailStoreID");
		String terminal = text(poslog, "WorkstationID");
		String operator = text(poslog, "OperatorID");
		String type = ((Element) poslog.getElementsByTagName("TransactionType").item(0)).getAttribute("code");
		Date begin = format.parse(text(poslog, "BeginDateTime"));
		Date end = format.parse(text(poslog, "EndDateTime"));

		T2ATransaction t2a = new T2ATransaction();
		t2a.setIdTransaction(Long.valueOf(transactions.size() + 1));
		t2a.setRetailStore(store);
		t2a.setTerminal(terminal);
		t2a.setTransNum(text(poslog, "SequenceNumber"));
		t2a.setTrxDate(end);
		t2a.setTranType(type);
		t2a.setErpStatus(T2ATransaction.ERP_PENDING);
		IXRetailTransaction ixRetail = new IXRetailTransaction();
		ixRetail.setIdTransaction(t2a.getIdTransaction());
		t2a.setIxRetailTransaction(ixRetail);
		transactions.add(t2a);
		logger.info("PosLog " + file.getName() + ": transaction " + t2a.getTransNum() + " type " + type
				+ " of terminal " + terminal + " pending for the ERP");
		Transaction transaction = new Decoder().read(text(poslog, "Encoded"));
		if (transaction != null) {
			ixRetail.setXml(new Decoder().keep(transaction));
		}

		if ("114".equals(type)) {
			// the terminal close closes the tills opened on the terminal
			for (TillHistory till : tills) {
				if (terminal.equals(till.getTenderRepository().getCode()) && till.getCalendarPeriod().getEndDateTime() == null) {
					till.getCalendarPeriod().setEndDateTime(end);
					till.setCashAuditErpStatus(TillHistory.ERP_PENDING);
					till.setCloseCashErpStatus(TillHistory.ERP_PENDING);
					logger.info("Till of operator " + till.getTenderRepository().getName() + " at terminal " + terminal + " closed");
				}
			}
			return;
		}
		TillHistory till = openTill(store, terminal, operator, begin);
		if (!(transaction instanceof Ticket) || transaction.getVoidedFlag() == Boolean.TRUE
				|| transaction.getCancelFlag() == Boolean.TRUE) {
			return;
		}
		Ticket ticket = (Ticket) transaction;
		boolean sale = TransactionSubtype.SALE.equals(ticket.getType());
		if (!sale && !TransactionSubtype.RETURN.equals(ticket.getType())) {
			return;
		}
		for (Iterator i = ticket.getPayments().iterator(); i.hasNext();) {
			PaymentTransaction payment = (PaymentTransaction) i.next();
			if (payment.isVoided() || payment.getTender() == null || payment.getTender().getTender() == null) {
				continue;
			}
			double amount = payment.getAmount().doubleValue()
					- (payment.getChange() == null ? 0 : payment.getChange().doubleValue());
			tender(till, payment.getTender().getTender()).setPositiveTenderTotalAmount(
					tender(till, payment.getTender().getTender()).getPositiveTenderTotalAmount() + (sale ? amount : -amount));
		}
		for (Iterator i = ticket.getNotAnnulledItems().iterator(); i.hasNext();) {
			ItemTicket line = (ItemTicket) i.next();
			journal(line.getItem(), till.getCalendarPeriod().getStore(), line.getQuantity(), sale ? "SAL" : "RTN",
					type, t2a.getTransNum(), end);
		}
	}

	private static TillHistory openTill(String store, String terminal, String operator, Date begin) {
		for (TillHistory till : tills) {
			if (terminal.equals(till.getTenderRepository().getCode()) && operator.equals(till.getTenderRepository().getName())
					&& till.getCalendarPeriod().getEndDateTime() == null) {
				return till;
			}
		}
		Store retailStore = new Store();
		retailStore.setCode(store);
		TillOperator repository = new TillOperator();
		repository.setTenderRepositoryID(Integer.valueOf(tills.size() + 1));
		repository.setCode(terminal);
		repository.setName(operator);
		repository.setStore(retailStore);
		CalendarPeriod period = new CalendarPeriod();
		period.setStore(retailStore);
		period.setStartDateTime(begin);
		TillHistory till = new TillHistory();
		till.setId(Integer.valueOf(tills.size() + 1));
		till.setTenderRepository(repository);
		till.setCalendarPeriod(period);
		till.setTenderHistories(new ArrayList());
		till.setOpenCashErpStatus(TillHistory.ERP_PENDING);
		till.setOpenCashErpRetries(Integer.valueOf(0));
		till.setCashAuditErpRetries(Integer.valueOf(0));
		till.setCloseCashErpRetries(Integer.valueOf(0));
		tills.add(till);
		logger.info("Till of operator " + operator + " at terminal " + terminal + " opened");
		return till;
	}

	private static TillTenderHistory tender(TillHistory till, com.norvimex.bridge.bcore.entities.Tender tender) {
		for (Iterator i = till.getTenderHistories().iterator(); i.hasNext();) {
			TillTenderHistory history = (TillTenderHistory) i.next();
			if (history.getTender().getTenderTypeCode().equals(tender.getTenderTypeCode())) {
				return history;
			}
		}
		TillTenderHistory history = new TillTenderHistory();
		history.setTender(tender);
		till.getTenderHistories().add(history);
		return history;
	}

	private static void journal(IItem item, Store store, DecimalNumber quantity, String originatorCode, String type,
			String number, Date date) {
		ItemInventoryJournalEntry entry = new ItemInventoryJournalEntry();
		entry.setId(Integer.valueOf(journal.size() + 1));
		ItemInventoryJournalOriginator originator = new ItemInventoryJournalOriginator();
		originator.setCode(originatorCode);
		entry.setItemInventoryJournalOriginator(originator);
		entry.setHeaderTransactionCode(type);
		entry.setDetailTransactionCode(number);
		entry.setDateTimestamp(date);
		entry.setItem(item);
		entry.setStore(store);
		Location location = new Location();
		location.setCode("1");
		entry.setLocation(location);
		RevenueCenter revenueCenter = new RevenueCenter();
		revenueCenter.setCode("1");
		entry.setRevenueCenter(revenueCenter);
		ItemInventoryState state = new ItemInventoryState();
		state.setCode("OnSale");
		entry.setItemInventoryState(state);
		entry.setRetailUnitCount(quantity);
		entry.setSubstractFlag(Boolean.valueOf("SAL".equals(originatorCode)));
		entry.setProcessedFlag(Boolean.FALSE);
		journal.add(entry);
	}

	/**
	 * Reads the encoded transaction of a department-store PosLog as its TLOG rule wrote it, and
	 * writes it again the way the server keeps it in its T2A table, the form the ERP tasks read.
	 */
	static class Decoder extends BaseTask {

		Transaction read(String encoded) {
			try {
				return (Transaction) new TlogReader().xstream().fromXML(new String(Base64.decode(encoded), "UTF-8"));
			} catch (Exception e) {
				logger.error("encoded transaction not read: " + e, e);
				return null;
			}
		}

		String keep(Transaction transaction) throws Exception {
			XStream xstream = new XStream();
			xstream.allowTypesByWildcard(new String[] {"com.norvimex.**"});
			xstream.setMode(XStream.ID_REFERENCES);
			xstream.registerConverter(new DateConverter("yyyy-MM-dd kk:mm:ss", new String[] {"yyyy-MM-dd"}));
			xstream.registerLocalConverter(Transaction.class, "businessDayDate",
					new DateConverter("yyyy-MM-dd", new String[] {"yyyy-MM-dd kk:mm:ss"}));
			xstream.registerConverter(new TransactionSubtypeConverter());
			xstream.registerConverter(new DecimalNumberConverter());
			configure(xstream);
			return Base64.encodeBytes(xstream.toXML(transaction).getBytes("UTF-8"));
		}
	}

	/** The department-store TLOG rule's XStream, reading the Liverpool transaction classes. */
	static class TlogReader extends GenerateTransactionTlogLiverpoolRule {
		XStream xstream() {
			XStream xstream = createXStream();
			xstream.setMode(XStream.ID_REFERENCES);
			configure(xstream);
			xstream.allowTypesByWildcard(new String[] {"com.norvimex.**"});
			xstream.ignoreUnknownElements();
			xstream.alias("ticket", TicketLiverpool.class);
			xstream.alias("transaction", TransactionLiverpool.class);
			return xstream;
		}
	}

	/** Till histories and their tender histories. */
	public static class TillHistories extends TillDAO implements ITillHistoryDAO, ITillTenderHistoryDAO {

		public List findByCalendarPeriod(CalendarPeriod calendarPeriod, Boolean allUsers) {
			refresh();
			List found = new ArrayList();
			for (TillHistory till : tills) {
				if (till.getCalendarPeriod() == calendarPeriod) {
					found.add(till);
				}
			}
			return found;
		}

		public List findByCashAuditErpStatus(Date date, Integer erpStatus) {
			refresh();
			List found = new ArrayList();
			for (TillHistory till : tills) {
				if (erpStatus.equals(till.getCashAuditErpStatus())) {
					found.add(till);
				}
			}
			return found;
		}

		public List findByOpenCashErpStatus(Date date, Integer erpStatus) {
			refresh();
			List found = new ArrayList();
			for (TillHistory till : tills) {
				if (erpStatus.equals(till.getOpenCashErpStatus())) {
					found.add(till);
				}
			}
			return found;
		}

		/** As TillTask asks it: the store's subperiod, then the status of the closed tills. */
		public List findClosedByCloseCashErpStatus(Date date, Integer subperiod, Integer erpStatus) {
			refresh();
			List found = new ArrayList();
			for (TillHistory till : tills) {
				if (till.getCalendarPeriod().getEndDateTime() != null && erpStatus.equals(till.getCloseCashErpStatus())) {
					found.add(till);
				}
			}
			return found;
		}

		public Collection findTillOperatorByUserName(String userName) {
			refresh();
			List found = new ArrayList();
			for (TillHistory till : tills) {
				if (userName.equals(till.getTenderRepository().getName()) && !found.contains(till.getTenderRepository())) {
					found.add(till.getTenderRepository());
				}
			}
			return found;
		}

		public TillHistory findByTenderRepositoryID(Integer tenderRepositoryId, Integer tillId) {
			refresh();
			for (TillHistory till : tills) {
				if (till.getTenderRepository().getTenderRepositoryID().equals(tenderRepositoryId)) {
					return till;
				}
			}
			return null;
		}

		public Collection findByTillHistory(TillHistory tillHistory) {
			return tillHistory.getTenderHistories();
		}

		public Object merge(Object o) {
			TillHistory till = (TillHistory) o;
			logger.info("Till " + till.getId() + " of operator " + till.getTenderRepository().getName() + ": open cash "
					+ till.getOpenCashErpStatus() + ", cash audit " + till.getCashAuditErpStatus() + ", close cash "
					+ till.getCloseCashErpStatus() + " (0 pending, 1 sent, 2 error, 3 skipped)");
			return o;
		}
	}

	/** The inventory journal: entries of the tills' item lines. */
	public static class Journal extends ItemInventoryJournalEntryDAO {

		public Collection findUnprocessed() {
			refresh();
			List found = new ArrayList();
			for (ItemInventoryJournalEntry entry : journal) {
				if (!Boolean.TRUE.equals(entry.getProcessedFlag())) {
					found.add(entry);
				}
			}
			return found;
		}

		public Object merge(Object o) {
			return o;
		}
	}

	/** The inventory items, written to inventory.txt on each change. */
	public static class Inventory extends InventoryItemDAO {

		public InventoryItem findByUniqueInventoryItem(IItem item, Store store, Location location,
				RevenueCenter revenueCenter, ItemInventoryState state, Boolean lookForDisabled) {
			for (InventoryItem found : inventory) {
				if (found.getItem().getInternalCode().equals(item.getInternalCode()) && found.getStore().getCode().equals(store.getCode())
						&& found.getLocation().getCode().equals(location.getCode())
						&& found.getItemInventoryState().getCode().equals(state.getCode())) {
					return found;
				}
			}
			return null;
		}

		public void create(Object o) {
			inventory.add((InventoryItem) o);
		}

		public Object merge(Object o) {
			File out = new File(System.getProperty("storeServer.dir", "target/storeServer"), "inventory.txt");
			out.getParentFile().mkdirs();
			try {
				FileWriter writer = new FileWriter(out);
				for (InventoryItem item : inventory) {
					writer.write(item.getStore().getCode() + " " + item.getItem().getInternalCode() + " "
							+ item.getItem().getDescription() + " " + item.getItemInventoryState().getCode()
							+ " sold " + item.getGrossSalesUnitCount() + " returned " + item.getReturnUnitCount() + "\n");
				}
				writer.close();
			} catch (IOException e) {
				logger.error("inventory.txt not written: " + e, e);
			}
			return o;
		}
	}

	/**
	 * The store's tender configuration: a cash configuration for each tender of the lab store's
	 * CONF that has a currency (its symbol and quote); written to tenders.txt on each update.
	 */
	public static class StoreTenders extends StoreTenderConfigDAO {

		static List<StoreTenderConfig> configs;

		public synchronized Collection findAll() {
			if (configs == null) {
				configs = new ArrayList<StoreTenderConfig>();
				List tenders = ((XMLConfigurator) ConfiguratorHelperGSA.getInstance().getConfig("CONF")).getConfiguration().getTenders();
				for (Iterator i = tenders.iterator(); i.hasNext();) {
					TenderConfiguration conf = (TenderConfiguration) i.next();
					if (conf.getCurrencySymbol() != null && conf.getCurrencySymbol().length() > 0) {
						Tender tender = new Tender();
						tender.setId(Integer.valueOf(conf.getId().intValue()));
						tender.setDescriptor(conf.getDescriptor());
						tender.setTenderTypeCode(conf.getCurrencySymbol());
						StoreCashConfig cash = new StoreCashConfig();
						cash.setId(tender.getId());
						cash.setTender(tender);
						cash.setCurrencySymbol(conf.getCurrencySymbol());
						cash.setForeignCurrency(Boolean.valueOf(!configs.isEmpty()));
						cash.setForeignCurrencyQuoteFactor(new DecimalNumber(String.valueOf(conf.getQuoteFactor())));
						configs.add(cash);
					}
				}
				// the LPC and external card configurations, their prefixes those the loads give
				String[] codes = {"LPC", "Ext"};
				Object bc3 = ((XMLBC3Configurator) ConfiguratorHelperGSA.getInstance().getConfig("BC3CONF")).bc3Configuration;
				Integer[] ids = {Integer.valueOf(((com.norvimex.bridge.liverpool.bcore.xml.config.BC3Configuration) bc3).getLpcTender()),
						Integer.valueOf(((com.norvimex.bridge.liverpool.bcore.xml.config.BC3Configuration) bc3).getCardTender())};
				for (int i = 0; i < codes.length; i++) {
					Tender tender = new Tender();
					tender.setId(ids[i]);
					tender.setDescriptor(codes[i]);
					tender.setTenderTypeCode(codes[i]);
					StoreCardConfig card = new StoreCardConfig();
					card.setId(ids[i]);
					card.setTender(tender);
					card.setPrefixes(new ArrayList());
					configs.add(card);
				}
			}
			return configs;
		}

		public StoreTenderConfig findConfByTenderCode(String tenderCode) {
			for (Iterator i = findAll().iterator(); i.hasNext();) {
				StoreTenderConfig config = (StoreTenderConfig) i.next();
				if (config.getTender().getTenderTypeCode().equals(tenderCode)) {
					return config;
				}
			}
			return null;
		}

		public void update(Object o) {
			File out = new File(System.getProperty("storeServer.dir", "target/storeServer"), "tenders.txt");
			out.getParentFile().mkdirs();
			try {
				FileWriter writer = new FileWriter(out);
				for (Iterator i = findAll().iterator(); i.hasNext();) {
					Object config = i.next();
					if (config instanceof StoreCardConfig) {
						StoreCardConfig card = (StoreCardConfig) config;
						writer.write(card.getId() + " " + card.getTender().getTenderTypeCode() + " prefixes");
						for (Iterator j = card.getPrefixes().iterator(); j.hasNext();) {
							LiverpoolCardPrefix prefix = (LiverpoolCardPrefix) j.next();
							writer.write(" " + prefix.getPrefix() + "(bank " + (prefix.getBankLiverpool() == null ? null
									: prefix.getBankLiverpool().getId()) + (prefix.isEnabled() ? "" : ", disabled") + ")");
						}
						writer.write("\n");
						continue;
					}
					StoreCashConfig cash = (StoreCashConfig) config;
					writer.write(cash.getTender().getId() + " " + cash.getTender().getDescriptor() + " "
							+ cash.getCurrencySymbol() + " " + cash.getForeignCurrencyQuoteFactor() + "\n");
				}
				writer.close();
			} catch (IOException e) {
				logger.error("tenders.txt not written: " + e, e);
			}
			logger.info("Tender configuration updated: " + o);
		}
	}

	/** The store's terminals: those that have sent the server a transaction. */
	public static class Terminals extends TerminalLiverpoolDAO {

		public List findAllTerminals() {
			refresh();
			List found = new ArrayList();
			Set<String> codes = new HashSet<String>();
			for (T2ATransaction t2a : transactions) {
				if (codes.add(t2a.getTerminal())) {
					found.add(findByTerminalCode(t2a.getTerminal()));
				}
			}
			return found;
		}
	}

	/**
	 * The terminals' options, with the VTOL switch servers of the store's options (CONFIG, table
	 * VTOL: server id, host, port, timeout seconds, transaction types separated by "/").
	 */
	public static class TerminalsOptions extends TerminalLiverpoolOptionsDAO {

		public TerminalOptions findTerminalOptionsByStoreCodeAndTerminalCode(String storeCode, String terminalCode) {
			TerminalOptions options = super.findTerminalOptionsByStoreCodeAndTerminalCode(storeCode, terminalCode);
			Options reader = new OptionsReader(Cache.configurationAccessName).getOptions(Integer.valueOf(terminalCode));
			List configs = new ArrayList();
			for (int row = 0; row < reader.getTableRows("VTOL"); row++) {
				String[] data = reader.getRow("VTOL", row, 5);
				VTOLClientConfiguration vtol = new VTOLClientConfiguration();
				vtol.setVtolServerId(data[0]);
				vtol.setVtolHostIP(data[1]);
				vtol.setVtolHostPort(data[2]);
				vtol.setVtolTimeoutConnectionHost(Integer.valueOf(data[3]));
				vtol.setMessagesToSend(new ArrayList(Arrays.asList(data[4].split("/"))));
				configs.add(vtol);
			}
			options.setVtolConfigs(configs);
			return options;
		}
	}

	/** The errors the jobs record (ErrorsManager): kept and logged. */
	public static class Errors extends GenericDAO implements IErrorDAO {

		static final List<Error> errors = new ArrayList<Error>();

		public void create(Object o) {
			Error error = (Error) o;
			errors.add(error);
			logger.info("Error " + error.getCode() + " of " + error.getProcessId() + " " + error.getProcessGroup() + ": "
					+ error.getDescription() + " (" + error.getDetailedError() + ")");
		}

		public Object findById(Integer id) {
			return id.intValue() > 0 && id.intValue() <= errors.size() ? errors.get(id.intValue() - 1) : null;
		}

		public Collection findByProcessId(String processId) {
			List found = new ArrayList();
			for (Error error : errors) {
				if (processId.equals(error.getProcessId())) {
					found.add(error);
				}
			}
			return found;
		}

		public Collection findByProcessAndDate(Date date, String processId, String user, String configurableObjectId) {
			return findByProcessId(processId);
		}

		public Collection findErrorsToReport(String user) {
			List found = new ArrayList();
			for (Error error : errors) {
				if (Boolean.TRUE.equals(error.getReport()) && !Boolean.TRUE.equals(error.getReported())) {
					found.add(error);
				}
			}
			return found;
		}

		public Object[] findAuditsByParameters(Date fromDate, Date toDate, String user, String configurableObject,
				Integer startPageIndex, Integer pageSize) {
			return errors.toArray();
		}
	}

	/** The roles and groups of the lab store's operators (EALAUTH of the controller). */
	public static class Security extends GenericDAO implements IGroupDAO, IRoleDAO {

		static List<Role> roles;
		static List<Group> groups;

		/** Reads each operator of the controller's EALAUTH (keyed: 4-byte packed key, 80-byte records). */
		private static synchronized void read() {
			if (roles != null) {
				return;
			}
			roles = new ArrayList<Role>();
			groups = new ArrayList<Group>();
			com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.UserLiverpoolDAO dao = new com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.UserLiverpoolDAO();
			try {
				for (byte[] block : StoreServerStandIn.blocks("EALAUTH")) {
					for (int r = 4; r + 80 <= block.length; r += 80) {
						String code = new PackedDecimal(block, r, 4).getValue();
						com.norvimex.fwk.security.User user = Long.parseLong(code) == 0 ? null : dao.findByUserName(code);
						for (Iterator i = user == null ? null : user.getRoles().iterator(); i != null && i.hasNext();) {
							Role role = (Role) i.next();
							if (role(role.getName()) == null) {
								roles.add(role);
							}
						}
						for (Iterator i = user == null ? null : user.getGroups().iterator(); i != null && i.hasNext();) {
							Group group = (Group) i.next();
							if (!groups.contains(group)) {
								groups.add(group);
							}
						}
					}
				}
			} catch (Exception e) {
				logger.error("EALAUTH not read: " + e, e);
			}
		}

		public Group findGroupByName(String name) {
			read();
			for (Group group : groups) {
				if (group.getName().equals(name)) {
					return group;
				}
			}
			return null;
		}

		public Group findGroupById(Integer groupId) {
			read();
			for (Group group : groups) {
				if (group.getId().equals(groupId)) {
					return group;
				}
			}
			return null;
		}

		public Role findRoleById(Integer id) {
			read();
			for (Role role : roles) {
				if (id.equals(role.getId())) {
					return role;
				}
			}
			return null;
		}

		public Role findRoleByName(String name) {
			read();
			return role(name);
		}

		private static Role role(String name) {
			for (Role role : roles) {
				if (role.getName().equals(name)) {
					return role;
				}
			}
			return null;
		}
	}

	/** The rows of a table of the store's options (CONFIG). */
	static List<String[]> rows(String table, int columns) {
		Options options = new OptionsReader(Cache.configurationAccessName).getOptions(Cache.DEFAULT_TERMINAL);
		List<String[]> rows = new ArrayList<String[]>();
		for (int row = 0; row < options.getTableRows(table); row++) {
			rows.add(options.getRow(table, row, columns));
		}
		return rows;
	}

	/** The store's options, with the server's options of the item load (store.* of CONFIG). */
	public static class ServerOptions extends StoreLiverpoolOptionsDAO {

		public StoreOptions findStoreOptionsByStoreCode(String storeCode) {
			StoreLiverpoolOptions options = (StoreLiverpoolOptions) super.findStoreOptionsByStoreCode(storeCode);
			Options config = new OptionsReader(Cache.configurationAccessName).getOptions(Cache.DEFAULT_TERMINAL);
			options.setDefaultUnitCode(config.getParam("store.defaultUnitCode"));
			options.setDefaultWeightCode(config.getParam("store.defaultWeightCode"));
			options.setDefaultIvaTypeCode(config.getParam("store.defaultIvaTypeCode"));
			options.setDefaultTaxCategoryCode(config.getParam("store.defaultTaxCategoryCode"));
			options.setDefaultItemAsTypeWarranty(config.getParam("store.defaultItemAsTypeWarranty"));
			options.setTaxTypeConfig(config.getParam("store.taxTypeConfig"));
			return options;
		}
	}

	/**
	 * The IVA types of the lab store's taxes (impuestos.xml): type the tax, category and code the
	 * category; the item tax categories those of the store's tax codes (CONFIG, TAX_CODES).
	 */
	public static class Taxes extends TaxLiverpoolDAO {

		public ItemIVATypeLiverpool findItemIVATypeByCode(String code) {
			return findByTypeAndCategory(null, code);
		}

		public ItemIVATypeLiverpool findByTypeAndCategory(String type, String category) {
			for (Iterator i = findAllItemIVATypeLiverpool(System.getProperty("storeCode"), false).iterator(); i.hasNext();) {
				ItemIVATypeLiverpool iva = (ItemIVATypeLiverpool) i.next();
				if ((type == null || type.equals(iva.getType())) && iva.getCategory().equals(category)) {
					iva.setCode(iva.getCategory());
					return iva;
				}
			}
			return null;
		}

		public ItemTaxCategory findItemTaxCategoryByCode(String code) {
			return new TaxDAO().findItemTaxCategoryByCode(code);
		}
	}

	/** The warranties of the lab store's schemes (garantia.xml). */
	public static class Warranties extends WarrantyLiverpoolDAO {

		public Collection findAll() {
			List found = new ArrayList();
			List schemes = ((XMLGarantiaConfigurator) ConfiguratorHelperGSA.getInstance().getConfig("GARANTIA")).garantia.getGarantiaEsquema();
			for (Iterator i = schemes == null ? found.iterator() : schemes.iterator(); i.hasNext();) {
				found.add(findByInternalCode(((GarantiaEsquema) i.next()).getSku()));
			}
			return found;
		}
	}

	/** Units of measure (CONFIG, table UNITS: code, description, decimals). */
	public static class Units extends GenericDAO implements IUnitOfMeasureDAO {

		public UnitOfMeasure findByCode(String code) {
			for (String[] row : rows("UNITS", 3)) {
				if (row[0].trim().equals(code)) {
					UnitOfMeasure unit = new UnitOfMeasure();
					unit.setCode(code);
					unit.setDescription(row[1].trim());
					unit.setDecimals(Integer.valueOf(row[2].trim()));
					unit.setDisabled(Boolean.FALSE);
					return unit;
				}
			}
			return null;
		}

		public UnitOfMeasure getDefaultRecord() {
			throw new NotImplementedMethodException(getClass().getName(), "getDefaultRecord");
		}

		public List findByParameters(String externalId, String description, Boolean enabled) {
			throw new NotImplementedMethodException(getClass().getName(), "findByParameters");
		}

		public boolean findLinkedUnitOfMeasure(UnitOfMeasure unit) {
			throw new NotImplementedMethodException(getClass().getName(), "findLinkedUnitOfMeasure");
		}

		public UnitOfMeasureConversion findByUnitFromAndTo(String from, String to) {
			throw new NotImplementedMethodException(getClass().getName(), "findByUnitFromAndTo");
		}

		public Object findById(Integer id) {
			throw new NotImplementedMethodException(getClass().getName(), "findById");
		}
	}

	/** Item association types (CONFIG, table ITEM_ASSOCIATION_TYPES: id, code, description). */
	public static class AssociationTypes extends GenericDAO implements IItemAssociationTypeDAO {

		public ItemAssociationType findByCode(String code) {
			for (String[] row : rows("ITEM_ASSOCIATION_TYPES", 3)) {
				if (row[1].trim().equals(code)) {
					ItemAssociationType type = new ItemAssociationType();
					type.setId(Integer.valueOf(row[0].trim()));
					type.setCode(code);
					type.setDescription(row[2].trim());
					return type;
				}
			}
			return null;
		}

		public Object findById(Integer id) {
			throw new NotImplementedMethodException(getClass().getName(), "findById");
		}
	}

	/** Suppliers: those the item load creates. */
	public static class Suppliers extends GenericDAO implements ISupplierDAO {

		static final List<Supplier> suppliers = new ArrayList<Supplier>();

		public Supplier findByCode(String code) {
			synchronized (suppliers) {
				for (Supplier supplier : suppliers) {
					if (supplier.getCode().equals(code)) {
						return supplier;
					}
				}
			}
			return null;
		}

		public void create(Object o) {
			synchronized (suppliers) {
				suppliers.add((Supplier) o);
			}
			logger.info("Supplier " + ((Supplier) o).getCode() + " kept");
		}

		public List findByParameters(String code, String description, String additionalInformation, Boolean equals) {
			throw new NotImplementedMethodException(getClass().getName(), "findByParameters");
		}

		public boolean isSupplierInUse(Supplier supplier) {
			throw new NotImplementedMethodException(getClass().getName(), "isSupplierInUse");
		}

		public Object findById(Integer id) {
			throw new NotImplementedMethodException(getClass().getName(), "findById");
		}
	}

	/** Brands: those the item load creates, their name the code. */
	public static class Brands extends GenericDAO implements IBrandDAO {

		static final List<Brand> brands = new ArrayList<Brand>();

		public Brand findByCode(String code) {
			synchronized (brands) {
				for (Brand brand : brands) {
					if (brand.getName().equals(code)) {
						return brand;
					}
				}
			}
			return null;
		}

		public void create(Object o) {
			synchronized (brands) {
				brands.add((Brand) o);
			}
			logger.info("Brand " + ((Brand) o).getName() + " kept");
		}

		public List findByParameters(String code, String name, Boolean active) {
			throw new NotImplementedMethodException(getClass().getName(), "findByParameters");
		}

		public boolean isBrandInUse(Brand brand) {
			throw new NotImplementedMethodException(getClass().getName(), "isBrandInUse");
		}

		public Object findById(Integer id) {
			throw new NotImplementedMethodException(getClass().getName(), "findById");
		}
	}

	/** Departments: those of the lab store's FINAL and those the item load creates. */
	public static class Departments extends MerchandiseHierarchyGroupLiverpoolDAO {

		static final List<MerchandiseHierarchyGroup> created = new ArrayList<MerchandiseHierarchyGroup>();

		public MerchandiseHierarchyGroup findByCode(String code) {
			synchronized (created) {
				for (MerchandiseHierarchyGroup department : created) {
					if (department.getCode().equals(code)) {
						return department;
					}
				}
			}
			return super.findByCode(code);
		}

		public void create(Object o) {
			synchronized (created) {
				created.add((MerchandiseHierarchyGroup) o);
			}
			logger.info("Department " + ((MerchandiseHierarchyGroup) o).getCode() + " kept, disabled "
					+ ((MerchandiseHierarchyGroup) o).isDisabled());
		}
	}

	/** Internal taxes of items: the lab store's taxes (impuestos.xml) are IVA alone, so none. */
	public static class InternalTaxes extends GenericDAO implements IInternalTaxLiverpoolDAO {

		public InternalTax findOrCreate(InternalTaxType internalTaxType) {
			throw new NotImplementedMethodException(getClass().getName(), "findOrCreate");
		}

		public Object findById(Integer id) {
			throw new NotImplementedMethodException(getClass().getName(), "findById");
		}
	}

	/** The database session of TransactionTask: its query of the T2A transactions by ERP status. */
	public static class Persistence implements PersistenceManagerProvider {

		private static final IPersistenceManager manager = new NullPersistenceManager() {
			public Collection select(String query, List parameters) {
				List found = new ArrayList();
				if (query.indexOf(T2ATransaction.class.getName()) >= 0) {
					StoreServerDaos.refresh();
					for (T2ATransaction t2a : transactions) {
						if (parameters.get(0).equals(t2a.getErpStatus())) {
							found.add(t2a);
						}
					}
				} else if (query.startsWith("select max(i.id) from " + ItemLiverpool.class.getName())) {
					Integer max = null;
					synchronized (items) {
						for (ItemLiverpool item : items) {
							max = max == null || item.getId().intValue() > max.intValue() ? item.getId() : max;
						}
					}
					found.add(max);
				} else if (query.indexOf(ItemType.class.getName()) >= 0) {
					for (String[] row : rows("ITEM_TYPES", 3)) {
						if (row[1].trim().equals(parameters.get(0))) {
							ItemType type = new ItemType();
							type.setId(Integer.valueOf(row[0].trim()));
							type.setCode(row[1].trim());
							type.setName(row[2].trim());
							found.add(type);
						}
					}
				} else if (query.indexOf(Location.class.getName()) >= 0) {
					for (String[] row : rows("LOCATIONS", 3)) {
						Location location = new Location();
						location.setId(Integer.valueOf(row[0].trim()));
						location.setCode(row[1].trim());
						location.setName(row[2].trim());
						found.add(location);
					}
					Collections.sort(found, new Comparator<Location>() {
						public int compare(Location a, Location b) {
							return a.getId().compareTo(b.getId());
						}
					});
				} else if (query.indexOf(RelatedItemAssociation.class.getName()) >= 0) {
					synchronized (related) {
						for (RelatedItemAssociation association : related) {
							if (association.getItem().getId().equals(parameters.get(0))) {
								found.add(association);
							}
						}
					}
				}
				return found;
			}

			public Collection select(String query, List parameters, int maxRows) {
				return select(query, parameters);
			}

			/** The items of the interface load (by id) and their related items (warranties). */
			public Object create(Object o) {
				if (o instanceof ItemLiverpool) {
					return update(o);
				}
				synchronized (related) {
					related.add((RelatedItemAssociation) o);
				}
				logger.info("Item " + ((RelatedItemAssociation) o).getItem().getInternalCode() + " related to item "
						+ ((RelatedItemAssociation) o).getItemRelated().getInternalCode() + " (" + ((RelatedItemAssociation) o).getName() + ")");
				return o;
			}

			public void deleteAll(Object list) {
				synchronized (related) {
					related.removeAll((Collection) list);
				}
			}

			/** The users of the interface load: one a number; a user name is another user's no more. */
			public Object createOrUpdate(Object o) {
				User user = (User) o;
				synchronized (users) {
					for (Iterator i = users.iterator(); i.hasNext();) {
						User kept = (User) i.next();
						if (kept.getUserName().equals(user.getUserName()) && !kept.getName().equals(user.getName())) {
							throw new PersistenceException(new ConstraintViolationException("user name " + user.getUserName()
									+ " is user " + kept.getName() + "'s", null, "USER_NAME"));
						}
						if (kept.getName().equals(user.getName())) {
							i.remove();
						}
					}
					users.add(user);
				}
				List names = new ArrayList();
				for (Iterator i = user.getRoles() == null ? names.iterator() : user.getRoles().iterator(); i.hasNext();) {
					Role role = (Role) i.next();
					names.add(role == null ? null : role.getName());
				}
				logger.info("User " + user.getName() + " " + user.getUserName() + " kept, roles " + names);
				return user;
			}

			public Object update(Object o) {
				if (o instanceof ItemLiverpool) {
					ItemLiverpool item = (ItemLiverpool) o;
					synchronized (items) {
						for (Iterator i = items.iterator(); i.hasNext();) {
							if (((ItemLiverpool) i.next()).getId().equals(item.getId())) {
								i.remove();
							}
						}
						items.add(item);
					}
					logger.info("Item " + item.getId() + " kept: " + item.getInternalCode() + " " + item.getDescription().trim() + " "
							+ item.getPrice() + ", unit " + item.getUnitOfMeasure().getCode() + ", "
							+ (item.getIvaType() == null ? null : item.getIvaType().getDescription()) + ", barcodes "
							+ (item.getBarcodes() == null ? 0 : item.getBarcodes().size()));
				}
				if (o instanceof T2ATransaction) {
					T2ATransaction t2a = (T2ATransaction) o;
					logger.info("Transaction " + t2a.getTransNum() + " of terminal " + t2a.getTerminal() + ": ERP status "
							+ t2a.getErpStatus() + " (0 pending, 1 sent, 2 error, 3 skipped), retries " + t2a.getErpRetriesCounter());
				}
				return o;
			}
		};

		public IPersistenceManager getPersistenceManager() {
			return manager;
		}
	}
}
