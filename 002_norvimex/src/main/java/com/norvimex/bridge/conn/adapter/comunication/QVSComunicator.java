/*
 * Drives a remote RPAM terminal for a terminal controller. The RPAMTerminal and RPAMApp
 * implementations are loaded by class name from the suite's communicator properties. initialize
 * configures the app and terminal, registers a QVSEventListener and connects, then starts a thread
 * that only waits on this object's monitor. receiveMessage takes keyboard, MSR and scanner
 * messages from the bridge and feeds them into the matching terminal device, using the listener's
 * alpha-entry flag to decide how keys are sent.
 */
package com.norvimex.bridge.conn.adapter.comunication;

import ar.com.synthesis.pos.component.KeySequence;

import com.norvimex.bridge.conn.adapter.posmessage.QVSMessageToPos;
import com.norvimex.bridge.conn.core.config.digester.Comunicator;
import com.norvimex.bridge.conn.core.config.digester.Property;
import com.norvimex.bridge.conn.core.config.digester.Suite;
import com.norvimex.bridge.deviceevent.POSMSREventBean;
import com.norvimex.bridge.deviceevent.POSScannerEventBean;

import java.util.HashMap;

import qvs.RPAMApp;
import qvs.RPAMTerminal;

public class QVSComunicator extends AbstractComunicator implements Runnable {
   private RPAMTerminal terminal = null;
   private RPAMApp App = null;
   private int terminalNum = 0;
   private QVSEventListener handler = null;

   public QVSComunicator(Suite configReference) {
      super(configReference);
      initialize();
   }

   /**
    * Required properties: RPAMTerm, RPAMApp and terminal; App and terminal are used
    * unconditionally further down. A class that cannot be loaded, instantiated or cast ends the
    * JVM with status 1.
    */
   protected void initialize() {

      Comunicator comunicatorConf = null;

      comunicatorConf = suiteconfigurator.getPos().getComunicator();

      HashMap properties = (HashMap)comunicatorConf.getProperties();

      Property rpamTerm = (Property)properties.get("RPAMTerm");
      if ( rpamTerm != null ) {
         String RPAMTermClassName = rpamTerm.getValue();
         try {
            // newInstance needs a public no-argument constructor; a ClassCastException from the
            // cast is caught by the same handler.
            terminal = (RPAMTerminal)Class.forName(RPAMTermClassName).newInstance();
         } catch (Exception e) {
            logger.error("La clase especificada " + RPAMTermClassName +
                         " no es compatible con qvs.RPAMTerminal");
            e.printStackTrace();
            System.exit(1);
         }
      }

      Property rpamApp = (Property)properties.get("RPAMApp");
      if ( rpamApp != null ) {
         String RPAMAppClassName = rpamApp.getValue();
         try {
            App = (RPAMApp)Class.forName(RPAMAppClassName).newInstance();
         } catch (Exception e) {
            logger.error("La clase especificada " + RPAMAppClassName +
                         " no es compatible con qvs.RPAMApp");
            e.printStackTrace();
            System.exit(1);
         }
      }

      App.setOptimizeDisplay(0);
      App.setTermNumAssignMode(1);

      App.setTracing (1);

      Property RemoteTCServerIP = (Property)properties.get("RemoteTCServerIP");
      if ( RemoteTCServerIP != null ) {
         String remoteServerIp = RemoteTCServerIP.getValue();
         try {
            // The single configured address is passed as both arguments; a failure is only logged
            // and initialization continues.
            App.setTCServerAddresses (remoteServerIp,remoteServerIp);
            logger.info("Iniciando RPAM contra TC en :" + remoteServerIp);
         } catch (Exception e) {
            logger.error("error in setTCServerAddresses "+ remoteServerIp);
            e.printStackTrace();
         }
      }

      Property RemoteTCServerFindPort = (Property)properties.get("TCServerFindPort");
      Property RemoteTCServerListenPort = (Property)properties.get("TCServerListenPort");
      // Ports are applied only when both properties exist; a non-numeric value raises
      // NumberFormatException, which is caught and logged.
      if ( RemoteTCServerListenPort != null &&
           RemoteTCServerFindPort != null) {
         String tcFindPort = RemoteTCServerFindPort.getValue();
         String tcListenPort = RemoteTCServerListenPort.getValue();
         try {
            App.setTCPortNumbers(Integer.parseInt(tcFindPort),
                                 Integer.parseInt(tcListenPort));
            logger.info("Iniciando RPAM en ports :" + tcFindPort  + "  " + tcListenPort);
         } catch (Exception e) {
            logger.error("error in setTCServerPortNumbers "+  tcFindPort + " " + tcListenPort);
            e.printStackTrace();
         }
      }

      // The same trimmed number becomes both unit ID and terminal number; a missing or non-numeric
      // value throws out of the constructor.
      terminalNum = Integer.parseInt( ( (Property)properties.get("terminal")).getValue().trim());
      terminal.setUnitID(terminalNum);
      terminal.setTermNum(terminalNum);

      // Printer and MSR device settings are applied before Connect.
      terminal.getPrinter().setDeviceID(53);
      terminal.getPrinter().setDeviceResponseMode(0);
      terminal.getPrinter().putMICRAttached(true);
      terminal.getMsr().setDeviceID(70);

      // The listener is registered before Connect so events raised while connecting reach it.
      handler = new QVSEventListener(this);

      terminal.addRPAMEventListener (handler);
      logger.info("Iniciando TermNum " + terminalNum);
      terminal.Connect ();
      // The thread starts only after Connect returns.
      new Thread(this,"BridgeSuite2 - QVSComunicator").start();
   }

   /**
    * Waits on this object's monitor forever; a notify only logs and loops back into wait, and an
    * interrupt is logged and likewise loops.
    */
   public void run() {

      while(true) {
         synchronized(this) {
            try {
               wait();
               logger.fatal("sali del wait");
            } catch (InterruptedException ex) {
               logger.error("InterruptedException: " + ex.getMessage());
            }
         }
      }
   }

   /**
    * Unknown device types and SCALE_DEVICE are ignored, and everything is dropped while terminal
    * is null.
    */
   public void receiveMessage(Object _data) {
      QVSMessageToPos data = (QVSMessageToPos)_data;
      String deviceType = data.getDeviceType();
      if (terminal == null) {
         return;
      }

      if (deviceType.equals("KEYBOARD_DEVICE")) {
         KeySequence _keySeq = (KeySequence)data.getData();
         // In alpha-entry mode the first character of the data is sent; a positive code then exits
         // alpha mode and is sent too. Example: data "" with code 13 in alpha mode exits alpha and
         // sends 13. Outside alpha mode the data text is ignored.
         if (handler.isAlphaEntryMode() &&
             !_keySeq.getData().equals(""))
            terminal.getKeyboard().SendKeyboardData(_keySeq.getData().charAt(0));
         if (_keySeq.getCode() > 0) {
            if (handler.isAlphaEntryMode())
               terminal.getIOProc().ExitAlphaEntryMode();
            terminal.getKeyboard().SendKeyboardData(_keySeq.getCode());
         }
      } else if (deviceType.equals("MSR_DEVICE")) {
         POSMSREventBean event = (POSMSREventBean)data.getData();

         // A null track becomes an empty string with length 0; bytes are decoded with the platform
         // default charset.
         byte[] _bTCK1 = event.getTrack1Data();
         String Track1Data = new String("");
         if(_bTCK1 != null)
            Track1Data = new String(_bTCK1);

         byte[] _bTCK2 = event.getTrack2Data();
         String Track2Data = new String("");
         if(_bTCK2 != null)
            Track2Data = new String(_bTCK2);

         byte[] _bTCK3 = event.getTrack3Data();
         String Track3Data = new String("");
         if(_bTCK3 != null)
            Track3Data = new String(_bTCK3);

         terminal.getMsr().SendMsrData(Track1Data, Track1Data.length(),
                                       Track2Data, Track2Data.length(),
                                       Track3Data, Track3Data.length());
      } else if( deviceType.equals("SCANNER_DEVICE")) {
         POSScannerEventBean event = (POSScannerEventBean)data.getData();

         // The RPAM scan type code is boxed because SendScannerData takes an Integer.
         Integer scanType = new Integer(event.getRpamScanTypeCode());

         byte[] _bScanData = event.getScanData();
         String scanData = new String("");
         if(_bScanData != null)
            scanData = new String(_bScanData);

         terminal.getScanner().SendScannerData (scanType, scanData);
      } else if( deviceType.equals("SCALE_DEVICE")) {
      }
   }

   public RPAMTerminal getTerminal() {
      return terminal;
   }

   public void setTerminal(RPAMTerminal _terminal) {
      this.terminal = _terminal;
   }

   public int getTerminalNum() {
      return terminalNum;
   }
}
