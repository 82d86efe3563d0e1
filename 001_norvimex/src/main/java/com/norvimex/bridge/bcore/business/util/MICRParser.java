/*
 * Cuts the bank code, check number and account number out of a check's MICR line at the positions
 * given to the constructor. parse must be called before the getters, which return null until then.
 */
package com.norvimex.bridge.bcore.business.util;

//Utilidad para el parseo de la linea MICR del cheque

public class MICRParser {

    private int length;
    private int bankInit;
    private int bankLength;
    private int checkNumberInit;
    private int checkNumberLength;
    private int accountNumberInit;
    private int accountNumberLength;

    private String micrData;

    private String bank;
    private String checkNumber;
    private String accountNumber;

    public MICRParser(int length, int bankInit, int bankLength, int checkNumberInit, int checkNumberLength, int accountNumberInit, int accountNumberLength, String micrData) {
        this.length = length;
        this.bankInit = bankInit;
        this.bankLength = bankLength;
        this.checkNumberInit = checkNumberInit;
        this.checkNumberLength = checkNumberLength;
        this.accountNumberInit = accountNumberInit;
        this.accountNumberLength = accountNumberLength;
        this.micrData = micrData;
    }

    public void parse() {

        bank = parse(bankInit, bankLength);
        checkNumber = parse(checkNumberInit, checkNumberLength);
        accountNumber = parse(accountNumberInit, accountNumberLength);

    }

    /**
     * A negative start or a non-positive length marks the field as absent and yields an empty
     * string. Otherwise substring throws if the field runs past the end of micrData. For example,
     * init 3 and length 4 on "12345678" give "4567".
     */
    private String parse(int init, int length) {

        if ((init < 0) || (length <= 0)) {
            return "";
        } else {
            return (micrData.substring(init, init + length));
        }
    }

    public String getBank() {
        return bank;
    }

    public String getCheckNumber() {
        return checkNumber;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

}
