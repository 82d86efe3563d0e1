// Stand-in for the store server program: registers the department-store core under the SERVER
// key (as the tills register theirs under POS) over the store server's database stand-in
// (StoreServerDaos), starts the ERP stand-in (ErpStandIn, erp.port 8380, folder
// <storeServer.dir>/erp) and schedules the server's jobs on Quartz with the core in the
// scheduler context: TillJob, TransactionJob, ItemInventoryJournalEntryJob (which runs only with
// -DitemInventoryJobEnabled=true), VtolPendingControlJob, each on the cron of storeServer.cron
// (default every 20 s). At start it fills the store controller's item database (embedded Derby
// at bcserver.db, the folder 006 DataBase opens; table STS.ITEMS) from the controller's ITEMREC
// and closes it, for the till's item search by description. First argument: the instance folder
// (default src/main/config/).
package standin;

import com.norvimex.bridge.bcore.business.ErrorCodes;
import com.norvimex.bridge.bcore.business.activities.impl.RepresentationsFactory;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.jobs.ItemInventoryJournalEntryJob;
import com.norvimex.bridge.bcore.business.jobs.JobContextKeys;
import com.norvimex.bridge.bcore.business.jobs.TillJob;
import com.norvimex.bridge.bcore.business.jobs.TransactionJob;
import com.norvimex.bridge.bcore.business.jobs.VtolPendingControlJob;
import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.bcore.core.config.util.BridgeCoreProviderKey;
import com.norvimex.bridge.bcore.core.factory.BridgeCoreFactory;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.activities.impl.RepresentationLiverpoolBuilder;
import com.norvimex.bridge.liverpool.bcore.business.providers.BridgeCoreProviderLiverpoolImpl;
import com.norvimex.bridge.liverpool.bcore.business.services.InterfaceUpdateService;
import com.norvimex.bridge.liverpool.pos.BridgeCoreModelBuilderEx;

import com.norvimex.fwk.os4690.FileManager;
import com.norvimex.fwk.os4690.tools.PackedDecimal;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.quartz.CronTrigger;
import org.quartz.Job;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.Scheduler;
import org.quartz.impl.StdSchedulerFactory;

public class StoreServerStandIn {

	private static final Logger logger = Logger.getLogger(StoreServerStandIn.class);

	private static void setDefault(String name, String value) {
		if (System.getProperty(name) == null) {
			System.setProperty(name, value);
		}
	}

	/** The SERVER core over the stand-in's database, as the server builds it. */
	public static BridgeCore createCore(String instance) {
		setDefault("implDAO", "gsa");
		setDefault("implGsa", "files");
		setDefault("laboratoryStore", "true");
		setDefault("bcPath", instance);
		setDefault("bcPathConf", instance);
		setDefault("filesAccessPath", "filesAccessConfigLabPc.xml");
		setDefault("storeCode", "0001");
		Messages.configure(new String[] {"bcore/business/messages", "messagesLiverpool", "labelsLiverpool"},
				Locale.getDefault(), System.getProperty("messages.properties.path", instance));
		BridgeCoreModelBuilderEx.configPersistenceProviders();
		System.setProperty("bridgecore.DaoProvider", StoreServerDaos.class.getName());
		System.setProperty("bridgecore.PersistenceComponent.provider", StoreServerDaos.Persistence.class.getName());
		BridgeCoreFactory.register(BridgeCoreProviderKey.SERVER, BridgeCoreProviderLiverpoolImpl.class);
		RepresentationsFactory.setRepresentationBuilder(new RepresentationLiverpoolBuilder());
		BcBusinessExceptionFactory.loadMessages(ErrorCodesLiverpool.class);
		BcBusinessExceptionFactory.loadMessages(ErrorCodes.class);
		BridgeCore core = BridgeCoreFactory.create(BridgeCoreProviderKey.SERVER);
		// the node the services run for: the store's record of the terminals file
		core.save("storeCode", System.getProperty("storeCode"));
		core.save("terminalCode", System.getProperty("storeServer.terminal", "9999"));
		return core;
	}

	/**
	 * Fills STS.ITEMS (code, upper-case description, department as level 1) with the items of the
	 * controller's ITEMREC (keyed: 512-byte blocks, a 4-byte header, one 508-byte record each, its
	 * key the packed code), then shuts the database down: an embedded Derby database is opened by
	 * one program at a time.
	 */
	public static int fillItems() throws Exception {
		String db = System.getProperty("bcserver.db", "/cdrive/f_drive/bcserver/db");
		Properties user = new Properties();
		user.put("user", "sts");
		Connection conn = DriverManager.getConnection("jdbc:derby:" + db + ";create=true", user);
		int count = 0;
		try {
			try {
				conn.createStatement().execute(
						"CREATE TABLE items (cod BIGINT PRIMARY KEY, descr VARCHAR(18), level1 VARCHAR(6), level2 VARCHAR(6))");
			} catch (SQLException e) {
				logger.info("STS.ITEMS: " + e.getMessage());
			}
			conn.createStatement().execute("DELETE FROM items");
			PreparedStatement insert = conn.prepareStatement("INSERT INTO items (cod, descr, level1) VALUES (?, ?, ?)");
			for (byte[] block : blocks("ITEMR")) {
				String code = new PackedDecimal(block, 4, 6).getValue();
				if (code.matches("[0-9]+") && Long.parseLong(code) > 0) {
					insert.setLong(1, Long.parseLong(code));
					insert.setString(2, new String(block, 4 + 24, 18, "ISO-8859-1").trim().toUpperCase());
					insert.setString(3, String.valueOf(new PackedDecimal(block, 4 + 10, 2).getNumber()));
					insert.executeUpdate();
					count++;
				}
			}
		} finally {
			conn.close();
			try {
				DriverManager.getConnection("jdbc:derby:" + db + ";shutdown=true");
			} catch (SQLException e) {
				// 08006: the database is shut down
			}
		}
		logger.info("Item database " + db + ": " + count + " items of ITEMREC in STS.ITEMS, closed");
		return count;
	}

	/** The 512-byte blocks of a keyed file of the controller (its access name), in their order. */
	static List<byte[]> blocks(String accessName) throws IOException {
		List<byte[]> blocks = new ArrayList<byte[]>();
		RandomAccessFile file = new RandomAccessFile(FileManager.getInstance().getFile(accessName), "r");
		try {
			for (long at = 0; at + 512 <= file.length(); at += 512) {
				byte[] block = new byte[512];
				file.seek(at);
				file.readFully(block);
				blocks.add(block);
			}
		} finally {
			file.close();
		}
		return blocks;
	}

	/** The bridge server's call of the interface load, on the same schedule. */
	public static class InterfaceUpdate implements Job {
		public void execute(JobExecutionContext context) throws JobExecutionException {
			try {
				BridgeCore core = (BridgeCore) context.getScheduler().getContext().get(JobContextKeys.BRIDGECORE);
				((InterfaceUpdateService) core.getService(InterfaceUpdateService.class)).interfaceUpdate();
			} catch (Exception e) {
				logger.error("Interface update: " + e, e);
			}
		}
	}

	public static void main(String[] args) throws Exception {
		BasicConfigurator.configure();
		Logger.getRootLogger().setLevel(Level.INFO);
		String instance = args.length > 0 ? args[0] : "src/main/config/";
		File dir = new File(System.getProperty("storeServer.dir", "target/storeServer"));
		new ErpStandIn(Integer.getInteger("erp.port", 8380).intValue(), new File(dir, "erp"));
		BridgeCore core = createCore(instance);
		try {
			fillItems();
		} catch (Exception e) {
			logger.error("Item database not filled: " + e, e);
		}

		Properties quartz = new Properties();
		quartz.setProperty("org.quartz.scheduler.instanceName", "storeServer");
		quartz.setProperty("org.quartz.threadPool.class", "org.quartz.simpl.SimpleThreadPool");
		quartz.setProperty("org.quartz.threadPool.threadCount", "4");
		quartz.setProperty("org.quartz.jobStore.class", "org.quartz.simpl.RAMJobStore");
		quartz.setProperty("org.quartz.scheduler.skipUpdateCheck", "true");
		Scheduler scheduler = new StdSchedulerFactory(quartz).getScheduler();
		scheduler.getContext().put(JobContextKeys.BRIDGECORE, core);
		String cron = System.getProperty("storeServer.cron", "0/20 * * * * ?");
		Class[] jobs = {TillJob.class, TransactionJob.class, ItemInventoryJournalEntryJob.class, VtolPendingControlJob.class,
				InterfaceUpdate.class};
		for (int i = 0; i < jobs.length; i++) {
			String name = jobs[i].getSimpleName();
			scheduler.scheduleJob(new JobDetail(name, "storeServer", jobs[i]), new CronTrigger(name, "storeServer", cron));
		}
		scheduler.start();
		logger.info("Store server stand-in: jobs scheduled on '" + cron + "'");
	}
}
