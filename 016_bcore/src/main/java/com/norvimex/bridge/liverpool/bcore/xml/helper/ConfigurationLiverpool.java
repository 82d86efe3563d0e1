/*
 * Holds the loaded terminal, tender, promotion and validator settings, and looks up one terminal's
 * settings by id. getTerminal scans the terminals list and caches each answer in terminalsMap, so
 * a repeat lookup for the same id returns the same object.
 */
package com.norvimex.bridge.liverpool.bcore.xml.helper;

import com.norvimex.bridge.liverpool.bcore.entities.configuration.IntegerRange;
import com.norvimex.bridge.liverpool.bcore.xml.config.PromoConfigurationXml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ConfigurationLiverpool {

    public List             terminals    = new ArrayList();
    public Map              terminalsMap = new HashMap();
    public List             tenders      = new ArrayList();
    public PromoConfigurationXml    promo;
    public List             validators   = new ArrayList();

    public List getTerminals() {
        return terminals;
    }
    public TerminalConfiguration getTerminal(Integer terminal) {
        if (terminalsMap == null) {
            terminalsMap = new HashMap();
        }
        TerminalConfiguration term = (TerminalConfiguration) terminalsMap.get(terminal);
        if (term != null) {
            return term;
        }
        TerminalConfiguration trx;
        IntegerRange range;
        // List order decides. An entry whose id equals the request wins at once; otherwise that
        // entry's clone range is tried, so an earlier entry whose range holds the id beats a later
        // entry with that exact id.
        for (Iterator it = terminals.iterator(); it.hasNext();)
        {
            trx = (TerminalConfiguration) it.next();
            if (trx.getId() != null && trx.getId() .equals( terminal)) {
                terminalsMap.put(terminal, trx);
                return trx;
            } else if (trx.getIdClones() != null) {
                // a terminal inside the clone id range gets a copy of this configuration
                range = new IntegerRange(trx.getIdClones());
                // Both bounds are inclusive. With a range from 3 to 8, id 5 gets a copy of this
                // entry renumbered to 5 and cached, while id 9 moves on to the next entry.
                // terminal must be non-null here because intValue is called on it.
                if (range.getFrom() <= terminal.intValue() && range.getTo() >= terminal.intValue()) {
                    TerminalConfiguration clon = (TerminalConfiguration)trx.clone();
                    clon.setId(terminal);
                    terminalsMap.put(terminal, clon);
                    return clon;
                }
            }
        }
        return null;
    }
    /**
     * terminalsMap is left as it is, so ids cached before the list is replaced still resolve to
     * the old objects.
     */
    public void setTerminals(List terminals) {
        this.terminals = terminals;
    }
    public List getTenders() {
        return tenders;
    }
    public void setTenders(List tenders) {
        this.tenders = tenders;
    }
    public PromoConfigurationXml getPromo() {
        return promo;
    }
    public void setPromo(PromoConfigurationXml promo) {
        this.promo = promo;
    }
    public List getValidators() {
        return validators;
    }
    public void setValidators(List validators) {
        this.validators = validators;
    }
}
