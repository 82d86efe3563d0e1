/*
 * Serves lookups over the CDP_CATALOGO configuration held by ConfiguratorHelperGSA. List getters
 * return the configured lists. Code lookups walk a list for the first entry whose key matches and
 * return that entry's message or code. Each call fetches the configuration again through
 * getCdpCatalogoConf; nothing is cached in this class. When the configuration or the list is
 * absent, list getters give null, and lookups log at debug level and return an empty string, so a
 * caller cannot tell "not configured" from "no match".
 */
package com.norvimex.bridge.liverpool.bcore.daos.impl;

import com.norvimex.bridge.liverpool.bcore.daos.ICdpCatalogoDAO;
import com.norvimex.bridge.liverpool.bcore.entities.BeanItemType;
import com.norvimex.bridge.liverpool.bcore.entities.Channel;
import com.norvimex.bridge.liverpool.bcore.entities.EntryMode;
import com.norvimex.bridge.liverpool.bcore.entities.EventType;
import com.norvimex.bridge.liverpool.bcore.entities.Payment;
import com.norvimex.bridge.liverpool.bcore.entities.TypeCancel;
import com.norvimex.bridge.liverpool.bcore.entities.configuration.CdpCatalogoConfiguration;
import com.norvimex.bridge.liverpool.bcore.helper.configurator.XMLCdpCatalogoConfigurator;
import com.norvimex.bridge.liverpool.bcore.helper.eic.helper.ConfiguratorHelperGSA;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * The configured lists are raw, so each element is cast to its entry type inside the loops.
 */
@SuppressWarnings("unchecked")
public class AbstractCdpCatalogoDAO extends GenericDAO implements ICdpCatalogoDAO{

    protected Logger logger = Logger.getLogger(this.getClass());

    /**
     * A null channel matches nothing, because equals is called on the entry's code, and the method
     * falls through to the empty result.
     */
    public String getChannelByCode(final String channel){
        if((this.getCdpCatalogoConf() != null)&&
                (this.getSalesChannels() != null)){

            // The null check uses getSalesChannels, but the loop fetches the configuration again.
            // With duplicate codes, the first entry in list order wins.
            for (final Object o : this.getCdpCatalogoConf().getSalesChannel()) {
                final Channel aSalesChannel = (Channel) o;
                if (aSalesChannel.getChannelCode().equals(channel)) {
                    return aSalesChannel.
                            getChannelCodeMsg();
                }
            }
        }

        logger.debug(new StringBuffer()
                .append("No Channel found for this code: ")
                .append(channel).toString());

        return "";
    }

    public List getEvenTypes(){
        if(this.getCdpCatalogoConf() != null){
            return this.getCdpCatalogoConf().getEventTypes();
        }
        return null;
    }

    /**
     * The Integer id is compared as its decimal string, so id 5 matches code "5" but not "05".
     */
    public String getEventTypeById(final Integer eventTypeId){
        if((this.getCdpCatalogoConf() != null)&&
                (this.getEvenTypes() != null)){

            for (final Object o : this.getCdpCatalogoConf().getEventTypes()) {
                final EventType eventTypes = (EventType) o;
                if (eventTypes.getEventTypeCode().equals(eventTypeId.toString())) {
                    return eventTypes.getEventTypeCodeMsg();
                }
            }
        }

        logger.debug(new StringBuffer()
                .append("No Event Type found for this id: ")
                .append(eventTypeId).toString());

        return "";
    }

    public List getItemTypes() {
        if(this.getCdpCatalogoConf() != null){
            return this.getCdpCatalogoConf().getItemTypes();
        }
        return null;
    }

    /**
     * Matches the argument against getType and returns getTypeCode. A null or empty code skips the
     * search and yields the empty string.
     */
    public String getItemTypeByCode(final String typeCode){
        if((this.getCdpCatalogoConf() != null)&&
                (this.getItemTypes() != null)&&
                (!StringUtils.isEmpty(typeCode))){

            for (final Object o : this.getCdpCatalogoConf().getItemTypes()) {
                final BeanItemType itemTypes = (BeanItemType) o;
                if (itemTypes.getType().equals(typeCode)) {
                    return itemTypes.getTypeCode();
                }
            }
        }

        logger.debug(new StringBuffer()
                .append("No Item Type found for this code: ")
                .append(typeCode).toString());

        return "";
    }

    public List getPayments(){
        if(this.getCdpCatalogoConf() != null){
            return this.getCdpCatalogoConf().getPayments();
        }
        return null;
    }

    /**
     * A null gsaId is guarded and returns the empty string; otherwise the id is compared as a
     * decimal string against each payment's gsaId.
     */
    public String getPaymentByGsaId(final Integer gsaId){
        if((this.getCdpCatalogoConf() != null)&&
                (this.getPayments() != null)&&
                (gsaId != null)){

            for (final Object aPayment : this.getCdpCatalogoConf().getPayments()) {
                final Payment payment = (Payment) aPayment;
                if (payment.getGsaId().equals(gsaId.toString())) {
                    return payment.getPaymentCode();
                }
            }
        }

        logger.debug(new StringBuffer()
                .append("No Payment Type found for this id: ")
                .append(gsaId).toString());

        return "";
    }

    public List getEntryModes() {
        if(this.getCdpCatalogoConf() != null){
            return this.getCdpCatalogoConf().getEntryModes();
        }
        return null;
    }

    /**
     * Compares the id against getEntryMethod and returns getEntryMethodMsg; null or empty ids skip
     * the loop.
     */
    public String getEntryModeById(final String entryModeId){
        if((this.getCdpCatalogoConf() != null)&&
                (this.getEntryModes() != null)&&
                (!StringUtils.isEmpty(entryModeId))){

            for (final Object o : this.getCdpCatalogoConf().getEntryModes()) {
                final EntryMode entryMode = (EntryMode) o;
                if (entryMode.getEntryMethod().equals(entryModeId)) {
                    return entryMode.getEntryMethodMsg();
                }
            }
        }

        logger.debug(new StringBuffer()
                .append("No Entry Method found for this code: ")
                .append(entryModeId).toString());

        return "";
    }

    /**
     * Backed by the configuration's prepaid card type list; returns null when the configuration is
     * absent.
     */
    public List getPrepaidCarTypeCodeMsgs() {
        if(this.getCdpCatalogoConf() != null){
            return this.getCdpCatalogoConf().getPrepaidCarTypes();
        }
        return null;
    }

    public List getTypesCancel() {
        if(this.getCdpCatalogoConf() != null){
            return this.getCdpCatalogoConf().getTypesCancel();
        }
        return null;
    }

    /**
     * Follows the entry-mode lookup: an empty id returns the empty string without scanning, and a
     * match returns getTypeCodeMsg.
     */
    public String getTypeCancelById(final String typeCancelId){
        if((this.getCdpCatalogoConf() != null)&&
                (this.getTypesCancel() != null)&&
                (!StringUtils.isEmpty(typeCancelId))){

            for (final Object o : this.getCdpCatalogoConf().getTypesCancel()) {
                final TypeCancel typeCancel = (TypeCancel) o;
                if (typeCancel.getTypeCode().equals(typeCancelId)) {
                    return typeCancel.getTypeCodeMsg();
                }
            }
        }

        logger.debug(new StringBuffer()
                .append("No Cancel Type found for this code: ")
                .append(typeCancelId).toString());

        return "";
    }

    /**
     * Looks up the configurator registered as CDP_CATALOGO and reads its cdpCatalogoConfiguration
     * field. The cast requires that key to hold an XMLCdpCatalogoConfigurator, or a
     * ClassCastException is thrown.
     */
    private CdpCatalogoConfiguration getCdpCatalogoConf(){

        final XMLCdpCatalogoConfigurator xmlEanConfig =
                (XMLCdpCatalogoConfigurator)ConfiguratorHelperGSA.getInstance().
                        getConfig("CDP_CATALOGO");

        if(xmlEanConfig != null)
            return xmlEanConfig.cdpCatalogoConfiguration;

        else return null;
    }

    /**
     * getChannelByCode uses this getter as its null check before scanning.
     */
    public List getSalesChannels(){
        if(this.getCdpCatalogoConf() != null) {
            return this.getCdpCatalogoConf().getSalesChannel();
        }

        return null;
    }

    /**
     * Returns the delivery type code list as configured, or null when there is no configuration.
     */
    public List getCodeTypesDelivery() {
        if(this.getCdpCatalogoConf() != null) {
            return this.getCdpCatalogoConf().getCodeTypesDelivery();
        }
        return null;
    }
}
