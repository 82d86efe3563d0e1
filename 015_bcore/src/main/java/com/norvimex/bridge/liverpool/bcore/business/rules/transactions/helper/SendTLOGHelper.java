/*
 * Queues TLOG messages in memory and sends them one at a time on a background thread, keeping
 * failed ones on disk so they can be resent. getCurrent builds the singleton, reads the not-sent
 * directory path from the context's store options, starts the sender thread and then requeues
 * files already in that directory through readPendingFiles and saveTlog. The sender thread works
 * only on the head of the shared synchronized list: it removes it on success, and on failure
 * leaves it in place, writes it to disk once and sleeps before retrying. The volatile errorOnSend
 * flag links that thread to reviewPendingFiles, which raises a business error once the head has
 * failed too often.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions.helper;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.util.BcMessageCreator;
import com.norvimex.bridge.liverpool.bcore.util.FileAccessUtil;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import com.norvimex.liverpool.files.FileManager;
import com.norvimex.liverpool.files.IFile;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jms.UncategorizedJmsException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class SendTLOGHelper
{

	private static final Logger logger = LoggerFactory
			.getLogger(SendTLOGHelper.class);
	/**
	 * Created lazily under getCurrent's class lock.
	 */
	private static SendTLOGHelper instance = null;

	/**
	 * Becomes true only after the thread is started and pending files are queued; stays false when
	 * getCurrent returns early in GSA files mode.
	 */
	private boolean sendTlogInitialized = false;

	/**
	 * Queue shared by callers of saveTlog and the sender thread; the thread reads and removes only
	 * index 0, so entries go out in insertion order and a failing entry holds back the ones behind
	 * it.
	 */
	private static List tlogsForAgent = Collections.synchronizedList(new ArrayList());

	private static String tlogDirectory;

	private static String notSentDirectory;

	/**
	 * Built in getCurrent as tlogDirectory + "/" + notSentDirectory + "/", e.g. "tlog" with the
	 * default "notSent" gives "tlog/notSent/"; file names are appended directly.
	 */
	private static String notSentPath;

	/**
	 * Set by the sender thread on each failure and cleared on each success; volatile so
	 * reviewPendingFiles, on another thread, sees the latest value.
	 */
	private static volatile boolean errorOnSend = false;

	/**
	 * Starts the sender thread before reading pending files, so entries requeued by
	 * readPendingFiles are picked up by a loop already running; the flag is set only if
	 * readPendingFiles returns without throwing.
	 */
	private void initializeSendTLOGThread(final Context context)
	{

		Thread sendingTLOG = new Thread(new Runnable()
		{
			public void run()
			{
				// 2000 ms pause, used both when the queue is empty and after each failed send.
				int segs = 1000 * 2;
				while (true)
				{
					if (tlogsForAgent.isEmpty())
					{
						try
						{
							Thread.sleep(segs);
						}
						catch (InterruptedException e1)
						{
							logger.warn("Error Sleep:" + e1, e1);
						}
					}
					else
					{
						// Reads without removing, so a failing entry stays at the head and is
						// retried on the next pass.
						AgentTLOG agentTlog = (AgentTLOG) tlogsForAgent.get(0);
						try
						{
							FileAccessUtil.sendTlog(agentTlog
									.getMessageCreator());

							// Logs recovery only when the previous attempt had failed.
							if (errorOnSend)
							{
								SendTLOGHelper.logger
										.info("Se logró enviar TLOG con error.");
							}
							errorOnSend = false;
							tlogsForAgent.remove(0);
							// Entries with retries above zero have a copy on disk, written by
							// saveNotSent after a first failure or loaded by readPendingFiles, so
							// that copy is deleted once the send succeeds.
							if (agentTlog != null
									&& agentTlog.getCurrentFile() != null
									&& agentTlog.getRetries() > 0)
							{
								agentTlog.getCurrentFile().delete();
							}
							SendTLOGHelper.logger
									.debug("RET-407 Final del try dentro");

						}
						catch (Exception e)
						{
							SendTLOGHelper.logger
									.error("No se pudo encolar el TLOG de la transacción. Causa:"
											+ e, e);
							errorOnSend = true;
							// First failure: keep a copy on disk so it survives a restart
							if (agentTlog.getRetries() == 0)
							{
								// The name combines terminal code and current time in
								// milliseconds, giving each first failure its own file.
								String fileName = getTlogFileName(agentTlog
										.getTerminalCode());
								saveNotSent(fileName, agentTlog);
							}
							else
							{
								SendTLOGHelper.logger
										.info("No se pudo encolar el TLOG de la transacción. Causa: ");
								// The entry is dropped only on the failure where retries is
								// exactly 10 and the exception is an UncategorizedJmsException;
								// other exception types keep being retried.
								if (e instanceof UncategorizedJmsException
										&& agentTlog.getRetries() == 10)
								{
									SendTLOGHelper.logger
											.error("Mensaje grande? Descartamos para luego analizar: ");
									tlogsForAgent.remove(0);
								}
							}
							// Incremented after the disk step, so retries 0 means the entry never
							// failed; a first failure moves it to 1, which makes a later success
							// delete the saved file.
							agentTlog.incrementRetries();
							try
							{
								Thread.sleep(segs);
							}
							catch (InterruptedException e1)
							{
								logger.warn("Error Sleep:" + e, e);
							}
						}

					}
					SendTLOGHelper.logger.debug("RET - 407 final try out");
				}
			}
		});
		sendingTLOG.start();
		readPendingFiles(context);
		sendTlogInitialized = true;
	}

	/**
	 * Synchronized on the class so one instance and one sender thread are created. In GSA files
	 * mode the instance is returned with no paths, thread or pending files. The first call's
	 * context must carry a StoreLiverpoolOptions under "storeOptions"; later calls ignore their
	 * context.
	 */
	public static synchronized SendTLOGHelper getCurrent(Context context)
	{
		if (instance == null)
		{
			instance = new SendTLOGHelper();
			if (Util.isImplGsaFiles())
				return instance;
			StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context
					.get("storeOptions");
			tlogDirectory = storeOptions.getTlogDirectory();
			// Default subdirectory name, replaced when the store options supply one.
			notSentDirectory = "notSent";
			if (storeOptions != null
					&& storeOptions.getNotSentDirectory() != null)
				notSentDirectory = storeOptions.getNotSentDirectory();
			notSentPath = new StringBuffer().append(tlogDirectory).append("/")
					.append(notSentDirectory).append("/").toString();
			instance.initializeSendTLOGThread(context);
		}
		return instance;
	}

	/**
	 * Throws SAVING_TLOG_ERROR when the last send failed and the head entry is past the limit in
	 * isMaxRetriesError; otherwise returns silently. Locking the list itself matches the lock a
	 * synchronized list uses, so the head cannot be removed between the empty check and get(0).
	 */
	public synchronized void reviewPendingFiles()
	{
		if (errorOnSend)
		{
			synchronized (tlogsForAgent)
			{
				if (!tlogsForAgent.isEmpty())
				{
					AgentTLOG agentTlog = (AgentTLOG) tlogsForAgent.get(0);
					if (agentTlog.isMaxRetriesError())
					{
						throw BcBusinessExceptionFactory
								.create(ErrorCodesLiverpool.SAVING_TLOG_ERROR);
					}
				}
			}
		}
	}

	/**
	 * Rebuilds queue entries from XML files left in the not-sent directory. Store and terminal
	 * codes parsed from each file go into a fresh Context, and the text is queued with
	 * saveTlog(false, ...) so it starts at one retry and its file is deleted after a successful
	 * send. Any parse or I/O error throws SAVING_TLOG_ERROR and leaves the remaining files unread.
	 */
	private void readPendingFiles(Context context)
	{
		logger.debug("RET - 407 Reading pending  tlog files from rest");
		IFile tlogFileDirectory = FileManager.createFile(notSentPath,
				4, "r", 1);
		if (tlogFileDirectory.exists())
		{
			IFile[] listFiles = tlogFileDirectory.listFiles();
			if (listFiles.length > 0)
			{
				logger.debug(new StringBuffer()
						.append("RET - 407 number files on dir not sent: ")
						.append(listFiles.length).toString());
				for (int i = 0; i < listFiles.length; i++)
				{
					IFile currentFile = listFiles[i];
					if (currentFile != null)
					{
						FileInputStream byteArrayInputStream = null;
						try
						{
							String filePath = new StringBuffer()
									.append(notSentPath)
									.append(currentFile.getName()).toString();
							// The raw text is what gets resent; the file is opened a second time
							// only to parse it.
							byte[] encoded = currentFile.read();
							String tlog = new String(encoded);
							byteArrayInputStream = new FileInputStream(
									currentFile.getFile());
							DocumentBuilderFactory dbf = DocumentBuilderFactory
									.newInstance();
							// External entities and DTD loading are off, so parsing reads only the
							// file's own content.
							dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
							dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
							dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
							dbf.setExpandEntityReferences(false);
							DocumentBuilder db = dbf.newDocumentBuilder();
							Document doc = db.parse(byteArrayInputStream);
							doc.getDocumentElement().normalize();
							String terminalNumber = null;
							String storeNum = null;
							NodeList posLog = doc.getElementsByTagName("PosLog");
							// If several PosLog elements exist, the codes of the last one are
							// kept.
							for (int s = 0; s < posLog.getLength(); s++)
							{
								Node fstNode = posLog.item(s);
								if (fstNode.getNodeType() == Node.ELEMENT_NODE)
								{
									Element fstElmnt = (Element) fstNode;
									NodeList storeCode = fstElmnt
											.getElementsByTagName("RetailStoreID");
									Element storeElmnt = (Element) storeCode
											.item(0);
									NodeList storeChildNode = storeElmnt
											.getChildNodes();
									storeNum = storeChildNode.item(0)
											.getNodeValue();
									// Round-trips through Integer to drop leading zeros, e.g.
									// "0045" becomes "45"; non-numeric text throws
									// NumberFormatException, which none of the catch blocks below
									// handle.
									Integer store = Integer.valueOf(storeNum);
									storeNum = store.toString();
									NodeList terminalCode = fstElmnt
											.getElementsByTagName("WorkstationID");
									Element termElmnt = (Element) terminalCode
											.item(0);
									NodeList termChildNode = termElmnt
											.getChildNodes();
									terminalNumber = (termChildNode
											.item(0)).getNodeValue();
								}
							}
							Context ctx2 = new Context();
							// Missing codes are left out of the context rather than stored as
							// null.
							if (terminalNumber != null)
							{
								ctx2.put("terminalCode", terminalNumber);
							}
							if (storeNum != null)
							{
								ctx2.put("storeCode", storeNum);
							}

							saveTlog(false, tlog, ctx2, currentFile);
						}
						catch (ParserConfigurationException e)
						{
							logger.error(new StringBuffer()
									.append("Ocurrió un error al intentar obtener TLOG: ")
									.append(e).toString(), e);
							throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.SAVING_TLOG_ERROR);
						}
						catch (FileNotFoundException e)
						{
							logger.error(new StringBuffer()
									.append("Ocurrió un error al intentar obtener TLOG: ")
									.append(e).toString(), e);
							throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.SAVING_TLOG_ERROR);
						}
						catch (SAXException e)
						{
							logger.error(new StringBuffer()
									.append("Ocurrió un error al intentar obtener TLOG: ")
									.append(e).toString(), e);
							throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.SAVING_TLOG_ERROR);
						}
						catch (IOException e)
						{
							logger.error(new StringBuffer()
									.append("Ocurrió un error al intentar obtener TLOG: ")
									.append(e).toString(), e);
							throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.SAVING_TLOG_ERROR);
						}
						finally
						{
							if (byteArrayInputStream != null)
								try
								{
									byteArrayInputStream.close();
								}
								catch (IOException e)
								{
									logger.error("Error cerrando archivo.", e);
								}
						}
					}
				}
			}

		}
	}

	/**
	 * Writes the entry's TLOG text to notSentPath plus fileName, creating the last directory level
	 * with mkdir if needed, then records the file on the entry so a later successful send deletes
	 * it. If anything fails, the text is written to fileName relative to the working directory
	 * instead, and no file is recorded on the entry.
	 */
	private static void saveNotSent(String fileName, AgentTLOG agentTlog)
	{
		BufferedWriter out = null;
		String tlog = null;
		try
		{
			tlog = agentTlog.getMessageCreator().getTlog();
			File tlogNotSentDirectory = new File(notSentPath);
			logger.debug(new StringBuffer().append("RET_ESPECIAL directorio: ")
					.append(tlogNotSentDirectory.getAbsolutePath()).toString());
			if (!tlogNotSentDirectory.exists())
			{
				tlogNotSentDirectory.mkdir();
			}
			out = new BufferedWriter(new FileWriter(new StringBuffer()
					.append(notSentPath).append(fileName).toString()));
			out.write(tlog);
			out.flush();
			IFile file = FileManager.createFile(new StringBuffer()
					.append(notSentPath).append(fileName).toString(),
					4, "r", -1);
			agentTlog.setCurrentFile(file);
			logger.debug("RET - 407 file created on not sent dir");
		}
		catch (Exception e)
		{
			logger.debug(new StringBuffer()
					.append("RET - 407 error creating dir not sent").append(
							notSentPath).toString());
			// Fall back to writing the file in the working directory
			if (tlog != null)
			{
				try
				{
					out = new BufferedWriter(new FileWriter(fileName));
					out.write(tlog);
					out.flush();
				}
				catch (IOException ex)
				{
					logger.error("Error escribiendo archivo");
				}
			}
			else
			{
				logger.error("El tlog es nulo");
			}
		}
		finally
		{
			if (out != null)
				try
				{
					out.close();
				}
				catch (IOException e)
				{
					logger.error("Error cerrando archivo");
				}
		}
	}

	/**
	 * Returns terminal code, a dash, the current milliseconds and ".xml", e.g. terminal "12" at
	 * 1000 ms gives "12-1000.xml"; a null terminal gives "1000.xml".
	 */
	private String getTlogFileName(String terminalCode)
	{
		String fileName = String.valueOf(System.currentTimeMillis());
		String termCode = "";
		if (terminalCode != null)
			termCode = new StringBuffer().append(terminalCode).append("-")
					.toString();
		return new StringBuffer().append(termCode).append(fileName)
				.append(".xml").toString();
	}

	/**
	 * Wraps the text in a BcMessageCreator built from the context and appends it to the queue.
	 * firstTime true starts the entry at zero retries, so a first failure saves it to disk; false
	 * starts it at one, for text already on disk in currentFile, so it is not saved again and its
	 * file is deleted after a successful send.
	 */
	public synchronized void saveTlog(boolean firstTime, String tlog,
			Context context, IFile currentFile)
	{

		BcMessageCreator bcMessage = new BcMessageCreator(context, tlog);
		String terminalCode = (String) context.get("terminalCode");

		logger.debug("RET - 407 adding the tlog file to queue");
		int retries = 0;
		if (!firstTime)
			retries = 1;
		tlogsForAgent.add(new AgentTLOG(bcMessage, currentFile, terminalCode,
				retries));

	}

	/**
	 * Queue entry holding the message to send, its file on disk if any, the terminal code used to
	 * name that file, and the count of failed sends.
	 */
	public class AgentTLOG
	{
		private String terminalCode;

		private int retries = 0;

		private BcMessageCreator messageCreator;

		private IFile currentFile;

		private static final int MAX_RETRY_ERROR = 2;

		public AgentTLOG(BcMessageCreator messageCreator, IFile currentFile,
				String terminalCode, int retries)
		{
			super();
			this.retries = retries;
			this.messageCreator = messageCreator;
			this.setCurrentFile(currentFile);
			this.terminalCode = terminalCode;

		}

		public BcMessageCreator getMessageCreator()
		{
			return messageCreator;
		}

		public void setMessageCreator(BcMessageCreator messageCreator)
		{
			this.messageCreator = messageCreator;
		}

		public String getTerminalCode()
		{
			return terminalCode;
		}

		public void setTerminalCode(String terminalCode)
		{
			this.terminalCode = terminalCode;
		}

		public IFile getCurrentFile()
		{
			return currentFile;
		}

		public void setCurrentFile(IFile currentFile)
		{
			this.currentFile = currentFile;
		}

		public int getRetries()
		{
			return retries;
		}

		public void setRetries(int retries)
		{
			this.retries = retries;
		}

		/**
		 * Stops at Integer.MAX_VALUE so the count never wraps to negative.
		 */
		public void incrementRetries()
		{
			if (this.retries < Integer.MAX_VALUE)
			{
				this.retries++;
			}
		}

		/**
		 * True once retries exceeds 2, i.e. after three failures for a new entry, or two more
		 * failures for one requeued from disk at 1.
		 */
		public boolean isMaxRetriesError()
		{

			if (retries > MAX_RETRY_ERROR)
			{
				return true;
			}
			return false;
		}
	}

	public boolean isSendTlogInitialized()
	{
		return sendTlogInitialized;
	}

	public void setSendTlogInitialized(boolean sendTlogInitialized)
	{
		this.sendTlogInitialized = sendTlogInitialized;
	}
}
