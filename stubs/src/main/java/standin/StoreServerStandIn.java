// Stand-in for the store server program: registers the department-store core under the SERVER
// key (as the tills register theirs under POS) over the store server's database stand-in
// (StoreServerDaos), starts the ERP stand-in (ErpStandIn, erp.port 8380, folder
// <storeServer.dir>/erp) and schedules the server's jobs on Quartz with the core in the
// scheduler context: TillJob, TransactionJob, ItemInventoryJournalEntryJob (which runs only with
// -DitemInventoryJobEnabled=true), VtolPendingControlJob, each on the cron of storeServer.cron
// (default every 20 s). First argument: the instance folder (default src/main/config/).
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

import java.io.File;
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
