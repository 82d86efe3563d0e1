/*
 * Builds the transfer objects for till openings, till closings and fiscal daily closes. The two
 * till methods read a TillHistory's calendar period, store and operator into a POSDailyCloseDTO,
 * marked type 1 for an opening or 2 for a closing. The third copies a DailyCloseTransaction's
 * counters and amounts into a DailyCloseDTO. All three share private helpers that format a time of
 * day and turn a DecimalNumber into a float, and the class keeps no state between calls.
 */
package com.norvimex.bridge.bcore.business.mappers;

import com.norvimex.bridge.bcore.business.representations.remote.dtos.close.DailyCloseDTO;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.close.POSDailyCloseDTO;
import com.norvimex.bridge.bcore.entities.CalendarPeriod;
import com.norvimex.bridge.bcore.entities.TillHistory;
import com.norvimex.bridge.bcore.entities.TillOperator;
import com.norvimex.bridge.bcore.entities.transactions.DailyCloseTransaction;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Clase encargada de mapear el resultado de la consulta sobre los cierres diarios en los POS, al objeto de transferencia 
 * que se envia al Host
 */
public class DailyCloseMapper {

    /**
     * Fixed code written as both the station and the point-of-sale number for every till record,
     * whatever terminal the till belongs to.
     */
    private static final String TERMINAL_CODE = "001";
    /**
     * Values of the type field that tell an opening record (1) from a closing record (2), since
     * both use the same DTO class.
     */
    private static final int OPEN_CASH_TYPE = 1;
    private static final int CLOSE_CASH_TYPE = 2;

    /**
     * Builds the closing record from the period's start and end and blanks the final number;
     * series and initial number are set only by the opening mapper.
     */
    public POSDailyCloseDTO closeCashToPosDailyCloseDTO(TillHistory tillHistory) {
        POSDailyCloseDTO posDailyCloseDTO = new POSDailyCloseDTO();

        CalendarPeriod period = tillHistory.getCalendarPeriod();

        posDailyCloseDTO.setDtClose(period.getEndDateTime());
        posDailyCloseDTO.setDtOpen(period.getStartDateTime());
        posDailyCloseDTO.setFinalNumber("");
        posDailyCloseDTO.setIdBranch(period.getStore().getCode());
        
        // Requires the till's tender repository to be a TillOperator; any other kind fails this
        // cast with a ClassCastException.
        TillOperator tillOperator = (TillOperator) tillHistory.getTenderRepository();
        posDailyCloseDTO.setIdOperator(tillOperator.getName());
        
        posDailyCloseDTO.setIdStation(TERMINAL_CODE);
        
        posDailyCloseDTO.setPdvNumber(TERMINAL_CODE);
        posDailyCloseDTO.setType(CLOSE_CASH_TYPE);
        // The closing time is set only when the period has an end; a period without one leaves it
        // at the DTO's default.
        if (period.getEndDateTime() != null) {
            posDailyCloseDTO.setTimeClose(getHoursString(period.getEndDateTime()));           
        }
        
        return posDailyCloseDTO;
    }

    public POSDailyCloseDTO openCashToPosDailyCloseDTO(TillHistory tillHistory) {
        POSDailyCloseDTO posDailyCloseDTO = new POSDailyCloseDTO();
        CalendarPeriod period = tillHistory.getCalendarPeriod();

        posDailyCloseDTO.setDtOpen(period.getStartDateTime());
        posDailyCloseDTO.setIdBranch(period.getStore().getCode());
        TillOperator tillOperator = (TillOperator) tillHistory.getTenderRepository();
        posDailyCloseDTO.setIdOperator(tillOperator.getName());
        
        posDailyCloseDTO.setPdvNumber(TERMINAL_CODE);
        posDailyCloseDTO.setIdStation(TERMINAL_CODE);
        // There is no null check here: a missing start makes getHoursString return null, so
        // timeOpen becomes null.
        posDailyCloseDTO.setTimeOpen(getHoursString(period.getStartDateTime()));
        posDailyCloseDTO.setSeries("");
        posDailyCloseDTO.setInitialNumber("");
        posDailyCloseDTO.setType(OPEN_CASH_TYPE);
        return posDailyCloseDTO;
    }
    
    /**
     * Copies store, dates, fiscal numbers and amounts; the totals, the initial fiscal number and
     * several tax and discount fields are fixed at zero, and remarks and last remit are null.
     */
    public DailyCloseDTO dailyCloseTransactionToDailyCloseDTO(DailyCloseTransaction dailyCloseTransaction){
        DailyCloseDTO dailyCloseDTO = new DailyCloseDTO();
        dailyCloseDTO.setIdBranch(dailyCloseTransaction.getStoreCode());
        dailyCloseDTO.setDtMovement(dailyCloseTransaction.getBeginDateTime());
        dailyCloseDTO.setPdvNumber(dailyCloseTransaction.getFiscalPosNumber());
        dailyCloseDTO.setPdvSeries(dailyCloseTransaction.getFiscalControllerNumber());
        
        dailyCloseDTO.setInitialTot(0);
        dailyCloseDTO.setFinalTot(0);
        dailyCloseDTO.setInitNumFiscal(0);
        dailyCloseDTO.setFinalNumFiscal(dailyCloseTransaction.getLastTicketNumber());
        
        dailyCloseDTO.setCancVl(0);
        dailyCloseDTO.setAccntVl(0);
        dailyCloseDTO.setTaxSubst(0);
        dailyCloseDTO.setDiscount(0);
        dailyCloseDTO.setExempt(0);
        dailyCloseDTO.setNotTaxed(0);
        dailyCloseDTO.setRemarks(null);
        dailyCloseDTO.setDtInformationZ(dailyCloseTransaction.getBeginDateTime());
        // The Z report date and hour both come from the transaction's begin time, so a begin at
        // 23:59:30 gives hrInformationZ "23:59:30".
        dailyCloseDTO.setHrInformationZ(getHoursString(dailyCloseTransaction.getBeginDateTime()));
        dailyCloseDTO.setNumInformation(dailyCloseTransaction.getDocNumber());
        // The report number is set only when both the transaction ID and its number exist, and it
        // is then sent as text through toString.
        if (dailyCloseTransaction.getTransactionID() != null && dailyCloseTransaction.getTransactionID().getTransactionNumber() != null) {
            dailyCloseDTO.setNumReport(dailyCloseTransaction.getTransactionID().getTransactionNumber().toString());
        }
        // Concatenating with an empty string turns each last-document number into its text form,
        // so 4512 becomes "4512".
        dailyCloseDTO.setLastBc(dailyCloseTransaction.getLastBOrCTypeInvoiceOrDebitNote()+"");
        dailyCloseDTO.setLastA(dailyCloseTransaction.getLastATypeInvoiceOrDebitNote()+"");
        
        // Amounts go through the float helper, so a missing amount is sent as 0 rather than null.
        dailyCloseDTO.setValueDoc(getDecimalNumberToFloatValue(dailyCloseTransaction.getSalesAmount()));
        dailyCloseDTO.setValueVat(getDecimalNumberToFloatValue(dailyCloseTransaction.getVatAmount()));
        dailyCloseDTO.setValueInt(getDecimalNumberToFloatValue(dailyCloseTransaction.getInternalTaxesAmount()));
        // Perception value carries the sales perceptions amount; percNcc below carries the
        // credit-note perceptions amount.
        dailyCloseDTO.setValuePerc(getDecimalNumberToFloatValue(dailyCloseTransaction.getPerceptionsAmount()));
        dailyCloseDTO.setNccBc(dailyCloseTransaction.getLastBOrCTypeCreditNote()+"");
        dailyCloseDTO.setNccA(dailyCloseTransaction.getLastATypeCreditNote()+"");
        dailyCloseDTO.setNccValue(getDecimalNumberToFloatValue(dailyCloseTransaction.getCreditNotesAmount()));
        dailyCloseDTO.setIvaNcc(getDecimalNumberToFloatValue(dailyCloseTransaction.getVatInCreditNotesAmount()));
        dailyCloseDTO.setIntNcc(getDecimalNumberToFloatValue(dailyCloseTransaction.getInternalTaxesInCreditNotesAmount()));
        dailyCloseDTO.setPercNcc(getDecimalNumberToFloatValue(dailyCloseTransaction.getPerceptionsInCreditNotesAmount()));
        
        dailyCloseDTO.setLastRemit(null);
        dailyCloseDTO.setIdWorkstation(dailyCloseTransaction.getTerminalCode());
        
        return dailyCloseDTO;
        
    }

    /**
     * Returns the 24-hour time of day in the JVM's default time zone, so 2:05:09 PM gives
     * "14:05:09"; null input gives null. Each call builds a new formatter, so no SimpleDateFormat,
     * which is not thread-safe, is shared.
     */
    private String getHoursString(Date date) {
        if (date == null)
            return null;
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        return format.format(date);
    }

    /**
     * Maps null to 0 and narrows the double to float, which keeps about seven significant digits:
     * 1234567.89 becomes 1234567.875.
     */
    private float getDecimalNumberToFloatValue(DecimalNumber decimalNumber) {
        if (decimalNumber == null) {
            return 0;
        }
        return (float)decimalNumber.doubleValue();
    }

}
