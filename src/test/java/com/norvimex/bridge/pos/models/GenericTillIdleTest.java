package com.norvimex.bridge.pos.models;

import static org.junit.Assert.assertEquals;

import com.norvimex.bridge.liverpool.pos.models.LabTill;
import com.norvimex.bridge.pos.BridgeCoreModelBuilder;
import com.norvimex.bridge.pos.login.events.LoginFailedEvent;
import com.norvimex.bridge.pos.login.events.SpecialLoginSuccessfulEvent;
import com.norvimex.bridge.pos.login.events.SpecialLogoffSuccessfulEvent;
import com.norvimex.bridge.pos.login.events.TerminalUnlockedEvent;
import com.norvimex.bridge.pos.login.events.UnlockTerminalFailedEvent;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The generic till's idle terminal on the models its model builder joins: the
 * screen saver blocks the cashier's session from the menu (special log-off); the cashier's own
 * password takes it back (special login) and a wrong one is refused; blocked again, the
 * supervisor of the lab store's operators file unblocks the terminal, signing the cashier off.
 */
public class GenericTillIdleTest {

    /**
     * The TLOG folder is a rule, so each run writes its transactions into a fresh folder.
     */
    @Rule
    public final TemporaryFolder tlog = GenericTill.tlogFolder();

    private final BlockingQueue events = new LinkedBlockingQueue();

    @Test
    public void aBlockedSessionIsTakenBackByItsCashierOrUnblockedByTheSupervisor() throws Exception {
        BridgeCoreModelBuilder builder = GenericTill.builder("generic till");
        LoginModel login = (LoginModel) builder.createLoginModel();
        SelectionModel selection = (SelectionModel) builder.createSelectionModel();
        selection.whenSpecialLogoffSuccessful(LabTill.collect(events, SpecialLogoffSuccessfulEvent.class));
        login.whenSpecialLoginSuccessful(LabTill.collect(events, SpecialLoginSuccessfulEvent.class));
        login.whenLoginFailed(LabTill.collect(events, LoginFailedEvent.class));
        login.whenTerminalUnlocked(LabTill.collect(events, TerminalUnlockedEvent.class));
        login.whenUnlockTerminalFailed(LabTill.collect(events, UnlockTerminalFailedEvent.class));

        GenericTill.logIn(events, login, "11", "1234");

        selection.specialLogoff();
        LabTill.next(events, SpecialLogoffSuccessfulEvent.class);
        // After the special log-off the session still belongs to cashier 11, which is what lets
        // only that cashier take it back.
        assertEquals("11", login.getTerminalRepresentation().getUserWithTxInCourse());
        // A wrong password must give LoginFailedEvent and leave the session blocked.
        login.login("11", "9999");
        LabTill.next(events, LoginFailedEvent.class);
        login.login("11", "1234");
        LabTill.next(events, SpecialLoginSuccessfulEvent.class);

        selection.specialLogoff();
        LabTill.next(events, SpecialLogoffSuccessfulEvent.class);
        // The supervisor's id with a wrong password is refused; 9999 below is the one that
        // unlocks.
        login.unlockTerminal("91", "1111");
        LabTill.next(events, UnlockTerminalFailedEvent.class);
        login.unlockTerminal("91", "9999");
        // This takes the next event whatever its class, so a refusal's exception is printed before
        // the assertion below reports the wrong class.
        Object e = LabTill.next(events, null);
        if (e instanceof UnlockTerminalFailedEvent) {
            ((UnlockTerminalFailedEvent) e).getException().printStackTrace();
        }
        assertEquals(TerminalUnlockedEvent.class, e.getClass());
    }
}
