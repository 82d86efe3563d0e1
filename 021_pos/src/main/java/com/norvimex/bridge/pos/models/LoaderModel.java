/*
 * Turns a count of loaded items into a smoothly rising fraction. start records the item total and
 * sub-steps per item and starts a daemon timer that every 10 ms advances a sub-step counter and
 * fires a ProgressUpdatedEvent; addProgress credits one whole item and resets the counter. start
 * must not follow stop, which nulls the timer.
 */
package com.norvimex.bridge.pos.models;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.AbstractModel;
import com.norvimex.bridge.pos.loader.ILoaderModel;
import com.norvimex.bridge.pos.loader.events.ProgressUpdatedEvent;

import java.util.Timer;
import java.util.TimerTask;

public class LoaderModel extends AbstractModel implements ILoaderModel {

	private Timer progressSmoother = new Timer(true);
	
	private int totalProgress;
    private int currentProgressStep;
    private int progressStep;
	private int accumulatedProgress;
	
	public LoaderModel() {
		super(null);
		
		progressSmoother = new Timer(true);
	}
	
	public void start(final int totalProgress, final int progressStep) {
		this.totalProgress = totalProgress;
		this.progressStep = progressStep;
		
		// advance the progress in small steps so it moves smoothly between loaded items
		progressSmoother.schedule(new TimerTask() {
			@Override
			public void run() {
				// Once sub-steps reach progressStep the timer keeps running but fires nothing
				// until addProgress resets them.
				if (currentProgressStep < LoaderModel.this.progressStep) {
					currentProgressStep++;
					updateProgress();
				}
			}
		}, 0, 10);
	}
	
	public void addProgress() {
		currentProgressStep = 0;
		accumulatedProgress++;
		
		updateProgress();
	}
	
	public void stop() {
		progressSmoother.cancel();
		progressSmoother = null;
	}
	
	private void updateProgress() {
		// Fraction of total times step sub-steps, e.g. total 4, step 10, one item added and 5
		// ticks gives (5 + 10) / 40 = 0.375.
		double progress = (currentProgressStep + (accumulatedProgress * progressStep)) / (double)(totalProgress * progressStep);
		
		fire(new ProgressUpdatedEvent(progress));
	}
	
	@Override
	public void whenProgressUpdated(EventHandler eventHandler) {
		addEventHandler(ProgressUpdatedEvent.class, eventHandler);
	}
	
}
