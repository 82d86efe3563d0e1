package com.norvimex.bridge.core;

/**
 * Shared identifiers and defaults. Each recipient and device identifier holds a string equal to
 * its own constant name. Interface fields are implicitly static and final. Implementing classes
 * therefore see them unqualified. These literal values are inlined at compile time, so a changed
 * value reaches a using class only once that class is recompiled. DEFAULT_PIPELENGTH counts bytes,
 * not characters. PRINTER_CHARSETNAME must name a charset the running JVM supports, or
 * String.getBytes(String) throws UnsupportedEncodingException.
 */
public interface IConstants {

    /** Identificador del destinatario de un mensaje dirigido al POS. */
    public static final String TO_POS ="TO_POS"; 
    
    /** Identificador del destinatario de un mensaje dirigido a un dispositivo. */
    public static final String TO_DEVICE ="TO_DEVICE";
    
    /** Identificador del tipo de POS, para 4690. */
    public static final String POS_4690 ="POS_4690";

    /** Identificador del tipo de POS, para QVS. */
    public static final String POS_QVS ="POS_QVS";
	
    /** Identificador de todos los dispositivos */
    public static final String ALL_DEVICES="ALL_DEVICES";
    
    /* Tipos de Dispositivos */
    /** Identificador de GUI_DEVICE */
    public static final String GUI_DEVICE="GUI_DEVICE";
    
    /** Identificador de CASHDRAWER_DEVICE */
    public static final String CASHDRAWER_DEVICE="CASHDRAWER_DEVICE";
    
    /** Identificador de MSR_DEVICE */
    public static final String MSR_DEVICE="MSR_DEVICE";

    /** Identificador de KEYBOARD_DEVICE */
    public static final String KEYBOARD_DEVICE="KEYBOARD_DEVICE";
    
    /** Identificador de DISPLAY_DEVICE */
    public static final String DISPLAY_DEVICE="DISPLAY_DEVICE";
   
    /** Identificador de SCALE_DEVICE */
    public static final String SCALE_DEVICE="SCALE_DEVICE";
   
    /** Identificador de PRINTER_DEVICE */
    public static final String PRINTER_DEVICE="PRINTER_DEVICE";
   
    /** Identificador de FISCAL_PRINTER_DEVICE */
    public static final String FISCAL_PRINTER_DEVICE="FISCAL_PRINTER_DEVICE";
    
    /** Identificador de GENERAL_PURPOSE_PRINTER_DEVICE */
    public static final String GENERAL_PURPOSE_PRINTER_DEVICE="GENERAL_PURPOSE_PRINTER_DEVICE";

    /** Identificador de SCANNER_DEVICE */
    public static final String SCANNER_DEVICE="SCANNER_DEVICE";
    
    /** Identificador de POS_STATE */
    public static final String POS_STATE="POS_STATE";

    /** Identificador de WAIT_LIGHT */
    public static final String WAIT_LIGHT="WAIT_LIGHT";

    /** Identificador de PINPAD_DEVICE */
    public static final String PINPAD_DEVICE="PINPAD_DEVICE";

    /** Identificador de MICR_DEVICE */
    public static final String MICR_DEVICE="MICR_DEVICE";
    
    /** Identificador de TESTER_DEVICE */
    public static final String TESTER_DEVICE="TESTER_DEVICE";
    
    /** Identificador de REMOTE_DEVICE */
    public static final String REMOTE_DEVICE="REMOTE_DEVICE";
    
    /** Identificador de ADMINISTRATOR_DEVICE */
    public static final String ADMINISTRATOR_DEVICE="ADMINISTRATOR_DEVICE";
    
    /** Nombre del pipe de entrada utilizado por defecto. */
    public static final String DEFAULT_INPUT_PIPENAME="PI:STSGUI";
     
    /** Nombre del pipe de salida utilizado por defecto. */
    public static final String DEFAULT_OUTPUT_PIPENAME="PI:OUTGUI";
    
    /** Cantidad maxima de bytes del buffer utilizado por defecto por la aplicacion.*/
    public static final int DEFAULT_PIPELENGTH=64000;
    
   /** Puerto de escucha utilizado por defecto para las conexiones remotas. */
   public static final int REMOTE_DISPATCHER_PORT=7777;
   
   /** Puerto de escucha utilizado por defecto para las conexiones administradas. */
   public static final int ADMINISTRATOR_PORT=666;

   /** Constante que representa el nombre del conjunto de caracteres utilizado por defecto en las impresoras.
    * Este nombre es el utilizado por Java cuando se llama al metodo de las clases String:
    * String.getBytes(String charsetName); */
   public static final String PRINTER_CHARSETNAME="CP850";
   
}
