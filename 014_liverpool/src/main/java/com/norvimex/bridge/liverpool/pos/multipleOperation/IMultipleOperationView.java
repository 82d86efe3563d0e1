/*
 * Contract for the keyboard-driven screen used by MultipleOperationPresenter. The presenter fills
 * it through setForm or updateForm and registers one handler per user action through the when
 * methods, then passes each raised event on to the application.
 */
package com.norvimex.bridge.liverpool.pos.multipleOperation;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.devices.keyboard.IKeyboardView;

import java.util.List;

/**
 * Multiple operation view interface.
 */
public interface IMultipleOperationView extends IKeyboardView {

    /**
     * Called by the presenter only when the screen is not yet showing, and always followed by
     * show(); the List is the pending data and the strings are values already entered.
     */
    void setForm(List consumerData, String cfdiUseDescription, String taxRegimeDescription, String rfcOtherOptionDescription,
                 String cfdiPaisDescription, String cfdiTitleDescription, String confirmDataActual, Boolean isCDFIold);
    /**
     * Used instead of setForm when the show event reports the screen already up, so the form is
     * refreshed without another show().
     */
    void updateForm(List consumerData, String cfdiUseDescription, String taxRegimeDescription, String rfcOtherOptionDescription,
                    String cfdiPaisDescription, String cfdiTitleDescription, String confirmDataActual, Boolean isCDFIold);
    void whenMultipleOperationsAcceptData(EventHandler eventHandler);

    void whenMultipleOperationsCancelData(EventHandler eventHandler);

    void whenReturnFromMultipleOperations(EventHandler eventHandler);

    void whenAdditionalDataAccepted(EventHandler eventHandler);

    void whenShowFunctionsMenu(EventHandler eventHandler);

    void whenCancelTransaction(EventHandler eventHandler);

}
