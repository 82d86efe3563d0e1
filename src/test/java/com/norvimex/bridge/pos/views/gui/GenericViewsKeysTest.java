package com.norvimex.bridge.pos.views.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ar.com.synthesis.pos.component.KeySequence;

import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.deviceevent.POSKeyboardEventBean;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.sale.events.AddItemEvent;
import com.norvimex.bridge.pos.sale.events.PaymentSelectedEvent;
import com.norvimex.bridge.pos.sale.events.SetItemQuantityEvent;
import com.norvimex.bridge.pos.selection.events.LogoffPerformedEvent;
import com.norvimex.bridge.pos.selection.events.OptionSelectedEvent;
import com.norvimex.bridge.pos.transaction.events.CancelTransactionConfirmedEvent;
import com.norvimex.bridge.pos.transaction.events.CancelTransactionEvent;
import com.norvimex.bridge.pos.views.gui.keyboard.SalesView;
import com.norvimex.bridge.pos.views.gui.translators.TranslatorManager;
import com.norvimex.bridge.pos.views.gui.translators.toDevice.SimplePOSToDeviceTranslator;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The generic till's menu and sale screens turn the keys AbstractView.listen dispatches into the
 * events their presenters wait for; a key with fields of another screen raises nothing.
 */
public class GenericViewsKeysTest {

    private final POSInterfaceFacade facade = new POSInterfaceFacade(new TranslatorManager(new SimplePOSToDeviceTranslator()));

    private final List fired = new ArrayList();

    private EventHandler collect(Class eventClass) {
        return new EventHandler(eventClass) {
            public void handle(Event e) {
                fired.add(e);
            }
        };
    }

    /** The keyboard message of the key sequence (also typed by the generic till's sale test). */
    public static MessageBean keys(KeySequence[] sequence) {
        POSKeyboardEventBean event = new POSKeyboardEventBean();
        event.setKeySequenceList(sequence);
        MessageBean message = new MessageBean();
        message.setNativeMessage(event);
        return message;
    }

    /** The entry line's fields (none, or the sale screen's two) and the command key with its data. */
    private static MessageBean typed(String data, int key, boolean saleFields) {
        return keys(saleFields
                ? new KeySequence[] {new KeySequence("ARTI_DISPLAY2_TXT", 0, data), new KeySequence("ARTI_TICKET_TABLE", 0, ""), new KeySequence(key, "")}
                : new KeySequence[] {new KeySequence(key, data)});
    }

    @Test
    public void menuSelectsTheTypedOptionAndLogsOff() {
        SelectionView view = new SelectionView(facade);
        view.whenOptionSelected(collect(OptionSelectedEvent.class));
        view.whenLogoffPerformed(collect(LogoffPerformedEvent.class));

        view.listen(typed("1", 1, false));
        view.listen(typed("X", 1, false));
        view.listen(typed("", 2, false));

        assertEquals(2, fired.size());
        assertEquals(Integer.valueOf(1), ((OptionSelectedEvent) fired.get(0)).getOptionId());
        assertTrue(fired.get(1) instanceof LogoffPerformedEvent);
    }

    @Test
    public void saleScreenAddsItemsSetsTheQuantityAndTotals() {
        SalesView view = new SalesView(facade);
        view.whenAddItem(collect(AddItemEvent.class));
        view.whenSetItemQuantity(collect(SetItemQuantityEvent.class));
        view.whenPaymentSelected(collect(PaymentSelectedEvent.class));

        view.listen(typed("3", 5, true));
        view.listen(typed("7790001000037", 1, true));
        view.listen(typed("7790001000037", 1, false));
        view.listen(typed("", 8, false));

        assertEquals(3, fired.size());
        assertEquals("3", ((SetItemQuantityEvent) fired.get(0)).getQuantity());
        assertEquals("7790001000037", ((AddItemEvent) fired.get(1)).getCode());
        assertTrue(fired.get(2) instanceof PaymentSelectedEvent);
    }

    @Test
    public void cancellingTheSaleAsksForAnEmptyEnterAndBackKeepsTheSale() {
        SalesView view = new SalesView(facade);
        view.whenCancelTransaction(collect(CancelTransactionEvent.class));
        view.whenCancelTransactionConfirmed(collect(CancelTransactionConfirmedEvent.class));
        view.whenAddItem(collect(AddItemEvent.class));

        view.listen(typed("", 10, false));
        // the presenter asks for the confirmation; Back keeps the sale
        view.showCancelConfirmation();
        view.listen(typed("", 2, false));
        view.listen(typed("", 1, false));
        // an item typed while the confirmation is asked is sold, not a confirmation
        view.showCancelConfirmation();
        view.listen(typed("7790001000037", 1, true));
        view.showCancelConfirmation();
        view.listen(typed("", 1, false));

        assertEquals(3, fired.size());
        assertTrue(fired.get(0) instanceof CancelTransactionEvent);
        assertTrue(fired.get(1) instanceof AddItemEvent);
        assertTrue(fired.get(2) instanceof CancelTransactionConfirmedEvent);
    }
}
