package com.norvimex.bridge.pos.login;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.IBridgeCoreModel;
import com.norvimex.bridge.pos.tasks.IGenericTaskModel;

/**
 * interface of the Login Model, defines the interactions that the View can
 * request from the model, as well as the events that can be listen from the model
 */
public interface ILoginModel extends IBridgeCoreModel, IGenericTaskModel {

    /**
     * Starts the connection using the given server URL and connection settings; ends in a startup
     * successful or startup failed event.
     */
    public void startup(String theServerUrl, String theConnectionSettings);

    /**
     * Called when the server connection is no longer valid.
     */
    public void connectionExpired();

    /**
     * Performs a login with the specified credentials
     *
     * @param user       The user. Never null
     * @param password   The password. Never null
     */
    public void login(String user, String password);

    /**
     * Checks the credentials against the locked session; ends in a terminal unlocked or unlock
     * failed event.
     */
    public void unlockTerminal(String user, String password);

    public void fireEventQueued();

    /**
     * The flag tells whether the check runs as part of a special login.
     */
    public void checkStoreStatus(boolean isSpecialLogin);

    // events

    public void whenStartupFailed(EventHandler handler);

    public void whenLoginSuccessful(EventHandler handler);

    public void whenStartupSuccessful(EventHandler handler);

    public void whenSpecialLoginSuccessful(EventHandler handler);

    public void whenLoginFailed(EventHandler handler);

    public void whenTerminalUnlocked(EventHandler handler);

    public void whenUnlockTerminalFailed(EventHandler handler);

    public void whenExecutePOSPrinterCommand(EventHandler handler);

    public void whenAuthorizationRequest(EventHandler handler);

    /**
     * True while a special login is running, so handlers can tell it apart from a normal login.
     */
    public boolean isSpecialLoginInCourse();

    public void whenElectronicAudit(EventHandler eventHandler);

    public void whenShowExternalDisplayMessages(EventHandler eventHandler);

}
