package com.norvimex.bridge.conn.adapter.comunication;

import com.ibm.OS4690.POSPipeInputStream;
import com.norvimex.bridge.conn.adapter.posmessage.IBM4690Message;
import com.norvimex.bridge.conn.core.config.digester.Suite;
import com.norvimex.bridge.serialize.Serializer;

import java.io.IOException;

public class IBM4690Comunicator extends AbstractComunicator implements Runnable {

    protected Serializer serialize = new Serializer();

    private String pipeNameString = null;

    private int iSize = 0;
    
    private POSPipeInputStream pipeInputStream = null;
    
    public IBM4690Comunicator(Suite _suiteConfigurator) {
        super(_suiteConfigurator);
        initialize();
    }

    @Override
    protected void initialize() {

        // Configura el nombre del pipe
        this.pipeNameString = "PI:STSGUI";
        this.iSize = 64000;

        // The reader thread starts from the constructor, before the interpreter can be set.
        new Thread(this, "BridgeSuite2 - IBM4690Reader").start();
    }

    public void run() {

        try {
            pipeInputStream = new POSPipeInputStream(pipeNameString, iSize);
        }
        catch (Exception e) {
            logger.error("Ha ocurrido un error creando el pipe " + pipeNameString);
            e.printStackTrace();
        }

        if (pipeInputStream == null) {

            logger.error("Ha ocurrido un error creando el pipe " + pipeNameString + " se cierra el reader");
            return;
        }

        // Indefinidamente... leer por el stream los mensajes del pipe
        while (true) {

            try {
                logger.info("Esperando un nuevo mensaje");

                // Primero se lee el tamaño del mensaje (4 bytes)
                byte[] _length = new byte[4];
                // Se lee hasta completar los 4 bytes del prefijo de longitud.
                if (!readFully(_length, 4)) {
                    return;
                }

                logger.info("Mensaje recibido");
                logger.debug("Longitud del mensaje " + _length);

                int _iLength = this.serialize.byteArrayToInt(_length, 0);

                // An out-of-range length skips only the prefix, and the payload bytes that follow
                // are then read as the next prefix.
                if (_iLength < 0 || _iLength > iSize) {
                    logger.error("Longitud de mensaje invalida " + _iLength + " en el pipe " + pipeNameString);
                    continue;
                }

                // Segundo declaramos y seteamos el el arreglo de bytes con el mensaje originario IBMMessage
                byte[] _message = new byte[_iLength];

                if (!readFully(_message, _iLength)) {
                    return;
                }
                logger.debug("Message [" + new String(_message) + "]");

                IBM4690Message data = new IBM4690Message();
                data.setDeviceType("GUI_DEVICE");
                data.setData(_message);

				// A null interpreter throws here; it is caught and the loop keeps reading.
				interpreter.receiveMessage(data);
            }
            catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Lee del pipe hasta completar length bytes en buffer. Un retorno -1 indica fin del stream:
     * se registra y devuelve false, y el reader se cierra.
     */
    private boolean readFully(byte[] buffer, int length) throws IOException {
        int _iRead = 0;
        while (_iRead < length) {
            int _n = pipeInputStream.read(buffer, _iRead, length - _iRead);
            if (_n < 0) {
                logger.error("Fin del stream en el pipe " + pipeNameString + " se cierra el reader");
                return false;
            }
            _iRead += _n;
        }
        return true;
    }

	/* (non-Javadoc)
	 * @see com.norvimex.bridge.conn.adapter.comunication.IComunicator#receiveMessage(java.lang.Object)
	 */
	public void receiveMessage(Object data) {
		//nop
		
	}

}
