/*
 * Connects to a remote JMS server through JNDI, attaches two listening receivers and one sender to
 * the same queue on a single shared connection, and then tears everything down. startQueue builds
 * every consumer before starting the connection, runs the sender on its own thread and waits for
 * it, then stops the connection and closes receivers, sender, connection and naming context in
 * that order. Receivers log each message and answer a message whose core property messageType is
 * "ping" with a map reply sent to its JMSReplyTo destination. A failure at any step is logged and
 * ends the method.
 */
package com.norvimex.bridge.liverpool.bcore.util;

import java.util.Properties;

import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.InitialContext;

import org.apache.activemq.artemis.jms.client.ActiveMQMapMessage;
import org.apache.log4j.Logger;

/**
 * Esta clase inicia los listeners Receiver y el Sender
 */

public class QueueConsumeWF {

    private static final Logger logger = Logger.getLogger(QueueConsumeWF.class);

    public void startQueue() {
        try {
            final String usuario = "jmsuser";
            final String contrasena = "CHANGE_ME";

            final Properties env = new Properties();

            env.put("java.naming.factory.initial", "org.wildfly.naming.client.WildFlyInitialContextFactory");
            env.put("java.naming.provider.url", "http-remoting://10.3.5.23:9090");
            env.put("java.naming.security.principal", "jmsuser");
            env.put("java.naming.security.credentials", "CHANGE_ME");

            // 0. Crear contexto inicial
            final InitialContext ic = new InitialContext(env);

            // 1. Crear objetos administrados via JNDI.
            final QueueConnectionFactory cf = (QueueConnectionFactory) ic.lookup("jms/RemoteConnectionFactory");

            // Both receivers and the sender share this connection, but each opens its own session
            // on it, since a JMS session is meant for one thread.
            final QueueConnection qc = cf.createQueueConnection(usuario, contrasena);

            final Queue queue = (Queue) ic.lookup("jms/queue/test");
            final Receiver receiver1 = new Receiver(qc, queue);
            final Receiver receiver2 = new Receiver(qc, queue);

            final Sender sender = new Sender(qc, queue);

            // Listener delivery begins only once the connection is started, which is after every
            // consumer has been created and registered.
            qc.start();

            final Thread t = new Thread(sender);
            t.start();
            // join blocks startQueue until the sender's run returns, and only then is the shutdown
            // sequence below reached.
            t.join();

            // Stopping first halts delivery to the listeners before their consumers and sessions
            // are closed.
            qc.stop();

            receiver1.close();
            receiver2.close();
            sender.close();

            qc.close();
            ic.close();

        } catch (Exception ex) {
            // Setup and shutdown share this one handler, so an exception at any step skips every
            // step after it.
            logger.error("Error al cargar queueWF: ",ex);
        }

    }

    /**
     * Owns a non-transacted, auto-acknowledging session and a consumer on the queue, and registers
     * itself as that consumer's asynchronous listener inside the constructor.
     */
    private static class Receiver implements MessageListener {
        private QueueSession session;
        private QueueReceiver receiver;

        public Receiver(final QueueConnection qc, final Queue queue) throws Exception {
            session = qc.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
            receiver = session.createReceiver(queue);
            receiver.setMessageListener(this);
        }

        public void close() throws Exception {
            receiver.close();
            session.close();
        }

        /**
         * Text messages only have their text logged; any other message is cast to the Artemis map
         * message type to read messageType, so a message that is neither raises a
         * ClassCastException that the outer handler prints.
         */
        public void onMessage(Message message) {
            try {
                logger.error("Message: " + message);
                if (message instanceof javax.jms.TextMessage) {
                    final TextMessage txtMsg = (TextMessage)message;
                    logger.error("Receptor: Un publicador dice: " + txtMsg.getText());
                } else {
                    logger.error("JMSMessageID: " +  message.getJMSMessageID());
                    ActiveMQMapMessage amqmm = (ActiveMQMapMessage)message;
                    String messaType = amqmm.getCoreMessage().getStringProperty("messageType");

                    logger.error("messaType: " + messaType);

                    // Un mensaje "ping" se responde por el destino JMSReplyTo
                    if(messaType != null && messaType.equals("ping")) {
                        MapMessage responseMessage = null;
                        MessageProducer messageProducer = null;

                        // The reply is built on this receiver's own session and copies the
                        // incoming correlation ID so the requester can match it to its request;
                        // the code 99 and the key error.agent.generic are fixed values.
                        responseMessage = session.createMapMessage();
                        responseMessage.setJMSCorrelationID(message.getJMSCorrelationID());
                        responseMessage.setIntProperty("agentResponseCode", 99);
                        responseMessage.setStringProperty("agentResponseMsg", "error.agent.generic");
                        try {
                            // A producer is created for each ping, aimed at the reply destination,
                            // and closed in finally; a send failure is printed, and the ping is
                            // still logged as finished.
                            messageProducer = session.createProducer(message.getJMSReplyTo());
                            messageProducer.send(responseMessage);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        } finally {
                            if (messageProducer != null) {
                                messageProducer.close();
                            }
                            logger.error("Finish PING message");
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Creates its own session and a sender bound to the queue; startQueue runs it on a separate
     * thread and closes it after that thread ends.
     */
    private static class Sender implements Runnable {
        private QueueSession session;
        private QueueSender sender;

        public Sender(final QueueConnection qc, final Queue queue) throws Exception {
            session = qc.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
            sender = session.createSender(queue);
        }

        public void close() throws Exception {
            sender.close();
            session.close();
        }

        public void run() {
        }
    }
}
