/*
 * Drives a publicity banner change: each start, restart or refresh schedules a timer task that
 * cancels the timer and fires a ChangePublicityEvent on its first run, three seconds later, unless
 * the shared stop flag is set. The timer and stop fields are shared between the control methods
 * and that task, so stopping only silences ticks, while starting or restarting clears the flag.
 * Listeners subscribe through the when methods.
 */
package com.norvimex.bridge.pos.models;

import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.AbstractModel;
import com.norvimex.bridge.pos.publicity.IPublicityBannerModel;
import com.norvimex.bridge.pos.publicity.events.ChangePublicityEvent;
import com.norvimex.bridge.pos.publicity.events.StartTimerPublicityEvent;
import com.norvimex.bridge.pos.publicity.events.StopTimerPublicityEvent;
import com.norvimex.bridge.pos.tasks.ITaskManager;

import java.util.Timer;
import java.util.TimerTask;

public class PublicityBannerModel  extends AbstractModel implements IPublicityBannerModel{
    private BridgeCore bridgeCore;
    private Timer timer;
    /**
     * Delay and period in milliseconds; only startTimer sets it, and refreshTimer reuses it when
     * it reschedules.
     */
    private Integer timeout;
    /**
     * Read by the task on every tick; true suppresses the event without cancelling the timer.
     */
    private boolean stop;

    @Override
    public void startTimer() {
        // Passes empty ids, which the two-argument overload does not use.
        startTimer("", "");
    }

    @Override
    public void startTimer(String terminalId, String storeId) {
        this.timer = new Timer();
        stop = false;
        this.timeout = new Integer("3000");

        // The first run comes after 3000 ms, then one every 3000 ms until something cancels the
        // timer.
        this.timer.scheduleAtFixedRate(createTimerTask(), this.timeout.longValue(), this.timeout.longValue());
    }

    @Override
    public void reStartTimer() {
        if(timer != null){
            timer.cancel();
            stop = false;
            startTimer();
        }
        else{
            startTimer();
        }
    }

    @Override
    public void stopTimer() {
        // The timer keeps running; later ticks do nothing until startTimer or reStartTimer clears
        // the flag.
        this.stop = true;
    }

    @Override
    public void refreshTimer() {
        if(timer != null){
            this.timer.cancel();
            this.timer = new Timer();
            // The stop flag is not reset, so a refresh after stopTimer schedules a task that stays
            // silent.
            this.timer.scheduleAtFixedRate(createTimerTask(), this.timeout.longValue(), this.timeout.longValue());
        }
        else{
            startTimer();
        }
    }

    private TimerTask createTimerTask(){
        return new TimerTask() {
            @Override
            public void run() {
                // Se dispara una sola vez: cancela el timer y notifica el cambio de publicidad
                if(!stop){
                    timer.cancel();
                    fire(new ChangePublicityEvent(""));
                }
            }
        };
    }

    public PublicityBannerModel(ITaskManager taskManager) {
        super(taskManager);
    }

    /**
     * Constructor definido para MVP y usar bridgecore
     * @param taskManagerModules
     * @param bridgeCore
     */
    public PublicityBannerModel(ITaskManager taskManagerModules, BridgeCore bridgeCore) {
        super(taskManagerModules);
        this.bridgeCore = bridgeCore;
    }

    public void whenStartTimerPublicity(EventHandler eventHandler) {
        addEventHandler(StartTimerPublicityEvent.class, eventHandler);
    }

    public void whenStopTimerPublicity(EventHandler eventHandler) {
        addEventHandler(StopTimerPublicityEvent.class, eventHandler);
    }

    public void whenChangePublicity(EventHandler eventHandler) {
        addEventHandler(ChangePublicityEvent.class, eventHandler);
    }
}
