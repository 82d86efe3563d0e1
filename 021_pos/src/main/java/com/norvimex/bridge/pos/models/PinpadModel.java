/*
 * Drives a card-reading pinpad through a VTOL IntegrationApi session and turns its replies into
 * MSR data or error events for registered handlers. The constructor fills in default system
 * properties, then initializes the API and opens a session, which cancel closes and reopens.
 * readCard sends the configuration again only when the RSA key or configuration string differs
 * from what was last sent. It then asks for card data and, if that succeeds, for additional data,
 * merging every reply into the shared responsesMap that the fire methods read. Each request goes
 * through sendPinpadMessage, which blocks the caller until a reply arrives or the timeout passes.
 */
package com.norvimex.bridge.pos.models;

import com.norvimex.bridge.bcore.business.remote.vtol.VTOLCRDBConf;
import com.norvimex.bridge.bcore.business.remote.vtol.VTOLPublicRSAKey;
import com.norvimex.bridge.bcore.business.remote.vtol.VTOLWorkingKey;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.devices.msr.events.MSRDataOccurredEvent;
import com.norvimex.bridge.pos.devices.msr.events.MSRErrorOccurredEvent;
import com.norvimex.bridge.pos.devices.msr.events.MSRExceptionEvent;
import com.norvimex.bridge.pos.devices.pinpad.IPinpadModel;
import com.norvimex.bridge.pos.models.devices.AbstractDeviceModel;
import com.norvimex.vtol.ar.client.model.Provider;
import com.norvimex.vtolClientLib.IntegrationApi;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jpos.JposException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PinpadModel
   extends AbstractDeviceModel
   implements IPinpadModel {

   private static Logger logger = 
      LoggerFactory.getLogger( PinpadModel.class );
   
   /**
    * Module name passed with every sendMessage call; the three message names below are the
    * operations sent to that module.
    */
   protected static final String PINPAD_MOD_CRDB =             "crdb";
   protected static final String PINPAD_MSG_GET_CARD_DATA =    "getCardData";
   protected static final String PINPAD_MSG_GET_ADDITIONAL_CARD_DATA = "getAdditionalCardData";
   protected static final String PINPAD_MSG_LOAD_CONFIGURATION = "loadConfiguration";
   /**
    * Milliseconds the reader thread in sendPinpadMessage sleeps between checks for a reply.
    */
   protected static final int PINPAD_POLLING_INTERVAL=           200;
   /**
    * System property keys that the constructor fills only when unset, so a value given at JVM
    * start is kept.
    */
   protected static final String PINPAD_BASE_CONF_DIR=          "BASE_CONF_DIR";
   protected static final String PINPAD_VTOL_ACTIVITY =    "VtolActivity";
   
   protected IntegrationApi pinpadIntegrationApi;
   
   /**
    * Replies of the current read, merged from every request; it is replaced at the start of each
    * readCard and read by the fire methods, so those only make sense after a read.
    */
   private Map responsesMap = null;
   
   /**
    * Key and configuration string last sent by loadConfiguration; readCard compares them with the
    * current singletons to decide whether to send again.
    */
   private String lastRSAKey = null;
   private String lastConf = null;
   
   /**
    * PAN from the card-data reply, kept apart because the merge of the additional-data reply may
    * replace the PAN entry in responsesMap.
    */
   private String unencryptedPan = null;
   
	public PinpadModel() {
   	
   	super( "PINPAD_DEVICE" );
   	
		logger.info( "*** Inicializando PinPad ***" );
				
		// The defaults must be in place before IntegrationApi is built, since its constructor
		// takes the base directory from this property.
		if ( System.getProperty( PINPAD_BASE_CONF_DIR ) == null ) {
			System.setProperty( 
	   		PINPAD_BASE_CONF_DIR, 
	   		"config/pinpad/" 
	   	);
		}
		
		if ( System.getProperty( PINPAD_VTOL_ACTIVITY ) == null ) {
			System.setProperty(
					PINPAD_VTOL_ACTIVITY,
					"com.norvimex.vtol.ar.client.ProcessMessagePosActivityImpl" );
		}

   	pinpadIntegrationApi = new IntegrationApi(
   			System.getProperty( PINPAD_BASE_CONF_DIR ) );
   	
		// initialize runs before createSession; every later sendMessage uses the session opened
		// here.
		pinpadIntegrationApi.initialize();   	
		pinpadIntegrationApi.createSession();
		
		logger.info( "*** PinPad inicializado ***" );
		
   } // Fin PinpadModel
	
	protected void finalize() throws Throwable {
		
		pinpadIntegrationApi.closeSession( "CloseSession" );
		
		super.finalize();
	} // Fin finalize

   public void readCard() {

   	// A fresh map for each read, so no entry from a previous card reaches this card's events.
   	responsesMap = new HashMap();
   	
		/*
			Si no se envió la configuración inicial,
			o si cambió la clave RSA
			o la configuración
		*/
		if ( lastRSAKey == null
		|| !lastRSAKey.equals(
			VTOLPublicRSAKey.getInstance().getKey() )
		|| ( lastConf == null
		|| !lastConf.equals(
			VTOLCRDBConf.getInstance().getConfString() ) ) ) {
			// Example: on the first read lastRSAKey is null, so the configuration is sent; a later
			// read with the same key and string skips this request.
			loadConfiguration();
		}

		// Allows up to 120000 ms (two minutes) for the card-data reply.
		responsesMap.putAll(
   			sendPinpadMessage(
   					PINPAD_MSG_GET_CARD_DATA,
   					Collections.EMPTY_MAP,
   					120000 ) );
   		
		// Only the first provider in the list is used, both for the additional-data request and
		// for the event.
		List providers = (List)
   			responsesMap.get( "PROVIDERS" );
		
		if ( providers != null
		&& !providers.isEmpty() ) {
			responsesMap.put( "PROVIDER",
   			providers.get( 0 ) );
		}
		
		// Any code other than "00", including a missing code after a timeout, ends the read with
		// an error event.
		if ( !"00".equals( responsesMap.get(
			"RESPONSE_CODE" ) ) ) {
			fireMSRErrorOccuredEvent();
			return;
		}			
		
		unencryptedPan =
			(String) responsesMap.get( "PAN" );
			
		try {
			// Half-second pause between the two requests; an interrupt is only printed and the
			// read continues.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
   		
   	readAdditionalData();
   		
   	// readAdditionalData has already fired any error event, so here the method just stops; the
   	// data event needs a provider and a merged response code that is still "00".
   	if ( responsesMap.get( "PROVIDER" ) == null
   	|| !"00".equals( responsesMap.get( "RESPONSE_CODE" ) ) ) {
   		return;
   	}
   		
   	fireMSRDataOccuredEvent();

   }// Fin readCard
   
   /**
    * Second step of a read: relies on readCard having filled responsesMap, and builds its request
    * from the context id and master key position in the first reply.
    */
   public void readAdditionalData() {

   	Provider provider = ( (Provider)
   			responsesMap.get( "PROVIDER" ) );
   	// The master key position from the first reply selects which working key is sent.
   	String masterKeyPosition = ( (String)
   			responsesMap.get( "MASTER_KEY_POSITION" ) );
   	
   	// Without a provider the error is fired and no request is sent.
   	if ( provider == null ) {
   		fire( new MSRErrorOccurredEvent(
   				"No se puede establecer el proveedor de la tarjeta." ) );
   		return;
   	}

   	Map params = new HashMap();
   	
   	params.put( "CARD_CONTEXT_ID",
   			responsesMap.get( "CARD_CONTEXT_ID" ) );
   	params.put( "PROVIDER", provider );
   	params.put( "WORKING_KEY",
   			VTOLWorkingKey.getInstance().getKey(
   					masterKeyPosition ) );
   	params.put( "AMOUNT", "0" );
			
   	Map response =
   		sendPinpadMessage(
   				PINPAD_MSG_GET_ADDITIONAL_CARD_DATA,
   				params,
   				60000 );
   	
    	// Entries from this response replace same-named ones from the first read; readCard fires
    	// the data event only when this step succeeds.
    	responsesMap.putAll( response );
    	
      if ( !"00".equals( responsesMap.get(
    		"RESPONSE_CODE" ) ) ) {
         	fireMSRErrorOccuredEvent();
      	return;
      }
   	
   }// Fin readAdditionalData

   /**
    * Envía la configuración y la clave RSA
    * al pinpad
    */
   protected void loadConfiguration() {
   	// The sent values are recorded before sending and cleared when the load fails, so a failed
   	// load is retried on the next read.
   	Map params = new HashMap();
   	
   	lastRSAKey = VTOLPublicRSAKey.getInstance().getKey();
   	lastConf = VTOLCRDBConf.getInstance().getConfString();

		logger.info( "Enviando configuración inicial..." );
   	params.put( "VTOL_CONFIGURATION",
   			lastConf );
   	params.put( "RSA_KEY_PACK",
   			lastRSAKey);
   	
   	// Allows 30000 ms; a missing reply carries no code and counts as a failed load.
   	if ( !"00".equals( sendPinpadMessage(
   			PINPAD_MSG_LOAD_CONFIGURATION,
   			params,
   			30000 ).get( "RESPONSE_CODE" ) ) ) {
   		lastRSAKey = null;
   	}

   }// Fin loadConfiguration

   /**
    * Ends the pinpad session and opens a new one after half a second.
    */
   public void cancel() {
		logger.debug( "Cerrando pinpad..." );   	
		
		pinpadIntegrationApi.closeSession( "CloseSession" );
		
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		pinpadIntegrationApi.createSession();
   }// Fin cancel
   
   /**
    * Builds the data event from responsesMap once both requests have succeeded; the data is always
    * flagged as encrypted.
    */
   protected void fireMSRDataOccuredEvent() {
   	MSRDataOccurredEvent event =
   		new MSRDataOccurredEvent();
   	
   	event.setIsDataEncrypted( true );
   	event.setEntryMethodData( EntryMethodData.PPAD );
   	
   	String pinpadEntryMethodDataString = (String)
   		responsesMap.get( "INPUT_MODE" );
   	
   	// INPUT_MODE "Manual" marks keyed entry; any other value, or none, is taken as a card swipe.
   	if ( "Manual".equals( pinpadEntryMethodDataString ) ) {
   		event.setPinpadEntryMethodData( EntryMethodData.KYD );
   	} else {
   		event.setPinpadEntryMethodData( EntryMethodData.MSR );
   	}
   	
   	Provider provider = (Provider) responsesMap.get( "PROVIDER" );
   	
   	if ( provider != null ) {
   		event.setProviderCode( provider.getPosCode() );
   		event.setProviderName( provider.getName() );
   	}
   	
   	event.setFirstName( (String) responsesMap.get( "CARD_HOLDER_NAME" ) );
   	event.setServiceCode( (String) responsesMap.get( "SERVICE_CODE" ) );
   	event.setExpirationDate( (String) responsesMap.get( "EXPIRATION_DATE" ) );
   	event.setAccountNumber( (String) responsesMap.get( "PAN" ) );
   	event.setCardNumberPrefix( (String) responsesMap.get( "PAN_FIRST_DIGIT" ) );
   	event.setCardNumberSuffix( (String) responsesMap.get( "PAN_LAST_DIGIT" ) );
   	// Taken from the field saved after the first reply, not from the merged map.
   	event.setUnencryptedCardNumber(
   			( unencryptedPan ) );
   	event.setPin( (String) responsesMap.get( "PIN_BLOCK" ) );
   	event.setEncryptedTrack1( (String) responsesMap.get( "TRACK_I" ) );
   	event.setEncryptedTrack2( (String) responsesMap.get( "TRACK_II" ) );
   	event.setEncryptedCvc( (String) responsesMap.get( "SECURITY_CODE" ) );

   	event.setPinpadLogicalSerial(
   			(String) responsesMap.get( "PINPAD_LOGICAL_SERIAL" ) );
   	event.setPinpadPhysicalSerial(
   			(String) responsesMap.get( "PINPAD_PHYSICAL_SERIAL" ) );

   	event.setEncryptRequired( "1");
   	event.setEncriptedData(
   			(String) responsesMap.get( "ENCRYPTED_PACK" ) );
   	event.setMasterKeyPosition(
   			(String) responsesMap.get( "MASTER_KEY_POSITION" ) );
   	
   	Object encryptMode =
   			responsesMap.get( "ENCRYPT_MODE" );
   	String encryptModeString = null;
   	
   	if ( "DES".equals( encryptMode ) ) {
   		encryptModeString = "D";
   	} else if ( "3DES".equals( encryptMode ) ) {
   		encryptModeString = "D";
   	}
   	// Any other or missing ENCRYPT_MODE leaves the encryption mode null.
   	event.setEncryptionMode( encryptModeString );
   	
   	String accountTypeString =
   			(String) responsesMap.get(
   					"ACCOUNT_TYPE" );
   	// A null or non-numeric ACCOUNT_TYPE makes Integer.valueOf throw NumberFormatException, and
   	// the account type code stays unset.
   	try {
   		event.setAccountTypeCode(
   			Integer.valueOf( accountTypeString ) );
   	} catch ( NumberFormatException nex ) {
   		// Ignorar
   	}
   		
   	fire( event );
   }// Fin fireMSRDataOccuredEvent
   
   /**
    * Fires an error event from the code and description in responsesMap; when both are absent
    * nothing is fired or logged.
    */
   protected void fireMSRErrorOccuredEvent() {
      
      String errorCode = (String)
      	responsesMap.get( "RESPONSE_CODE" );
      String description = (String)
      	responsesMap.get( "RESPONSE_DESCRIPTION" );

      if ( errorCode == null
      && description == null ) {
         return;
      }
      
   	MSRErrorOccurredEvent event =
   		new MSRErrorOccurredEvent( description );
      event.setEntryMethodData( EntryMethodData.PPAD );
      event.setErrorCode(
      		errorCode );
      
      fire( event );
      
      logger.error( 
      		new StringBuffer()
	      		.append( "Mensaje con error. CODE: ")
	      		.append( errorCode )
	      		.append( " MSG: " )
	      		.append( description )
	      		.toString()
	      );
   } // Fin fireMSRErrorOccuredEvent
   
   /**
    * Sends one message and blocks for at most timeout ms while a separate thread polls for the
    * reply. It returns a copy of the reply, which is empty if none came in time. A code other than
    * "00" also fires an MSRExceptionEvent, on top of any event the caller fires.
    */
   protected Map sendPinpadMessage(
   		String messageType,
   		Map params,
   		long timeout ) {
   	
   	if ( pinpadIntegrationApi == null ) {
   		throw new RuntimeException( "Pinpad no instanciado." );
   	}
   	
   	if ( params == null ) {
   		// Replaces a null argument so sendMessage always receives a map.
   		params = Collections.EMPTY_MAP;
   	}

   	pinpadIntegrationApi.sendMessage( 
   			PINPAD_MOD_CRDB, 
   			messageType, 
   			params );
   	
		logger.debug( "Mensaje enviado. Esperando respuesta..." );   	
   	
		// Synchronized because the reader thread fills it while the caller may already be reading
		// it after a timeout.
		final Map response = Collections.synchronizedMap(
				new HashMap() );
		
		// Consulta la respuesta periódicamente hasta que esté disponible
		Thread reader = new Thread(
			new Runnable() {
				public void run() {
					boolean responsePresent;
					// Polls every PINPAD_POLLING_INTERVAL ms (200) with no limit of its own; after
					// a timeout the caller interrupts this thread and it stops polling.
					do {
						responsePresent =
							pinpadIntegrationApi
							.getMessageResponse() != null;
						if ( !responsePresent ) {
							try {
								Thread.sleep(
										PINPAD_POLLING_INTERVAL );
							} catch ( InterruptedException iex ) {
								return;
							}
						}
					} while ( !responsePresent );
					
					// The lock is held while copying so the caller never sees a half-filled reply.
					synchronized( response ) {
						response.putAll( pinpadIntegrationApi
								.getMessageResponse() );
					}
				}
			}
		);
		
		reader.start();
   	
   	try {
   		// Waits at most timeout ms, e.g. 60000 for the additional-data request.
   		reader.join( timeout );
   	} catch ( InterruptedException iex ) {
   		// Ignorar.
   	}
   	// Stops the polling if no reply came in time; it has no effect when the thread has already
   	// ended.
   	reader.interrupt();
   	
   	Map result = new HashMap();
   	
   	synchronized( response ) {
      	Object responseCode = response.get( "RESPONSE_CODE" );
      	if ( !"00".equals( responseCode ) ) {
      		String message = new StringBuffer()
   				.append( "Mensaje con error: [" )
   				.append( responseCode )
   				.append( "] " )
   				.append( response.get( "RESPONSE_DESCRIPTION" ) )
   				.toString();
      		
      		fire( new MSRExceptionEvent( message ) );
      	}
      	
      	// Copied into a plain map so the caller works on a snapshot.
      	result.putAll( response );
   	}
   	
		return result;
   }// Fin sendPinpadMessage
   
	/**
	 * No system property names a logical device here, so this returns null.
	 */
	protected String getLogicalNameSystemProperty() {
	   return null;
	} // Fin getLogicalNameSystemProperty

	protected String getDeviceErrorMessage(
			int errorCodeExtended ) {
	   return new StringBuffer().append(
         "UNDEFINED (errorCodeExtended: " )
         .append( errorCodeExtended ).append( ")" ).toString();
	} // Fin getDeviceErrorMessage

	protected void checkMonitoringAvailability( String message )
	throws JposException {
		// no implementado		
	} // Fin checkMonitoringAvailability

   /**
    * Event class cached in a static on first registration and reused by later calls.
    */
   static  Class deviceErrorEventClass;
   
   public void whenDeviceError( EventHandler handler ) {
      addEventHandler( (deviceErrorEventClass == null) ? (deviceErrorEventClass = classForName("com.norvimex.bridge.pos.devices.DeviceErrorEvent" )) : deviceErrorEventClass, handler );
   
   } // Fin whenDeviceError


   static  Class msrDataOccurredEventClass;
   
   public void whenMSRDataOccurred( EventHandler handler ) {
      addEventHandler( (msrDataOccurredEventClass == null) ? (msrDataOccurredEventClass = classForName("com.norvimex.bridge.pos.devices.msr.events.MSRDataOccurredEvent" )) : msrDataOccurredEventClass, handler );
   
   } // Fin whenMSRDataOccurred


   static  Class msrErrorOccurredEventClass;
   
   public void whenMSRErrorOccurred( EventHandler handler ) {
      addEventHandler( (msrErrorOccurredEventClass == null) ? (msrErrorOccurredEventClass = classForName("com.norvimex.bridge.pos.devices.msr.events.MSRErrorOccurredEvent" )) : msrErrorOccurredEventClass, handler );
   
   } // Fin whenMSRErrorOccurred


   /**
    * Loads a class by name, rethrowing a missing class as NoClassDefFoundError with the original
    * exception attached as cause.
    */
   static  Class classForName ( String class_name )
   {
      try
      {
         return Class.forName( class_name );
         
      }
      catch( ClassNotFoundException cnfex ) 
      {
         throw (NoClassDefFoundError) new NoClassDefFoundError().initCause( cnfex );
         
      } // Fin try/catch
      
   } // Fin classForName
   
}// Fin PinpadModel
