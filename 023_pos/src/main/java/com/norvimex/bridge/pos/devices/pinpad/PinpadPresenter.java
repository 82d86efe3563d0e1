/*
 * Bridges a pinpad model and the application's MSR events: a claim event makes the model read a
 * card, a release event cancels it, and data or error events from the model go back out through
 * the application's announce method. Each handler is built with its event's Class, which is loaded
 * by name once and cached in a static field.
 */
package com.norvimex.bridge.pos.devices.pinpad;

import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.IBridgePosMvpApplication;
import com.norvimex.bridge.pos.devices.AbstractDevicePresenter;
import com.norvimex.bridge.pos.devices.msr.events.ClaimMSREvent;
import com.norvimex.bridge.pos.devices.msr.events.MSRDataOccurredEvent;
import com.norvimex.bridge.pos.devices.msr.events.MSRErrorOccurredEvent;
import com.norvimex.bridge.pos.devices.msr.events.ReleaseMSREvent;

public class PinpadPresenter extends AbstractDevicePresenter
{
	/**
	 * Registering in the constructor means all four handlers are in place as soon as the object
	 * exists.
	 */
	public PinpadPresenter(IBridgePosMvpApplication application, IPinpadModel model)
	{
		super(application, model, null);
		
		// The first construction loads the Class and caches it, and later ones reuse it. Each
		// handler casts the incoming event before calling the matching overload.
		application.whenClaimMSR(new EventHandler(claimMSREventClass == null ? claimMSREventClass = loadClass("com.norvimex.bridge.pos.devices.msr.events.ClaimMSREvent") : claimMSREventClass)
		{
			@Override
			public void handle(Event event)
			{
				handleEvent((ClaimMSREvent)event);
			}
		});
		
		application.whenReleaseMSR(new EventHandler(releaseMSREventClass == null ? releaseMSREventClass = loadClass("com.norvimex.bridge.pos.devices.msr.events.ReleaseMSREvent") : releaseMSREventClass)
		{
			@Override
			public void handle(Event event)
			{
				handleEvent((ReleaseMSREvent)event);
			}
		});
		
		model.whenMSRDataOccurred(new EventHandler(msrDataOccurredEventClass == null ? msrDataOccurredEventClass = loadClass("com.norvimex.bridge.pos.devices.msr.events.MSRDataOccurredEvent") : msrDataOccurredEventClass)
		{
			@Override
			public void handle(Event event)
			{
				handleEvent((MSRDataOccurredEvent)event);
			}
		});
		
		model.whenMSRErrorOccurred(new EventHandler(msrErrorOccurredEventClass == null ? msrErrorOccurredEventClass = loadClass("com.norvimex.bridge.pos.devices.msr.events.MSRErrorOccurredEvent") : msrErrorOccurredEventClass)
		{
			@Override
			public void handle(Event event)
			{
				handleEvent((MSRErrorOccurredEvent)event);
			}
		});
	}
	
	/**
	 * Both casts hold because the constructor passes the typed application and model to the
	 * superclass.
	 */
	protected IBridgePosMvpApplication app()
	{
		return (IBridgePosMvpApplication)getApp();
	}
	
	protected IPinpadModel model()
	{
		return (IPinpadModel)getModel();
	}
	
	protected void handleEvent(ClaimMSREvent event)
	{
		model().readCard();
	}
	
	protected void handleEvent(ReleaseMSREvent event)
	{
		model().cancel();
	}
	
	protected void handleEvent(MSRDataOccurredEvent event)
	{
		app().announce(event);
	}
	
	protected void handleEvent(MSRErrorOccurredEvent event)
	{
		app().announce(event);
	}
	
	/**
	 * A missing class is rethrown as NoClassDefFoundError with the original exception attached as
	 * its cause, so no checked exception reaches the constructor.
	 */
	static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException cnfe)
		{
			throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(cnfe);
		}
	}
	
	/**
	 * Null until first loaded, then shared by every instance.
	 */
	static Class claimMSREventClass;
	static Class releaseMSREventClass;
	static Class msrDataOccurredEventClass;
	static Class msrErrorOccurredEventClass;
}
