/*
 * Builds the franking text for a payment. When the payment's tender requires franking and has a
 * format, payment, ticket, approval and store values are gathered into a map, and
 * parseFrankingFormat replaces the @-placeholders in the format, one placeholder letter per regex
 * pass. The result is wrapped with training markers for training-mode tickets and stored on the
 * payment as "parsedFrankingFormat". Contingency tickets and tenders without franking leave the
 * payment untouched. processAmount right-aligns amounts in fixed-width fields, and getStringValue
 * turns null into an empty string.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.util.DateUtils;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IStoreDAO;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.security.Approvals;
import com.norvimex.bridge.bcore.entities.security.OperationApproval;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.fwk.retailmodel.impl.Store;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParseFrankingFormatRule extends BusinessAbstractRule implements Rule {

	protected static final Pattern accountPattern = Pattern.compile("@[aA]");
	protected static final Pattern amountPattern = Pattern.compile("@[bB]+");
	protected static final Pattern balancePattern = Pattern.compile("@[cC]+");
	protected static final Pattern changePattern = Pattern.compile("@[dD]+");
	protected static final Pattern verificationPattern = Pattern.compile("@[eE]");
	protected static final Pattern authorizerPattern = Pattern.compile("@[fF]");
	protected static final Pattern summaryPattern = Pattern.compile("@[gG]");
	protected static final Pattern datePattern = Pattern.compile("@[hH]");
	protected static final Pattern hourPattern = Pattern.compile("@[iI]");
	protected static final Pattern transactionNumberPattern = Pattern.compile("@[jJ]");
	protected static final Pattern terminalPattern = Pattern.compile("@[kK]");
	protected static final Pattern storePattern = Pattern.compile("@[lL]");
	protected static final Pattern userPattern = Pattern.compile("@[mM]");
	protected static final Pattern storeNamePattern = Pattern.compile("@[nN]");
	protected static final Pattern tenderDescriptionPattern = Pattern.compile("@[oO]");
	
    public String doIt(Context context) {

        new ContextAssertions(context).mandatory("session", OperatorSession.class)
														.mandatory("transaction", Ticket.class)
														.mandatory("newPayment", PaymentTransaction.class)
														.optional("approvals", Approvals.class);
        
        Ticket ticket = (Ticket)context.get("transaction");
        PaymentTransaction payment = (PaymentTransaction)context.get("newPayment");
        IStoreDAO storeDAO = (IStoreDAO) DaoFactory.create(IStoreDAO.class);
        // The store is used only for its name, which fills @n.
        Store store = storeDAO.getStoreByCode(ticket.getStoreCode());
        
        if (ticket.getContigencyFlag()) return null;
        
        // Both conditions are required; a tender that requires franking but has no format leaves
        // the payment without "parsedFrankingFormat".
        if (payment.getTender().isFrankingRequired() && payment.getTender().getFrankingFormat() != null) {
        	String format = payment.getTender().getFrankingFormat().getFormat();
        	
        	// Raw map keyed by the names parseFrankingFormat reads: DecimalNumber for the three
        	// amounts, Date for "date", and String for the remaining keys.
        	Map values = new HashMap();
    		values.put("paymentAccount", payment.getAdditionalData("account"));
    		values.put("paymentAmount", payment.getAmount());
    		values.put("ticketBalance", ticket.getTotalBalance());
    		
    		// Valores a mostrar en comprobante de pagare
    		DecimalNumber mountValue;
    		// el comprobante del pagare se muestra el valor del cambio. A no ser que sea un checkPagare
    		if (payment.getTender() != null 
            		&& payment.getTender().getTender() != null
            		&& payment.getTender().getTender().getType() != null
            		&& payment.getTender().getTender().getType().getId() != null
            		&& payment.getTender().getTender().getType().getId().intValue() == 6
            		&& payment.getAdditionalData("nccBalance") != null) {
        		// For tender type id 6 with an "nccBalance" entry, the @d field shows that
        		// balance, parsed from its String form, instead of the ticket change.
        		mountValue = new DecimalNumber((String) payment.getAdditionalData("nccBalance"));
            } else {
            	mountValue = ticket.getChange();
            }
    		
    		values.put("ticketChange", mountValue);
    		
    		// Verification is always empty here, so @e prints nothing.
    		values.put("paymentVerification", "");

    		Approvals approvals = (Approvals)context.get("approvals");
    		// The authorizer is the approver of the "addPaymentToTransaction" approval; with no
    		// approvals, or no such entry, the key is absent and @f prints empty.
    		if (approvals != null) {
    			OperationApproval aprobationData = approvals.get("addPaymentToTransaction");
    			if (aprobationData != null) 
    				values.put("authorizer", aprobationData.getApprover().getName());
    		}
    		
    		// Date and hour placeholders use the moment this rule runs.
    		values.put("date", new Date());
    		values.put("transactionNumber", ticket.getTransactionID().getTransactionNumber().toString());
    		values.put("terminalCode", ticket.getTerminalCode());
    		values.put("storeCode", ticket.getStoreCode());
    		values.put("userName", ticket.getUserName());
    		values.put("storeName", store.getName());
    		values.put("tenderDescription", payment.getTender().getDescriptor());
        	
        	String parsedFormat = parseFrankingFormat(format, values);
        	
        	// Agrega la palabra 'ENTRENAMIENTO' al comprobante de pagaré en el caso de una transacción en modo entrenamiento
        	if (ticket.getTrainingModeFlag() != null && ticket.getTrainingModeFlag()) {
        		parsedFormat = new StringBuffer().append("ENTRENAMIENTO\r\n")
						.append(parsedFormat).append("\r\nENTRENAMIENTO").toString();
        	}

        	payment.putAdditionalData("parsedFrankingFormat", parsedFormat );
        }

        return null;
    }

	/**
	 * Runs one regex pass per placeholder letter in a fixed order. Each pass rebuilds the text
	 * from the previous pass's output with appendReplacement and appendTail, so a substituted
	 * value that contains an @-letter later in the order is replaced again by that later pass.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected String parseFrankingFormat(String format, Map values) {
		StringBuffer result = new StringBuffer();
		
		// Processes account
		Matcher matcher = accountPattern.matcher(format);
		while (matcher.find()) {
			// A null account becomes an empty string, as do the verification and authorizer values
			// below.
			String account = (String)values.get("paymentAccount");
			matcher.appendReplacement(result, account != null ? account : "");
		}
		matcher.appendTail(result);
		
		matcher = amountPattern.matcher(result.toString());
		result = new StringBuffer();
		while (matcher.find()) {
		    // Dropping the leading @ leaves only the run of letters, whose length is the field
		    // width passed to processAmount.
		    String str = matcher.group().substring(1);
		    DecimalNumber amount = (DecimalNumber) values.get("paymentAmount");
            matcher.appendReplacement(result, processAmount(str, amount));
		}
		matcher.appendTail(result);
		
		matcher = balancePattern.matcher(result.toString());
		result = new StringBuffer();
		while (matcher.find()) {
		    String str = matcher.group().substring(1);
            DecimalNumber balance = (DecimalNumber) values.get("ticketBalance");
            matcher.appendReplacement(result, processAmount(str, balance));
        }
        matcher.appendTail(result);
        
        matcher = changePattern.matcher(result.toString());
        result = new StringBuffer();
        while (matcher.find()) {
            String str = matcher.group().substring(1);
            DecimalNumber change = (DecimalNumber) values.get("ticketChange");
            matcher.appendReplacement(result, processAmount(str, change));
        }
        matcher.appendTail(result);
          
		matcher = verificationPattern.matcher(result.toString());
		result = new StringBuffer();
		while (matcher.find()) {
			String paymentVerification = (String)values.get("paymentVerification");
			matcher.appendReplacement(result, paymentVerification != null ? paymentVerification : "");
		}
		matcher.appendTail(result);
	        
		
		matcher = authorizerPattern.matcher(result.toString());
		result = new StringBuffer();
		while (matcher.find()) {
			String authorizer = (String)values.get("authorizer");
			matcher.appendReplacement(result, authorizer != null ? authorizer : "");
		}
		matcher.appendTail(result);

		// Date and time text are formatted once here and reused by the @g, @h and @i passes.
		Date date = (Date)values.get("date");
		String strDate = DateUtils.FORMATTER_ddMMyyyy_SLASHES.format(date);
		String strTime = DateUtils.FORMATTER_HHmm_COLON.format(date);
		// getStringValue turns null into an empty string, so every remaining placeholder is
		// replaced by text rather than left in place.
		String strTransactionNumber = getStringValue((String)values.get("transactionNumber"));
		String strTerminalCode = getStringValue((String)values.get("terminalCode"));
		String strStoreCode = getStringValue((String)values.get("storeCode"));
		String strUserName = getStringValue((String)values.get("userName"));
		String strStoreName = getStringValue((String)values.get("storeName"));
		String strTenderDescription = getStringValue((String)values.get("tenderDescription"));
		
		matcher = summaryPattern.matcher(result.toString());
		result = new StringBuffer();
		while (matcher.find()) {
			// @g expands to date, time, transaction number, terminal code, store code and user
			// name separated by single spaces; store name and tender description are not part of
			// it.
			matcher.appendReplacement(result, new StringBuffer().append(strDate).append(" ").append(strTime).append(" ")
																	.append(strTransactionNumber).append(" ")
																	.append(strTerminalCode).append(" ").append(strStoreCode).append(" ")
																	.append(strUserName).toString());
		}
		matcher.appendTail(result);
		
		matcher = datePattern.matcher(result.toString());
		result = new StringBuffer();
		while (matcher.find()) {
			matcher.appendReplacement(result, strDate);
		}
		matcher.appendTail(result);
		
		matcher = hourPattern.matcher(result.toString());
		result = new StringBuffer();
		while (matcher.find()) {
			matcher.appendReplacement(result, strTime);
		}
		matcher.appendTail(result);
		
		matcher = transactionNumberPattern.matcher(result.toString());
		result = new StringBuffer();
		while (matcher.find()) {
			matcher.appendReplacement(result, strTransactionNumber);
		}
		matcher.appendTail(result);
		
		matcher = terminalPattern.matcher(result.toString());
		result = new StringBuffer();
		while (matcher.find()) {
			matcher.appendReplacement(result, strTerminalCode);
		}
		matcher.appendTail(result);
		
		matcher = storePattern.matcher(result.toString());
		result = new StringBuffer();
		while (matcher.find()) {
			matcher.appendReplacement(result, strStoreCode);
		}
		matcher.appendTail(result);
		
		matcher = userPattern.matcher(result.toString());
		result = new StringBuffer();
		while (matcher.find()) {
			matcher.appendReplacement(result, strUserName);
		}
		matcher.appendTail(result);
		
		matcher = storeNamePattern.matcher(result.toString());
		result = new StringBuffer();
		while (matcher.find()) {
			matcher.appendReplacement(result, strStoreName);
		}
		matcher.appendTail(result);
		
		matcher = tenderDescriptionPattern.matcher(result.toString());
		result = new StringBuffer();
		while (matcher.find()) {
			// Only this pass quotes its replacement, so a $ or \ in the tender description prints
			// literally.
			matcher.appendReplacement(result, Matcher.quoteReplacement(strTenderDescription));
		}
		matcher.appendTail(result);
		
		return result.toString();
	}
	
	protected String getStringValue(String string) {
		if (string != null) {
			return string;
		} else {
			return "";
		}
	}

    /**
     * Right-aligns the amount's toString text in a field as wide as str by padding spaces on the
     * left. For example, str "bbbbbbbb" (8) with amount text "12.50" (5) gives "   12.50". Text
     * longer than the field gives "<error>", and a null amount gives an empty string.
     */
    protected String processAmount(String str, DecimalNumber amount) {
        if (amount != null) 
        {
            if (str.length() < amount.toString().length()) {
                return "<error>";
            }else {
            	StringBuffer res = new StringBuffer();
            	for (int i = 0; i < str.length() - amount.toString().length(); i++) {
					res.append(' ');
				}
            	// With equal lengths no padding is added and the amount text is returned as is.
            	if (res.length() > 0) return res.toString() + amount.toString();
            	else return amount.toString();
            }
        } else {
            return "";
        }
    }

}
