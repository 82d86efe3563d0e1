package com.norvimex.bridge.conn.devicemanager.deviceadapter;

import com.norvimex.bridge.deviceevent.POSPrinterEventBean;

import jpos.JposException;

import org.apache.log4j.Logger;

/**
 * Impresora simulada que muestra lo impreso en un tiqueteador virtual.
 *
 */
public class JPOSPrinterTest {

    private int state;
    /**
     * Tiqueteador virtual
     */
    private TicketFrame ticketFrame;
    private String bitmapFileName;
    private int bitmapAlign = -1;
    private POSPrinterAdapterTest adapter;

    private int lastStation;

    public static final Logger logger = Logger.getLogger(JPOSPrinterTest.class);

    /**
     * Constructor de JPOSPrinterTest
     *
     */
    public JPOSPrinterTest(POSPrinterAdapterTest adapter) {
        super();
        state = 2; // JPOS_S_IDLE
        this.adapter = adapter;
        // Se inicializa la impresora virtual en la instanciacion.
        getTicketFrame();
    }

    public void printNormal(int station, String data) throws JposException {
        if(lastStation != station) {
            getTicketFrame().newLine();

            if((station & 0x01) > 0) {
                getTicketFrame().print("EJ");
            } else if((station & 0x02) > 0) {
                getTicketFrame().print("CR");
            } else if((station & 0x04) > 0) {
                getTicketFrame().print("DI");
                beginInsertion(0);
            }

            lastStation = station;
        }

        String text = data;
        text = text.replaceAll("\u001b \u0005", POSPrinterAdapterTest.ESC_SEQ_12_CPI);
        text = text.replaceAll("\u001b \u0003", POSPrinterAdapterTest.ESC_SEQ_15_CPI);
        text = text.replaceAll("\u001b \u0002", POSPrinterAdapterTest.ESC_SEQ_17_CPI);
        text = text.replaceAll("\u001b!\0", "#####@@@@@@@");
        text = text.replaceAll("\u001ba\0", "");
        text = text.replaceAll("\u001ba\1", POSPrinterAdapterTest.ESC_SEQ_ALIGN_CENTER);
        text = text.replaceAll("\u001ba\2", POSPrinterAdapterTest.ESC_SEQ_ALIGN_RIGHT);
        text = text.replaceAll("\u001bG\1", POSPrinterAdapterTest.ESC_SEQ_BOLD);
        text = text.replaceAll("\u001bG\0", "");

        text = text.replaceAll(POSPrinterAdapterSts.ESC_SEQ_LF, POSPrinterAdapterTest.ESC_SEQ_LF);
        text = text.replaceAll("\f", POSPrinterAdapterTest.ESC_SEQ_FF);
        text = text.replaceAll("\u001b!!", "");
        text = text.replaceAll("\u001b! ", "");
        text = text.replaceAll("\u001b!\u0010", "");

        String[] arrayToPrint = text.split(POSPrinterAdapterTest.ESC_SEQ_LF);

        for(int i = 0; i < arrayToPrint.length; i++) {
            String toPrint = arrayToPrint[i];
            logHexa(toPrint);

            // Si empieza con registro de bitmap ...
            if(toPrint.startsWith("\u001d/\0")) {
                if(bitmapFileName == null) {
                    logger.error("El bitmap no debe ser nulo en este caso.");
                } else {
                    getTicketFrame().printBitMap(bitmapFileName, bitmapAlign);
                    toPrint = toPrint.substring(4);
                }
            }

            if(toPrint.indexOf(POSPrinterAdapterTest.ESC_SEQ_BOLD) != -1) {
                getTicketFrame().setBold(true);
            } else {
                getTicketFrame().setBold(false);
            }

            // -2 centro, -3 derecha, -1 izquierda
            if(toPrint.indexOf(POSPrinterAdapterTest.ESC_SEQ_ALIGN_CENTER) != -1) {
                getTicketFrame().setAlignment(-2);
            } else if(toPrint.indexOf(POSPrinterAdapterTest.ESC_SEQ_ALIGN_RIGHT) != -1) {
                getTicketFrame().setAlignment(-3);
            } else {
                getTicketFrame().setAlignment(-1);
            }

            if(toPrint.indexOf(POSPrinterAdapterTest.ESC_SEQ_DOUBLE_HIGH_AND_WIDE) != -1) {
                getTicketFrame().setFont(false, false, true);
            } else if(toPrint.indexOf(POSPrinterAdapterTest.ESC_SEQ_DOUBLE_HIGH) != -1) {
                getTicketFrame().setFont(false, true, false);
            } else if(toPrint.indexOf(POSPrinterAdapterTest.ESC_SEQ_DOUBLE_WIDE) != -1) {
                getTicketFrame().setFont(true, false, false);
            } else {
                getTicketFrame().setFont(false, false, false);
            }

            boolean cutPaper = false;

            if(toPrint.indexOf(POSPrinterAdapterTest.ESC_SEQ_FF) != -1) {
                cutPaper = true;
            }

            toPrint = toPrint.replaceAll(POSPrinterAdapterTest.ESC_SEQ_BOLD, "");
            toPrint = toPrint.replaceAll(POSPrinterAdapterTest.ESC_SEQ_ALIGN_CENTER, "");
            toPrint = toPrint.replaceAll(POSPrinterAdapterTest.ESC_SEQ_ALIGN_RIGHT, "");
            toPrint = toPrint.replaceAll(POSPrinterAdapterTest.ESC_SEQ_FF, "");
            toPrint = toPrint.replaceAll(POSPrinterAdapterTest.ESC_SEQ_FONT_A, "");
            toPrint = toPrint.replaceAll(POSPrinterAdapterTest.ESC_SEQ_FONT_B, "");
            toPrint = toPrint.replaceAll(POSPrinterAdapterTest.ESC_SEQ_DOUBLE_HIGH_AND_WIDE, "");
            toPrint = toPrint.replaceAll(POSPrinterAdapterTest.ESC_SEQ_DOUBLE_HIGH, "");
            toPrint = toPrint.replaceAll(POSPrinterAdapterTest.ESC_SEQ_DOUBLE_WIDE, "");
            toPrint = toPrint.replaceAll(POSPrinterAdapterTest.ESC_SEQ_12_CPI, "");
            toPrint = toPrint.replaceAll(POSPrinterAdapterTest.ESC_SEQ_15_CPI, "");
            toPrint = toPrint.replaceAll(POSPrinterAdapterTest.ESC_SEQ_17_CPI, "");
            toPrint = toPrint.replaceAll("#####@@@@@@@", "");
            toPrint = toPrint.replaceAll(new String(new byte[] { 0x1d, 0x01 }), "");

            getTicketFrame().newLine();

            if(toPrint.length() < 50) {
                getTicketFrame().print(toPrint);
            } else {
                getTicketFrame().newLine();
            }

            if(cutPaper) {
                getTicketFrame().cutPaper();
            }
        }

        try {
            Thread.sleep(200);
        } catch(InterruptedException ie) {
        }

        while(getTicketFrame().hasError()) {
            getTicketFrame().eventosAsincronicos();
            try {
                Thread.sleep(1000);
            } catch(InterruptedException ie) {
                ie.printStackTrace();
            }
        }
    }

    public void sendDeviceEvent(int statusCode) {
        POSPrinterEventBean event = new POSPrinterEventBean();
        event.setEventType(POSPrinterEventBean.EVENT_TYPE_STATUS);
        event.setStatus(statusCode);
        adapter.sendDeviceEvent(event);
    }

    /**
     * Arma en cadena hexadecimal lo recibido
     * @param toPrint
     */
    private void logHexa(String toPrint) {
        StringBuffer sf = new StringBuffer();

        for(int i = 0; i < toPrint.length(); i++) {
            sf.append(Integer.toHexString(toPrint.charAt(i)) + " ");
        }
    }

    /** 
     * Retorna la impresora virtual, si los monitores estan off, se encienden los 
     * monitores. Util en operaciones de lectura sobre las impresoras
     * @return
     */
    private TicketFrame getTicketFrame() {
        if(ticketFrame == null) {
            ticketFrame = new TicketFrame(this);
            ticketFrame.setVisible(true);
        }

        if(!ticketFrame.isVisible()) {
            ticketFrame.setVisible(true);
        }

        return ticketFrame;
    }

    public String lenHeader(int len) {
        return new String("");
    }

    public void beginInsertion(int timeout) throws JposException {
        //TODO Manejar el timeout si es necesario.
        ticketFrame.generateError(2204);

        while(ticketFrame.actualError() == 2204) {
            ticketFrame.generateError(2204);

            try {
                Thread.sleep(200);
            } catch(InterruptedException ie) {
                ie.printStackTrace();
            }
        }
    }

    public void beginRemoval(int timeout) {
        ticketFrame.generateError(9998);
    }
    
    public boolean docRemoved(int timeout) {
        try {
            Thread.sleep(timeout);
        } catch(InterruptedException ie) {
            ie.printStackTrace();
        }
        return ticketFrame.actualError() != 9998 ? true : false;
    }

    public void claim(int arg0) {
        throw new RuntimeException();
    }

    public void clearOutput() {
        throw new RuntimeException();
    }

    public synchronized void close() throws JposException {
        throw new RuntimeException();
    }

    public String getRecLineCharsList() throws JposException {
        throw new RuntimeException();
    }

    public String getJrnLineCharsList() throws JposException {
        throw new RuntimeException();
    }

    public String getSlpLineCharsList() throws JposException {
        throw new RuntimeException();
    }

    public void endInsertion() {
        throw new RuntimeException();
    }

    public void endRemoval() {
        throw new RuntimeException();
    }

    public void directIO(int arg0, int[] arg1, Object arg2) throws JposException {
        throw new RuntimeException();
    }

    public synchronized void open(String name) {
        throw new RuntimeException();
    }

    public void printImmediate(int arg0, String arg1) {
        throw new RuntimeException();
    }

    public void printTwoNormal(int arg0, String arg1, String arg2) {
        throw new RuntimeException();
    }

    public void release() {
        throw new RuntimeException();
    }

    public void rotatePrint(int arg0, int arg1) {
        throw new RuntimeException();
    }
    
    //TODO Agregar bitmapNumber en toda la clase.
    public void setBitmap(int bitmapNumber, int station, String fileName, int width, int aligment) {
        bitmapFileName = fileName;
        bitmapAlign = aligment;
    }

    public void setLogo(int arg0, String arg1) {
        throw new RuntimeException();
    }

    public void validateData(int arg0, String arg1) {
        throw new RuntimeException();
    }

    public boolean getCapRecBarCode() throws JposException {
        return true;
    }
    
    public void printBarCode(int station, String data, int symbology, int height, int width, int alignment, int textPosition) {
        logger.info("JPOS_TEST: new print bar code " + station + "-" + data);
    }

    public void setMapMode(int arg0) throws JposException {
        logger.info("JPOS_TEST: setMapMode");
    }

    public void setRecLineSpacing(int arg0) throws JposException {
        logger.info("JPOS_TEST: setRecLineSpacing");
    }

    public int getMapMode() throws JposException {
        // Retorno x defecto.
        logger.info("JPOS_TEST: getMapMode");
        return 1;
    }

    public int getState() {
        return state;
    }
    
    public void setRecLineChars(int chars) throws JposException {
        getTicketFrame().setCharsPerLine(chars);
    }

}
