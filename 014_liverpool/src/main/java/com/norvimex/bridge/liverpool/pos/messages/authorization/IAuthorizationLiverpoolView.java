/*
 * View contract for authorization popups in this flow. It adds a call to show an authorization
 * request, plus scanner hooks: handlers for claiming and releasing the scanner, delivery of
 * scanned data, and a check of whether the scanner is active.
 */
package com.norvimex.bridge.liverpool.pos.messages.authorization;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.messages.authorization.IAuthorizationView;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent;

public interface IAuthorizationLiverpoolView extends IAuthorizationView {
    void showAuthorizationMessage(AuthorizationRequestEvent e);

    void processScannerDataOccurred(String data);

    void whenClaimScanner(EventHandler handler);

    void whenReleaseScanner(EventHandler handler);

    boolean isScannerActive();

}
