package com.norvimex.bridge.deviceinterface;

/**
 * Interface que contiene metodos para operar el dispositivo PinPad.
 * 
 * 
 */
public interface IPOSPinPadEMVBancomer extends IPOSAdapterDevice {

    /**
     * Sincroniza entre los caracteres enviados y los caracteres recibidos.
     */
    void synchronize1();

    /**
     * Sincroniza entre los caracteres enviados y los caracteres recibidos
     */
    void synchronize2();

    /**
     * Sincroniza entre los caracteres enviados y los caracteres recibidos.
     */
    void synchronize3();

    /**
     * Inicializa una comunicacion entre el dispositivo pinPad y la aplicacion de Android. Envia una
     * secuencia especifica o llave que espera recibir el pinPad.
     */
    void synchronize4();

    /**
     * Envia la peticion que se envia para limpiar un error reportado por el dispositivo pinPad.
     */
    void sendMessageC30();

    /**
     * Envia la peticion que se envia para solicitar un estatus especifico del dispositivo pinPad.
     * 
     * @param status
     *            Requiere el estatus especifico del pinPad,
     * 
     *            <pre>
     *      0:Preguntar por tarjeta
     *      1:Debe leer (Solicitado por informacion de la transaccion)
     *      2:Debe Leer (Asignado por el sistema emisor de los menus o consulta de estado)
     *      3:Aceptar o Rechazar tarjeta
     *      4:Debe realizar otra accion
     *      5:La transaccion se realizo exitosamente
     *      6:La transaccion fallo y no se puede repetir
     *      7:La transaccion no se pudo iniciar y se sugiere repetir la operacion
     *      8:La operacion ha sido cancelada
     *      9:Otro
     *      10:No se hizo cargo
     *      11:La transaccion se cancelo por falta de respuesta
     *      12:Se alcanzo el tiempo limite para transaccion
     *      13:Problema con la tarjeta
     *      14:Tarjeta invalida
     *      15:Debe leer la tarjeta nuevamente
     * </pre>
     */
    void sendMessageC31(int status);

    /**
     * Envia la peticion C34 al dispositivo pinPad.
     */
    void sendMessageC34(int opcion, String dato1, String dato2, String dato3);

    /**
     * Envia la peticion para cancelar una transaccion en curso en el dispositivo
     */
    void sendMessageC20();

    /**
     * Envia la peticion para obtener la version del pinPad
     */
    void sendMessageC51(boolean versionSoftware, boolean codigoTransaccion, boolean libreria,
            int estado);

    /**
     * Envia la peticion para inicializar el pinPad con los siguientes parametros
     * 
     * @param codigoTransaccion
     *            Es el codigo que identifica la Opcion de una transaccion
     * @param datoTlv
     *            Es la informacion obligatoria o requerida de la transaccion en formato TLV, esta
     *            asociada con la opcion de la transaccion. La longitud puede ser variable.
     * @param pideNIP
     *            Indicador de la necesidad de introducir o pedir el NIP para la transaccion.
     */
    void sendMessageC54(String codigoTransaccion, String datoTlv, String pideNIP);

    /**
     * Envia la peticion que inicializa el encriptamiento.
     */
    void synchronize5EncriptKey();

    /**
     * Desencripta la informacion enviada y la asigna a una llave general.
     */
    void sendMessageZ10();

    /**
     * Encripta la informacion del parametro con la llave general
     * 
     * @param dataZ11
     *            Dato a Encriptar.
     */
    void sendMessageZ11(String dataZ11);

    /**
     * Envia la peticion para leer la tarjeta Chip.
     * 
     * @param datosTlv
     *            Informacion Asociada con la opcion de transaccion pero no necesariamente
     *            obligatoria; El formato tambien es en TLV.
     */
    void sendMessageC14(String datosTlv);

    /**
     * Envia la peticion para iniciar una transaccion.
     * 
     * @param codigoTransaccion
     *            Es el codigo que identifica la Opcion de una transaccion.
     * @param datosTransaccion
     *            Informacion Asociada.
     * @param datosEcom
     *            Informacion para transacciones E-COMMERCE, en el formato TLV.
     */
    void sendMessageC25(String codigoTransaccion, String datosTransaccion, String datosEcom);

    /**
     * Envia la peticion para solicitar una respuesta al centro emisor.
     * 
     * @param datoTLV
     *            Es la informacion obligatoria o requerida de la transaccion en formato TLV, esta
     *            asociada con la opcion de la transaccion.
     */
    void sendMessageC12(String datoTLV);

}
