/*
 * Receives the events of the 4690 JIOP input/output processor and passes key presses, labels,
 * queue and state changes to the shared Term4690Comunicator. It also turns prompt text into small
 * XML messages that it hands to the communicator's interpreter. run creates the JIOProcessor with
 * this object as its ready listener, and iopReady then hooks the same object to the input queue
 * and the state table processor. While the communicator reports the IOP as locked, function keys
 * are checked against the unlock sequence: a full match posts every key of that sequence as a
 * command and unlocks, and any other key goes to Swing. Each prompt row maps to a destination and
 * message id pair that is set through the setters.
 */
package com.norvimex.bridge.conn.adapter.comunication;

import com.ibm.OS4690.ANDisplayHandler;
import com.ibm.OS4690.DeviceManager;
import com.ibm.OS4690.jiop.FieldDataUpdatedEvent;
import com.ibm.OS4690.jiop.IOPInitStatus;
import com.ibm.OS4690.jiop.IOPReadyEvent;
import com.ibm.OS4690.jiop.IOPReadyListener;
import com.ibm.OS4690.jiop.InputFieldListener;
import com.ibm.OS4690.jiop.JIOProcessor;
import com.ibm.OS4690.jiop.LabelInputEvent;
import com.ibm.OS4690.jiop.LabelInputListener;
import com.ibm.OS4690.jiop.POSKeyListener;
import com.ibm.OS4690.jiop.PromptChangeEvent;
import com.ibm.OS4690.jiop.PromptChangeListener;
import com.ibm.OS4690.jiop.QueueStatusChangeEvent;
import com.ibm.OS4690.jiop.QueueStatusChangeListener;
import com.ibm.OS4690.jiop.State;
import com.ibm.OS4690.jiop.StateChangeEvent;
import com.ibm.OS4690.jiop.StateChangeListener;
import com.ibm.OS4690.jiop.StateTableProcessor;
import com.ibm.OS4690.jiop.SystemBusyEvent;
import com.ibm.OS4690.jiop.SystemBusyListener;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.core.IConstants;

import java.io.IOException;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import jpos.LineDisplay;

import org.apache.log4j.Logger;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class JiopEventListener implements Runnable, IOPReadyListener, POSKeyListener, LabelInputListener,
                                          InputFieldListener, IConstants, PromptChangeListener,
                                          QueueStatusChangeListener, SystemBusyListener, StateChangeListener {
   /**
    * Last state received by stateChanged; it stays null until the first state change event.
    */
   private State state = null;
   private boolean bANDisplay1 = false;
   private boolean bANDisplay2 = false;
   private boolean bJiopProcess = false;
   private boolean bReady = true;
   /**
    * Number of unlock-sequence keys matched so far, used as an index into getUnlockIOP(); it goes
    * back to 0 on a full match or when replayed keys are resent.
    */
   private int idxUnlockIOPSeq = 0;
   protected static Logger logger = Logger.getLogger(JiopEventListener.class);
   private Term4690Comunicator comunicator;
   /**
    * Set by the no-argument constructor and again by run; with the two-argument constructor, run
    * must execute before any message is sent.
    */
   protected DocumentBuilder documentBuilder = null;
   private boolean iopInputQueueLocked;

   /**
    * Component attribute for row-1 prompts and for the two-argument sendMessage; the value "NONE",
    * in any case, suppresses sending.
    */
   private String destination1 = "";

   public void setDestination1(String destination1) {
      this.destination1 = destination1;
   }

   /**
    * Id attribute written on every row-1 message.
    */
   private String messageid1 = "";

   public void setMessageid1(String messageid1) {
      this.messageid1 = messageid1;
   }

   /**
    * Component attribute for row-2 prompts; "NONE" suppresses them too.
    */
   private String destination2 = "";


   public void setDestination2(String destination2) {
      this.destination2 = destination2;
   }

   private String messageid2 = "";

   public void setMessageid2(String messageid2) {
      this.messageid2 = messageid2;
   }


   public DocumentBuilder getDocumentBuilder() {
      return documentBuilder;
   }

   /**
    * Points at the communicator's m_jpDisplay1 or m_jpDisplay2, chosen by dispName; it stays null
    * for any other name.
    */
   LineDisplay m_jpDisplay = null;
   private String dispName = " ";

   public JiopEventListener() {
      super();
      try {
         documentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
      } catch (ParserConfigurationException pce) {
         pce.printStackTrace();
      }
   }

   /**
    * The display object is created lazily on the communicator, so every listener built with the
    * same name shares one LineDisplay; names of length 0 or 1 get no display.
    */
   public JiopEventListener(Term4690Comunicator _comunicator, String dspName) {
      super();
      this.comunicator = _comunicator;
      this.dispName = dspName;
      if (dispName.length() > 1) {
         if (dispName.equalsIgnoreCase("ADXPIA0:")) {
            if (comunicator.m_jpDisplay1 == null) {
               comunicator.m_jpDisplay1 = new LineDisplay();
            }
            m_jpDisplay = comunicator.m_jpDisplay1;
         }
         if (dispName.equalsIgnoreCase("ADXPIE0:")) {
            if (comunicator.m_jpDisplay2 == null) {
               comunicator.m_jpDisplay2 = new LineDisplay();
            }
            m_jpDisplay = comunicator.m_jpDisplay2;
         }
      }
   }

   /**
    *  Env&iacute;a una tecla a swing.
    *
    * @param _iKey int la tecla a enviar a swing
    */
   private void sendKey2Swing(int _iKey) {
      comunicator.sendKeyToSwing(_iKey);
   }

   /**
    *  Compara la tecla con la siguiente esperada de la secuencia unlockIOP y avanza el &iacute;ndice si coincide.
    *  Si no coincide despu&eacute;s de haber avanzado, reenv&iacute;a a swing las teclas ya aceptadas
    *  y vuelve a validar la tecla desde el principio de la secuencia.
    *
    * @param _iFunction int
    * @return boolean true si la tecla forma parte de la secuencia
    */
   private boolean validateUnlockIOPSeq(int _iFunction) {
      boolean _status = false;
      if (_iFunction == comunicator.getUnlockIOP()[idxUnlockIOPSeq]) {
         idxUnlockIOPSeq++;
         _status = true;
      } else if (idxUnlockIOPSeq > 0) {
         //  No coincide y no es la primera tecla: reenvio todas las teclas anteriores
         //  y valido de nuevo esta tecla desde el comienzo de la secuencia
         for (int i = 0; i < idxUnlockIOPSeq; ++i) {
            sendKey2Swing(comunicator.getUnlockIOP()[i]);
         }
         idxUnlockIOPSeq = 0;
         _status = validateUnlockIOPSeq(_iFunction);
      } else {
         //  Es la primera tecla y no forma parte de la combinaci&oacute;n
         _status = false;
      }
      return _status;
   }

   /**
    * Any further listener registration happens in the iopReady callback. When prompt capture is
    * on, the initialized flag is not set here; when it is off, it is set at once.
    */
   public void run() {
      try {
         documentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
      } catch (ParserConfigurationException pce) {
         pce.printStackTrace();
         System.out.println("** Exception in JioEvenListener creating documentBuilder - " + pce);
      }
      IOPReadyListener[] iopRListener = new IOPReadyListener[1];
      iopRListener[0] = this;
      comunicator.setJIOProcessor(new JIOProcessor(iopRListener));

      //  si el usuario quiere ver lo que muestra el lineDisplay entonces
      if (comunicator.isCapturePromptChange()) {
         comunicator.getJIOProcessor().addPromptChangeListener(this);
         openDisplay();
      } else { // caso contrario, se marca el iop como inicializado
         comunicator.setBjiopinitialized(true);
      }
      while (!bReady) {
         try {
            Thread.sleep(100);
         } catch (InterruptedException i) {
         }
      }
   }

   /**
    * Opens, claims with a 1000 ms timeout and enables the display. The open flags on the
    * communicator stop a second listener from reopening the same device. An exception is only
    * logged and leaves the flag false, so a later call tries again.
    */
   private void openDisplay() {

      try {

         if (m_jpDisplay != null) {
            if (dispName.equalsIgnoreCase("ADXPIA0:")) {
               if (comunicator.jpDisplay1open) {
                  return;
               }
            } else if (dispName.equalsIgnoreCase("ADXPIE0:")) {
               if (comunicator.jpDisplay2open) {
                  return;
               }
            }
            m_jpDisplay.open(dispName);
            m_jpDisplay.claim(1000);
            m_jpDisplay.setDeviceEnabled(true);
            if (dispName.equalsIgnoreCase("ADXPIA0:")) {
               comunicator.jpDisplay1open = true;
            } else if (dispName.equalsIgnoreCase("ADXPIE0:")) {
               comunicator.jpDisplay2open = true;
            }
            logger.info("ANDisplay " + dispName + " was openDisplay successfully");
         } else {
            logger.info("ANDisplay " + dispName + " openDisplay m_jpDisplay=null");
         }
      } catch (Exception e) {
         logger.error("ANDisplay " + dispName + " openDisplay err=" + e.getMessage());
      }
   }

   /**
    * Fetches the static input queue and table processor and registers this object for label, POS
    * key, queue status, prompt, state and input field events.
    */
   public void iopReady(IOPReadyEvent _iopReadyEvent) {
      comunicator.iopInputQueue = JIOProcessor.getInputQueue();
      comunicator.iopInputQueue.addQueueStatusListener(this);
      comunicator.iopInputQueue.addLabelInputListener(this);
      comunicator.iopInputQueue.addPOSKeyListener(this);
      comunicator.iopInputQueue.addQueueStatusListener(this);
      comunicator.getJIOProcessor().addPromptChangeListener(this);

      StateTableProcessor _stateTableProcessor = JIOProcessor.getTableProcessor();
      _stateTableProcessor.addStateChangeListener(this);
      _stateTableProcessor.addInputFieldListener(this);
   }

   public void iopStatus(IOPInitStatus iopInitStatus) {
   }

   /**
    * The value returned to the JIOP is the communicator's current lock state; the character is
    * also reported to the tester first.
    */
   public boolean dataKeyPress(char _cChar) {
      logger.info("dataKeyPress char=" + _cChar);
      comunicator.sendTesterDataKeyPress(_cChar);
      if (comunicator != null) {
      }
      if (comunicator.isIOPLocked()) {
      }
      return comunicator.isIOPLocked();
   }

   /**
    * Sends empty text with action "clear" to the row-1 destination.
    */
   public void clear() {
      String m = "";
      String a = "clear";
      sendMessage(m, a);
   }

   /**
    * Only rows 1 and 2 are supported; any other row leaves the destination null, and sendMessage
    * then calls equalsIgnoreCase on it.
    */
   public void sendPromptMessage(String _messageString, String _actionString, int row) {
      String _destinationString = null;
      String _messageIdString = null;
      if (row == 1) {
         _destinationString = destination1;
         _messageIdString = messageid1;
      } else if (row == 2) {
         _destinationString = destination2;
         _messageIdString = messageid2;
      }
      logger.info("Sending Prompt Message: " + _messageIdString + " row: " + row);

      sendMessage(_messageString, _actionString, _messageIdString, _destinationString);
   }

   public void sendMessage(String _messageString, String _actionString) {
      String _destinationString = destination1;
      String _messageIdString = messageid1;
      logger.debug("Sending Message: " + _messageIdString);

      sendMessage(_messageString, _actionString, _messageIdString, _destinationString);
   }

   /**
    * Builds a messages element holding one message element with id, component and action
    * attributes and the text as its content. It serializes this, wraps it in a GUI_DEVICE,
    * TO_DEVICE MessageBean and delivers it synchronously; an IOException is logged as fatal and
    * not rethrown.
    */
   private void sendMessage(String _messageString, String _actionString, String _messageIdString,
                            String _destinationString) {
      if (_destinationString.equalsIgnoreCase("NONE"))
         return;
      Document _document = documentBuilder.newDocument();
      Element _messagesElement = _document.createElement("messages");

      Element _messageElement = _document.createElement("message");
      _messageElement.setAttribute("id", _messageIdString);

      _messageElement.setAttribute("component", _destinationString);
      _messageElement.setAttribute("action", _actionString);

      Text _text = _document.createTextNode(_messageString);
      _messageElement.appendChild(_text);

      _messagesElement.appendChild(_messageElement);
      _document.appendChild(_messagesElement);

      try {
         OutputFormat _outputFormat = new OutputFormat(_document);
         StringWriter _stringWritter = new StringWriter();
         XMLSerializer _xmlSerializer = new XMLSerializer(_stringWritter, _outputFormat);
         _xmlSerializer.asDOMSerializer();
         // Only the root element is serialized, so no declaration is written separately from the
         // output format's default.
         _xmlSerializer.serialize(_document.getDocumentElement());

         logger.debug(_stringWritter.toString());
         MessageBean data = new MessageBean();
         data.setDeviceType("GUI_DEVICE");
         data.setDirection("TO_DEVICE");
         data.setSuiteId(comunicator.getSuiteconfigurator());

         // getBytes uses the platform default charset.
         data.setNativeMessage(_stringWritter.toString().getBytes());
         delivery(data);

      } catch (IOException _ioException) {
         logger.fatal(_ioException);
      }
   }

   /**
    * Every key also triggers clear(), whether or not the IOP is locked. When unlocked it returns
    * false and sends nothing to Swing. With sequence {10,20}: pressing 10 sets idx to 1 and
    * swallows the key (returns true); pressing 20 reaches idx 2, which equals the length, so
    * postCommand(10) and postCommand(20) run, the IOP unlocks and it returns true.
    */
   public boolean functionKeyPress(int _iFunction) {
      logger.info("functionKeyPress func=" + _iFunction);
      comunicator.sendTesterFunctionKeyPress(_iFunction);
      clear();
      if (comunicator.isIOPLocked()) {
         // A matched key is zeroed so the Swing forwarding below skips it.
         if (validateUnlockIOPSeq(_iFunction))
            _iFunction = 0;
         //  Secuencia de desbloqueo completa
         if (comunicator.getUnlockIOP().length == idxUnlockIOPSeq) {
            int[] _unlockSeq = comunicator.getUnlockIOP();
            for (int i = 0; i < _unlockSeq.length; ++i) {
               logger.info("invocacion postCommand: JiopEventListener " + _unlockSeq[i]);
               comunicator.postCommand(_unlockSeq[i]);
            }
            idxUnlockIOPSeq = 0;
            comunicator.setIOPLocked(false);
            return true;
         }
      }
      // A non-matching key while still locked goes to Swing.
      if (comunicator.isIOPLocked() && _iFunction != 0) {
         sendKey2Swing(_iFunction);
      }
      return comunicator.isIOPLocked();
   }

   /**
    * Only while locked, the scan data goes to the background as {"labelInput", data} tagged
    * "fromjiop"; labels read while unlocked are not forwarded here.
    */
   public void labelInput(LabelInputEvent event) {
      if (comunicator.isIOPLocked()) {
         String scanCode = event.getData();
         String msg[] = new String[2];
         msg[0] = "labelInput";
         msg[1] = scanCode;
         comunicator.sendToBG(msg, "fromjiop");
      }
   }

   public void invalidKeyedLabel(String event) {
   }

   /**
    * While locked, the current input field is cleared for every change source except 5.
    */
   public void fieldDataUpdated(FieldDataUpdatedEvent fdue) {
      logger.info("fieldDataUpdated data=\"" + fdue.getUpdatedData() + "\"  curpos=" + fdue.getCursorPosition());
      if (comunicator.isIOPLocked() && fdue.getChangeSource() != 5) {
         JIOProcessor.getInputSequenceFormatter().clearCurrentInputField();
      }
   }

   /**
    * Events at column 0 are dropped. A prompt over 20 characters is split whatever its row: a
    * 25-character prompt sends characters 0–19 to row 1 and 20–24 to row 2. The unsplit text still
    * goes to the line display.
    */
   public void promptChanged(PromptChangeEvent promptChangeEvent) {

      int row = promptChangeEvent.getRow();

      if (promptChangeEvent.getColumn() == 0) {
         return;
      }

      //  si el usuario quiere ver lo que muestra el lineDisplay entonces
      if (comunicator.isCapturePromptChange()) {
         String value = promptChangeEvent.getPrompt();
         logger.info(" promptChanged=\"" + value + "\"");
         if (value.length() > 20) {
            //  Mando dos mensajes: los primeros 20 caracteres en el renglon 1 y el resto en el renglon 2
            sendPromptMessage(value.substring(0, 20), "insert", 1);

            sendPromptMessage(value.substring(20), "insert", 2);
         } else {
            sendPromptMessage(value, "insert", row);
         }

         try {
            if (m_jpDisplay != null) {
               m_jpDisplay.displayText(value, 0);
            }
         } catch (Exception e) {
            logger.error("PromptPhanged ANDisplay " + dispName + " write err=" + e);
         }
      }
   }

   /**
    * Reports the queue lock to the tester as "1" or "0" under WAIT_LIGHT and keeps it in
    * iopInputQueueLocked.
    */
   public void queueStatusChange(QueueStatusChangeEvent event) {
      iopInputQueueLocked = event.isLocked();
      String sValue = "0";
      if (iopInputQueueLocked) {
         sValue = "1";
      } else {
         sValue = "0";
      }

      logger.info("iopInputQueueLocked = " + sValue);
      comunicator.sendTesterData(sValue, "WAIT_LIGHT");
   }

   public void systemBusy(SystemBusyEvent systemBusyEvent) {
   }

   /**
    * The state ID is always sent as POS_STATE. With state-prompt capture on, only prompts longer
    * than 20 characters are sent, split as in promptChanged; null or shorter prompts send nothing.
    */
   public void stateChanged(StateChangeEvent _stateChangeEvent) {
      this.state = _stateChangeEvent.getState();
      Integer ist = new Integer(state.getID());
      comunicator.sendTesterData(ist, "POS_STATE");
      //  si el usuario quiere ver lo que muestra el lineDisplay entonces
      if (comunicator.isCaptureStatePrompt()) {
         String value = state.getPrompt();
         logger.info(" state prompt=\"" + value + "\"" + "  row=" + state.getPromptRow());
         if (value != null && value.length() > 20) {
            if (value.length() > 20) {
               sendPromptMessage(value.substring(0, 20), "insert", 1);
               sendPromptMessage(value.substring(20), "insert", 2);
            } else {
               sendPromptMessage(value, "insert", state.getPromptRow());
            }
         }
      }
   }

   public boolean isANDisplay1() {
      return bANDisplay1;
   }

   public boolean isANDisplay2() {
      return bANDisplay2;
   }

   public boolean isJiopProcess() {
      return bJiopProcess;
   }

   /**
    * Registers the handler statically on DeviceManager; this is separate from the boolean
    * bANDisplay1 overload.
    */
   public void setANDisplay1(ANDisplayHandler _anDisplayHandler) {
      DeviceManager.setANDisplay1Handler(_anDisplayHandler);
   }

   public void setANDisplay1(boolean newANDisplay1) {
      bANDisplay1 = newANDisplay1;
   }

   public void setANDisplay2(ANDisplayHandler _anDisplayHandler) {
      DeviceManager.setANDisplay2Handler(_anDisplayHandler);
   }

   public void setANDisplay2(boolean newANDisplay2) {
      bANDisplay2 = newANDisplay2;
   }

   public void setJiopProcess(boolean newJiopProcess) {
      bJiopProcess = newJiopProcess;
   }

   public State getState() {
      return this.state;
   }

   /**
    * A null sequence is ignored and leaves the communicator's sequence unchanged.
    */
   public void setLockIOP(int[] _lockIOPSeq) {
      if (_lockIOPSeq != null)
         comunicator.setLockIOP(_lockIOPSeq);
   }

   /**
    * A null sequence is ignored, so validateUnlockIOPSeq keeps using the previous one.
    */
   public void setUnlockIOP(int[] _unlockIOPSeq) {
      if (_unlockIOPSeq != null)
         comunicator.setUnlockIOP(_unlockIOPSeq);
   }

   /**
    * Hands the message synchronously to the communicator's interpreter.
    */
   public void delivery(MessageBean data) {
      comunicator.getInterpreter().receiveMessage(data);
   }

}
