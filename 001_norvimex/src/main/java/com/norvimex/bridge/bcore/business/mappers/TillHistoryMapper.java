/*
 * Turns a till's history and its per-tender totals into an audit record with one payment entry per
 * tender. tillHistoryToAuditDTO fills store, cashier, station and dates from the TillHistory, then
 * walks the given collection and converts each element into a PayDTO. Each conversion looks up the
 * tender's currency symbol in the store tender configuration, so every tender costs one DAO query.
 */
package com.norvimex.bridge.bcore.business.mappers;

import com.norvimex.bridge.bcore.business.representations.remote.dtos.cashaudit.AuditDTO;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.cashaudit.PayDTO;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IStoreTenderConfigDAO;
import com.norvimex.bridge.bcore.entities.Tender;
import com.norvimex.bridge.bcore.entities.TillHistory;
import com.norvimex.bridge.bcore.entities.TillOperator;
import com.norvimex.bridge.bcore.entities.TillTenderHistory;
import com.norvimex.bridge.bcore.entities.TillWorkstation;
import com.norvimex.bridge.bcore.entities.configuration.StoreTenderConfig;

import java.util.Collection;
import java.util.Iterator;

/**
 * Clase encargada de mapear los datos del cajon al objeto AuditDTO
 */
public class TillHistoryMapper {

    /**
     * Fallbacks used when the tender repository is not an operator (cashier) or not a workstation
     * (station and fiscal code), or when no currency symbol is configured.
     */
    private final String DEFAULT_OPERATOR = "111";
    private final String DEFAULT_WORKSTATION = "001";
    private final String DEFAULT_CURRENCY_SYMBOL = "$";
    
    public AuditDTO tillHistoryToAuditDTO(TillHistory tillHistory, Collection tillTenders) {
        AuditDTO auditDTO = new AuditDTO();
        auditDTO.setIdBranch(tillHistory.getCalendarPeriod().getStore().getCode());
        if (tillHistory.getTenderRepository() instanceof TillOperator){
            TillOperator tillOperator = (TillOperator) tillHistory.getTenderRepository();
            auditDTO.setIdCashier(tillOperator.getName());
        }else{
            auditDTO.setIdCashier(DEFAULT_OPERATOR);
        }
        // Both the close date and the movement date take the period's start time.
        auditDTO.setDtClose(tillHistory.getCalendarPeriod().getStartDateTime());
        auditDTO.setDtMovement(tillHistory.getCalendarPeriod().getStartDateTime());
        
        // Station and ECF code both get the same workstation code; any repository that is not a
        // TillWorkstation gets "001" for both.
        if (tillHistory.getTenderRepository() instanceof TillWorkstation){
            TillWorkstation tillWorkstation = (TillWorkstation) tillHistory.getTenderRepository();
            auditDTO.setIdStation(tillWorkstation.getWorkstation().getCode());
            auditDTO.setEcfCode(tillWorkstation.getWorkstation().getCode());
        }else{
            auditDTO.setIdStation(DEFAULT_WORKSTATION);
            auditDTO.setEcfCode(DEFAULT_WORKSTATION);
        }
        
        // The collection is raw, so each element must be a TillTenderHistory or the cast throws;
        // payment entries follow the collection's iteration order.
        Iterator tenders = tillTenders.iterator();
        while (tenders.hasNext()) {
            TillTenderHistory tillTenderHistory = (TillTenderHistory) tenders.next();
            auditDTO.addMethodPay(tillTenderHistoryToPayDTO(tillTenderHistory));
        }
        return auditDTO;
    }

    private PayDTO tillTenderHistoryToPayDTO(TillTenderHistory tillTenderHistory) {
        PayDTO payDTO = new PayDTO();
        payDTO.setMethodPayment(tillTenderHistory.getTender().getTenderTypeCode());    
        // The double totals are narrowed to float for the DTO.
        payDTO.setValue((float)tillTenderHistory.getPositiveTenderTotalAmount());
        payDTO.setValueExhaust((float)tillTenderHistory.getPickupMediaTotalAmount());
        payDTO.setBankBranch(null);
        payDTO.setCurrency(getCurrency(tillTenderHistory.getTender()));
        
        // Over is checked first, so when both over and short are positive only over is sent. For
        // example, over 0 and short 15.5 gives 15.5, and both at zero gives 0; either case yields
        // a positive number.
        if (tillTenderHistory.getOverTotalAmount() > 0) {
            payDTO.setValueCalc((float)tillTenderHistory.getOverTotalAmount());
        } else if (tillTenderHistory.getShortTotalAmount() > 0) {
            payDTO.setValueCalc((float)tillTenderHistory.getShortTotalAmount());
        } else {
            payDTO.setValueCalc(0);
        }

        payDTO.setAdminFinan(null);

        payDTO.setSalesAmount(0);
        return payDTO;
    }
    
    /**
     * Creates a DAO and queries by tender type code on each call, and falls back to "$" when there
     * is no config or its currencySymbol entry is null.
     */
    private String getCurrency(Tender tender) {
        IStoreTenderConfigDAO storeTenderConfigDAO = (IStoreTenderConfigDAO) DaoFactory.create(IStoreTenderConfigDAO.class);
         StoreTenderConfig stc = storeTenderConfigDAO.findConfByTenderCode(tender.getTenderTypeCode());
         if (stc != null && stc.get("currencySymbol") != null) {
             return (String) stc.get("currencySymbol");
         }
         return DEFAULT_CURRENCY_SYMBOL;
    }

}
