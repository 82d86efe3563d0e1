/*
 * Extends the generic scanner presenter so that scan-data events raised by the Liverpool scanner
 * model are passed on unchanged through the application's announce.
 */
package com.norvimex.bridge.liverpool.pos.presenters;

import com.norvimex.bridge.liverpool.pos.IBridgePosMvpApplicationLiverpool;
import com.norvimex.bridge.liverpool.pos.models.IScannerLiverpoolModel;
import com.norvimex.bridge.liverpool.pos.models.events.ScanDataBrowserEvent;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.devices.scanner.IScannerModel;
import com.norvimex.bridge.pos.devices.scanner.ScannerPresenter;

public class ScannerLiverpoolPresenter extends ScannerPresenter {
	
	/**
	 * The parameter is typed as the generic IScannerModel, yet modelLvp casts it to
	 * IScannerLiverpoolModel straight away. Passing any other scanner model therefore throws
	 * ClassCastException here.
	 */
	public ScannerLiverpoolPresenter(IBridgePosMvpApplicationLiverpool applicationModel, IScannerModel model) {
		super(applicationModel, model);
		
		modelLvp().whenScanDataBrowser(new EventHandler(ScanDataBrowserEvent.class) {
			@Override
			public void handle(Event event) {
				handleEvent((ScanDataBrowserEvent) event);
			}
		});
	}

	protected void handleEvent(ScanDataBrowserEvent event) {
		appLvp().announce(event);
	}	
	
	//Getters
	
	protected IBridgePosMvpApplicationLiverpool appLvp(){
		return (IBridgePosMvpApplicationLiverpool) getApp();
	}

	protected IScannerLiverpoolModel modelLvp() {
		return (IScannerLiverpoolModel) getModel();
	}
}
