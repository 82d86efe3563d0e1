/*
 * Builds JMS messages for a remote agent that carry file-operation parameters, a tlog string or a
 * list of commands, and can also flatten the same parameters into a HashMap. Each constructor
 * fills a different subset of fields: file operation, command list, tlog from a Context, or a bare
 * message type. Setters can adjust the fields afterwards. createMessage, the Spring MessageCreator
 * callback, then turns them into an ObjectMessage when a command list is present and into a
 * MapMessage otherwise. The agent address is resolved per instance, falling back to one static
 * address shared by every instance, so configuring one creator can change the ipAgent property
 * that others put on their messages.
 */
package com.norvimex.bridge.liverpool.bcore.util;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.exceptions.BcExceptionFactory;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.util.UUID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.Session;

import org.apache.log4j.Logger;
import org.springframework.jms.core.MessageCreator;

public class BcMessageCreator implements MessageCreator {
    private static final Logger logger = Logger.getLogger(BcMessageCreator.class);

    /**
     * Every public constructor runs this first. When Util.isImplJmsFiles() is true, the message ID
     * becomes "ID:" followed by a random UUID. Otherwise it stays null until setMessageID is
     * called, and createMessage then sends a null correlation ID.
     */
    private BcMessageCreator() {
        if (Util.isImplJmsFiles()) {
            messageID = "ID:" + UUID.randomUUID().toString();
        }
    }

    /**
     * Reached only through the tlog constructor. A kiosk store code in the context wins over the
     * normal one. Either code is then parsed as an integer and printed back, so "0042" becomes
     * "42", and a null or non-numeric code makes Integer.valueOf throw NumberFormatException. The
     * transaction number starts at 0 and is replaced only when the context holds a Transaction
     * whose ID and number are both non-null.
     */
    private BcMessageCreator(Context context) {
        this();
        logger.debug("BcMessageCreatorLog storeKiosco " + context.get("storeCodeKiosco"));
        logger.debug("BcMessageCreatorLog storeNormal " + context.getString("storeCode"));
        if (context.get("storeCodeKiosco") != null) {
            this.storeCode = context.getString("storeCodeKiosco");
        } else {
            this.storeCode = context.getString("storeCode");
        }
        this.storeCode = Integer.valueOf(this.storeCode).toString();
        this.terminalCode = context.getString("terminalCode");
        transactionNumber = new Integer(0);
        // Any exception here is logged as a warning and leaves the number at 0, because the number
        // is optional. This includes a ClassCastException when the "transaction" entry is not a
        // Transaction.
        try {
            Transaction transaction = (Transaction) context.get("transaction");
            if (null != transaction && null != transaction.getTransactionID() &&
                    null != transaction.getTransactionID().getTransactionNumber()) {
                this.transactionNumber = transaction.getTransactionID().getTransactionNumber();
            }
        } catch (Exception e) {
            logger.warn("No tenemos transactionNumber, igualmente este parámetro no es mandatorio.");
        }
        logger.info("JMS new message - ID Transacción: " + this.transactionNumber + " Tienda: " + storeCode + " Terminal: " + terminalCode);
    }

    /**
     * Sets only the message type. Store, terminal, transaction number and commands stay null, so
     * createMessage sends a MapMessage without those entries. The agent address must then come
     * from the shared static value or from setIpAgent.
     */
    public BcMessageCreator(String messageType) {
        this();
        this.messageType = messageType;
    }

    /**
     * Only this constructor sets portClientRest. Because ipAgent is static, it also replaces the
     * agent address seen by every other instance that has no address of its own.
     */
    public BcMessageCreator(String messageType, String ipAgente, Integer portClientRest) {
        this();
        ipAgent = ipAgente;
        this.ownIpAgent = ipAgente;
        this.messageType = messageType;
        this.portClientRest = portClientRest;
    }

    /**
     * The message type is fixed to "tlog" whatever the context holds. The tlog travels in the map
     * body under the key "tlog".
     */
    public BcMessageCreator(Context context, String tlog) {
        this(context);
        this.messageType = "tlog";
        this.tlog = tlog;
    }

    /**
     * Copies every argument into the matching field and sets the message type to "file".
     * createMessage later writes each one into the MapMessage under an agent-prefixed key; for
     * example, fileName becomes the agentFileName property and offset becomes agentOffset.
     */
    public BcMessageCreator(String fileName, int fileType, String openMode, int recLength, int action, Object actionParam,
                            int offset, int length, byte[] toWrite, boolean keepOpen, int actualizeType, boolean keyTypeAscii,
                            int sessionId) {
        this();
        this.messageType = "file";
        this.fileName = fileName;
        this.fileType = fileType;
        this.openMode = openMode;
        this.recLength = recLength;
        this.action = action;
        this.actionParam = actionParam;
        this.offset = offset;
        this.length = length;
        this.toWrite = toWrite;
        this.keepOpen = keepOpen;
        this.actualizeType = actualizeType;
        this.keyTypeAscii = keyTypeAscii;
        this.sessionId = sessionId;
    }

    /**
     * commands must be an ArrayList or null, since any other List implementation makes the cast
     * throw ClassCastException. A non-null list switches createMessage to an ObjectMessage, and a
     * null one leaves it building a MapMessage. The action stored here is kept only in the field,
     * because the ObjectMessage branch does not send it.
     */
    public BcMessageCreator(int action, final List commands) {
        this();
        this.messageType = "fileList";
        this.action = action;
        this.commands = (ArrayList) commands;
    }

    /**
     * Fails with BcExceptionFactory.create(0) before touching the session when neither this
     * instance nor the shared static field holds an agent address. The reply destination comes
     * from JMSContextWF.getDestination(true), and the correlation ID is messageID. ipAgent,
     * storeCode, terminalCode, messageType and agentFileName go in as message properties, which
     * JMS message selectors can filter on. The remaining values go in the body.
     */
    public Message createMessage(Session session) throws JMSException {

        Destination replyDestination = JMSContextWF.getDestination(true);
        // This local variable shadows the static field, so the per-instance address is used
        // whenever one is set.
        String ipAgent = getIpAgent();

        if (ipAgent == null) {
            logger.error("ipAgente nulo...");
            throw BcExceptionFactory.create(0);
        }
        // In this branch the body is the whole command list, so its elements must be Serializable
        // for setObject to accept it. No transaction number or file parameters are sent.
        if (null != commands) {
            logger.error("commands...");
            ObjectMessage objectMessage = session.createObjectMessage();
            logger.error("objectMessage: " + objectMessage);
            objectMessage.setObject(commands);
            objectMessage.setJMSCorrelationID(messageID);
            objectMessage.setJMSReplyTo(replyDestination);
            objectMessage.setStringProperty("ipAgent", ipAgent);
            if (this.storeCode != null) {
                objectMessage.setStringProperty("storeCode", this.storeCode);
            }
            if (this.terminalCode != null) {
                objectMessage.setStringProperty("terminalCode", this.terminalCode);
            }
            objectMessage.setStringProperty("messageType", messageType);
            objectMessage.setStringProperty("agentFileName", fileName);

            return objectMessage;
        } else {
            MapMessage message = session.createMapMessage();
            message.setJMSCorrelationID(messageID);
            message.setJMSReplyTo(replyDestination);
            message.setStringProperty("ipAgent", ipAgent);
            if (this.storeCode != null) {
                message.setStringProperty("storeCode", this.storeCode);
            }
            if (this.terminalCode != null) {
                message.setStringProperty("terminalCode", this.terminalCode);
            }
            // The same number is written twice, under transactionNumber and transactionId. When it
            // is null, both keys are left out.
            if (null != transactionNumber) {
                message.setInt("transactionNumber", transactionNumber);
                message.setInt("transactionId", transactionNumber);
            }
            message.setStringProperty("messageType", messageType);
            message.setStringProperty("agentFileName", fileName);
            message.setInt("agentFileType", fileType);
            message.setStringProperty("agentOpenMode", openMode);
            message.setInt("agentRecLength", recLength);
            message.setInt("agentAction", action);
            // A null actionParam is skipped rather than stored. MapMessage.setObject accepts only
            // primitive wrappers, String and byte[], so any other type makes it throw
            // MessageFormatException.
            if (actionParam != null)
                message.setObject("agentActionParam", actionParam);
            message.setInt("agentOffset", offset);
            message.setInt("agentLength", length);
            message.setBytes("agentToWrite", toWrite);
            message.setBoolean("agentKeepOpen", keepOpen);
            message.setInt("agentActualizeType", actualizeType);
            message.setBoolean("agentKeyTypeAscii", keyTypeAscii);
            message.setInt("agentSessionId", sessionId);
            message.setString("tlog", tlog);
            logger.error("Se termina de generar el mensaje..." + message);

            return message;
        }
    }

    /**
     * Produces the same entries as the MapMessage branch in a plain HashMap, with property and
     * body keys mixed together and primitives boxed explicitly. Unlike createMessage, it does not
     * check for a null agent address, it puts the transaction number only under transactionId, and
     * it has no agentSessionId entry.
     */
    public HashMap createMessageHashMap() {
        HashMap message = new HashMap();
        message.put("ipAgent", getIpAgent());
        if (this.storeCode != null) {
            message.put("storeCode", this.storeCode);
        }
        if (this.terminalCode != null) {
            message.put("terminalCode", this.terminalCode);
        }
        if (null != transactionNumber) {
            message.put("transactionId", transactionNumber);
        }
        message.put("messageType", messageType);
        message.put("agentFileName", fileName);
        message.put("agentFileType", new Integer(fileType));
        message.put("agentOpenMode", openMode);
        message.put("agentRecLength", new Integer(recLength));
        message.put("agentAction", new Integer(action));
        if (actionParam != null)
            message.put("agentActionParam", actionParam);
        message.put("agentOffset", new Integer(offset));
        message.put("agentLength", new Integer(length));
        message.put("agentToWrite", toWrite);
        message.put("agentKeepOpen", new Boolean(keepOpen));
        message.put("agentActualizeType", new Integer(actualizeType));
        message.put("agentKeyTypeAscii", new Boolean(keyTypeAscii));
        message.put("tlog", tlog);

        return message;
    }

    public String getMessageID() {
        return messageID;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getTlog() {
        return tlog;
    }

    public boolean isKeyTypeAscii() {
        return keyTypeAscii;
    }

    public void setKeyTypeAscii(boolean keyTypeAscii) {
        this.keyTypeAscii = keyTypeAscii;
    }

    /**
     * The instance's own address, set by the three-argument constructor or by setIpAgent, takes
     * precedence. Otherwise the value last stored in the shared static field is returned, and that
     * value may be null.
     */
    public String getIpAgent() {
        return ownIpAgent != null ? ownIpAgent : ipAgent;
    }

    public void setIpAgent(String ipAgent) {
        this.ipAgent = ipAgent;
        this.ownIpAgent = ipAgent;
    }

    public String getStoreCode() {
        return storeCode;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }

    public String getTerminalCode() {
        return terminalCode;
    }

    public void setTerminalCode(String terminalCode) {
        this.terminalCode = terminalCode;
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setTlog(String tlog) {
        this.tlog = tlog;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getOpenMode() {
        return openMode;
    }

    public void setOpenMode(String openMode) {
        this.openMode = openMode;
    }

    public int getRecLength() {
        return recLength;
    }

    public void setRecLength(int recLength) {
        this.recLength = recLength;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public Object getActionParam() {
        return actionParam;
    }

    public void setActionParam(Object actionParam) {
        this.actionParam = actionParam;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public byte[] getToWrite() {
        return toWrite;
    }

    public void setToWrite(byte[] toWrite) {
        this.toWrite = toWrite;
    }

    public boolean isKeepOpen() {
        return keepOpen;
    }

    public void setKeepOpen(boolean keepOpen) {
        this.keepOpen = keepOpen;
    }

    public int getActualizeType() {
        return actualizeType;
    }

    public void setActualizeType(int actualizeType) {
        this.actualizeType = actualizeType;
    }

    public Integer getTransactionNumber() {
        return transactionNumber;
    }

    public void setTransactionNumber(Integer transactionNumber) {
        this.transactionNumber = transactionNumber;
    }

    public ArrayList getCommands() {
        return commands;
    }

    public void setCommands(ArrayList commands) {
        this.commands = commands;
    }

    public int getSessionId() {
        return sessionId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public String getToWriteB64() {
        return toWriteB64;
    }

    public void setToWriteB64(String toWriteB64) {
        this.toWriteB64 = toWriteB64;
    }

    public Integer getPortClientRest() {
        return portClientRest;
    }

    public void setPortClientRest(Integer portClientRest) {
        this.portClientRest = portClientRest;
    }

    public Integer getAgentPromoMap() {
        return agentPromoMap;
    }

    public void setAgentPromoMap(Integer agentPromoMap) {
        this.agentPromoMap = agentPromoMap;
    }

    public String getDefaultWorkDirRemote() {
        return defaultWorkDirRemote;
    }

    public void setDefaultWorkDirRemote(String defaultWorkDirRemote) {
        this.defaultWorkDirRemote = defaultWorkDirRemote;
    }

    /**
     * Prints the shared static ipAgent rather than the result of getIpAgent. toWrite appears as an
     * array reference, not its bytes.
     */
    @Override
    public String toString() {
        return "BcMessageCreator{" +
                ", messageID='" + messageID + '\'' +
                ", messageType='" + messageType + '\'' +
                ", tlog='" + tlog + '\'' +
                ", fileName='" + fileName + '\'' +
                ", fileType=" + fileType +
                ", openMode='" + openMode + '\'' +
                ", recLength=" + recLength +
                ", action=" + action +
                ", actionParam=" + actionParam +
                ", offset=" + offset +
                ", length=" + length +
                ", toWrite=" + toWrite +
                ", keepOpen=" + keepOpen +
                ", actualizeType=" + actualizeType +
                ", keyTypeAscii=" + keyTypeAscii +
                ", ipAgent='" + ipAgent + '\'' +
                ", storeCode='" + storeCode + '\'' +
                ", terminalCode='" + terminalCode + '\'' +
                ", transactionNumber=" + transactionNumber +
                ", commands=" + commands +
                ", sessionId=" + sessionId +
                ", toWriteB64='" + toWriteB64 + '\'' +
                ", portClientRest=" + portClientRest +
                ", agentPromoMap=" + agentPromoMap +
                ", defaultWorkDirRemote='" + defaultWorkDirRemote + '\'' +
                '}';
    }

    /**
     * Used as the JMS correlation ID in createMessage; the no-argument constructor shows how it is
     * filled.
     */
    private String messageID;
    private String messageType;
    private String tlog;
    private String fileName;
    private int fileType;
    private String openMode;
    private int recLength;
    private int action;
    private Object actionParam;
    private int offset;
    private int length;
    private byte[] toWrite;
    private boolean keepOpen;
    private int actualizeType;
    private boolean keyTypeAscii;
    /**
     * This field is static, so every instance shares one ipAgent. The constructor taking ipAgente,
     * or setIpAgent, changes it for all creators that have no address of their own.
     */
    private static String ipAgent;
    /**
     * Per-instance agent address. When it is null, getIpAgent falls back to the shared static
     * field.
     */
    private String ownIpAgent;
    private String storeCode;
    private String terminalCode;
    /**
     * Null unless set by the Context constructor, which starts it at 0, or by
     * setTransactionNumber. A null value keeps it out of both message forms.
     */
    private Integer transactionNumber;
    private ArrayList commands;
    private int sessionId;
    /**
     * toWriteB64, portClientRest, agentPromoMap and defaultWorkDirRemote are only set and read
     * through accessors and toString. Neither createMessage nor createMessageHashMap includes
     * them.
     */
    private String toWriteB64;
    private Integer portClientRest;
    private Integer agentPromoMap;
    private String defaultWorkDirRemote;
}
