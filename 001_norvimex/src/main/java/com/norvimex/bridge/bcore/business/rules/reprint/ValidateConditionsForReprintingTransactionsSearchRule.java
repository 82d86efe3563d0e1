/*
 * Checks the reprint search parameters and normalizes some of them in the context before the
 * search runs. The store, terminal, receipt date, document number, customer fields and paging
 * values are each checked in turn. Every failure adds a localized message to a shared list instead
 * of stopping. Only after all checks does checkInvalidParams throw a single business error listing
 * every message, so validateSearchParameters clears the list first and checks it last. The receipt
 * date string is replaced in the context by a Date that defaults to today, and a configured
 * default page size overrides the requested one.
 */
package com.norvimex.bridge.bcore.business.rules.reprint;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.util.DateUtils;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.fwk.retailmodel.impl.Terminal;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class ValidateConditionsForReprintingTransactionsSearchRule extends BusinessAbstractRule implements Rule {
    /**
     * Messages collected during one validation run; this instance field is shared by all check
     * methods and is reset at the start of each run.
     */
    private List invalidParameters;
    public static final String DEFAULT_ROWS_PAGE = "defaultRowsPage";
    /**
     * Bounds used by isValidDate; they are static and recomputed on each doIt call before
     * validation, and both are zero until the first call.
     */
    private static long MAX_DATE; 
    private static long MIN_DATE;

    protected String doIt(Context context) {
        new ContextAssertions(context)
        .mandatory("storeCode", String.class)
        .optional("findReprintingTerminalCode", String.class)
        .optional("receiptDate", String.class)
        .optional("terminalCode", String.class)
        .optional("documentNumber", String.class)
        .optional("partyIdentificationNumber", String.class)
        .optional("personFirstName", String.class)
        .optional("personLastName", String.class)
        .optional("rowsPage", java.lang.Integer.class)
        .optional("resultPage", java.lang.Integer.class)
        .argument("defaultRowsPage",  java.lang.Integer.class);
        
        // Only the year, month and day fields are set, so both limits keep the current time of
        // day.
        java.util.Calendar calendar = Calendar.getInstance();
        calendar.set(9999, 12, 31);
        MAX_DATE = calendar.getTimeInMillis();
        
        calendar = Calendar.getInstance();
        calendar.set(1753, 1, 1);
        MIN_DATE = calendar.getTimeInMillis();
        validateSearchParameters(context);
        return null;
    }

    protected void validateSearchParameters(Context context) {
        // Reset first so messages from an earlier run on this instance are not reported again.
        clearInvalidParams();
        validateTransactionParametersData(context);
        validateCustomerParametersData(context);
        validateSearchParametersData(context);
        checkInvalidParams();
    }

    protected void clearInvalidParams() {
        setInvalidParameters(new ArrayList());
    }

    protected void validateTransactionParametersData(Context context) {
        String storeCode = (String) context.get("storeCode");
        String findReprintingTerminalCode = (String) context.get("findReprintingTerminalCode");
        String receiptDate = (String) context.get("receiptDate");
        String documentNumber = (String) context.get("documentNumber");
        if(StringUtils.isBlank(storeCode)) {
            // Blank means null, empty or whitespace only; the terminal check still runs even when
            // the store is blank.
            addInvalidParameter(Messages.get("error.invalidField." + "STORE_CODE"));
        }
        validateTerminalCode(findReprintingTerminalCode, storeCode);
        Date parsedDate = null;
        // A given date must parse as day/month/year with slashes and fall within MIN_DATE and
        // MAX_DATE. Only then is the string in the context replaced by the Date, so an invalid
        // date leaves the original string there.
        if(StringUtils.isNotBlank(receiptDate)) {
            try {
                parsedDate = DateUtils.FORMATTER_ddMMyyyy_SLASHES.parse(receiptDate);
                if(isValidDate(parsedDate)){
                	context.put("receiptDate", parsedDate);
                } else {
                	addInvalidParameter(Messages.get("error.invalidField.RECEIPT_DATE"));
                }
            } catch(ParseException e) {
                addInvalidParameter(Messages.get("error.invalidField.RECEIPT_DATE"));
            }
        } else {
            try {
                // With no date given, today is formatted and parsed back, which drops the time of
                // day, so the search uses today at midnight.
                receiptDate = DateUtils.FORMATTER_ddMMyyyy_SLASHES.format(new Date());
                parsedDate = DateUtils.FORMATTER_ddMMyyyy_SLASHES.parse(receiptDate);
                context.put("receiptDate", parsedDate);
            } catch(ParseException e) {
                addInvalidParameter(Messages.get("error.invalidField.RECEIPT_DATE"));
            }
        }
        // The document number may be absent, but when present it must be all digits, e.g. "1234"
        // passes and "12-34" fails.
        if(null != documentNumber && !StringUtils.isNumeric(documentNumber))
            addInvalidParameter(Messages.get("error.invalidField.DOCUMENT_NUMBER"));
    }

    /**
     * A blank terminal code is invalid; otherwise the terminal must exist in the given store
     * according to the terminal DAO.
     */
    protected void validateTerminalCode(String terminalCode, String storeCode) {
        if(StringUtils.isBlank(terminalCode)) {
            addInvalidParameter(Messages.get("error.invalidField.TERMINAL_CODE"));
        } else {
            ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
            Terminal terminal = terminalDao.findByTerminalCodeAndStoreCode(terminalCode, storeCode);
            if(null == terminal)
                addInvalidParameter(Messages.get("error.invalidField.TERMINAL_CODE"));
        }
    }

    protected void validateCustomerParametersData(Context context) {
        String partyIdentificationNumber = (String) context.get("partyIdentificationNumber");
        String personFirstName = (String) context.get("personFirstName");
        String personLastName = (String) context.get("personLastName");
        // Each customer field is optional, and present values are trimmed before checking: the ID
        // must be digits, and the first name must be letters only, so inner spaces are rejected.
        if(partyIdentificationNumber != null && !StringUtils.isNumeric(partyIdentificationNumber.trim()))
            addInvalidParameter(Messages.get("error.invalidField." + "PARTY_IDENTIFICATION_NUMBER"));
        if(personFirstName != null && !StringUtils.isAlpha(personFirstName.trim()))
            addInvalidParameter(Messages.get("error.invalidField." + "PERSON_FIRST_NAME"));
        if(personLastName != null) {
            if(hasMoreThanOneApostrophe(personLastName))
                addInvalidParameter(Messages.get("error.invalidField." + "PERSON_LAST_NAME"));
            // One apostrophe is allowed because it is removed before the letters-and-spaces check,
            // e.g. "O'Neil" becomes "ONeil" and passes, while "O'Ne'il" fails both this check and
            // the one above.
            if(!StringUtils.isAlphaSpace(personLastName.trim().replaceFirst("'", "")))
                addInvalidParameter(Messages.get("error.invalidField." + "PERSON_LAST_NAME"));
        }
    }

    protected void validateSearchParametersData(Context context) {
        Integer defaultRowsPage = (Integer) context.get(DEFAULT_ROWS_PAGE);
        // A configured default replaces any requested page size. The isNumeric test on its text
        // skips negative defaults, e.g. 20 replaces a request of 5, but -3 leaves the request as
        // it is.
        if(null != defaultRowsPage && StringUtils.isNumeric(defaultRowsPage.toString())){
            context.put("rowsPage", defaultRowsPage);
        }
        Integer rowsPage = (Integer) context.get("rowsPage");
        Integer resultPage = (Integer) context.get("resultPage");
        // A page needs at least one row, and the result page may be zero but not negative.
        if(rowsPage != null && rowsPage.intValue() < 1) 
            addInvalidParameter(Messages.get("error.invalidField." + "ROWS_PAGE_NUMBER"));
        if(resultPage != null && resultPage.intValue() < 0) 
            addInvalidParameter(Messages.get("error.invalidField." + "RESULT_PAGE_NUMBER"));
    }

    protected void checkInvalidParams() {
        // Throws INVALID_SEARCH_PARAMETERS_FOR_REPRINTING with all collected messages as its
        // argument; with no messages collected it returns quietly.
        if(null != getInvalidParameters() && !getInvalidParameters().isEmpty()) 
            throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_SEARCH_PARAMETERS_FOR_REPRINTING)
            .arg(buildInvalidParameters());
    }

    protected void addInvalidParameter(String parameter) {
        // Creates the list on demand so adding works even if clearInvalidParams was not called.
        if(null == getInvalidParameters())
            setInvalidParameters(new ArrayList());
        getInvalidParameters().add(parameter);
    }

    /**
     * Joins the messages with ", ", e.g. messages A and B give "A, B"; returns null when there are
     * none.
     */
    protected String buildInvalidParameters() {
        if(null != getInvalidParameters() && !getInvalidParameters().isEmpty()) {
            StringBuffer errors = new StringBuffer();
            Iterator itErrors = getInvalidParameters().iterator();
            while(itErrors.hasNext()) {
                String error = (String) itErrors.next();
                errors.append(error);
                if(itErrors.hasNext()) 
                    errors.append(", ");
            }
            return errors.toString();
        } else {
            return null;
        }
    }

    /**
     * Finds the first apostrophe and then looks for another after it, e.g. "O'Neil" gives false
     * and "D'A'B" gives true.
     */
    private boolean hasMoreThanOneApostrophe(String lastName) {
        int apostropheIndex = lastName.indexOf('\'');
        if(apostropheIndex < 0) {
            return false;
        } else {
            apostropheIndex = lastName.substring(apostropheIndex + 1).indexOf('\'');
            return apostropheIndex > -1;
        }
    }

    public List getInvalidParameters() {
        return invalidParameters;
    }

    public void setInvalidParameters(List invalidParameters) {
        this.invalidParameters = invalidParameters;
    }
    
    /**
     * A null date counts as valid; otherwise its time must lie between MIN_DATE and MAX_DATE
     * inclusive.
     */
    public static boolean isValidDate(Date date) {
    	if(date != null && (MAX_DATE < date.getTime() || MIN_DATE > date.getTime()))
    		return false;
		return true;
    }
}
