package com.norvimex.bridge.bcore.business.representations;

import java.io.Serializable;
import java.math.BigInteger;

/**
 * A card of a credit account: its account number, kept as a number so that it can be matched
 * against the number the operator selects, and its expiration date as text.
 */
public class AccountCardData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Held as a BigInteger because a 19-digit number can exceed the range of long.
     */
    private BigInteger account;

    private String expirationDate;

    public AccountCardData() {
    }

    /**
     * @param account the account digits; null leaves the account unset
     * @param expirationDate the expiration date as text, may be null
     */
    public AccountCardData(String account, String expirationDate) {
        // Trims first, so " 0123 " becomes 123 and leading zeros are lost. A blank or non-digit
        // string throws NumberFormatException.
        this.account = account == null ? null : new BigInteger(account.trim());
        this.expirationDate = expirationDate;
    }

    public BigInteger getAccount() {
        return account;
    }

    public void setAccount(BigInteger account) {
        this.account = account;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }
}
