/*
 * Validates a card refund on a return ticket against the cards recorded on the ticket's CDP refund
 * card list; SOMS and delivery refunds are skipped. It picks the refund amount, then takes the
 * card's last digits from the pinpad response or the context, or throws a request for the account.
 * With the digits it collects matching cards that have a positive balance, and it asks the user to
 * choose when more than one matches. The chosen card's balance must cover the amount. Then either
 * the original authorization number goes on the response DTO or the balance is reduced, and the
 * card's five-digit plan can set installments and prorate the amount over the items. The updated
 * ticket is written back to both the context and the session's serialized transaction.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.base.AbstractRule;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataListRequiredException;
import com.norvimex.bridge.liverpool.bcore.daos.ICardPaymentPlanDAO;
import com.norvimex.bridge.liverpool.bcore.entities.ExternalCardData;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.PaymentTransactionLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.TenderPlan;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalTenderConfigLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.promo.ProratedPromoPaymentPlan;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/** Valida los pagos con EGLOBAL Cds robust 
 */
public class ProcessEglobalPaymentsDevRobustRule extends AbstractRule implements Rule {


    private static final Logger logger = Logger.getLogger( ProcessEglobalPaymentsDevRobustRule.class ) ;
    /**
     * A plan id equal to this value gets its description built locally from the installment count
     * instead of looked up through the DAO.
     */
    private final static String EXTERNAL_CARD_MSI_PLAN = "009";
    
    /**
     * Tickets that are not returns, and SOMS or delivery refunds, pass through unchanged. Every
     * run returns null, and problems are signalled by exceptions, including the ones that ask the
     * client for more data.
     */
    protected String doIt( Context oContext ) {
        new ContextAssertions( oContext ).mandatory( "transaction", TicketLiverpool.class );
        TicketLiverpool oTicket = (TicketLiverpool) oContext.get( "transaction" );
        if (oTicket.getType().is( TransactionSubtypeLiverpool.RETURN ) && !(oTicket.getAdditionalSubType().is( TransactionSubtypeLiverpool.REFUND_SOMS )) && !(oTicket.getAdditionalSubType().is( TransactionSubtypeLiverpool.REFUND_DELIVERY ))) {
      
            StoreLiverpoolOptions oStoreOpt = (StoreLiverpoolOptions) oContext.get( "storeOptions" );
            InputMessageLiverpoolDTO oPaymentDTO = (InputMessageLiverpoolDTO) oContext.get( "cardPaymentResponseDto" );
            // Whether the card balance is reduced uses this flag by default. For MSR or keyboard
            // entry the separate flag read at 130 replaces it.
            boolean discountAmount = oContext.getBoolean("devRobustDiscountCardAmount", Boolean.FALSE );
            if (oContext.get( "entryMethod") != null){
               EntryMethodData inputType = (EntryMethodData) oContext.get( "entryMethod" );
               // This marks a card read by swipe, keyboard or scanner when no pinpad response DTO
               // is present.
               if (( inputType.is( EntryMethodData.MSR) || inputType.is( EntryMethodData.KYD) || inputType.is( EntryMethodData.SCNR) ) && oPaymentDTO == null){
                  oContext.put( "isDevRobustAndNoPinPad", Boolean.TRUE );
               }
               if (inputType.is( EntryMethodData.MSR) || inputType.is( EntryMethodData.KYD)){
                  discountAmount = oContext.getBoolean("devRobustDiscountCardAmountKydMsr", Boolean.FALSE );
               }
            }

            List<FieldLiverpoolRequest> oAdditionalDataList = new ArrayList<FieldLiverpoolRequest>();
            boolean needAtInput = false;
            boolean iterate = false; 
            boolean considerZeroAmount = false;
            ExternalCardData cardData = null;
            DecimalNumber amount;
            // A positive "paymentAmount" wins. A missing, zero or negative value falls back to the
            // ticket's total balance; for example, 0 falls back to getTotalBalance().
            if (oContext.get( "paymentAmount") != null && ((DecimalNumber) oContext.get( "paymentAmount")).greater( DecimalNumber.ZERO )){
               amount = (DecimalNumber) oContext.get( "paymentAmount");
            } else {
               amount = oTicket.getTotalBalance();
            }
            if (oTicket.getCdpRefundCardsData() == null || oTicket.getCdpRefundCardsData().isEmpty()){
               throw BcBusinessExceptionFactory.create( ErrorCodesLiverpool.CDP_REFUND_ERROR_NO_EXTERNAL_CARD );
            } else {
               List<ExternalCardData> cardsData = oTicket.getCdpRefundCardsData();
               String lastdigits = null;
               // The pinpad account is preferred over the "account" context value. Either one may
               // be a full number, since matching uses endsWith.
               if (oPaymentDTO != null && oPaymentDTO.getAccount() != null){
                  lastdigits = oPaymentDTO.getAccount();
               } else if (oContext.get( "account") != null){
                  lastdigits = (String) oContext.get( "account");
               }
               List<ExternalCardData> cardDataLst = new ArrayList<ExternalCardData>();
               for( int index = 0; index < cardsData.size(); index++ ){ 
                  ExternalCardData cardDataAux = cardsData.get( index );
                  // Only stored cards whose number is exactly four characters take part. If none
                  // qualify, neither flag is set and the rule ends without writing anything back.
                  if (!StringUtils.isEmpty( cardDataAux.getCard()) && cardDataAux.getCard().length() == 4){
                     // With no digits known, the first qualifying card produces a single account
                     // request and the loop stops. "paymentAmount" is also stored so the follow-up
                     // carries the same amount.
                     if (lastdigits == null){
                        needAtInput = true;
                        FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest( "cardPaymentAccount", "alphanumeric", "account", "labelCardAccountTitle" );
                        fieldRequest.putAdditionalInformation( "paymentAmount", amount );
                        oContext.put( "paymentAmount", amount );
                        List<String> deviceLst = new ArrayList<String>();
                        if (oStoreOpt.isPinpadHabilitado()){
                           deviceLst.add( EntryMethodData.PPAD.toString() );
                        }
                        deviceLst.add( EntryMethodData.SCNR.toString() );
                        deviceLst.add( EntryMethodData.MSR.toString() );
                        String labelTitle = Messages.get( "label.required.cardPaymentAccount", fieldRequest.getArgs());
                        fieldRequest.putAdditionalInformation( "labelTitle", labelTitle );
                        fieldRequest.putAdditionalInformation( "activeDevice", deviceLst );
                        fieldRequest.putAdditionalInformation( "terminalCode", oContext.get( "terminalCode") );
                        fieldRequest.putAdditionalInformation( "storeCode", oContext.get( "storeCode") );
                        oAdditionalDataList.add( fieldRequest );
                        break;
                     } else {
                        iterate = true;
                        // For example, account "4111111111111234" matches card "1234". A match
                        // with a zero or negative balance is not kept and only sets
                        // considerZeroAmount.
                        if (lastdigits.endsWith( cardDataAux.getCard())){
                           if (cardDataAux.getBalance().greater( DecimalNumber.ZERO )){
                              cardDataLst.add( cardDataAux );
                           } else {
                              considerZeroAmount = true;
                           }
                        }
                     }
                  }
               }
               if (needAtInput){
                  throw new BcAdditionalDataRequiredException( oAdditionalDataList );
               } else if (iterate){
                  if (cardDataLst.isEmpty()){
                     // Matches that exist but all lack balance give the plan-amount error; no
                     // match at all gives the card-not-in-original-transaction error.
                     if (considerZeroAmount){
                        throw BcBusinessExceptionFactory.create( ErrorCodesLiverpool.CDP_REFUND_ERROR_INVALID_CARD_PLAN_AMOUNT );
                     }
                     throw BcBusinessExceptionFactory.create( ErrorCodesLiverpool.EGLOBAL_CARD_NOT_IN_ORIGINAL_TRX );
                  } else if (cardDataLst.size() == 1){
                     cardData = cardDataLst.get( 0 );
                  } else {
                     // A missing or mistyped selection makes the assertion throw. The catch then
                     // asks for a choice among the listed cards.
                     try{
                        new ContextAssertions( oContext ).mandatory( "devRobustIdentifierOfTheSelectedCard", String.class );
                     }catch(Exception e){
                        List<String> lstCards = this.buildAdditionalDataList(cardDataLst);
                        // The list is empty when no matching card has a valid five-digit plan. In
                        // that case no choice can be offered.
                        if (!lstCards.isEmpty()) {
                           FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest( "devRobustIdentifierOfTheSelectedCard", "alphanumeric", "devRobustIdentifierOfTheSelectedCard", "lblDevRobustIdentifierOfTheSelectedCard" );
                           throw new BcAdditionalDataListRequiredException(lstCards,fieldRequest);
                        } else {
                           throw BcBusinessExceptionFactory.create( ErrorCodesLiverpool.EGLOBAL_CARD_NOT_IN_ORIGINAL_TRX );
                        }
                     }
                     // The selection is the zero-based position in the list shown, which holds only
                     // the matching cards with a valid plan.
                     String indexStr = oContext.getString( "devRobustIdentifierOfTheSelectedCard" );
                     // A non-numeric selection, or one past the last valid-plan card, leaves
                     // cardData null and ends in the invalid-identifier error below.
                     if (StringUtils.isNumeric( indexStr )){
                        int indexVal = Integer.parseInt( indexStr );
                        int contador = 0;
                        // Cards without a valid plan are skipped without advancing contador, so
                        // positions follow the list built by buildAdditionalDataList.
                        for( int index = 0; index < cardDataLst.size() && cardData == null; index++ ){
                           ExternalCardData cardDataAux = cardDataLst.get( index );
                           if (this.validPaymentPlan( cardDataAux.getPaymentPlan())){
                              if (contador == indexVal){
                                 cardData = cardDataAux;
                              }
                              contador++;
                           }
                        }
                     }
                     if (cardData == null){
                        throw BcBusinessExceptionFactory.create( ErrorCodesLiverpool.CDP_REFUND_ERROR_INVALID_CARD_IDENTIFIER );
                     }
                  }

                  // Example: amount 500 against balance 300 throws the insufficient-amount error
                  // with "300" as its argument.
                  if (amount.greater( cardData.getBalance())){
                     if (cardData.getBalance().greater( DecimalNumber.ZERO )){
                        throw BcBusinessExceptionFactory.create( ErrorCodesLiverpool.CDP_REFUND_ERROR_INSUFFICIENT_CARD_AMOUNT, new String[]{cardData.getBalance().toString()} );
                     }
                     throw BcBusinessExceptionFactory.create( ErrorCodesLiverpool.CDP_REFUND_ERROR_INVALID_CARD_AMOUNT );
                  }

                  // Without discounting and with a pinpad DTO, the stored authorization number has
                  // its leading zeros stripped, so "000123" becomes "123". If there is no DTO and
                  // no discounting, neither branch runs.
                  if(discountAmount == false && oPaymentDTO != null){
                     oPaymentDTO.setOriginalAuthNumber(cardData.getAuthNumber().replaceFirst("^0*", ""));
                  }else if (discountAmount) {
                     // Example: balance 800 and amount 300 leave 500. The ticket entry with the
                     // same card, plan and authorization number is then replaced.
                     cardData.setBalance( cardData.getBalance().sub( amount ) );
                     for( int index = 0; index < cardsData.size(); index++ ){
                        ExternalCardData auxCard = cardsData.get( index );
                        if (auxCard.getCard().equals( cardData.getCard()) && auxCard.getPaymentPlan().equals( cardData.getPaymentPlan()) && auxCard.getAuthNumber().equals( cardData.getAuthNumber())){
                           cardsData.set( index, cardData );
                           break;
                        }
                     }
                     oTicket.setCdpRefundCardsData( cardsData );     
                  }
                  // A valid plan is five digits: the first three are the plan id and the last two
                  // are installments. For example, "00912" gives plan "009" and "12", which is
                  // described as "12 MENS. SIN INTERESES".
                  if (this.validPaymentPlan( cardData.getPaymentPlan())){
                     String planId = cardData.getPaymentPlan().substring( 0, 3 );
                     
                     String installmentStr = cardData.getPaymentPlan().substring( 3 );
                     Integer installments = Integer.valueOf( installmentStr );
                     String planDescription = null;
                     // The description is looked up only with a DTO and more than zero
                     // installments. When it stays empty, "devRobustValidPaymentPlan" is set
                     // instead of the DTO plan fields.
                     if (oPaymentDTO != null){
                        if (installments.intValue() > 0){
                           planDescription = this.getPaymentPlanDescription( planId, installmentStr );
                        } 
                        if (StringUtils.isNotEmpty( planDescription )){
                           oPaymentDTO.setPlan( planId );
                           oPaymentDTO.setInstallments( installments );
                           oPaymentDTO.setDescription( planDescription );
                        } else {
                           oContext.put( "devRobustValidPaymentPlan", Boolean.TRUE );
                        }
                     } 
                     // Proration needs discounting, more than one installment and a found
                     // description. Without a DTO the description stays null, so nothing is
                     // prorated.
                     if(discountAmount && installments > 1) {
                        if (StringUtils.isNotEmpty( planDescription )) {
                           for( int i = 0; i < oTicket.getItems().size(); i++ ){ 
                              ItemTicketLiverpool item = (ItemTicketLiverpool)oTicket.getItems().get( i );
                              
                              // The amount is spread greedily in item order over the part of each
                              // item not yet prorated. Example: amount 300 with items that have
                              // 200 and 150 available gives 200, then 100, and stops.
                              if (item.getExtendedPrice().greater( new DecimalNumber("0.01")) ) {
                                 DecimalNumber availableForProrated = item.getExtendedPrice().sub( item.getTotalProratedPaymentPlan() );
                                 if(availableForProrated.greater( DecimalNumber.ZERO )) {
                                    ProratedPromoPaymentPlan proratedPromoPaymentPlan = new ProratedPromoPaymentPlan();
                                    proratedPromoPaymentPlan.setPlanId( Integer.valueOf(planId) );
                                    proratedPromoPaymentPlan.setInstallment( Integer.valueOf(installmentStr) );
                                    // The GSA tender id stays 0 unless "newPayment" holds a
                                    // payment with a tender.
                                    Integer gsaId = new Integer(0);
                                    if (oContext.get( "newPayment") != null) {
                                       PaymentTransactionLiverpool paymentTransactionLiverpool = (PaymentTransactionLiverpool) oContext.get( "newPayment");
                                       if (paymentTransactionLiverpool.getTender() != null){
                                          TerminalTenderConfigLiverpool terminalTenderConfigLiverpool = (TerminalTenderConfigLiverpool) paymentTransactionLiverpool.getTender();
                                          gsaId = terminalTenderConfigLiverpool.getGsaId();
                                       }
                                    }
                                    
                                    proratedPromoPaymentPlan.setGsaTender( gsaId );
                                    DecimalNumber proratedAmount = amount;
                                    if(amount.greaterOrEqual( availableForProrated )) {
                                       proratedAmount = availableForProrated;
                                    }
                                    proratedPromoPaymentPlan.setAmount(proratedAmount);
                                    item.setTotalProratedPaymentPlan(item.getTotalProratedPaymentPlan().add(proratedAmount));
                                    item.getProratedPaymentPlan().add( proratedPromoPaymentPlan );
                                    oTicket.getItems().set( i, item );
                                    amount = amount.sub(proratedAmount);
                                    if(amount.lessOrEqual( DecimalNumber.ZERO )) {
                                       break;
                                    }
                                 }
                              }
                           }
                        }
                     }    
                  }
                  // The DTO may be null here. The session copy is updated so that later steps see
                  // the changed balances and prorations.
                  oContext.put( "cardPaymentResponseDto", oPaymentDTO );
                  oContext.put( "transaction", oTicket );
                  OperatorSession session = (OperatorSession) oContext.get( "session" );
                  session.getSerializedTransaction().setTransaction( oTicket );
               }
            } 
         } 
         return null;
   }
    
    /**
     * Builds the choice labels "n - description", numbered from 1, for cards with a valid plan
     * only. A missing description falls back to a message text.
     */
    private List<String> buildAdditionalDataList(List<ExternalCardData> cardDataLst) {
       List<String> lstCardData = new ArrayList<String>();
       Iterator<ExternalCardData> itt = cardDataLst.iterator();
       int contador = 1; 
       while (itt.hasNext()) {
          ExternalCardData cardDataAux = itt.next();
          if (this.validPaymentPlan( cardDataAux.getPaymentPlan())) {
             String planId = cardDataAux.getPaymentPlan().substring(0, 3);
             String installments = cardDataAux.getPaymentPlan().substring(3);
             String description = this.getPaymentPlanDescription(planId, installments);
             if(StringUtils.isEmpty(description)) {
                description = Messages.get( "liverpool.dev.rob.missing.plan.id");
             }
             lstCardData.add(contador+" - " + description );
             contador++;
          }
       }
       return lstCardData;
    }

    /**
     * The plan must be all digits and exactly five characters long; a null value fails the
     * isNumeric check.
     */
    private boolean validPaymentPlan(String paymentPlan) {
       return StringUtils.isNumeric( paymentPlan ) && paymentPlan.length() == 5;
    }
    
    /**
     * Returns null when no description is found. The installment text keeps its leading zeros, so
     * "06" yields "06 MENS. ...".
     */
    private String getPaymentPlanDescription(String planId, String installmentStr) {
       String description = null;
       int installments = Integer.parseInt( installmentStr );
       if (EXTERNAL_CARD_MSI_PLAN.equals( planId )) {
          description = new StringBuffer().append( installmentStr ).append( " MENS. SIN INTERESES" ).toString();
       } else {
          ICardPaymentPlanDAO cardPaymentPlanDAO = (ICardPaymentPlanDAO) DaoFactory.create( ICardPaymentPlanDAO.class );
          List<TenderPlan> paymentPlans = cardPaymentPlanDAO.getCardPaymentPlanDAO();
          if(paymentPlans!=null) {
             Iterator<TenderPlan> it = paymentPlans.iterator();
             Integer planIdExt = new Integer(planId);
             boolean foundDescription = false;
             while(it.hasNext() && !foundDescription) {
                TenderPlan tenderPlan = it.next();
                // For more than one installment, the count must appear in the plan's
                // comma-separated list; otherwise the plan's display description is used directly.
                if(tenderPlan.getPlanId().intValue() == planIdExt.intValue()) {
                   if(installments>1) {
                      // Every entry must parse as an integer, or a NumberFormatException leaves
                      // this method.
                      String []installmentsLst =  tenderPlan.getInstallments().split( "," );
                      for( int i = 0; i < installmentsLst.length; i++ ){ 
                         int installmentVal = Integer.parseInt( installmentsLst[ i ] );
                         if(installmentVal == installments) {
                            description = new StringBuffer().append( installmentStr ).append(" MENS. ").append( tenderPlan.getPrintDescription() ).toString();
                            foundDescription = true;
                            break;
                         }
                      }
                   } else {
                      description = tenderPlan.getDisplayDescription();
                      foundDescription = true;
                      break;
                   }
                }
             }
          }
       }
       return description;
    }
}
