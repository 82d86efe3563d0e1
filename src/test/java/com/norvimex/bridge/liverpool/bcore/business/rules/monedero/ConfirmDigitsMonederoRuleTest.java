/*
 * Drives ConfirmDigitsMonederoRule with a Context holding store options, an account and an entry
 * method. The options switch blinda mode on and declare one protected range, 123400 to 123499,
 * with two images. The test account counts as protected, while 9999567890123 does not. A protected
 * account without lastDigitsMonedero raises BcAdditionalDataRequiredException asking for that
 * field. When the field is present, it must match the account's last five digits, or the rule
 * fails with INVALID_DIGITS_MONEDERO. A swiped card can swap the typed account for a 19-digit
 * number read from its tracks.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.monedero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.representations.requests.FieldRequestData;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.MonederoRango;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Wallet (monedero) "blinda" check: accounts in a protected range must be confirmed by their last
 * five digits.
 */
public class ConfirmDigitsMonederoRuleTest {

    /**
     * Its last five digits are 90123, the value typed in the success case.
     */
    private static final String ACCOUNT = "1234567890123";

    /**
     * Loads the Liverpool error codes into the shared factory once for the class, so the thrown
     * BcExceptions carry codes such as INVALID_DIGITS_MONEDERO.
     */
    @BeforeClass
    public static void registerLiverpoolErrorCodes() {
        // as the department-store model builder does at start-up
        BcBusinessExceptionFactory.loadMessages(ErrorCodesLiverpool.class);
    }

    /**
     * Each call builds fresh options and a fresh Context, so a test that turns the mode off or
     * adds fields cannot affect another. The entry method is keyed (KYD) unless a test overrides
     * it.
     */
    private static Context context(String account) {
        StoreLiverpoolOptions options = new StoreLiverpoolOptions();
        options.setBlindaMonederoMode(true);
        MonederoRango range = new MonederoRango();
        range.setInitialRange("123400");
        range.setFinalRange("123499");
        range.setImageName("blinda1.png");
        range.setImageName2("blinda2.png");
        // setRangoMonederos takes a raw list; only one range is declared here.
        List ranges = new ArrayList();
        ranges.add(range);
        options.setRangoMonederos(ranges);

        Context context = new Context();
        context.put("storeOptions", options);
        context.put("account", account);
        context.put("entryMethod", EntryMethodData.KYD);
        return context;
    }

    @Test
    public void protectedAccountAsksForLastDigitsWithRangeImages() {
        try {
            new ConfirmDigitsMonederoRule().execute(context(ACCOUNT));
            fail("the last digits must be requested");
        } catch (BcAdditionalDataRequiredException e) {
            // Exactly one field request is expected. Its additional information must carry both
            // range images, under simpleInputImage1 and simpleInputImage2.
            List fields = e.getAdditionalDataRepresentation().getFieldRequests();
            assertEquals(1, fields.size());
            FieldRequestData field = (FieldRequestData) fields.get(0);
            assertEquals("lastDigitsMonedero", field.getField());
            assertEquals("blinda1.png", field.getAdditionalInformation().get("simpleInputImage1"));
            assertEquals("blinda2.png", field.getAdditionalInformation().get("simpleInputImage2"));
        }
    }

    @Test
    public void lastDigitsMustMatchTheAccount() {
        Context ok = context(ACCOUNT);
        ok.put("lastDigitsMonedero", "90123");
        // With matching digits, execute returns null and throws nothing.
        assertNull(new ConfirmDigitsMonederoRule().execute(ok));

        Context wrong = context(ACCOUNT);
        // Differs only in the final digit: 4 instead of 3.
        wrong.put("lastDigitsMonedero", "90124");
        try {
            new ConfirmDigitsMonederoRule().execute(wrong);
            fail("wrong digits must be refused");
        } catch (BcException e) {
            assertEquals(ErrorCodesLiverpool.INVALID_DIGITS_MONEDERO, e.getCode());
        }
    }

    @Test
    public void accountOutsideProtectedRangesOrModeOffIsNotChecked() {
        // Same length as the test account but with different leading digits, so no confirmation is
        // asked for and execute returns null.
        assertNull(new ConfirmDigitsMonederoRule().execute(context("9999567890123")));

        Context modeOff = context(ACCOUNT);
        ((StoreLiverpoolOptions) modeOff.get("storeOptions")).setBlindaMonederoMode(false);
        // With blinda mode off, even the protected account passes without being asked for digits.
        assertNull(new ConfirmDigitsMonederoRule().execute(modeOff));
    }

    @Test
    public void swipedCardWithoutStrengthenedNumberKeepsTypedAccountProtected() throws Exception {
        Context swiped = context(ACCOUNT);
        // MSR entry makes the rule consider the card tracks held in cardPaymentResponseDto.
        swiped.put("entryMethod", EntryMethodData.MSR);
        InputMessageLiverpoolDTO dto = new InputMessageLiverpoolDTO();
        // a 16-digit track: no 19-digit strengthened wallet number can be taken from it
        dto.setTrack2("1234567890123456=2512".getBytes("ISO-8859-1"));
        swiped.put("cardPaymentResponseDto", dto);
        try {
            new ConfirmDigitsMonederoRule().execute(swiped);
            fail("the protected typed account must still be confirmed");
        } catch (BcAdditionalDataRequiredException expected) {
            // asked for the last digits
        }

        // a 19-digit strengthened number read from the tracks replaces the typed account
        dto.setTrack1("B1234567890123456789^VUE".getBytes("ISO-8859-1"));
        // 99999 matches the last five digits of the 19-digit number in track 2, not those of the
        // typed account (90123). The null result therefore shows the digits are checked against
        // the number from the tracks.
        dto.setTrack2("1234999999999999999=2512".getBytes("ISO-8859-1"));
        swiped.put("lastDigitsMonedero", "99999");
        assertNull(new ConfirmDigitsMonederoRule().execute(swiped));
    }
}
