/*
 * Adds nothing to MSRDataOccurredEvent: its only constructor forwards all thirteen arguments in
 * the same order, so the subclass differs from its parent only by type and has no no-argument
 * constructor.
 */
package com.norvimex.bridge.pos.devices.msr.events;

public class MSRCreditDataOccurredEvent extends MSRDataOccurredEvent {

    public MSRCreditDataOccurredEvent(byte[] track1, byte[] track2, byte[] track3, byte[] track4,
                                 String accountNumber, String expirationDate, String cardType, String title,
        String firstName, String middleInitial, String surname, String suffix, String serviceCode) {
        super(track1, track2, track3, track4, accountNumber, expirationDate, cardType, title, firstName, middleInitial, surname,
            suffix, serviceCode);
    }
}
