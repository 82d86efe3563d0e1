/*
 * Retrieves transactions from the XML TLOG files on disk. In each file a regex finds the encoded
 * element, whose text is Base64-decoded and parsed into a DOM, and fields are read by lookups of
 * direct children. retrieveTransactions scans one terminal's files and fills the found map with
 * retail summaries; retrieveRetailTransactions filters and pages only ids present in that map, so
 * it must follow retrieveTransactions on the same instance. A lookup by number opens a single
 * file, trying the tlog folder before its sent folder.
 */
package com.norvimex.bridge.bcore.daos.gsa;

import com.norvimex.bridge.bcore.daos.IRetrieveTransactionDAO;
import com.norvimex.bridge.bcore.entities.party.Person;
import com.norvimex.bridge.bcore.entities.party.customer.Customer;
import com.norvimex.bridge.bcore.entities.retrieve.ARTSRetailTransaction;
import com.norvimex.bridge.bcore.entities.retrieve.OriginalTransaction;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.exceptions.NotImplementedMethodException;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.fwk.persistence.PersistenceException;
import com.norvimex.fwk.util.encode.Base64;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The transactions of the store as this terminal wrote them: one TLOG file a transaction,
 * terminal-number.xml, in the tlog folder (system property "tlogDirectory", "tlog" when unset) or
 * its "sent" folder once sent on. Each file holds the whole transaction, as XStream writes it,
 * encoded in its transaction element (Encoded in a POSLog); that encoded text is the original
 * transaction. Retail transactions are those whose root is a ticket.
 */
public class RetrieveTransactionDAO extends GenericDAO implements IRetrieveTransactionDAO {

	private static final Logger logger = LoggerFactory.getLogger(RetrieveTransactionDAO.class);

	/**
	 * Captures the text of the first transaction or Encoded element; the backreference makes the
	 * closing tag match the opening one, and the text may hold no '<'.
	 */
	private static final Pattern ENCODED = Pattern.compile("<(transaction|Encoded)>([^<]+)</\\1>");

	/** The retail transactions of the last retrieveTransactions, by transaction number. */
	private final Map found = new TreeMap();

	public Object retrieveOriginalTransaction(String store, String terminal, String transactionNumber,
			Date transactionDate) throws PersistenceException {
		return retrieveOriginalTransaction(store, terminal, transactionNumber, null, transactionDate);
	}

	/**
	 * Its callers pass the terminal before the transaction number, as in the four-argument form.
	 */
	public Object retrieveOriginalTransaction(String storeCode, String terminalCode, String transactionNumber,
			String byPassFilter, Date checkDate) throws PersistenceException {
		logger.debug("retrieveOriginalTransaction " + storeCode + "/" + terminalCode + "/" + transactionNumber);
		// The number is parsed and printed again, so leading zeros and spaces are dropped:
		// terminal 12 with number "0045" opens 12-45.xml. A number that is not numeric throws
		// NumberFormatException.
		File file = tlogFile(terminalCode + "-" + Integer.parseInt(transactionNumber.trim()) + ".xml");
		String encoded = file == null ? null : encoded(file);
		if (encoded == null) {
			return null;
		}
		Element trx = parse(encoded);
		// The day of checkDate, written yyyy-MM-dd, must equal the first ten characters of
		// endDateTime; a missing or short endDateTime never matches.
		if (checkDate != null && !day(checkDate).equals(day(text(trx, "endDateTime")))) {
			return null;
		}
		OriginalTransaction original = new OriginalTransaction(encoded);
		original.setIdTransaction(Long.valueOf(transactionNumber.trim()));
		return original;
	}

	/**
	 * The numbers of the retail transactions of the terminal ended on the day of date.
	 */
	public Object retrieveTransactions(String storeCode, String terminalCode, Date date) throws PersistenceException {
		// The map is cleared first, so it holds only this call's results for later calls to
		// retrieveRetailTransactions.
		found.clear();
		File[] files = tlogFiles();
		for (int i = 0; i < files.length; i++) {
			// Only files named terminal-number.xml are read; the dash after the terminal keeps
			// terminal 1 from matching the files of terminal 12.
			if (!files[i].getName().startsWith(terminalCode + "-") || !files[i].getName().endsWith(".xml")) {
				continue;
			}
			String encoded = encoded(files[i]);
			Element trx = encoded == null ? null : parse(encoded);
			// Skips unreadable files, roots other than ticket, suspended or voided tickets, other
			// stores and, when a date is given, other days. Stores are compared as numbers, so
			// "0005" and "5" are the same store, and a store missing on either side passes.
			if (trx == null || !"ticket".equals(trx.getNodeName()) || "true".equals(text(trx, "suspendedFlag"))
					|| "true".equals(text(trx, "voidedFlag")) || !sameStore(storeCode, text(trx, "storeCode"))
					|| date != null && !day(date).equals(day(text(trx, "endDateTime")))) {
				continue;
			}
			ARTSRetailTransaction retail = retail(trx);
			// The TreeMap keeps the numbers in the keys' natural order; when the same number
			// appears in both folders, the entry read last, from sent, is kept.
			found.put(retail.getTransactionID(), retail);
		}
		return new ArrayList(found.keySet());
	}

	/**
	 * A page of the transactions of ids that retrieveTransactions found, kept when they have the
	 * receipt number and their customer the identification and names given (each when given):
	 * {the transactions, the count of pages}. Pages are counted from 0.
	 */
	public Object retrieveRetailTransactions(List ids, String receiptNumber, String partyIdentificationNumber,
			String firstName, String lastName, Integer resultPage, Integer rowsPage) {
		List matching = new ArrayList();
		for (Iterator i = ids.iterator(); i.hasNext();) {
			ARTSRetailTransaction retail = (ARTSRetailTransaction) found.get(i.next());
			// Ids not present in found are skipped; the receipt number asked for is trimmed before
			// it is compared.
			if (retail == null || receiptNumber != null && !retail.getReceiptNumber().equals(receiptNumber.trim())) {
				continue;
			}
			Person person = retail.getCustomer() == null ? null : (Person) retail.getCustomer().getParty();
			// Any customer filter drops a transaction that has no customer; otherwise the
			// identification must equal the customer code exactly, and the names are compared
			// ignoring case, each after trimming the value asked for.
			if ((partyIdentificationNumber != null || firstName != null || lastName != null) && person == null
					|| partyIdentificationNumber != null && !partyIdentificationNumber.trim().equals(retail.getCustomer().getCode())
					|| firstName != null && !firstName.trim().equalsIgnoreCase(person.getFirstName())
					|| lastName != null && !lastName.trim().equalsIgnoreCase(person.getLastName())) {
				continue;
			}
			matching.add(retail);
		}
		// A null row count puts every match on one page, and Math.max keeps that count at least 1.
		int rows = rowsPage == null ? Math.max(1, matching.size()) : rowsPage.intValue();
		// The first index is clamped to the list size, so a page past the end is empty. For
		// example, 7 matches at page 1 with 3 rows start at index 3, take rows 3 to 5, and give (7
		// + 2) / 3 = 3 pages.
		int first = Math.min(matching.size(), (resultPage == null ? 0 : resultPage.intValue()) * rows);
		List page = new ArrayList(matching.subList(first, Math.min(matching.size(), first + rows)));
		return new Object[] { page, Integer.valueOf((matching.size() + rows - 1) / rows) };
	}

	private ARTSRetailTransaction retail(Element trx) {
		ARTSRetailTransaction retail = new ARTSRetailTransaction();
		// The transactionNumber inside transactionID serves as the id, the original id and the
		// receipt number alike.
		String number = text(child(trx, "transactionID"), "transactionNumber");
		retail.setTransactionID(Integer.valueOf(number));
		retail.setOriginalTransactionId(Long.valueOf(number));
		retail.setReceiptNumber(number);
		// The total is its own text, or that of its value where no converter wrote it.
		Element total = child(trx, "total");
		retail.setReceiptAmount(new DecimalNumber(child(total, "value") != null ? text(total, "value") : total.getTextContent()));
		try {
			// endDateTime is parsed with Transaction's date-time pattern; text that does not parse
			// ends the whole scan with an IllegalStateException.
			retail.setReceiptDateTime(new SimpleDateFormat(Transaction.IXRETAIL_DATETIME_PATTERN).parse(text(trx, "endDateTime")));
		} catch (java.text.ParseException e) {
			throw new IllegalStateException("endDateTime of transaction " + number, e);
		}
		// Boolean.valueOf treats anything but "true" in any case, a missing flag included, as
		// false.
		retail.setTrainingFlag(Boolean.valueOf(text(trx, "trainingModeFlag")));
		// child accepts a null parent, so a transaction without a customer gives a null party and
		// no customer is set.
		Element party = child(child(trx, "customer"), "party");
		if (party != null) {
			Person person = new Person();
			person.setFirstName(trim(text(party, "firstName")));
			person.setLastName(trim(text(party, "lastName")));
			Customer customer = new Customer();
			customer.setCode(text(child(trx, "customer"), "code"));
			customer.setParty(person);
			retail.setCustomer(customer);
		}
		return retail;
	}

	private static boolean sameStore(String asked, String written) {
		// Both codes are parsed as integers, so a store code that is not numeric throws
		// NumberFormatException.
		return asked == null || written == null || Integer.parseInt(asked.trim()) == Integer.parseInt(written.trim());
	}

	private static String day(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	/** The day of a date written yyyy-MM-dd HH:mm:ss. */
	private static String day(String dateTime) {
		return dateTime == null || dateTime.length() < 10 ? "" : dateTime.substring(0, 10);
	}

	private static String trim(String text) {
		return text == null ? null : text.trim();
	}

	private static File folder() {
		String tlogDirectory = System.getProperty("tlogDirectory");
		// An unset or empty property falls back to tlog, relative to the working directory.
		return new File(tlogDirectory == null || "".equals(tlogDirectory) ? "tlog" : tlogDirectory);
	}

	private static File[] tlogFiles() {
		// listFiles returns null for a missing folder, so either folder may be absent; committed
		// files are listed before sent ones.
		File[] committed = folder().listFiles();
		File[] sent = new File(folder(), "sent").listFiles();
		List files = new ArrayList();
		for (int i = 0; committed != null && i < committed.length; i++) {
			files.add(committed[i]);
		}
		for (int i = 0; sent != null && i < sent.length; i++) {
			files.add(sent[i]);
		}
		return (File[]) files.toArray(new File[files.size()]);
	}

	private static File tlogFile(String name) {
		File file = new File(folder(), name);
		if (!file.isFile()) {
			file = new File(new File(folder(), "sent"), name);
		}
		return file.isFile() ? file : null;
	}

	/** The encoded transaction a TLOG file holds, or null. */
	private static String encoded(File file) {
		try {
			// The file is read whole as ISO-8859-1, which maps each byte to one char; only the
			// first match is used.
			Matcher m = ENCODED.matcher(new String(Files.readAllBytes(file.toPath()), "ISO-8859-1"));
			return m.find() ? m.group(2).trim() : null;
		} catch (java.io.IOException e) {
			logger.error("Cannot read " + file, e);
			return null;
		}
	}

	/** The root of the transaction as XStream wrote it. */
	private static Element parse(String encoded) {
		try {
			// Base64.decode gives the XML bytes, which a default DOM builder parses; any failure
			// is logged and gives null.
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(Base64.decode(encoded))).getDocumentElement();
		} catch (Exception e) {
			logger.error("Cannot read an encoded transaction", e);
			return null;
		}
	}

	private static Element child(Element parent, String name) {
		// Only direct children are searched, and the first with that name wins; a null parent
		// gives null, so lookups can chain through missing elements.
		for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && n.getNodeName().equals(name)) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String text(Element parent, String name) {
		Element e = child(parent, name);
		return e == null ? null : e.getTextContent();
	}

	/**
	 * The tickets written that refer to an original transaction: its caller gives the original's
	 * number, then its terminal.
	 */
	public List retrieveRefundTransactions(String transactionNumber, String terminalCode) throws PersistenceException {
		List refunds = new ArrayList();
		File[] files = tlogFiles();
		for (int i = 0; i < files.length; i++) {
			// Every file in both folders is decoded, whatever its terminal, and a ticket counts
			// when its original number and terminal equal the given ones exactly as text, with no
			// trimming or parsing of numbers.
			String encoded = files[i].getName().endsWith(".xml") ? encoded(files[i]) : null;
			Element trx = encoded == null ? null : parse(encoded);
			if (trx != null && "ticket".equals(trx.getNodeName()) && transactionNumber.equals(text(trx, "originalTrxNumber"))
					&& terminalCode.equals(text(trx, "originalTerminalNumber"))) {
				refunds.add(new OriginalTransaction(encoded));
			}
		}
		return refunds;
	}

	// Not asked of the store's files by the tills.

	public Object findById(Integer id) {
		// Each of these methods throws NotImplementedMethodException naming this class and the
		// method.
		throw new NotImplementedMethodException(getClass().getName(), "findById");
	}

	public Object getTransactionVoidedFlag(Integer transactionID) throws PersistenceException {
		throw new NotImplementedMethodException(getClass().getName(), "getTransactionVoidedFlag");
	}

	public Map getT2ATransactionCounts(String store) {
		throw new NotImplementedMethodException(getClass().getName(), "getT2ATransactionCounts");
	}

	public List getAccumulatedTransactions() {
		throw new NotImplementedMethodException(getClass().getName(), "getAccumulatedTransactions");
	}

	public List getAccumulatedTransactions(Date businessDate, List statusCodes) {
		throw new NotImplementedMethodException(getClass().getName(), "getAccumulatedTransactions");
	}

	public List getAccumulatedTransactions(Date businessDate, List statusCodes, Integer terminalId) {
		throw new NotImplementedMethodException(getClass().getName(), "getAccumulatedTransactions");
	}

	public List getAccumulatedTransactionsPending(Date businessDate) {
		throw new NotImplementedMethodException(getClass().getName(), "getAccumulatedTransactionsPending");
	}

	public List getAccumulatedTransactionsWithError(Date businessDate) {
		throw new NotImplementedMethodException(getClass().getName(), "getAccumulatedTransactionsWithError");
	}

	public Integer getTransactionsCount(Date businessDate, List statusCodes, Integer terminalId) {
		throw new NotImplementedMethodException(getClass().getName(), "getTransactionsCount");
	}

	public Object retrieveRetailTransactions(List terminalId, String businessDate, String transactionNumber,
			String cashierId, String social) {
		throw new NotImplementedMethodException(getClass().getName(), "retrieveRetailTransactions");
	}

	public Object retrieveRetailTransactionNCC(String storeCode, String terminalCode, String transactionNCC) {
		throw new NotImplementedMethodException(getClass().getName(), "retrieveRetailTransactionNCC");
	}

	public Object retrieveOriginalTransactionNCC(Integer transactionId) {
		throw new NotImplementedMethodException(getClass().getName(), "retrieveOriginalTransactionNCC");
	}

	public Object retrieveCustomerOrdersTransactions(List terminals, Integer firstResult, Integer maxResult) {
		throw new NotImplementedMethodException(getClass().getName(), "retrieveCustomerOrdersTransactions");
	}
}
