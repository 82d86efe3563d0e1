/*
 * Decides whether a paper voucher (vale) may be issued for the transaction and, if so, builds its
 * ValeData on either an online or an offline path. For a normal sale, a pocket wallet or a
 * reinforced wallet suppresses the voucher. The rejectedTransaction flag chooses the offline path.
 * Both paths reuse a voucher already stored in the context under valeVuelto. Otherwise they draw a
 * sequence from ISequenceDAO and build the number, check digit, barcode and control number. Both
 * paths set the expiration one year ahead, attach the voucher to the ticket and put its number
 * into the context as the account.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.daos.ISequenceDAO;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.bridge.liverpool.bcore.entities.business.ValeData;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class GenerateValeRule  extends BusinessAbstractRule
{
  private static final Logger logger = Logger.getLogger(GenerateValeRule.class);

  /**
   * Reads the ticket, the optional store options and the optional payment amount, decides whether
   * a voucher is allowed, then hands off to the online or offline builder.
   */
  protected String doIt(Context context)
  {
    StoreLiverpoolOptions storeOptions = null;
    TicketLiverpool ticketLiverpool = null;
    DecimalNumber paymentAmount = null;
    boolean generarVale = true;

    (new ContextAssertions(context))
      .mandatory("transaction", TicketLiverpool.class)
      .optional("storeOptions", StoreLiverpoolOptions.class)
      .optional("paymentAmount", DecimalNumber.class);

    storeOptions = (StoreLiverpoolOptions)context.get("storeOptions");
    ticketLiverpool = (TicketLiverpool)context.get("transaction");
    paymentAmount = (DecimalNumber)context.get("paymentAmount");

    InputMessageLiverpoolDTO inputDto = (InputMessageLiverpoolDTO)context.get("cardPaymentResponseDto");
    boolean isMonederoRobustecido = Util.isMonederoRobustecido(storeOptions, inputDto);
    String account = context.getString("account");
    // Set only by the check below: an employee transaction whose account length equals the store's
    // configured wallet account length counts as a pocket wallet.
    boolean isPocketMonedero = false;

    // storeOptions is optional, so the wallet length is only compared when it is present.
    if (ticketLiverpool != null && ticketLiverpool.isEmployeeTransaction() && account != null && storeOptions != null && account.length() == storeOptions.getAccountLengthWallet()) {

      logger.error("Error vale millonario, es pocket monedero true");

      isPocketMonedero = true;
    }

    logger.error("Error vale millonario, es monedero robustecido " + isMonederoRobustecido);

    // Only a normal sale can be blocked, by a pocket wallet or a reinforced wallet; tickets of
    // other subtypes continue to voucher generation.
    if (ticketLiverpool != null && ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_NORMAL) && (

      isPocketMonedero || Util.isMonederoRobustecido(storeOptions, inputDto))) {

      logger.error("Esta transaccion no permite generar vale papel");
      generarVale = false;
    }
    if (generarVale)
    {
      // When rejectedTransaction is true the offline builder runs; otherwise the online builder
      // runs.
      if (context.getBool("rejectedTransaction")) {
        logger.error("Genera vale offline");
        getValeOffline(context, paymentAmount, ticketLiverpool, storeOptions);
      } else {

        getValeOnline(context, paymentAmount, ticketLiverpool, storeOptions);
        logger.error("Genera vale online");
      } 
    }

    return null;
  }

  /**
   * Builds or reuses the voucher for an approved transaction, then stores it on the ticket and
   * publishes it in the context as account, account type VALE and entry method SCNR.
   */
  private void getValeOnline(Context context, DecimalNumber paymentAmount, TicketLiverpool ticketLiverpool, StoreLiverpoolOptions storeOptions) {
    ValeData valeData = null;

    // A voucher already in the context under valeVuelto is reused without being rebuilt; only its
    // expiration date is refreshed before it is attached to the ticket.
    if(context.get("valeVuelto")!= null)
    {
    	valeData =(ValeData)context.get("valeVuelto");
    }

    if(valeData == null)
    {
	    // Without a supplied amount, the ticket's total balance is used and written back to the
	    // context so that later steps see the same amount.
	    if (paymentAmount == null) {
	      paymentAmount = ticketLiverpool.getTotalBalance();
	      context.put("paymentAmount", paymentAmount);
	    } 
	
	    ISequenceDAO sequenceDAO = (ISequenceDAO)DaoFactory.create(ISequenceDAO.class);
	    int sequence = 0;
	    // If reading the sequence fails, the error is logged and the voucher is built with
	    // sequence 0.
	    try {
	      sequence = sequenceDAO.getValeSequence(context,storeOptions.getSecuencFileName()); 
	    } catch (Exception e) {
	      logger.error("Error: " + e, e);
	    } 
    valeData= new ValeData();
    // valeData is handed to Util.generarVale before consecutivo and dv1 are read from it for the
    // control number; dv2 is then derived from the amount and the returned base number.
    String valeNumber = Util.generarVale(ticketLiverpool, sequence, true, valeData);
    String dv2 = Util.getDigitoValeMonto(paymentAmount, valeNumber);
    valeData.setDv2(dv2);
    // Builds the barcode's amount field: separators are removed, the string is cut to 8
    // characters, then left-padded with zeros to 8. If toString gives "123.45", the field becomes
    // "00012345".
    String amountString= paymentAmount.toString();
    amountString = StringUtils.remove(amountString, ".");
    amountString = StringUtils.remove(amountString, ",");
    String amountStr = amountString;
    
	    if (amountString != null) {
				if (amountString.length() > 8)
					amountStr = StringUtils.left(amountString, 8);
			}
    
    amountStr = StringUtils.leftPad(amountStr, 8, "0");

    valeData.setValeTlog(valeNumber);
    // setValeTlog above keeps the base number without dv2. The full number appends dv2, and the
    // barcode is that full number followed by the 8-character amount.
    valeNumber = valeNumber + dv2;
    valeData.setAmount(paymentAmount);
    valeData.setNumber(valeNumber);
    valeData.setBarcode(valeNumber+amountStr);

    // The online control number is built without a mask prefix.
    String numeroControlVale = Util.getNumControlVale(null, ticketLiverpool.getStoreCode(), ticketLiverpool.getTerminalCode(), valeData.getConsecutivo(), valeData.getDv1(), valeData.getDv2(), true);
    logger.debug("numeroControlVale: " + numeroControlVale);
    valeData.setNumControl(numeroControlVale);
    }
    // The expiration is the current date one year ahead (Calendar field 1 is YEAR), formatted
    // dd/MM/yyyy; this also runs for a reused voucher.
    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
    Calendar calendar = GregorianCalendar.getInstance();
    calendar.set(1, calendar.get(1) + 1);
    Date date = calendar.getTime();
    valeData.setExpirationDate(sdf.format(date));

    // An emission number that is already on the ticket is kept; otherwise the full voucher number
    // is stored.
    if(ticketLiverpool.getMonederoElectronicoEmision()==null)
      ticketLiverpool.setMonederoElectronicoEmision(valeData.getNumber());

    // When a reused voucher arrives with no amount in the context, the amount stored in the
    // voucher becomes the amount to credit.
    ticketLiverpool.setMontoAbonar(paymentAmount != null ? paymentAmount : valeData.getAmount());
    ticketLiverpool.setValeData(valeData);
    // The voucher number replaces the context account that the pocket wallet check in doIt read.
    context.put("account", valeData.getNumber());
    context.put("accountType", ConstantsLiverpool.AccountType.VALE);
    context.put("entryMethod", EntryMethodData.SCNR);
  }

  /**
   * Builds or reuses the voucher for a rejected transaction, stores it on the ticket as the refund
   * account, and may put the ticket into the operator session.
   */
  private void getValeOffline(Context context, DecimalNumber paymentAmount, TicketLiverpool ticketLiverpool, StoreLiverpoolOptions storeOptions) {
    logger.error("102022 entramos a getValeOffline(Context context, DecimalNumber paymentAmount, TicketLiverpool ticketLiverpool, StoreLiverpoolOptions storeOptions) ");

    logger.error(new StringBuffer().append("Context context").append(" : ").append(" ").append(context).toString() != null ? context : null);
    logger.error(new StringBuffer().append("DecimalNumber paymentAmount").append(" : ").append(" ").append(paymentAmount).toString() != null ? paymentAmount : null);
    logger.error(new StringBuffer().append("TicketLiverpool ticketLiverpool").append(" : ").append(" ").append(ticketLiverpool).toString() != null ? ticketLiverpool : null);
    logger.error(new StringBuffer().append("StoreLiverpoolOptions storeOptions").append(" : ").append(" ").append(storeOptions).toString() != null ? storeOptions : null);

    boolean isEnabledNewVale = true;
    ValeData valeData = null;
    if(context.get("valeVuelto")!= null)
    {
    	valeData =(ValeData)context.get("valeVuelto");
    }
    if(valeData == null)
    {
	    // The store options are reread from the context here instead of taken from the parameter.
	    storeOptions = (StoreLiverpoolOptions)context.get("storeOptions");
	    ISequenceDAO sequenceDAO = (ISequenceDAO)DaoFactory.create(ISequenceDAO.class);
	    int sequence = 0;
	    try {
	      sequence = sequenceDAO.getValeSequence(context, storeOptions.getSecuencFileName());
	    } catch (Exception e) {
	      logger.error("Error: " + e, e);
	    } 
    valeData= new ValeData();
    // An amount to credit already set on the ticket takes precedence over the passed payment
    // amount.
    if(ticketLiverpool.getMontoAbonar()!= null)
    	paymentAmount = ticketLiverpool.getMontoAbonar();
    
    String vale = Util.generarVale(ticketLiverpool, sequence, isEnabledNewVale, valeData);
    valeData.setValeTlog(vale);
    // Offline numbers carry the prefix returned by Util.mascaraVale. dv2 is computed over the
    // prefixed number, while the TLOG value keeps the number without the prefix.
    String  mascara =Util.mascaraVale(vale);
    vale = mascara + vale;
    String dv2 = Util.getDigitoValeMonto(paymentAmount, vale);
    valeData.setDv2(dv2);
    
    String numControl =vale + dv2;
    // Unlike the online path, the amount is not cut to 8 characters; leftPad only pads, so a
    // longer amount makes a longer barcode.
    String amount = paymentAmount.toString();
    amount = StringUtils.remove(amount, ".");
    amount = StringUtils.remove(amount, ",");
    amount = StringUtils.leftPad(amount, 8, '0');
    valeData.setAmount(paymentAmount);
    valeData.setNumber(numControl);
    valeData.setBarcode(numControl + amount);
    
    // The control number receives the prefix and the new-vale flag, which is true here.
    String numeroControlVale = Util.getNumControlVale(mascara, ticketLiverpool.getStoreCode(), ticketLiverpool.getTerminalCode(), valeData.getConsecutivo(), valeData.getDv1(), dv2, isEnabledNewVale);
    logger.error(new StringBuffer().append("numeroControlVale").append(":").append(" ").append(numeroControlVale).toString() != null ? numeroControlVale : null);
    valeData.setNumControl(numeroControlVale);
    }
    
    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
    Calendar calendar = GregorianCalendar.getInstance();
    calendar.set(1, calendar.get(1) + 1);
    Date date = calendar.getTime();
    valeData.setExpirationDate(sdf.format(date));
    // The amount to credit is set to the voucher's amount unconditionally, including for a reused
    // voucher.
    ticketLiverpool.setMontoAbonar(valeData.getAmount());

    // When no emission number is set, only the first 12 characters of the voucher number are
    // stored.
    if (ticketLiverpool.getMonederoElectronicoEmision() == null) {
        ticketLiverpool.setMonederoElectronicoEmision(StringUtils.mid(valeData.getNumber(), 0, 12));
      }
    ticketLiverpool.setValeData(valeData);
    // The voucher number becomes the context account and is copied onto the ticket as the refund
    // account.
    context.put("account", valeData.getNumber());
    ticketLiverpool.setAccountRefund((String)context.get("account"));

    // The session's serialized transaction is replaced with this ticket unless it is a
    // TicketLiverpool that already holds any MES, insurance or MKP split ticket.
    OperatorSession session = (OperatorSession)context.get("session");

    Transaction tx = session.getSerializedTransaction().getTransaction();
    boolean isTrxCruzada = false;
    if (tx instanceof TicketLiverpool && (
        (((TicketLiverpool)tx).getSplitTicketsMesaMES().size() > DecimalNumber.ZERO
        .intValue()) ||
        (((TicketLiverpool)tx).getSplitTicketsSeguros().size() > DecimalNumber.ZERO
        .intValue()) ||
        (((TicketLiverpool)tx).getSplitTicketsMKP().size() > DecimalNumber.ZERO
        .intValue()))) {
      isTrxCruzada = true;
    }

    if (!isTrxCruzada) {
      session.getSerializedTransaction().setTransaction(ticketLiverpool);
    }
    // Logs each voucher field that was built or reused, for tracing the offline path.
    logger.error(new StringBuffer().append("102022 valeData").append(" : ").append(" ").append(valeData).toString() != null ? valeData : null);
    logger.error(new StringBuffer().append("valeData number").append(" : ").append(" ").append(valeData.getNumber()).toString() != null ? valeData.getNumber() : null);
    logger.error(new StringBuffer().append("valeData amount").append(": ").append(" ").append(valeData.getAmount()).toString() != null ? valeData.getAmount() : null);
    logger.error(new StringBuffer().append("valeData numControl").append(" : ").append(" ").append(valeData.getNumControl()).toString() != null ? valeData.getNumControl() : null);
    logger.error(new StringBuffer().append("valeData expirationDate").append(" : ").append(" ").append(valeData.getExpirationDate()).toString() != null ? valeData.getExpirationDate() : null);
    logger.error(new StringBuffer().append("valeData barcode").append(" : ").append(" ").append(valeData.getBarcode()).toString() != null ? valeData.getBarcode() : null);
    logger.error(new StringBuffer().append("valeData valeTlog").append(" : ").append(" ").append(valeData.getValeTlog()).toString() != null ? valeData.getValeTlog() : null);
    logger.error(new StringBuffer().append("valeData dv1").append(" : ").append(" ").append(valeData.getDv1()).toString() != null ? valeData.getDv1() : null);
    logger.error(new StringBuffer().append("valeData dv2").append(" : ").append(" ").append(valeData.getDv2()).toString() != null ? valeData.getDv2() : null);
    logger.error(new StringBuffer().append("valeData consecutivo").append(" : ").append(" ").append(valeData.getConsecutivo()).toString() != null ? valeData.getConsecutivo() : null);
  }
}
