package com.norvimex.bridge.pos.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.deviceevent.POSMSREventBean;
import com.norvimex.bridge.liverpool.pos.models.LabTill;
import com.norvimex.bridge.pos.BridgeCoreModelBuilder;
import com.norvimex.bridge.pos.devices.msr.events.MSRDataOccurredEvent;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.needsmoretime.events.ShowNeedsMoreTimeEvent;
import com.norvimex.bridge.pos.models.gui.MSRModel;
import com.norvimex.bridge.pos.views.gui.translators.TranslatorManager;
import com.norvimex.bridge.pos.views.gui.translators.toDevice.SimplePOSToDeviceTranslator;

import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The generic till's needs-more-time prompt and the supervisor's assistance, on the models its
 * model builder joins to the prompt's and the assistance's screens: a sale left without input for
 * the timeout (seconds) asks whether more time is needed; the assistance takes the card read by
 * the till's card reader model when it is a supervisor's of the lab store's operators file, and
 * refuses an unknown card.
 */
public class GenericTillNeedsMoreTimeTest {

    private final BlockingQueue events = new LinkedBlockingQueue();

    private final Properties previous = new Properties();

    @Before
    public void aTimeoutOfOneSecond() {
        LabTill.set(previous, "timeout", "1");
    }

    @After
    public void restore() {
        LabTill.restore(previous);
    }

    /** The account of a card read by the generic till's card reader model, as the assistance gets it. */
    private String swiped(String track2) throws InterruptedException {
        MSRModel reader = new MSRModel(new POSInterfaceFacade(new TranslatorManager(new SimplePOSToDeviceTranslator())));
        reader.whenMSRDataOccurred(LabTill.collect(events, MSRDataOccurredEvent.class));
        POSMSREventBean card = new POSMSREventBean();
        card.setEventType(POSMSREventBean.EVENT_TYPE_DATA);
        card.setTrack2Data(track2.getBytes());
        MessageBean message = new MessageBean();
        message.setNativeMessage(card);
        reader.listen(message);
        return ((MSRDataOccurredEvent) LabTill.next(events, MSRDataOccurredEvent.class)).getAccountNumber();
    }

    @Test
    public void anIdleSaleAsksForMoreTimeAndASupervisorCardAssists() throws Exception {
        BridgeCoreModelBuilder builder = GenericTill.builder("generic till");
        LoginModel login = (LoginModel) builder.createLoginModel();
        NeedsMoreTimeModel needsMoreTime = (NeedsMoreTimeModel) builder.createNeedsMoreTimeModel();
        AssistanceModel assistance = (AssistanceModel) builder.createAssistanceModel();
        needsMoreTime.whenShowNeedsMoreTime(LabTill.collect(events, ShowNeedsMoreTimeEvent.class));

        GenericTill.start(events, login);

        // the sale's option was chosen and nothing was typed since
        needsMoreTime.startTimer();
        LabTill.next(events, ShowNeedsMoreTimeEvent.class);
        needsMoreTime.stopTimer();

        assertEquals("91", assistance.checkAssistantPermissions(swiped(";91=4912?")));
        try {
            assistance.checkAssistantPermissions(swiped(";77777=4912?"));
            fail("an unknown card was accepted");
        } catch (BcException e) {
            assertEquals(10000, e.getCode());
        }
    }
}
