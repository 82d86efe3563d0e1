package com.norvimex.bridge.pos.login;

import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.devices.keyboard.IKeyboardView;

/**
 * interface of the Login View, defines the interactions that the
 * Model can request from the view, as well as the events that can be listen
 * from the view
 */
public interface ILoginView extends IKeyboardView {

    /**
     * Retrieves the user entered
     *
     * @return The user the user entered
     */
    public String getUser();

    /**
     * Retrieves the password entered
     *
     * @return The password the user entered
     */
    public String getPassword();

    /**
     * Resets the view to its default/initial state
     */
    public void resetForm();

    /**
     * Clears only the password, leaving the user entered.
     */
    public void resetPassword();

    /**
     * Fills the form from the terminal data.
     */
    public void updateForm(TerminalRepresentation data);

    //Events
    public void whenLoginPerformed(EventHandler handler);

    public void whenShowFindCustomersEvent(EventHandler handler);

    public void whenShowFindItems(EventHandler handler);

    /**
     * Fires when an authorization shown on the login screen is accepted.
     */
    public void whenAuthorizationAccepted(EventHandler eventHandler);
}
