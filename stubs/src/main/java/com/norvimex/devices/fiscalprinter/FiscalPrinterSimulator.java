// Stand-in for the fiscal printer hardware: keeps a fiscal memory (document numbers, totals, daily closes) and writes what it prints, as text lines, to a file.
package com.norvimex.devices.fiscalprinter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.norvimex.devices.fiscalprinter.exceptions.PrinterException;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class FiscalPrinterSimulator {

    private static final Logger logger = Logger.getLogger(FiscalPrinterSimulator.class);

    public static final int NO_DOCUMENT = 0;
    public static final int TICKET = 1;
    public static final int INVOICE = 2;
    public static final int CREDIT_NOTE = 3;
    public static final int NON_FISCAL = 4;
    public static final int DNFH = 5;

    public static final String CUSTOMER_LINES = "customer";

    private static final BigDecimal ZERO = new BigDecimal("0.00");
    private static final BigDecimal HUNDRED = new BigDecimal("100");
    private static final int WIDTH = 40;

    private final String outputFile = System.getProperty("fiscalprinter.file", "fiscalprinter.txt");
    private final String serialNumber = System.getProperty("fiscalprinter.serialNumber", "SIM0000001");
    private final int posNumber = Integer.getInteger("fiscalprinter.posNumber", 1).intValue();

    // document in course
    private int documentKind = NO_DOCUMENT;
    private boolean typeA;
    private int documentNumber;
    private BigDecimal docTotal, docVat, docInternal, docPerceptions, docPaid;
    private Map docVatByRate = new TreeMap();
    private BigDecimal lastItemTotal;
    private BigDecimal lastItemRate;

    // numbering
    private int lastATypeInvoice, lastBCTypeInvoice, lastATypeCreditNote, lastBCTypeCreditNote;
    private int lastNonFiscal, lastDnfh;

    // totals of the day (since the last Z)
    private boolean fiscalJournalOpen;
    private Totals day = new Totals();

    private int lastZ;
    private final List history = new ArrayList();

    // parameters
    private final Map header = new TreeMap();
    private final Map trailer = new TreeMap();
    private final Map fantasyName = new TreeMap();
    private final Map parameters = new HashMap();
    private final Map pendingLines = new HashMap();
    private List documentLines = new ArrayList();
    private final Map printedDocuments = new HashMap();
    private String lastDocumentKey;
    private Date businessStartupDate;
    private Object ivaResponsability;
    private String ibNumber = "";
    private long clockOffset;
    private boolean drawerOpen;

    public FiscalPrinterSimulator() {
        // The fiscal memory starts with one closed day: the printer was fiscalized the day before.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        businessStartupDate = truncate(yesterday.getTime());
        lastZ = Integer.getInteger("fiscalprinter.lastZ", 1).intValue();
        ZReport first = new ZReport();
        first.number = lastZ;
        first.closeDate = yesterday.getTime();
        first.totals = new Totals();
        history.add(first);
    }

    /** Amounts of the fiscal day. */
    public static class Totals {
        public BigDecimal sales = ZERO, vat = ZERO, internalTaxes = ZERO, perceptions = ZERO;
        public BigDecimal creditNotes = ZERO, creditNotesVat = ZERO, creditNotesInternalTaxes = ZERO,
                creditNotesPerceptions = ZERO;
        public int fiscalDocs, aTypeDocs, bcTypeDocs, cancelledATypeDocs, cancelledBCTypeDocs;
        public int nonFiscalDocs, dnfhDocs, creditNoteDocs, aTypeCreditNoteDocs, bcTypeCreditNoteDocs;
        public int lastTicket;
        /** VAT of the sales by rate (rate and VAT as BigDecimal). */
        public Map vatByRate = new TreeMap();

        /** The VAT of the sales at a rate. */
        public BigDecimal getVat(BigDecimal rate) {
            BigDecimal vat = rate == null ? null : (BigDecimal) vatByRate.get(rate.setScale(2, BigDecimal.ROUND_HALF_UP));
            return vat == null ? ZERO : vat;
        }
    }

    private static void addVat(Map vatByRate, BigDecimal rate, BigDecimal vat) {
        BigDecimal key = rate.setScale(2, BigDecimal.ROUND_HALF_UP);
        BigDecimal old = (BigDecimal) vatByRate.get(key);
        vatByRate.put(key, old == null ? vat : old.add(vat));
    }

    private void requireOpen() {
        if (documentKind == NO_DOCUMENT) {
            throw new PrinterException("No document open");
        }
    }

    /** A daily close as kept in the fiscal memory. */
    public static class ZReport {
        public int number;
        public Date closeDate;
        public Totals totals;
    }

    // ---------------------------------------------------------------- printing

    public synchronized void print(String line) {
        Writer out = null;
        try {
            out = new OutputStreamWriter(new FileOutputStream(outputFile, true), "UTF-8");
            out.write(line == null ? "" : line);
            out.write(System.getProperty("line.separator"));
            documentLines.add(line == null ? "" : line);
        } catch (IOException e) {
            throw new PrinterException("Cannot write printer output " + outputFile, e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    logger.warn("Cannot close printer output " + outputFile, e);
                }
            }
        }
    }

    public void printCentered(String text) {
        print(StringUtils.center(StringUtils.defaultString(text), WIDTH));
    }

    /** Description on the left, amount on the right of a 40-column line. */
    public void printAmount(String text, BigDecimal amount) {
        String value = format(amount);
        print(StringUtils.rightPad(StringUtils.left(StringUtils.defaultString(text), WIDTH - value.length() - 1),
                WIDTH - value.length()) + value);
    }

    public static String format(BigDecimal amount) {
        return amount == null ? "" : amount.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    private void printLines(Map lines) {
        for (Iterator i = lines.values().iterator(); i.hasNext();) {
            print((String) i.next());
        }
    }

    // ---------------------------------------------------------------- documents

    public int getDocumentKind() {
        return documentKind;
    }

    public boolean isDocumentOpen() {
        return documentKind != NO_DOCUMENT;
    }

    public boolean isFiscalDocumentOpen() {
        return documentKind == TICKET || documentKind == INVOICE;
    }

    public boolean isTypeA() {
        return typeA;
    }

    public int getDocumentNumber() {
        return documentNumber;
    }

    /** Number the next document of the kind would get. */
    public int nextNumber(int kind, boolean aType) {
        switch (kind) {
            case TICKET:
            case INVOICE:
                return (aType ? lastATypeInvoice : lastBCTypeInvoice) + 1;
            case CREDIT_NOTE:
                return (aType ? lastATypeCreditNote : lastBCTypeCreditNote) + 1;
            case NON_FISCAL:
                return lastNonFiscal + 1;
            default:
                return lastDnfh + 1;
        }
    }

    /** Opens a document and prints its heading. Returns its number. */
    public int openDocument(int kind, boolean aType, String title) {
        if (documentKind != NO_DOCUMENT) {
            throw new PrinterException("Document already open");
        }
        documentKind = kind;
        typeA = aType;
        documentNumber = nextNumber(kind, aType);
        docTotal = ZERO;
        docVat = ZERO;
        docInternal = ZERO;
        docPerceptions = ZERO;
        docPaid = ZERO;
        docVatByRate = new TreeMap();
        lastItemTotal = ZERO;
        lastItemRate = ZERO;
        documentLines = new ArrayList();
        print("");
        printLines(fantasyName);
        printLines(header);
        print(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(now()));
        printCentered(title + " " + StringUtils.leftPad(String.valueOf(posNumber), 4, "0") + "-"
                + StringUtils.leftPad(String.valueOf(documentNumber), 8, "0"));
        String[] customer = takePendingLines(CUSTOMER_LINES);
        for (int i = 0; i < customer.length; i++) {
            print(customer[i]);
        }
        return documentNumber;
    }

    /**
     * Adds an item. The price is either the final price (taxes included) or the net price to which
     * VAT and internal taxes are added. Returns the amount added to the document.
     */
    public BigDecimal addItem(String description, BigDecimal qty, BigDecimal unitPrice, BigDecimal vatRate,
            boolean subtract, boolean taxesIncluded, BigDecimal internalTaxPerUnit) {
        requireOpen();
        BigDecimal q = qty == null ? BigDecimal.ONE : qty;
        BigDecimal amount = q.multiply(unitPrice == null ? ZERO : unitPrice).setScale(2, BigDecimal.ROUND_HALF_UP);
        BigDecimal rate = vatRate == null ? ZERO : vatRate;
        BigDecimal internal = internalTaxPerUnit == null ? ZERO
                : internalTaxPerUnit.multiply(q).setScale(2, BigDecimal.ROUND_HALF_UP);
        BigDecimal total;
        BigDecimal vat;
        if (taxesIncluded) {
            total = amount;
            BigDecimal net = total.subtract(internal).multiply(HUNDRED)
                    .divide(HUNDRED.add(rate), 2, BigDecimal.ROUND_HALF_UP);
            vat = total.subtract(internal).subtract(net);
        } else {
            vat = amount.multiply(rate).divide(HUNDRED, 2, BigDecimal.ROUND_HALF_UP);
            total = amount.add(vat).add(internal);
        }
        if (subtract) {
            total = total.negate();
            vat = vat.negate();
            internal = internal.negate();
        }
        docTotal = docTotal.add(total);
        docVat = docVat.add(vat);
        docInternal = docInternal.add(internal);
        addVat(docVatByRate, rate, vat);
        lastItemTotal = total;
        lastItemRate = rate;
        if (q.compareTo(BigDecimal.ONE) != 0) {
            print(q.stripTrailingZeros().toPlainString() + " x " + format(unitPrice));
        }
        printAmount(StringUtils.defaultString(description) + " (" + rate.stripTrailingZeros().toPlainString() + "%)", total);
        return total;
    }

    /** Total and VAT rate of the last item added. */
    public BigDecimal getLastItemTotal() {
        return lastItemTotal == null ? ZERO : lastItemTotal;
    }

    public BigDecimal getLastItemRate() {
        return lastItemRate == null ? ZERO : lastItemRate;
    }

    public void addPerception(String description, BigDecimal amount) {
        requireOpen();
        docPerceptions = docPerceptions.add(amount);
        docTotal = docTotal.add(amount);
        printAmount(description, amount);
    }

    /** Registers a payment and returns what is left to pay (negative: change). */
    public BigDecimal pay(String description, BigDecimal amount) {
        requireOpen();
        docPaid = docPaid.add(amount);
        printAmount(description, amount);
        return getRemaining();
    }

    public BigDecimal getRemaining() {
        return docTotal == null ? ZERO : docTotal.subtract(docPaid);
    }

    public BigDecimal getTotal() {
        return docTotal == null ? ZERO : docTotal;
    }

    public BigDecimal getVat() {
        return docVat == null ? ZERO : docVat;
    }

    public BigDecimal getInternalTaxes() {
        return docInternal == null ? ZERO : docInternal;
    }

    public BigDecimal getPerceptions() {
        return docPerceptions == null ? ZERO : docPerceptions;
    }

    public BigDecimal getPaid() {
        return docPaid == null ? ZERO : docPaid;
    }

    public void printSubtotal() {
        requireOpen();
        printAmount("SUBTOTAL", getTotal());
    }

    /** Closes the document in course, adds it to the day and prints the trailer. Returns its number. */
    public int closeDocument() {
        if (documentKind == NO_DOCUMENT) {
            throw new PrinterException("No document open");
        }
        int number = documentNumber;
        switch (documentKind) {
            case TICKET:
            case INVOICE:
                printAmount("TOTAL", docTotal);
                if (docPaid.compareTo(docTotal) > 0) {
                    printAmount("SU VUELTO", docPaid.subtract(docTotal));
                }
                day.sales = day.sales.add(docTotal);
                day.vat = day.vat.add(docVat);
                day.internalTaxes = day.internalTaxes.add(docInternal);
                day.perceptions = day.perceptions.add(docPerceptions);
                for (Iterator i = docVatByRate.keySet().iterator(); i.hasNext();) {
                    BigDecimal rate = (BigDecimal) i.next();
                    addVat(day.vatByRate, rate, (BigDecimal) docVatByRate.get(rate));
                }
                day.fiscalDocs++;
                if (typeA) {
                    lastATypeInvoice = number;
                    day.aTypeDocs++;
                } else {
                    lastBCTypeInvoice = number;
                    day.bcTypeDocs++;
                    day.lastTicket = number;
                }
                fiscalJournalOpen = true;
                break;
            case CREDIT_NOTE:
                printAmount("TOTAL", docTotal);
                day.creditNotes = day.creditNotes.add(docTotal);
                day.creditNotesVat = day.creditNotesVat.add(docVat);
                day.creditNotesInternalTaxes = day.creditNotesInternalTaxes.add(docInternal);
                day.creditNotesPerceptions = day.creditNotesPerceptions.add(docPerceptions);
                day.creditNoteDocs++;
                if (typeA) {
                    lastATypeCreditNote = number;
                    day.aTypeCreditNoteDocs++;
                } else {
                    lastBCTypeCreditNote = number;
                    day.bcTypeCreditNoteDocs++;
                }
                fiscalJournalOpen = true;
                break;
            case NON_FISCAL:
                lastNonFiscal = number;
                day.nonFiscalDocs++;
                break;
            default:
                lastDnfh = number;
                day.dnfhDocs++;
                break;
        }
        printLines(trailer);
        print("----------------------------------------");
        keepDocument(number);
        documentKind = NO_DOCUMENT;
        return number;
    }

    /** Cancels the document in course. Returns its number. */
    public int cancelDocument() {
        if (documentKind == NO_DOCUMENT) {
            throw new PrinterException("No document open");
        }
        int number = documentNumber;
        printCentered("*** CANCELADO ***");
        print("----------------------------------------");
        if (documentKind == TICKET || documentKind == INVOICE || documentKind == CREDIT_NOTE) {
            if (typeA) {
                day.cancelledATypeDocs++;
            } else {
                day.cancelledBCTypeDocs++;
            }
            if (documentKind == CREDIT_NOTE) {
                if (typeA) {
                    lastATypeCreditNote = number;
                } else {
                    lastBCTypeCreditNote = number;
                }
            } else if (typeA) {
                lastATypeInvoice = number;
            } else {
                lastBCTypeInvoice = number;
            }
            fiscalJournalOpen = true;
        } else if (documentKind == NON_FISCAL) {
            lastNonFiscal = number;
        } else {
            lastDnfh = number;
        }
        documentKind = NO_DOCUMENT;
        documentLines = new ArrayList();
        return number;
    }

    /** A whole one-command document (voucher, receipt...): opened, printed and closed. */
    public int printDocument(String title, String[] lines) {
        openDocument(DNFH, false, title);
        for (int i = 0; i < lines.length; i++) {
            if (lines[i] != null) {
                print(lines[i]);
            }
        }
        return closeDocument();
    }

    /** Lines kept for a later document: the customer lines go under the next document's heading. */
    public void addPendingLine(String group, String line) {
        if (line != null) {
            List lines = (List) pendingLines.get(group);
            if (lines == null) {
                lines = new ArrayList();
                pendingLines.put(group, lines);
            }
            lines.add(line);
        }
    }

    public String[] takePendingLines(String group) {
        List lines = (List) pendingLines.remove(group);
        return lines == null ? new String[0] : (String[]) lines.toArray(new String[lines.size()]);
    }

    /** Adds a discount or surcharge on the whole document, its VAT in proportion to the document's. */
    public BigDecimal addGeneralAdjustment(String description, BigDecimal amount, boolean subtract) {
        requireOpen();
        BigDecimal total = subtract ? amount.negate() : amount;
        BigDecimal vat = ZERO;
        if (docTotal.signum() != 0) {
            for (Iterator i = new ArrayList(docVatByRate.keySet()).iterator(); i.hasNext();) {
                BigDecimal rate = (BigDecimal) i.next();
                BigDecimal share = total.multiply((BigDecimal) docVatByRate.get(rate))
                        .divide(docTotal, 2, BigDecimal.ROUND_HALF_UP);
                addVat(docVatByRate, rate, share);
                vat = vat.add(share);
            }
        }
        docTotal = docTotal.add(total);
        docVat = docVat.add(vat);
        printAmount(description, total);
        return total;
    }

    /** Prints again a document of the day (by kind and number), or the last one with a null kind. */
    public void reprint(Integer kind, boolean aType, int number) {
        String key = kind == null ? lastDocumentKey : documentKey(kind.intValue(), aType, number);
        List lines = key == null ? null : (List) printedDocuments.get(key);
        if (lines == null) {
            throw new PrinterException("Document not found for reprint");
        }
        List copy = new ArrayList(lines);
        documentLines = new ArrayList();
        printCentered("*** COPIA ***");
        for (Iterator i = copy.iterator(); i.hasNext();) {
            print((String) i.next());
        }
    }

    private static String documentKey(int kind, boolean aType, int number) {
        return kind + (aType ? "A" : "B") + number;
    }

    private void keepDocument(int number) {
        lastDocumentKey = documentKey(documentKind, typeA, number);
        printedDocuments.put(lastDocumentKey, documentLines);
        documentLines = new ArrayList();
    }

    // ---------------------------------------------------------------- counters

    public int getLastATypeInvoice() {
        return lastATypeInvoice;
    }

    public int getLastBCTypeInvoice() {
        return lastBCTypeInvoice;
    }

    public int getLastATypeCreditNote() {
        return lastATypeCreditNote;
    }

    public int getLastBCTypeCreditNote() {
        return lastBCTypeCreditNote;
    }

    public int getLastNonFiscal() {
        return lastNonFiscal;
    }

    public int getLastDnfh() {
        return lastDnfh;
    }

    public Totals getDayTotals() {
        return day;
    }

    public boolean isFiscalJournalOpen() {
        return fiscalJournalOpen;
    }

    // ---------------------------------------------------------------- daily close

    public int getLastZ() {
        return lastZ;
    }

    /**
     * Prints the daily report. A Z closes the day: it is kept in the fiscal memory and the day
     * totals start again. The returned report carries the number of the Z (for an X, the Z to come).
     */
    public ZReport dailyClose(boolean z) {
        if (documentKind != NO_DOCUMENT) {
            throw new PrinterException("Document open");
        }
        ZReport report = new ZReport();
        report.number = lastZ + 1;
        report.totals = day;
        print("");
        printLines(fantasyName);
        printLines(header);
        print(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(now()));
        printCentered((z ? "INFORME DIARIO DE CIERRE Z " : "INFORME X ") + report.number);
        printTotals(day);
        print("----------------------------------------");
        if (z) {
            report.closeDate = now();
            history.add(report);
            lastZ = report.number;
            day = new Totals();
            printedDocuments.clear();
            lastDocumentKey = null;
            fiscalJournalOpen = false;
        }
        return report;
    }

    private void printTotals(Totals t) {
        printAmount("VENTAS", t.sales);
        printAmount("IVA", t.vat);
        printAmount("IMP. INTERNOS", t.internalTaxes);
        printAmount("PERCEPCIONES", t.perceptions);
        printAmount("NOTAS DE CREDITO", t.creditNotes);
        print("DOC. FISCALES: " + t.fiscalDocs + "  CANCELADOS: " + (t.cancelledATypeDocs + t.cancelledBCTypeDocs));
        print("DOC. NO FISCALES: " + (t.nonFiscalDocs + t.dnfhDocs) + "  NOTAS DE CREDITO: " + t.creditNoteDocs);
    }

    /** The Z of the given number from the fiscal memory, or null if it is not closed. */
    public ZReport getZReport(int number) {
        for (Iterator i = history.iterator(); i.hasNext();) {
            ZReport report = (ZReport) i.next();
            if (report.number == number) {
                return report;
            }
        }
        return null;
    }

    /** The last Z closed on the given day, or null. */
    public ZReport getZReport(Date date) {
        ZReport found = null;
        Date day = truncate(date);
        for (Iterator i = history.iterator(); i.hasNext();) {
            ZReport report = (ZReport) i.next();
            if (truncate(report.closeDate).equals(day)) {
                found = report;
            }
        }
        return found;
    }

    /** Prints the audit report of the closes in the range (numbers or dates). */
    public void printAuditReport(int fromNumber, int toNumber, Date fromDate, Date toDate, boolean detail) {
        print("");
        printLines(header);
        printCentered("INFORME DE AUDITORIA");
        Totals sum = new Totals();
        int count = 0;
        for (Iterator i = history.iterator(); i.hasNext();) {
            ZReport report = (ZReport) i.next();
            boolean in = fromDate == null
                    ? report.number >= fromNumber && report.number <= toNumber
                    : !truncate(report.closeDate).before(truncate(fromDate)) && !truncate(report.closeDate).after(truncate(toDate));
            if (in) {
                count++;
                if (detail) {
                    print("Z " + report.number + " " + new SimpleDateFormat("dd/MM/yyyy").format(report.closeDate));
                    printAmount("VENTAS", report.totals.sales);
                    printAmount("IVA", report.totals.vat);
                }
                sum.sales = sum.sales.add(report.totals.sales);
                sum.vat = sum.vat.add(report.totals.vat);
                sum.internalTaxes = sum.internalTaxes.add(report.totals.internalTaxes);
                sum.perceptions = sum.perceptions.add(report.totals.perceptions);
                sum.creditNotes = sum.creditNotes.add(report.totals.creditNotes);
                sum.fiscalDocs += report.totals.fiscalDocs;
                sum.creditNoteDocs += report.totals.creditNoteDocs;
                sum.nonFiscalDocs += report.totals.nonFiscalDocs + report.totals.dnfhDocs;
            }
        }
        print("CIERRES Z: " + count);
        printTotals(sum);
        print("----------------------------------------");
    }

    // ---------------------------------------------------------------- parameters

    public String getSerialNumber() {
        return serialNumber;
    }

    public int getPosNumber() {
        return posNumber;
    }

    /** Sets (or with null text, clears) a header line; line numbers are the printer's own. */
    public void setHeaderLine(int line, String text) {
        setLine(header, line, text);
    }

    public String getTrailerLine(int line) {
        return (String) trailer.get(new Integer(line));
    }

    public void setTrailerLine(int line, String text) {
        setLine(trailer, line, text);
    }

    public void setFantasyNameLine(int line, String text) {
        setLine(fantasyName, line, text);
    }

    private static void setLine(Map lines, int line, String text) {
        if (text == null || text.length() == 0) {
            lines.remove(new Integer(line));
        } else {
            lines.put(new Integer(line), text);
        }
    }

    public void clearHeader() {
        header.clear();
    }

    public void clearTrailer() {
        trailer.clear();
    }

    public void clearFantasyName() {
        fantasyName.clear();
    }

    public String getParameter(String name, String defaultValue) {
        String value = (String) parameters.get(name);
        return value == null ? defaultValue : value;
    }

    public void setParameter(String name, String value) {
        parameters.put(name, value);
    }

    public Date getBusinessStartupDate() {
        return businessStartupDate;
    }

    public void setBusinessStartupDate(Date businessStartupDate) {
        this.businessStartupDate = businessStartupDate;
    }

    public Object getIvaResponsability() {
        return ivaResponsability;
    }

    public void setIvaResponsability(Object ivaResponsability) {
        this.ivaResponsability = ivaResponsability;
    }

    public String getIbNumber() {
        return ibNumber;
    }

    public void setIbNumber(String ibNumber) {
        this.ibNumber = ibNumber;
    }

    /** The printer's clock. */
    public Date now() {
        return new Date(System.currentTimeMillis() + clockOffset);
    }

    public void setDateTime(Date date) {
        clockOffset = date.getTime() - System.currentTimeMillis();
    }

    /** Opens the drawer; the next answer reports it open, later ones closed again. */
    public void openDrawer() {
        drawerOpen = true;
        print("[CAJON ABIERTO]");
    }

    public boolean pollDrawerOpen() {
        boolean open = drawerOpen;
        drawerOpen = false;
        return open;
    }

    private static Date truncate(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }
}
