/*
 * Drives one USB device, matched by vendor and product id, as an IPOSAdapter on a 4690 system
 * through javax.usb. initializeDevice finds the root hub, optionally after probing the 4690 USB
 * driver. It then walks the hub tree with search to store the matching device, and processDevice
 * picks that device's bulk IN and bulk OUT pipes. open claims the interface and opens both pipes,
 * writeData sends with a blocking submit, readData waits on an asynchronous IRP with a bounded
 * retry, and close undoes open. The device and pipe fields are shared state, and a disconnect
 * clears them so the next initializeDevice searches again.
 */
package com.norvimex.bridge.conn.devicemanager.deviceadapter;

import com.ibm.OS4690.FlexosException;
import com.ibm.OS4690.Native4690;
import com.ibm.OS4690.jusb.Os4690UsbServices;
import com.norvimex.bridge.conn.core.config.digester.Property;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.usb.UsbAbortException;
import javax.usb.UsbConfiguration;
import javax.usb.UsbDevice;
import javax.usb.UsbDeviceDescriptor;
import javax.usb.UsbDisconnectedException;
import javax.usb.UsbEndpoint;
import javax.usb.UsbHostManager;
import javax.usb.UsbHub;
import javax.usb.UsbInterface;
import javax.usb.UsbInterfaceDescriptor;
import javax.usb.UsbIrp;
import javax.usb.UsbPipe;
import javax.usb.UsbServices;
import javax.usb.event.UsbPipeDataEvent;
import javax.usb.event.UsbPipeErrorEvent;
import javax.usb.event.UsbPipeListener;
import javax.usb.util.StandardRequest;
import javax.usb.util.UsbUtil;

import org.apache.log4j.Logger;

public class POSUsbAdapter implements IPOSAdapter {

    private static Logger logger = Logger.getLogger(POSUsbAdapter.class);

    private UsbDevice usbDevice;
    private UsbPipe inPipe = null;
    private UsbPipe outPipe = null;
    /**
     * The IRP of the most recent readData, replaced on each read.
     */
    private UsbIrp irp = null;
    /**
     * Cached root hub; it is kept even after usbDisconnected clears the device and pipes.
     */
    private UsbHub rootHub = null;
    /**
     * Kept so that close() and the failure path of open() remove the same listener instances that
     * open() added.
     */
    private USBListener inListener = null;
    private USBListener outListener = null;

    // Tiempo de espera de lectura en milisegundos
    public int timeoutMilisecondsRead = 1000;  // defecto 1s
    
    /**
     * Parsed from hexadecimal properties in initialize and 0 until then. Both are compared as
     * signed shorts, so "8086" is stored as -32634 and still equals the descriptor value built
     * with the same cast.
     */
    private short pinpadVendor;
    private short pinpadProduct;

    /**
     * When true, initializeHub first probes the 4690 USB driver and gives up on any exception; set
     * from the validateEnhanced property.
     */
    private boolean validateEnhanced = true;

    /**
     * Suffix appended to each property key, so counter "2" reads "vendor2", "product2" and
     * "validateEnhanced2"; several adapters can then share one property map.
     */
    private String counter = "";

    /**
     * Tries to find and set up the device at once, while the ids are still 0 because initialize
     * has not run; open() repeats the lookup later.
     */
    public POSUsbAdapter(String counter) {

        this.counter = counter;
        this.initializeDevice();
    }

    private void initializeHub() {
        // If the probe throws, rootHub stays null and initializeDevice logs the device as not
        // accessible.
        if (this.validateEnhanced) {
            // Comprueba que el driver USB del 4690 responde antes de usar javax.usb
            try {
                this.testUsbHostManager();
            } catch (Exception e) {
                logger.info("POSUsbAdapter dispositivo no accesible:" + e.getMessage());
                return;
            }
        }

        try {
            // Any failure here is only logged, leaving rootHub null for the caller to check.
            UsbServices srvs = UsbHostManager.getUsbServices();
            this.rootHub = srvs.getRootUsbHub();
        } catch (Exception e) {
            logger.error("POSUsbAdapter Error: " + e, e);
        }
    }

    /**
     * Opens the 4690 USB driver through Native4690 and issues one special request into a buffer
     * sized for an event. A FlexosException from either call is what tells initializeHub that the
     * driver is not responding.
     */
    private void testUsbHostManager() throws FlexosException {
        int handle = Native4690.open("adxusbjl:", 28);
        byte[] smallBuffer = new byte[16];
        byte[] dataBuffer = new byte[Os4690UsbServices.GET_EVENT_DATA_SIZE];
        Native4690.special((short) 1, 0, handle, dataBuffer, dataBuffer.length,
                smallBuffer, smallBuffer.length);
    }

    /**
     * Fills rootHub lazily, then searches for the device and extracts its pipes only while either
     * pipe is missing. Once both pipes are set, repeated calls do nothing, which is why open() can
     * call it every time.
     */
    private void initializeDevice() {
        if (this.rootHub == null) {
            this.initializeHub();
        }

        if (this.rootHub == null) {
            logger.warn("POSUsbAdapter dispositivo no accesible...");
        } else {
            // Both pipes are null after usbDisconnected, so a reconnect triggers a fresh search.
            if (this.inPipe == null || this.outPipe == null) {
                this.search(this.rootHub, "* ");
                if (this.usbDevice == null) {
                    logger.warn("POSUsbAdapter Dispositivo no encontrado - Product:" + this.pinpadProduct + " Vendor:" + this.pinpadVendor);
                } else {
                    this.processDevice();
                }
            }
        }
    }

    /**
     * Reads the three per-counter properties, each in its own try, so a missing or malformed key
     * only logs and leaves that field as it was. A missing validateEnhanced key is ignored
     * silently, keeping the current value.
     */
    public boolean initialize(Map properties) {

        try {
            String vendor = ((Property) properties.get("vendor" + this.counter)).getValue();
            // Hex parse, then truncation: "0B00" gives 2816, and values above 0x7FFF wrap negative
            // when cast to short.
            this.pinpadVendor = (short) Integer.parseInt(vendor, 16);
        } catch (Exception e) {
            logger.error("initialize1 Error: " + e, e);
        }

        try {
            String product = ((Property) properties.get("product" + this.counter)).getValue();
            this.pinpadProduct = (short) Integer.parseInt(product, 16);
        } catch (Exception e) {
            logger.error("initialize2 Error: " + e, e);
        }

        try {
            // Boolean.valueOf gives true only for "true" in any letter case; any other text gives
            // false.
            this.validateEnhanced = Boolean.valueOf(((Property) properties.get("validateEnhanced" + this.counter)).getValue());
        } catch (Exception e) {
        }

        return false;
    }


    /**
     * Depth-first walk of the hub tree. level is a log prefix that grows by two spaces per hub
     * depth, from "* " to "  * ". A match is stored straight into usbDevice, so matches in nested
     * hubs reach the adapter even though they do not stop the loop of the calling hub.
     */
    public void search(UsbHub hub, String level) {
        try {
            logger.debug(level + "Hub");
            UsbDevice deviceResult = null;
            List devs = hub.getAttachedUsbDevices();
            if (devs.size() == 0) {
                return;
            }

            level = "  " + level;
            Iterator it = devs.iterator();

            // The labelled break leaves both loops once this hub's devices are exhausted or a
            // device directly on this hub has matched. A later match elsewhere in the tree
            // overwrites an earlier one held in usbDevice.
            searchLoop:
            while (true) {
                while (true) {
                    if (!it.hasNext() || deviceResult != null) {
                        break searchLoop;
                    }

                    UsbDevice dev = (UsbDevice) it.next();
                    if (dev.isUsbHub()) {
                        // The recursive call sets usbDevice itself and does not touch deviceResult
                        // here.
                        this.search((UsbHub) dev, level);
                    } else {
                        UsbDeviceDescriptor desc = dev.getUsbDeviceDescriptor();
                        short vendor = desc.idVendor();
                        short product = desc.idProduct();
                        logger.debug(level + "Device=" + UsbUtil.toHexString(vendor) + ";" + UsbUtil.toHexString(product));
                        // Se lee el descriptor del dispositivo directamente para obtener vendor y product
                        byte zero = 0;
                        byte[] descriptorBuffer = new byte[18];
                        // Requests descriptor type 1, the 18-byte standard device descriptor, from
                        // the device itself rather than using the descriptor object read above.
                        StandardRequest.getDescriptor(dev, (byte) 1, zero, (short) zero, descriptorBuffer);
                        // idVendor sits little-endian at bytes 8 and 9, and idProduct at 10 and
                        // 11. toInt takes its bytes most significant first, so 0x34 at index 8 and
                        // 0x12 at index 9 give 0x1234.
                        vendor = (short) UsbUtil.toInt(zero, zero, descriptorBuffer[9], descriptorBuffer[8]);
                        product = (short) UsbUtil.toInt(zero, zero, descriptorBuffer[11], descriptorBuffer[10]);
                        logger.debug(" -> " + UsbUtil.toHexString(vendor) + ";" + UsbUtil.toHexString(product) + " :" + dev.getProductString() + "," + dev.getManufacturerString());
                        if (vendor == this.pinpadVendor && product == this.pinpadProduct) {
                            deviceResult = dev;
                        }
                    }
                }
            }

            if (deviceResult != null) {
                logger.debug(level + "Dispositivo encontrado...");
                this.usbDevice = deviceResult;
            }
        } catch (Exception e) {
            // Any failure, including a device refusing the descriptor request, abandons the rest
            // of this hub and is only logged.
            logger.error("search error:" + e, e);
        }

    }

    /**
     * Scans every endpoint of every interface in the active configuration and keeps bulk endpoints
     * by direction. When several qualify, the last one seen in each direction wins; other
     * interface and endpoint details are only logged.
     */
    @SuppressWarnings("unchecked")
    public void processDevice() {
        if (this.usbDevice == null) {
            logger.error("checkUSB - Error device null.");
        } else {
            try {
                UsbConfiguration cfg = this.usbDevice.getActiveUsbConfiguration();
                List<UsbInterface> interfaces = cfg.getUsbInterfaces();
                Iterator ifIt = interfaces.iterator();

                while (true) {
                    while (ifIt.hasNext()) {
                        UsbInterface iface = (UsbInterface) ifIt.next();
                        UsbInterfaceDescriptor ifaceDesc = iface.getUsbInterfaceDescriptor();
                        logger.debug("  Interface class=" + UsbUtil.toHexString(ifaceDesc.bInterfaceClass()) + " subClass=" + UsbUtil.toHexString(ifaceDesc.bInterfaceSubClass()) + " protocol=" + UsbUtil.toHexString(ifaceDesc.bInterfaceProtocol()));
                        List endpoints = iface.getUsbEndpoints();
                        Iterator epIt = endpoints.iterator();

                        while (epIt.hasNext()) {
                            UsbEndpoint endpoint = (UsbEndpoint) epIt.next();
                            String dir = "?";
                            // -128 is the 0x80 direction bit that marks an IN endpoint; 0 marks
                            // OUT.
                            if (endpoint.getDirection() == -128) {
                                dir = "IN";
                            }

                            if (endpoint.getDirection() == 0) {
                                dir = "OUT";
                            }

                            String type = "?";
                            // Transfer types follow the USB codes: 0 control, 1 isochronous, 2
                            // bulk, 3 interrupt.
                            if (endpoint.getType() == 2) {
                                type = "BULK";
                            }

                            if (endpoint.getType() == 0) {
                                type = "CONTROL";
                            }

                            if (endpoint.getType() == 3) {
                                type = "INTRP";
                            }

                            if (endpoint.getType() == 1) {
                                type = "ISOCHR";
                            }

                            logger.debug("    Pipe dir=" + dir + " type=" + type + " acrive=" + endpoint.getUsbPipe().isActive());
                            if (endpoint.getType() == 2) {
                                if (endpoint.getDirection() == -128) {
                                    this.inPipe = endpoint.getUsbPipe();
                                }

                                if (endpoint.getDirection() == 0) {
                                    this.outPipe = endpoint.getUsbPipe();
                                }
                            }
                        }
                    }

                    // The outer loop runs once; this return follows the scan of all interfaces.
                    return;
                }
            } catch (Exception e) {
                // A failure partway through can leave only one pipe assigned, and open() then
                // reports the port unavailable.
                logger.error("processDevice Error: " + e, e);
            }

        }
    }

    /**
     * Re-runs device discovery so that the ids from initialize are used, then claims the interface
     * and opens IN before OUT. Returns true only when every step succeeded.
     */
    public boolean open() {
        this.initializeDevice();
        if (this.inPipe != null && this.outPipe != null) {
            boolean claimed = false;
            try {
                // javax.usb requires the owning interface to be claimed before a pipe can be
                // opened.
                this.inPipe.getUsbEndpoint().getUsbInterface().claim();
                claimed = true;
                // Listeners built without a PipeRcv only log events.
                this.inListener = new USBListener("IN", null);
                this.inPipe.addUsbPipeListener(this.inListener);
                this.inPipe.open();
                this.outListener = new USBListener("OUT", null);
                this.outPipe.addUsbPipeListener(this.outListener);
                this.outPipe.open();
                logger.debug("Apertura del dispositivo USB correcta");
                return true;
            } catch (UsbDisconnectedException e1) {
                // Drops the device and pipes so that the next open searches for the device again.
                this.usbDisconnected();
            } catch (Exception e) {
                logger.error("open Error: " + e, e);
                // Cleanup runs only if the claim succeeded: it removes the listeners, closes the
                // IN pipe if it opened and releases the interface.
                if (claimed) {
                    try {
                        this.inPipe.removeUsbPipeListener(this.inListener);
                        this.outPipe.removeUsbPipeListener(this.outListener);
                        if (this.inPipe.isOpen()) {
                            this.inPipe.close();
                        }
                        this.inPipe.getUsbEndpoint().getUsbInterface().release();
                    } catch (Exception e2) {
                        logger.error("open Error: " + e2, e2);
                    }
                }
            }

            return false;
        } else {
            logger.info("El puerto USB [" + this.inPipe + "|" + this.outPipe + "] no se encuentra disponible.");
            return false;
        }
    }

    /**
     * Needs both pipes. Closes OUT first, then aborts pending IN submissions before closing IN,
     * because a javax.usb pipe cannot close while submissions are pending. Finally releases the
     * interface claimed in open().
     */
    public void close() {
        if (this.inPipe != null && this.outPipe != null) {
            try {
                this.outPipe.removeUsbPipeListener(this.outListener);
                this.outPipe.close();
                this.inPipe.abortAllSubmissions();
                this.inPipe.removeUsbPipeListener(this.inListener);
                this.inPipe.close();
                this.inPipe.getUsbEndpoint().getUsbInterface().release();
            } catch (UsbDisconnectedException e1) {
                this.usbDisconnected();
            } catch (Exception e) {
                logger.error("close Error: " + e, e);
            }

        } else {
            logger.error("close - El dispositivo no se encuentra activo [" + this.inPipe + "|" + this.outPipe + "]");
        }
    }

    /**
     * Clears the device and pipes but keeps rootHub, so the next initializeDevice searches the
     * cached hub.
     */
    private void usbDisconnected() {
        logger.warn("close Error - Dispositivo desconectado");
        this.usbDevice = null;
        this.outPipe = null;
        this.inPipe = null;
    }

    /**
     * With a message, sends it and then waits for the reply; with null, only reads whatever the
     * device sends next. In both cases the result is null when nothing arrived.
     */
    public byte[] synchronousWriteData(byte[] message) throws Exception {
        if (message != null) {
            logger.info("SynchronousWriteData WRITE:" + new String(message));
            this.writeData(message);
            return this.readData(true);
        } else {
            return this.readData(false);
        }
    }

    public void writeData(byte[] message) throws Exception {
        try {
            // syncSubmit blocks until the transfer finishes and returns the number of bytes sent.
            // Failures are logged and rethrown so that the caller sees them.
            int bytes = this.outPipe.syncSubmit(message);
            logger.debug("OUT bytes=" + bytes);
        } catch (Exception e) {
            logger.error("write Error: " + e, e);
            throw e;
        }
    }

    /**
     * One read is capped at the IN endpoint's maximum packet size, for example 64 bytes. Returns
     * the bytes received, or null on timeout, on an empty completion or on any error.
     */
    private byte[] readData(boolean sendSubmit) {
        int buffLen = this.inPipe.getUsbEndpoint().getUsbEndpointDescriptor().wMaxPacketSize();
        byte[] buff = new byte[buffLen];
        byte[] result = null;

        int retry;
        try {
            // Clears IRPs left by an earlier read so that they cannot take the reply meant for
            // this one.
            this.inPipe.abortAllSubmissions();
            this.irp = this.inPipe.createUsbIrp();
            this.irp.setData(buff);
            // The IRP is marked incomplete before submitting, so isComplete() below reflects only
            // this submission.
            this.irp.setComplete(false);
            this.inPipe.asyncSubmit(this.irp);
            Thread.sleep(100L);

            // At most two waits of timeoutMilisecondsRead each. A timeout aborts the IRP and sets
            // retry to 0, which ends the loop. A completion with 0 bytes leaves result null, so
            // retry goes from 2 to 1 and the second wait returns at once on the already complete
            // IRP, giving null.
            for (retry = 2; retry > 0 && result == null; --retry) {
                try {
                    this.irp.waitUntilComplete((long) this.timeoutMilisecondsRead);
                    if (this.irp.isComplete()) {
                        if (this.irp.getActualLength() > 0) {
                            result = new byte[this.irp.getActualLength()];
                            System.arraycopy(this.irp.getData(), 0, result, 0, this.irp.getActualLength());
                            logger.info("readData READ USB - bytes:" + this.irp.getActualLength() + " message:" + new String(result));
                        }
                    } else {
                        this.inPipe.abortAllSubmissions();
                        retry = 0;
                    }
                } catch (Exception e) {
                    logger.error("readData Error: " + e, e);
                    return null;
                }
            }

            return result;
        } catch (Exception e) {
            logger.error("readData Error: " + e, e);
        }

        return result;
    }

    public void setTimeoutMiliseconds(int timeOpen, int timeRead, int timeWrite) {
        // Los tiempos recibidos no se usan en el adaptador USB
    }

    /**
     * Probes the link by sending a zero-length packet when both pipes report active; any write
     * failure means not clear to send.
     */
    public boolean isCTS() {
        if (this.inPipe == null || this.outPipe == null) {
            return false;
        }

        if (this.inPipe.isActive() && this.outPipe.isActive()) {
            try {
                this.writeData(new byte[0]);
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        return false;
    }

    public String getAdapterName() {
        // The ids print as signed decimal, so vendor 0x8086 appears as -32634.
        return "USB-" + this.pinpadVendor + "-" + this.pinpadProduct;
    }

    /**
     * Receive thread that keeps one asynchronous submission outstanding on a pipe. The listener it
     * registers calls ok() on data and error events, which ends each wait.
     */
    class PipeRcv extends Thread {

        UsbPipe pipe;
        UsbIrp irp;
        boolean proc;

        public PipeRcv(UsbPipe pipe) {
            this.pipe = pipe;
            this.pipe.addUsbPipeListener(POSUsbAdapter.this.new USBListener("IN", this));
        }

        @Override
        public void run() {
            // The same buffer is reused for every submission, so each logged packet is overwritten
            // by the next.
            int buffLen = this.pipe.getUsbEndpoint().getUsbEndpointDescriptor().wMaxPacketSize();

            POSUsbAdapter.logger.debug("run...buffLen=" + buffLen);
            byte[] buff = new byte[buffLen];

            while (true) {
                try {
                    while (true) {
                        this.proc = true;
                        this.irp = this.pipe.asyncSubmit(buff);
                        POSUsbAdapter.logger.debug("-->" + this.irp);

                        // Polls every 100 ms until ok() clears proc.
                        while (this.proc) {
                            Thread.sleep(100L);
                        }

                        POSUsbAdapter.logger.debug("RCV(" + this.irp.getActualLength() + "):" + UsbUtil.toHexString(",", this.irp.getData(), this.irp.getActualLength()));
                    }
                } catch (Exception e) {
                    // Any exception, including an interrupted sleep, is logged, and the outer loop
                    // submits again.
                    POSUsbAdapter.logger.error("PipeRcv while e:" + e, e);
                }
            }
        }

        public void ok() {
            POSUsbAdapter.logger.debug("continue...");
            this.proc = false;
        }
    }

    /**
     * Pipe listener labelled by id for logging; when proc is set, it wakes that PipeRcv.
     */
    class USBListener implements UsbPipeListener {
        String id = "?";
        PipeRcv proc = null;

        public USBListener(String id, PipeRcv proc) {
            this.id = id;
            this.proc = proc;
        }

        public void dataEventOccurred(UsbPipeDataEvent upde) {
            POSUsbAdapter.logger.debug("USB Listener dataOccurred id=" + this.id + " len=" + upde.getActualLength() + "  irp=" + upde.hasUsbIrp());
            if (this.proc != null) {
                this.proc.ok();
            }

        }

        public void errorEventOccurred(UsbPipeErrorEvent upee) {
            // No se registra como error el abandono de una transferencia
            if (upee.getUsbException() == null || !(upee.getUsbException() instanceof UsbAbortException)) {
                // Only non-abort errors reach the PipeRcv, so an aborted submission does not call
                // ok() and the thread keeps waiting.
                POSUsbAdapter.logger.error("errorOccurred id=" + this.id + " err=" + upee.getUsbException().getMessage() + " cause:" + upee.getUsbException().getCause(), upee.getUsbException());
                if (this.proc != null) {
                    this.proc.ok();
                }
            }


        }
    }
}
