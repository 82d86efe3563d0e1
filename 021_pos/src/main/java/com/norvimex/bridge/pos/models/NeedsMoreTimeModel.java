/*
 * Fires ShowNeedsMoreTimeEvent once a configured idle period has passed, using a java.util.Timer
 * whose task alternates on a shared stop flag. The period is read from the "timeout" system
 * property in seconds, so the default 60 becomes 60000 ms. The first run with stop false sets the
 * flag and fires the event; the next run finds it set, clears it and cancels the timer. stopTimer
 * sets the flag early so the next run cancels without firing, and reStartTimer or refreshTimer
 * cancel the old timer, clear the flag and schedule a fresh one.
 */
package com.norvimex.bridge.pos.models;

import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.AbstractModel;
import com.norvimex.bridge.pos.assistance.events.AssistanceCanceledEvent;
import com.norvimex.bridge.pos.assistance.events.AssistanceRequiredEvent;
import com.norvimex.bridge.pos.needsmoretime.INeedsMoreTimeModel;
import com.norvimex.bridge.pos.needsmoretime.events.ShowNeedsMoreTimeEvent;
import com.norvimex.bridge.pos.tasks.ITaskManager;

import java.util.Timer;
import java.util.TimerTask;

public class NeedsMoreTimeModel extends AbstractModel implements INeedsMoreTimeModel {

	private boolean stop;
	private Long timeout;
	private java.util.Timer timer;

	public NeedsMoreTimeModel(ITaskManager taskManager, BridgeCore bridgeCore) {
		super(taskManager);
		this.timeout = new Long((Long.valueOf(System.getProperty("timeout", "60")).longValue()) * 1000);
	}
	
	@Override
	public void startTimer() {
		timer = new Timer();
		// The first run comes after timeout ms; the very long period delays the second run, the
		// one that cancels the timer. stop is not cleared here, so after stopTimer a direct
		// startTimer cancels on its first run without firing.
		timer.scheduleAtFixedRate(createTimerTask(), timeout.longValue(), 999999999L);
	}
	
	@Override
	public void reStartTimer() {
		if(timer != null) {
			timer.cancel();
			this.stop = false;
			this.startTimer();
		} else {
			this.startTimer();
		}
	}
	
	@Override
	public void stopTimer() {
		this.stop = true;
	}

	private TimerTask createTimerTask() {
		return new TimerTask() {
			@Override
			public void run() {
				if(!stop) {
					stop = true;
					fire(new ShowNeedsMoreTimeEvent());
				} else {
					stop = false;
					timer.cancel();
				}
			}
		};
	}

	@Override
	public void whenAssistanceRequired(EventHandler eventHandler) {
		this.addEventHandler(AssistanceRequiredEvent.class, eventHandler);
	}

	@Override
	public void whenShowNeedsMoreTime(EventHandler eventHandler) {
		this.addEventHandler(ShowNeedsMoreTimeEvent.class, eventHandler);
	}

	@Override
	public void refreshTimer() {
		if(timer != null) {
			timer.cancel();
			this.stop = false;
			timer = new Timer();
			// Unlike startTimer, the period equals timeout: with the default, the event fires at
			// 60000 ms and the timer cancels itself at 120000 ms.
			timer.scheduleAtFixedRate(createTimerTask(), timeout.longValue(), timeout.longValue());
		} else {
			this.startTimer();
		}
	}
	
	@Override
	public void whenAssistanceCanceled(EventHandler eventHandler) {
		this.addEventHandler(AssistanceCanceledEvent.class, eventHandler);
	}
	
}
