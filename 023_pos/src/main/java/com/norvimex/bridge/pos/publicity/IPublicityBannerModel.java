/*
 * Declares the banner model's timer controls and registration points for start, stop and change
 * events. The presenter shown here calls only startTimer with terminal and store codes, stopTimer,
 * and whenChangePublicity.
 */
package com.norvimex.bridge.pos.publicity;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.IModel;

public interface IPublicityBannerModel extends IModel {
    void startTimer();
    void startTimer(String terminal,String store);
    void reStartTimer();
    void stopTimer();
    void refreshTimer();

    void whenStartTimerPublicity(EventHandler eventHandler);
    void whenStopTimerPublicity(EventHandler eventHandler);
    void whenChangePublicity(EventHandler eventHandler);

}
