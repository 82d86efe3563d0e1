/*
 * Carries one account number, fixed at construction; toString prints it, starring the middle of
 * numbers longer than ten characters.
 */
package com.norvimex.bridge.pos.devices.msr.events;

import com.norvimex.bridge.mvp.Event;

public class ProcessMSRAuthorizationEvent extends Event {

    private String accountNumber;

    public ProcessMSRAuthorizationEvent(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String toString() {
        // Long account numbers are masked, keeping the first six and last four digits
        if (accountNumber.length() > 10) {
            String firstPart = accountNumber.substring(0, 6);
            // For a 16-character number the middle is indices 6 through 11, so six stars; an
            // 11-character number gets one star.
            String middlePart = accountNumber.substring(6, accountNumber.length() - 4).replaceAll(".", "*");
            String lastPart = accountNumber.substring(accountNumber.length() - 4, accountNumber.length());
            return "accountNumber: \"" + firstPart + middlePart + lastPart  + "\"";
        } else {
            return "accountNumber: \"" + accountNumber  + "\"";
        }
    }
}
