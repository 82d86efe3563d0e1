/*
 * Connects the POS to a pinpad through one of several configured USB or serial adapters. The
 * constructor finds this class's Device entry in the Suite and builds a synchronous or threaded
 * asynchronous listener from the "synchronous" property. It then registers that listener with the
 * Dispatcher under the "type" property and builds adapters from numbered "adapterType" properties.
 * open() picks the first adapter that both opens and reports CTS, and that adapter is held in
 * usingAdapter. The write methods and isCTS act on it. handdleMessage executes incoming action
 * commands with this manager as their target.
 */
package com.norvimex.bridge.conn.devicemanager.deviceadapter;

import com.norvimex.bridge.actioncommand.AbstractActionCommand;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.conn.core.config.digester.Device;
import com.norvimex.bridge.conn.core.config.digester.Property;
import com.norvimex.bridge.conn.core.config.digester.Suite;
import com.norvimex.bridge.conn.core.handler.IHandler;
import com.norvimex.bridge.conn.core.listener.AsynchronicListener;
import com.norvimex.bridge.conn.core.listener.IListener;
import com.norvimex.bridge.conn.core.listener.SynchronicListener;
import com.norvimex.bridge.conn.core.publisher.Publisher;
import com.norvimex.bridge.conn.devicemanager.dispatcher.Dispatcher;
import com.norvimex.bridge.deviceinterface.IPOSAdapterDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class POSAdapterManager implements IPOSAdapterDevice, IHandler {
    private static Logger logger = Logger.getLogger(POSAdapterManager.class);
	private static final String USB_ADAPTER = "USB";
	private static final String SERIAL_ADAPTER = "Serial";
    
    protected Suite suiteconfigurator = null;
    protected Map properties = null; 
    
    // El adaptador que escucha eventos para ser mandados al pos.
    private IListener listener = null;
    protected Publisher publisher = null;
    // Lista de los adapters USB o Serial configurados en el properties
    private List adapterList = new ArrayList();  
    // Adapter usado efectivamente como comunicacion entre el POS y el PINPAD
    private IPOSAdapter usingAdapter = null;
    /**
     * Creacion del listener que escucha los eventos para ser mandados al POS
     * 
     * @param configRef
     */
    public POSAdapterManager(Suite configRef) {        
        suiteconfigurator = configRef;
        // Takes the first configured device whose class name equals this class's fully qualified
        // name.
        ArrayList devices = (ArrayList) suiteconfigurator.getDeviceManager().getDevices();
        Device device = null;
        for (int i = 0; i < devices.size(); i++) {
            if (((Device) devices.get(i)).getClassName().equals(this.getClass().getName())) {
                device = (Device) devices.get(i);
                break;
            }
        }
        // Without a matching device the constructor leaves listener, publisher and properties null
        // and builds no adapters.
        if (device == null) {
        	logger.warn("No se han encontrado los parametros de inicializaci\ufffdn para el dispositivo");
            return;
        }
        this.properties = (HashMap) device.getProperties();        
        // "synchronous" and "type" must both be present in the device properties; their Property
        // objects are dereferenced directly.
        if (Boolean.valueOf(((Property) this.properties.get("synchronous")).getValue())
                .booleanValue()) {
            this.listener = new SynchronicListener(this);            
        } else {
            this.listener = new AsynchronicListener(this);
            ((Thread) this.listener).setName("BridgeSuite2 - POSAdapterManager");
            ((Thread) this.listener).start(); // Inicio el thread.
        }
        String deviceType = ((Property) properties.get("type")).getValue();
        if (deviceType != null) {            
            Dispatcher dispatcher = Dispatcher.getInstance();
            dispatcher.addListener(this.listener, deviceType);

            // Publisher feeds the dispatcher's listener under the same device type this manager
            // listens on.
            this.publisher = new Publisher();
            this.publisher.addListener(dispatcher.getListener(), deviceType);
            // Se inicializan los adaptadores
            if(this.initialize(properties)) {                 
                logger.info("El dispositivo " + device.getName() + " ha iniciado normalmente");
            } else {	                
            	logger.warn("El dispositivo " + device.getName() + " no se pudo configurar, verifique que el puerto esta habilitado.");
            }
        }
        
    }    
    
	/**
	 * Se inicializan los adaptadores que estan configurados para usar el POS
	 * 
	 */
	private boolean initialize(Map properties) {
		// Scans adapterType1, adapterType2, … and stops at the first missing key. For example,
		// with 1=USB, 2=Foo, 3=Serial and no 4, it builds USB and Serial, skips Foo, and stops at
		// 4.
		int counter = 0;
		boolean busca = true;		
		while(busca) {
			try {
				// The counter advances before anything can throw, so a failing entry is logged and
				// the scan moves on to the next number.
				counter++;
				if(properties.get("adapterType" + counter) != null) {
					String adapterType = ((Property) properties.get("adapterType" + counter)).getValue();
					if(adapterType.equals(USB_ADAPTER) || adapterType.equals(SERIAL_ADAPTER)) {
						IPOSAdapter adapter = this.inicializeAdapter(adapterType, counter + "");
						if(adapter != null) {
							// si logra inicializar el adapter, se agrega a una lista de posibles adapter para trabajar
		                    this.adapterList.add(adapter);
		                    logger.debug("Adapter: " + adapterType + " counter: " + counter + " agregado a la lista...");
						}
					} 
				} else {
					busca = false;
				}
			} catch(Exception e) {
				logger.error("Error obteniendo configuraci\ufffdn de: [adapterType" + counter + "] " + e,e);
			}
		}
        // Si no hay ningun adapter, se toma el Serial como valor por default
		if(adapterList == null || adapterList.size() == 0) {
			IPOSAdapter adapter = this.inicializeAdapter(POSAdapterManager.SERIAL_ADAPTER, "");
			if(adapter != null) {
                this.adapterList.add(adapter);
                logger.debug("Adapter default SERIAL_ADAPTER agregado a la lista...");
			}
		}
        logger.debug("Dispositivos pinpad inicializados.");
		// Returns true whether or not any adapter was created.
		return true;
	}
	
	/**
	 * Maps "USB" to POSUsbAdapter and "Serial" to POSSerialAdapter2, passing the counter text to
	 * the constructor. Any other type yields null. The chosen adapter is then initialized with the
	 * full device property map.
	 */
	public IPOSAdapter inicializeAdapter(String adapterType, String counter) {
		if(adapterType == null) {
			return null;
		}
		IPOSAdapter adapter = null;
		if(adapterType.equals(POSAdapterManager.USB_ADAPTER)) {
			adapter = new POSUsbAdapter(counter);
		} 
		if(adapterType.equals(POSAdapterManager.SERIAL_ADAPTER)) {
			adapter = new POSSerialAdapter2(counter);
		}
		if(adapter != null) {
			adapter.initialize(this.properties);
		}
		return adapter;
	}
    
	/**
	 * Applies the timeouts to every configured adapter, not only the one currently in use.
	 */
	public void setTimeoutMiliseconds(int timeOpen, int timeRead, int timeWrite) {
		Iterator it = this.adapterList.iterator();
		while(it.hasNext()) {
			IPOSAdapter adapter = (IPOSAdapter)it.next();
			adapter.setTimeoutMiliseconds(timeOpen, timeRead, timeWrite);
		}
		
	}

	/**
	 * First retries the adapter already in use. Because the private open resets usingAdapter to
	 * null on failure, a null result triggers a scan of adapterList in configuration order that
	 * stops at the first adapter that opens and reports CTS. If none does, usingAdapter stays null
	 * and writes throw.
	 */
	public void open() {		
		// primero se prueba si tiene abierto un adapter como default
		this.open(usingAdapter);
		// sino lo logra mantener abierto, se busca un adapter usable
		if(usingAdapter == null) {
			Iterator it = this.adapterList.iterator();
			while(it.hasNext()) {
				IPOSAdapter adapter = (IPOSAdapter)it.next();
		        this.open(adapter);
		        if(usingAdapter != null) {
		        	break;
		        }		            
			}
		}
	}

	private void open(IPOSAdapter adapter) {
		usingAdapter = null;
		if(adapter == null) {
			return;
		}
        boolean isOpen = adapter.open();
        // Set before the CTS check because isCTS reads usingAdapter rather than the local adapter.
        usingAdapter = adapter;
        if(isOpen) {
        	// verifica que el dispositivo se encuentre conectado y que este habilitado
        	if(!this.isCTS()) {
        		// Si no esta habilitado, se cierra el adapter
        		adapter.close();
        		usingAdapter = null;
        	}
        } else {
        	usingAdapter = null;
        }
	}

	/**
	 * usingAdapter is kept after closing, so the next open() tries the same adapter first.
	 */
	public void close() {
		if(usingAdapter != null) {
			usingAdapter.close();
		}
	}
    /**
     * Permite al POS trabajar con el pinpad
     */
    public void handdleMessage(MessageBean msg) {
        // Ignores messages travelling to the POS and those whose suite is not this manager's
        // Suite. The remaining commands run in list order, each executed against this manager.
        if (msg.getDirection().equals("TO_POS") || !msg.getSuiteId().equals(suiteconfigurator)) {
            return;
        }
        int cant = msg.getActionCommandList().size();
        for (int i = 0; i < cant; i++) {
            AbstractActionCommand command = (AbstractActionCommand) msg.getActionCommandList().get(
                    i);

            StringBuffer sb = new StringBuffer();
            sb.append("procesando actionCommand\n");
            sb.append("name:" + command.getClass().getName() + "\n");
            sb.append("params:" + command.getParameters() + "\n");
            logger.debug(sb.toString());
            command.execute(this);
        }
    }
    
    /**
     * Returns false when no adapter is in use; otherwise it returns that adapter's CTS state and
     * logs a disconnect.
     */
    protected boolean isCTS() {
        if(usingAdapter != null) {
        	boolean isCTS = usingAdapter.isCTS();
        	if(!isCTS) {
        		logger.debug("isCTS usingAdapter: " + usingAdapter + " desconectado.");        		
        	}
        	return isCTS;
        } else {
    		return false;
    	}
    }

	/* (non-Javadoc)
	 * @see com.norvimex.bridge.deviceinterface.IPOSAdapterDevice#synchronousWriteData(byte[])
	 */
	public byte[] synchronousWriteData(byte[] message) throws Exception {
		// Delegates to the adapter chosen by open(); with none chosen it throws an Exception
		// wrapping another Exception.
		if(usingAdapter != null) {
			return usingAdapter.synchronousWriteData(message);
		} else {
			logger.error("synchronousWriteData - usingAdapter = null");
			throw new Exception(new Exception("usingAdapter = null"));
		}
	}

	/* (non-Javadoc)
	 * @see com.norvimex.bridge.deviceinterface.IPOSAdapterDevice#writeData(byte[])
	 */
	public void writeData(byte[] message) throws Exception {
		if(usingAdapter != null) {
			usingAdapter.writeData(message);
		} else {
			logger.error("writeData - usingAdapter = null");
			throw new Exception(new Exception("usingAdapter = null"));
		}
	}

}
