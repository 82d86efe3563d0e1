/*
 * Connects a scanner model to the application and has no view of its own. The constructor
 * registers handlers so that the model's data, status, error, device-error, printer-command and
 * audit events are announced to the application unchanged. Claim and release requests from the
 * application become claimScanner and releaseScanner calls on the model. All subscriptions are in
 * place once the constructor returns.
 */
package com.norvimex.bridge.pos.devices.scanner;

import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.IBridgePosMvpApplication;
import com.norvimex.bridge.pos.audit.event.ElectronicAuditEvent;
import com.norvimex.bridge.pos.devices.AbstractDevicePresenter;
import com.norvimex.bridge.pos.devices.DeviceErrorEvent;
import com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ClaimScannerEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ReleaseScannerEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ScannerDataOccurredEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ScannerErrorOccurredEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ScannerStatusUpdatedEvent;

public class ScannerPresenter extends AbstractDevicePresenter
{
	public ScannerPresenter( IBridgePosMvpApplication app, IScannerModel model )
    {
	    // The presenter has no view, so NULL_VIEW is passed; model() and app() later cast what the
	    // base class returns from the arguments given here.
	    super( app, model, NULL_VIEW );
	    
        // Each anonymous handler is created with the event class it expects. It casts the incoming
        // Event to that class, and the cast picks the matching handleEvent overload at compile
        // time, so an event of another type would raise ClassCastException.
        model.whenScannerDataOccurred( new EventHandler( ScannerDataOccurredEvent.class )
        {
            public void handle( Event e )
            {
                ScannerPresenter.this.handleEvent( (ScannerDataOccurredEvent) e );
            }
        } );
        
        model.whenScannerStatusUpdated( new EventHandler( ScannerStatusUpdatedEvent.class )
        {
            public void handle( Event e )
            {
                ScannerPresenter.this.handleEvent( (ScannerStatusUpdatedEvent) e );
            }
        } );
        
        model.whenScannerErrorOccurred( new EventHandler( ScannerErrorOccurredEvent.class )
        {
            public void handle( Event e )
            {
                ScannerPresenter.this.handleEvent( (ScannerErrorOccurredEvent) e );
            }
        } );
        
        model.whenExecutePOSPrinterCommand( new EventHandler( ExecutePOSPrinterCommandEvent.class )
        {
            public void handle( Event e )
            {
                ScannerPresenter.this.handleEvent( (ExecutePOSPrinterCommandEvent) e );
            }
        } );
        
        // whenDeviceError is inherited from IDeviceModel and carries the general device error
        // type, separate from the scanner-specific error registration above.
        model.whenDeviceError( new EventHandler( DeviceErrorEvent.class )
        {
            public void handle( Event e )
            {
                ScannerPresenter.this.handleEvent( (DeviceErrorEvent) e );
            }
        } );
        
        model.whenElectronicAudit( new EventHandler( ElectronicAuditEvent.class )
        {
            public void handle( Event e )
            {
                ScannerPresenter.this.handleEvent( (ElectronicAuditEvent) e );
            }
        } );
        
        // These two subscriptions run in the opposite direction to the ones above: requests come
        // from the application and drive the model.
        app.whenClaimScanner( new EventHandler( ClaimScannerEvent.class )
        {
            public void handle( Event e )
            {
                ScannerPresenter.this.handleEvent( (ClaimScannerEvent) e );
            }
        } );
        
        app.whenReleaseScanner( new EventHandler( ReleaseScannerEvent.class )
        {
            public void handle( Event e )
            {
                ScannerPresenter.this.handleEvent( (ReleaseScannerEvent) e );
            }
        } );
    }
	
	/**
	 * The cast succeeds only because the constructor handed an IScannerModel to the base class.
	 */
	private IScannerModel model()
	{
	    return (IScannerModel) getModel();
	}
	
	private IBridgePosMvpApplication app()
	{
	    return (IBridgePosMvpApplication) getApp();
	}

	/**
	 * The event object is passed on as received, including its data bytes and data type.
	 */
	protected void handleEvent( ScannerDataOccurredEvent event )
	{
		app().announce( event );
	}

	protected void handleEvent( ScannerStatusUpdatedEvent event )
	{
		app().announce( event );
	}

	protected void handleEvent( ScannerErrorOccurredEvent event )
	{
		app().announce( event );
	}

	/**
	 * The event carries no data, so its arrival alone triggers the claim.
	 */
	protected void handleEvent( ClaimScannerEvent event )
	{
	    model().claimScanner();
	}

	protected void handleEvent( ReleaseScannerEvent event )
	{
	    model().releaseScanner();
	}
	
	protected void handleEvent( ExecutePOSPrinterCommandEvent event )
	{
		app().announce( event );
	}
	
	/**
	 * Overloads are chosen by the declared type, so a ScannerErrorOccurredEvent received through
	 * its own handler reaches the overload above, not this one, even though it extends
	 * DeviceErrorEvent.
	 */
	protected void handleEvent( DeviceErrorEvent event )
	{
	    app().announce( event );
	}
	
	protected void handleEvent( ElectronicAuditEvent e )
	{
		app().announce( e );
	}
	
} // class ScannerPresenter
