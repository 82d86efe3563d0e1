package com.norvimex.bridge.liverpool.bcore.business.rules.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.representations.requests.FieldRequestData;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;

import java.io.ByteArrayOutputStream;
import java.util.Base64;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * PIN pad replies (Base64 "tokens") read into the card payment DTO.
 */
public class ReadPinpadMessageRuleTest {

    private static final String TRACK2 = ";4152313300001234=25121010000000000000?";

    @BeforeClass
    public static void registerLiverpoolErrorCodes() {
        BcBusinessExceptionFactory.loadMessages(ErrorCodesLiverpool.class);
    }

    private static byte[] iso(String s) throws Exception {
        return s.getBytes("ISO-8859-1");
    }

    private static Context pinpadContext(byte[] frame) {
        Context context = new Context();
        context.put("entryMethod", EntryMethodData.PPAD);
        context.put("tokens", Base64.getEncoder().encodeToString(frame));
        return context;
    }

    /** STX, "C30", status, then the payload and ETX. */
    private static byte[] c30(String status, byte[] payload) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x02);
        out.write(iso("C30" + status));
        out.write(payload);
        out.write(0x03);
        return out.toByteArray();
    }

    private static byte[] swipePayload() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] t2 = iso(TRACK2);
        byte[] t1 = iso("B4152313300001234^CLIENTE/PRUEBA^2512101");
        out.write(0xC2);
        out.write(t2.length);
        out.write(t2);
        out.write(0xC1);
        out.write(t1.length);
        out.write(t1);
        return out.toByteArray();
    }

    private static byte[] aid(int... bytes) {
        byte[] tlv = new byte[bytes.length + 2];
        tlv[0] = 0x4F;
        tlv[1] = (byte) bytes.length;
        for (int i = 0; i < bytes.length; i++) {
            tlv[i + 2] = (byte) bytes[i];
        }
        return tlv;
    }

    @Test
    public void swipedCardGivesAccountAndExpiryFromTrack2() throws Exception {
        Context context = pinpadContext(c30("21", swipePayload()));

        assertNull(new ReadPinpadMessageRule().execute(context));

        InputMessageLiverpoolDTO dto = (InputMessageLiverpoolDTO) context.get("cardPaymentResponseDto");
        assertEquals("4152313300001234", dto.getAccount());
        assertEquals("4152313300001234", context.get("account"));
        assertEquals("2512", new String(dto.getExpirationDate(), "ISO-8859-1"));
        assertEquals(ConstantsLiverpool.PinpadConstant.PINPAD_BAND, dto.getInputMode());

        // the second attempt after a failed chip read is a fallback swipe
        Context fallback = pinpadContext(c30("21", swipePayload()));
        fallback.put("fallbackAttempts", Integer.valueOf(2));
        new ReadPinpadMessageRule().execute(fallback);
        assertEquals(ConstantsLiverpool.PinpadConstant.FALLBACK_BAND,
                ((InputMessageLiverpoolDTO) fallback.get("cardPaymentResponseDto")).getInputMode());
    }

    @Test
    public void chipCardIsAcceptedOnlyForKnownApplications() throws Exception {
        Context visa = pinpadContext(c30("00", aid(0xA0, 0x00, 0x00, 0x00, 0x03, 0x10, 0x10)));
        new ReadPinpadMessageRule().execute(visa);
        assertEquals(ConstantsLiverpool.PinpadConstant.SMART_CHIP,
                ((InputMessageLiverpoolDTO) visa.get("cardPaymentResponseDto")).getInputMode());

        Context other = pinpadContext(c30("00", aid(0xA0, 0x00, 0x00, 0x00, 0x25, 0x01, 0x04)));
        try {
            new ReadPinpadMessageRule().execute(other);
            fail("an unknown card application must be refused");
        } catch (BcException e) {
            assertEquals(ErrorCodesLiverpool.ERROR_PROCESSING_INPUT_MESSAGE, e.getCode());
        }
    }

    @Test
    public void chipFailureTurnsIntoFallbackRequest() throws Exception {
        Context context = pinpadContext(c30("10", new byte[0]));
        new ReadPinpadMessageRule().execute(context);

        InputMessageLiverpoolDTO dto = (InputMessageLiverpoolDTO) context.get("cardPaymentResponseDto");
        assertEquals(ReadPinpadMessageRule.MSG_FALLBACK, dto.getRequestMessage());
        assertEquals(1, dto.getIntentosFallback());
        assertEquals("FALLA EN CHIP REINTENTE", dto.getErrorMessage());
    }

    @Test
    public void unknownOrShortRepliesAreRefused() throws Exception {
        byte[][] frames = { iso("\u0002X99000\u0003"), iso("\u0002C3") };
        for (int i = 0; i < frames.length; i++) {
            try {
                new ReadPinpadMessageRule().execute(pinpadContext(frames[i]));
                fail("reply " + i + " must be refused");
            } catch (BcException e) {
                assertEquals(ErrorCodesLiverpool.ERROR_READING_INPUT_MESSAGE, e.getCode());
            }
        }
    }

    @Test
    public void missingTokensAreRequestedUnlessAnAccountIsAlreadyKnown() {
        Context context = new Context();
        context.put("entryMethod", EntryMethodData.PPAD);
        try {
            new ReadPinpadMessageRule().execute(context);
            fail("the pin pad message must be requested");
        } catch (BcAdditionalDataRequiredException e) {
            FieldRequestData field = (FieldRequestData) e.getAdditionalDataRepresentation().getFieldRequests().get(0);
            assertEquals("tokens", field.getField());
        }

        context.put("consulting", Boolean.TRUE);
        context.put("account", "5512345678901234");
        assertNull(new ReadPinpadMessageRule().execute(context));
        assertEquals("5512345678901234",
                ((InputMessageLiverpoolDTO) context.get("cardPaymentResponseDto")).getAccount());

        // other entry methods are not read here
        Context keyed = new Context();
        keyed.put("entryMethod", EntryMethodData.KYD);
        new ReadPinpadMessageRule().execute(keyed);
        assertSame(null, keyed.get("cardPaymentResponseDto"));
    }
}
