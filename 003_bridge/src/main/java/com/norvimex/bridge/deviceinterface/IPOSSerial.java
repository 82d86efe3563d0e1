package com.norvimex.bridge.deviceinterface;

/**
 * Permite utilizar los metodos relacionados con un puerto serial
 */
public interface IPOSSerial extends IDevice {

    /**
     * Envia un mensaje hacia un dispositivo de puerto serial
     * 
     * @param message
     *            mensaje en arreglo de Bytes
     * 
     * @return boolean
     */
    boolean writeMessage(byte[] message);

    /**
     * Abre un dispositivo de puerto serial
     */
    void openSerial();

    /**
     * Cierre un dispositivo de puerto serial
     * 
     */
    void closeSerial();

    /**
     * Lee un mensaje
     */
    void readMessage();

}
