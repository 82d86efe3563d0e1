package com.norvimex.bridge.pos.models;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ar.com.synthesis.pos.component.KeySequence;

import com.norvimex.bridge.liverpool.pos.models.LabTill;
import com.norvimex.bridge.pos.BridgeCoreModelBuilder;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.transaction.events.StartTrainingModeEvent;
import com.norvimex.bridge.pos.transaction.events.StartTrainingModeSuccessfulEvent;
import com.norvimex.bridge.pos.views.gui.GenericViewsKeysTest;
import com.norvimex.bridge.pos.views.gui.SelectionView;
import com.norvimex.bridge.pos.views.gui.translators.TranslatorManager;
import com.norvimex.bridge.pos.views.gui.translators.toDevice.SimplePOSToDeviceTranslator;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Training mode on the generic till (job 4): the menu's option 13 (the training-mode subtype) asks
 * for it and the selection model starts it for the cashier's session.
 */
public class GenericTillTrainingModeTest {

    @Rule
    public TemporaryFolder folder = GenericTill.tlogFolder();

    private final BlockingQueue events = new LinkedBlockingQueue();

    @Test
    public void optionThirteenStartsTrainingMode() throws Exception {
        BridgeCoreModelBuilder builder = GenericTill.builder("generic till");
        LoginModel login = (LoginModel) builder.createLoginModel();
        SelectionModel selection = (SelectionModel) builder.createSelectionModel();
        SelectionView menu = new SelectionView(new POSInterfaceFacade(new TranslatorManager(new SimplePOSToDeviceTranslator())));
        menu.whenStartTrainingMode(LabTill.collect(events, StartTrainingModeEvent.class));
        selection.whenStartTrainingModeSuccessful(LabTill.collect(events, StartTrainingModeSuccessfulEvent.class));

        GenericTill.logIn(events, login, "11", "1234");
        assertFalse(selection.isTrainingModeActive());
        menu.listen(GenericViewsKeysTest.keys(new KeySequence[] {new KeySequence(1, "13")}));
        LabTill.next(events, StartTrainingModeEvent.class);
        selection.beginTrainingMode();
        LabTill.next(events, StartTrainingModeSuccessfulEvent.class);
        assertTrue(selection.isTrainingModeActive());
    }
}
