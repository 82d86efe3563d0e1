package com.norvimex.bridge.liverpool.bcore.entities;

import com.norvimex.bridge.bcore.entities.Tender;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.fwk.retailmodel.impl.Store;

import java.io.Serializable;

/**
 * Foreign Quote Class<br>
 */

public class ForeignQuote implements Serializable {

    /**
     * Serial version UID.
     */
    private static final long serialVersionUID = 2803849347101563085L;

    /**
     * Store represented by quote.
     */
    private Store store;

    /**
     * Tender represented by quote.
     */
    private Tender tender;

    /**
     * Foreign Quote.
     */
    private DecimalNumber foreignQuote;

    /**
     * Default constructor
     */
    public ForeignQuote() {

    }

    /**
     * Constructor of ForeignQuote
     * 
     * @param store
     *            Store
     * @param tender
     *            Tender
     * @param foreignQuote
     *            foreignQuote
     */
    public ForeignQuote(Store store, Tender tender, DecimalNumber foreignQuote) {
        // The constructor stores the three references as given, and any of them may be null.
        this.store = store;
        this.tender = tender;
        this.foreignQuote = foreignQuote;
    }

    /**
     * @return the store
     */
    public Store getStore() {
        return store;
    }

    /**
     * @param store
     *            the store to set
     */
    public void setStore(Store store) {
        this.store = store;
    }

    /**
     * @return the tender
     */
    public Tender getTender() {
        return tender;
    }

    /**
     * @param tender
     *            the tender to set
     */
    public void setTender(Tender tender) {
        this.tender = tender;
    }

    /**
     * @return the foreignQuote
     */
    public DecimalNumber getForeignQuote() {
        return foreignQuote;
    }

    /**
     * @param foreignQuote
     *            the foreignQuote to set
     */
    public void setForeignQuote(DecimalNumber foreignQuote) {
        this.foreignQuote = foreignQuote;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // This hashes the same three fields that equals compares, and treats null as 0, so equal
        // quotes give equal hashes.
        result = prime * result + ((foreignQuote == null) ? 0 : foreignQuote.hashCode());
        result = prime * result + ((store == null) ? 0 : store.hashCode());
        result = prime * result + ((tender == null) ? 0 : tender.hashCode());
        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        // The identity check skips the field comparison when both references point to the same
        // object.
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // The classes are compared with getClass, so a subclass instance is never equal to a
        // ForeignQuote.
        if (getClass() != obj.getClass())
            return false;
        ForeignQuote other = (ForeignQuote) obj;
        // Two null fields count as equal; a null field and a set field do not.
        if (foreignQuote == null) {
            if (other.foreignQuote != null)
                return false;
        } else if (!foreignQuote.equals(other.foreignQuote))
            return false;
        if (store == null) {
            if (other.store != null)
                return false;
        } else if (!store.equals(other.store))
            return false;
        if (tender == null) {
            if (other.tender != null)
                return false;
        } else if (!tender.equals(other.tender))
            return false;
        return true;
    }

}
