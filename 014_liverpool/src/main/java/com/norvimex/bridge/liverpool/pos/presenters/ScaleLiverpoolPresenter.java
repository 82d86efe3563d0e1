/*
 * Adds one Liverpool-specific route to the generic scale presenter: scale-status events raised by
 * the model are passed on unchanged through the application's announce. The subscription goes
 * through a cast, so the model must implement IScaleLiverpoolModel.
 */
package com.norvimex.bridge.liverpool.pos.presenters;

import com.norvimex.bridge.liverpool.pos.IBridgePosMvpApplicationLiverpool;
import com.norvimex.bridge.liverpool.pos.models.IScaleLiverpoolModel;
import com.norvimex.bridge.liverpool.pos.models.events.ShowScaleStatusEvent;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.devices.scale.ScalePresenter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The subtype of the ScalePresenter for Liverpool.
 */
public class ScaleLiverpoolPresenter extends ScalePresenter {
	
	protected final static Logger logger = LoggerFactory.getLogger(ScaleLiverpoolPresenter.class);
	
	/**
	 * The parameter types already demand the Liverpool application and model. The casts in
	 * modelLvp and appLvp therefore hold as long as getModel and app return the objects passed
	 * here.
	 */
	public ScaleLiverpoolPresenter(IBridgePosMvpApplicationLiverpool applicationModel, IScaleLiverpoolModel model) {
		super(applicationModel, model);		
		modelLvp().whenShowScaleStatus(new EventHandler(ShowScaleStatusEvent.class) {
			@Override
			public void handle(Event event) {
				handleEvent((ShowScaleStatusEvent) event);
			}
		});
		
		logger.debug("ScaleSerialPresenter iniciado");
	}

	/**
	 * Forwards the event through app(), the base class accessor, rather than appLvp.
	 */
	protected void handleEvent(ShowScaleStatusEvent event) {
		app().announce(event);
	}	
	
	//Getters
	
	private IScaleLiverpoolModel modelLvp() {
		return (IScaleLiverpoolModel) getModel();
	}	
	
	private IBridgePosMvpApplicationLiverpool appLvp(){
		return (IBridgePosMvpApplicationLiverpool) app();
	}	
}
