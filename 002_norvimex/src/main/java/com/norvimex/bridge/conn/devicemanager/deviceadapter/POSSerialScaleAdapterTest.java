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
import com.norvimex.bridge.deviceevent.AbstractDeviceEvent;
import com.norvimex.bridge.deviceevent.GenericEventBean;
import com.norvimex.bridge.deviceinterface.IPOSSerial;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.comm.SerialPortEvent;

import org.apache.log4j.Logger;

/**
 * 
 * Simula una balanza mediante una ventana donde se ingresa el peso, respetando el estandar 
 * de comunicacion hacia el POS
 */

public class POSSerialScaleAdapterTest implements IPOSSerial, IHandler {
	

    private static Logger logger = Logger.getLogger(POSSerialScaleAdapterTest.class);

	/**
	 * Configurador de la suite.
	 */
	protected Suite suiteconfigurator = null;
	
	/**
	 * Listado de propiedades desde el archivo de configuracion.
	 */
	protected Map properties = null;	
	/**
	 * Objeto auxiliar para la configuracion de los listeners, que escuchan los mensajes hacia
	 * el POS.
	 */
	private IListener listener = null;

	/**
	 * Objeto publicador de eventos.
	 */
	protected Publisher publisher = null ;

	private ScaleFrame scaleFrame;
	
/**
 * Configura el listener y el publicador a partir de las propiedades del dispositivo.
 * 
 * @param configRef
 */
	public POSSerialScaleAdapterTest(Suite configRef) {
		//se inicializa el objeto wrapper de la configuracion.
		suiteconfigurator = configRef;
				
		//se obtiene el objeto Device para ubicar las properties del mismo.
		ArrayList devices = (ArrayList)suiteconfigurator.getDeviceManager().getDevices();
		Device device = null;
		
		// Takes the first configured device whose class name equals this class; if none matches,
		// listener, publisher and properties stay null.
		for (int i=0; i< devices.size(); i++){
			if ( ((Device)devices.get(i)).getClassName().equals(this.getClass().getName()) ) {
				//asigna el objeto dispositivo.
				device = (Device)devices.get(i);
				break;
			}
		}
		
		//obtiene todas las propiedades del dispositivo.
		if (device != null){
			properties = (HashMap)device.getProperties();
			
			//si establece el listener.		
			if ( Boolean.valueOf(((Property)properties.get("synchronous")).getValue()).booleanValue() ){
				this.listener = new SynchronicListener(this);
			} else {
				// The asynchronous listener is a Thread, so it is named and started here; the
				// synchronous one is not.
				this.listener = new AsynchronicListener(this);
				((Thread)this.listener).setName("BridgeSuite2 - POSSerialAdapter");
				((Thread)this.listener).start();
			}
			
			//agrega el listener interno adicionando el listener interno de la clase.
			String deviceType = ((Property)properties.get("type")).getValue();
			
			//añade un listener asociado al dispositivo.
			if (deviceType != null){
			
				//agrega el listener adicionado porlas clases derivadas al dispatcher.
				Dispatcher dispatcher = Dispatcher.getInstance();
				dispatcher.addListener(listener, deviceType);
				
				//obtiene un objeto publicador de eventos de pos y le asigna el listener del dispatcher
				//para que pueda enviar los mensajes hacia el POS.
				this.publisher = new Publisher();
				// Publishing goes through the dispatcher's listener, so events to the POS reach
				// every handler registered for this device type.
				this.publisher.addListener(dispatcher.getListener(), deviceType);				
			
				
				//se carga la configuracion del dispositivo en el device.
				if (initialize(properties)){
					logger.info("El dispositivo "+device.getName()+" ha iniciado normalmente");
				}
			}
		}		
	}

	/**
	 * Creates the window once, shows it again if it was closed, and re-links it to this adapter on
	 * every call.
	 */
	private ScaleFrame getScaleFrame(){
		if ( scaleFrame == null )
			scaleFrame = new ScaleFrame();
		if ( !scaleFrame.isVisible() )
			scaleFrame.setVisible(true);
		
		scaleFrame.setScaleTest(this);
		
		return scaleFrame;
		
	}


	public boolean initialize(Map properties) {
		this.getScaleFrame();
		
	return true;
	}

	
/**
 * Cada vez que el evento ActionCommand llega envia como peso el texto ingresado en la ventana.
 */
public boolean writeMessage(final byte[] message) {
	
	// Sends the text typed in the window exactly as entered, with no format check; the command
	// bytes are ignored and the result is always true.
	String data = new String(getScaleFrame().getJtextfield().getText());
	 
	 sendWeight(data);
	 
	 return true;
}

	 
	
/**
 * Envia el peso indicado como evento de datos hacia el POS.
 * 
 * @param weight
 */
	public void sendWeight(String weight) {
		GenericEventBean event = new GenericEventBean();
		event.setEventType(GenericEventBean.EVENT_TYPE_DATA);
		event.setMessage(weight);
		sendDeviceEvent(event);
	}
	
	
	/**
	 * Throws NullPointerException when no matching device was configured, because publisher is
	 * then null.
	 */
	private void sendDeviceEvent(AbstractDeviceEvent event){
		MessageBean msgBean = new MessageBean();
		msgBean.setDeviceType("SCALE_DEVICE");
		msgBean.setSuiteId(suiteconfigurator);
		msgBean.setDirection("TO_POS");
		msgBean.setNativeMessage(event);
		publisher.publish(msgBean);
	}

	public void serialEvent(SerialPortEvent arg0) {
		
	}


	public void closeSerial() {
		
	}


	public void readMessage() {
		  
	}

	
	public void handdleMessage(MessageBean msg) {
		
		//verifica si el direcccion del mensaje es hacia el pos o del pos.
		if (! msg.getDirection().equals("TO_POS"))
		{
			if (msg.getSuiteId().equals(suiteconfigurator))
			{
				int cant = msg.getActionCommandList().size();
				
				//procesa la lista de objetos
				for (int i = 0; i<cant; i++)
				{
					// Commands run in list order, each against this adapter.
					AbstractActionCommand actionCommand = (AbstractActionCommand)msg.getActionCommandList().get(i);
					StringBuffer sb = new StringBuffer();
					sb.append("procesando actionCommand\n");
					sb.append("name:"+actionCommand.getClass().getName()+"\n");
					sb.append("params:"+actionCommand.getParameters()+"\n");
					logger.debug(sb.toString());
					
					//ejecuta el actionCommand sobre este dispositivo
					actionCommand.execute(this);
				}
			}
		}		
	}

	public void openSerial() {
		
	}



}
