/*
 * Base model for credit-style payments that turns the loosely typed extraArgs map coming from the
 * view into typed values before use. When the map holds a card-reader event under
 * "AbstractCreditsView.MSRDeviceData", its fields are copied into card- or monedero-prefixed keys.
 * Without one, the entry is treated as keyed. savedAdditionalData records the entry method once
 * for the life of the model, and the same map is sent in a ShowProcessingPaymentEvent each time
 * the core raises a ProcessingPaymentEvent. Each converter replaces a String value with an
 * Integer, BigInteger or Date, or removes the key and throws ValidationException with a message
 * key.
 */
package com.norvimex.bridge.pos.models;

import com.norvimex.bridge.bcore.business.operations.transactions.retail.events.ProcessingPaymentEvent;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.util.DateUtils;
import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.bcore.core.BridgeCoreEvent;
import com.norvimex.bridge.bcore.core.BridgeCoreEventListener;
import com.norvimex.bridge.pos.AbstractModel;
import com.norvimex.bridge.pos.devices.msr.events.MSRDataOccurredEvent;
import com.norvimex.bridge.pos.exceptions.ValidationException;
import com.norvimex.bridge.pos.payment.events.ShowProcessingPaymentEvent;
import com.norvimex.bridge.pos.tasks.ITaskManager;

import java.math.BigInteger;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractCreditsModel extends AbstractModel
{

    protected BridgeCore bridgeCore;
    protected boolean screenSaverActive;
    /**
     * Holds the entry-method keys ("cardEntryMethod", "monederoEntryMethodNew"); read by the
     * listener below, so changes show up in later processing events.
     */
    protected Map savedAdditionalData;
    protected Map savedAuthorizationData;

    public AbstractCreditsModel(ITaskManager taskManager, BridgeCore bridgeCore)
    {
        super(taskManager);
        screenSaverActive = false;
        savedAdditionalData = new HashMap();
        savedAuthorizationData = new HashMap();
        this.bridgeCore = bridgeCore;
        // The listener stays registered with the core for the model's lifetime and reacts only to
        // ProcessingPaymentEvent, ignoring all other core events.
        bridgeCore.addBridgeCoreEventListener(new BridgeCoreEventListener() {
            public void handle(BridgeCoreEvent event)
            {
                if(event instanceof ProcessingPaymentEvent)
                    fire(new ShowProcessingPaymentEvent(savedAdditionalData));
            }
        });
    }

    /**
     * Does nothing for a null map. It mutates extraArgs in place and can throw ValidationException
     * partway through, leaving earlier fields converted and later ones still Strings.
     */
    protected void convertCreditCardData(Map extraArgs)
    {
        if(extraArgs != null)
        {
            MSRDataOccurredEvent msrData = (MSRDataOccurredEvent)extraArgs.get("AbstractCreditsView.MSRDeviceData");
            if(msrData != null)
            {
                // Only the first recorded method sticks: a swipe after a keyed entry in the same
                // model keeps KYD.
                if(savedAdditionalData.get("cardEntryMethod") == null)
                    savedAdditionalData.put("cardEntryMethod", EntryMethodData.MSR);
                extraArgs.put("cardType", msrData.getCardType());
                extraArgs.put("cardAccount", msrData.getAccountNumber());
                extraArgs.put("cardExpirationDate", msrData.getExpirationDate());
                extraArgs.put("cardAccountFirstname", msrData.getFirstName());
                extraArgs.put("cardAccountMiddlename", msrData.getMiddleInitial());
                extraArgs.put("cardAccountLastname", msrData.getSurname());
                extraArgs.put("cardAccountSuffix", msrData.getSuffix());
                extraArgs.put("cardAccountTitle", msrData.getTitle());
                extraArgs.put("cardServiceCode", msrData.getServiceCode());
                // Tracks are stored in order, so track 1 is at index 0 and track 4 at index 3.
                List tracks = new ArrayList();
                tracks.add(new String(msrData.getTrack1()));
                tracks.add(new String(msrData.getTrack2()));
                tracks.add(new String(msrData.getTrack3()));
                tracks.add(new String(msrData.getTrack4()));
                extraArgs.put("cardTracks", tracks);
                extraArgs.remove("AbstractPaymentsView.MSRDeviceData");
            } else
            if(savedAdditionalData.get("cardEntryMethod") == null)
            {
                savedAdditionalData.put("cardEntryMethod", EntryMethodData.KYD);
                extraArgs.put("cardType", "CREDIT");
                extraArgs.put("cardEntryMethod", EntryMethodData.KYD);
            }
            // These run in both branches, so values typed in by hand and values copied from the
            // swipe are converted alike. Values that are not Strings are left as they are.
            convertToCardExpirationDate(extraArgs, "cardExpirationDate");
            convertToInteger(extraArgs, "cardNumberOfInstallments");
            convertToCardEffectiveDate(extraArgs, "cardEffectiveDate");
            convertToOriginalTrxDate(extraArgs, "originalTrxDate");
            convertToInteger(extraArgs, "vtolOriginaTicketNumber");
        }
    }

    /**
     * Same flow as convertCreditCardData, but it fills the destination monedero keys (suffix
     * "New") and tracks its own entry method separately from the card's.
     */
    protected void convertMGCDestinationData(Map extraArgs)
    {
        if(extraArgs != null)
        {
            MSRDataOccurredEvent msrData = (MSRDataOccurredEvent)extraArgs.get("AbstractCreditsView.MSRDeviceData");
            if(msrData != null)
            {
                if(savedAdditionalData.get("monederoEntryMethodNew") == null)
                    savedAdditionalData.put("monederoEntryMethodNew", EntryMethodData.MSR);
                extraArgs.put("monederoTypeNew", msrData.getCardType());
                extraArgs.put("monederoAccountNew", msrData.getAccountNumber());
                extraArgs.put("monederoExpirationDateNew", msrData.getExpirationDate());
                List tracks = new ArrayList();
                tracks.add(new String(msrData.getTrack1()));
                tracks.add(new String(msrData.getTrack2()));
                tracks.add(new String(msrData.getTrack3()));
                tracks.add(new String(msrData.getTrack4()));
                extraArgs.put("monederoTracksNew", tracks);
                extraArgs.remove("AbstractPaymentsView.MSRDeviceData");
            } else
            if(savedAdditionalData.get("monederoEntryMethodNew") == null)
            {
                savedAdditionalData.put("monederoEntryMethodNew", EntryMethodData.KYD);
                // The keyed default type here is "MONEDERO" instead of "CREDIT".
                extraArgs.put("monederoTypeNew", "MONEDERO");
                extraArgs.put("monederoEntryMethodNew", EntryMethodData.KYD);
            }
            // BigInteger accepts digit strings of any length, so "12345678901234567890", which is
            // beyond the long range, still parses.
            convertToBigInteger(extraArgs, "monederoAccountNew");
            convertToCardExpirationDate(extraArgs, "monederoExpirationDateNew");
            convertToCardEffectiveDate(extraArgs, "monederoEffectiveDateNew");
            convertToOriginalTrxDate(extraArgs, "originalTrxDate");
            convertToInteger(extraArgs, "vtolOriginaTicketNumber");
        }
    }

    /**
     * Shared pattern of all the converters: a missing or null value returns, a non-String value is
     * taken as already converted so a repeat call changes nothing, and a String is parsed.
     * ValidationException is thrown without a throws clause, so it is unchecked.
     */
    private void convertToBigInteger(Map extraArgs, String argName)
    {
        if(extraArgs.get(argName) == null)
            return;
        if(extraArgs.get(argName) instanceof String)
            try
            {
                extraArgs.put(argName, new BigInteger((String)extraArgs.get(argName)));
            }
            catch(NumberFormatException nfe)
            {
                nfe.printStackTrace();
                extraArgs.remove(argName);
                throw new ValidationException("error.payment.cardAccount");
            }
    }

    private void convertToInteger(Map extraArgs, String argName)
    {
        if(extraArgs.get(argName) == null)
            return;
        if(extraArgs.get(argName) instanceof String)
            try
            {
                // For example "12" becomes Integer 12, while "12a" or " 12" fails, the key is
                // removed and "error.payment.integerValue" is thrown.
                extraArgs.put(argName, new Integer((String)extraArgs.get(argName)));
            }
            catch(NumberFormatException nfe)
            {
                nfe.printStackTrace();
                extraArgs.remove(argName);
                throw new ValidationException("error.payment.integerValue");
            }
    }

    private void convertToCardExpirationDate(Map extraArgs, String argName)
    {
        if(extraArgs.get(argName) == null)
            return;
        if(extraArgs.get(argName) instanceof String)
            try
            {
                // The parse uses the shared DateUtils.FORMATTER_yyMM instance. On failure the bad
                // String is removed before throwing, so the map never holds an unparsed expiration
                // date.
                extraArgs.put(argName, DateUtils.FORMATTER_yyMM.parse((String)extraArgs.get(argName)));
            }
            catch(ParseException parsex)
            {
                parsex.printStackTrace();
                extraArgs.remove(argName);
                throw new ValidationException("error.payment.cardExpirationDate");
            }
    }

    private void convertToCardEffectiveDate(Map extraArgs, String argName)
    {
        if(extraArgs.get(argName) == null)
            return;
        if(extraArgs.get(argName) instanceof String)
            try
            {
                // Effective dates use DateUtils.FORMATTER_yyyyMM instead of the yyMM expiration
                // format.
                extraArgs.put(argName, DateUtils.FORMATTER_yyyyMM.parse((String)extraArgs.get(argName)));
            }
            catch(ParseException parsex)
            {
                parsex.printStackTrace();
                extraArgs.remove(argName);
                throw new ValidationException("error.payment.cardEffectiveDate");
            }
    }

    private void convertToOriginalTrxDate(Map extraArgs, String argName)
    {
        if(extraArgs.get(argName) == null)
            return;
        if(extraArgs.get(argName) instanceof String)
            try
            {
                // Original transaction dates are parsed with DateUtils.FORMATTER_ddMMyyyy_SLASHES
                // and fail with the "error.payment.cardOriginalTrxDate" key.
                extraArgs.put(argName, DateUtils.FORMATTER_ddMMyyyy_SLASHES.parse((String)extraArgs.get(argName)));
            }
            catch(ParseException parsex)
            {
                parsex.printStackTrace();
                extraArgs.remove(argName);
                throw new ValidationException("error.payment.cardOriginalTrxDate");
            }
    }
}
