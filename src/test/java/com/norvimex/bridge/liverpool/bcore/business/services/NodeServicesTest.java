/*
 * Starts one BridgeCore for the class from src/main/config, with GSA "files" persistence and the
 * lab files-access configuration, then reaches two services through core.getService. One test
 * decodes the agent file that GetAgentConfigService returns and compares it with agentConfig.xml.
 * The other takes a terminal, checks that a second take is refused, frees it, takes it again, and
 * finally frees it and puts its NVRAM file back as it was. startCore registers the provider before
 * it creates the core, and stopCore unregisters it.
 */
package com.norvimex.bridge.liverpool.bcore.business.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import ar.com.retailsolutions.common.util.Base64;

import com.norvimex.bridge.bcore.business.activities.impl.RepresentationsFactory;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.bcore.core.config.util.BridgeCoreProviderKey;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.core.factory.BridgeCoreFactory;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.activities.impl.RepresentationLiverpoolBuilder;
import com.norvimex.bridge.liverpool.bcore.business.providers.BridgeCoreProviderLiverpoolImpl;
import com.norvimex.bridge.liverpool.bcore.business.representations.AgentFileData;
import com.norvimex.bridge.liverpool.bcore.helper.FilesAccessHelper;
import com.norvimex.bridge.liverpool.bcore.helper.configurator.XMLFilesAccessConfigurator;
import com.norvimex.bridge.liverpool.pos.BridgeCoreModelBuilderEx;

import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The services a node calls on the department-store core over the lab store: a terminal read
 * from the store's files is marked taken, and a second device asking for it is refused until the
 * node frees it; the agent configuration handed to an agent is the nodes file of the instance
 * folder.
 */
public class NodeServicesTest {

	/**
	 * Created once in startCore and shared by both tests.
	 */
	private static BridgeCore core;

	@BeforeClass
	public static void startCore() throws Exception {
		// Set before any of the configuration steps below run.
		System.setProperty("implDAO", "gsa");
		System.setProperty("implGsa", "files");
		System.setProperty("laboratoryStore", "true");
		System.setProperty("bcPath", "src/main/config/");
		System.setProperty("bcPathConf", "src/main/config/");
		System.setProperty("filesAccessPath", "filesAccessConfigLabPc.xml");
		// Installed on the shared FilesAccessHelper; the terminal test takes the NVRAM file name
		// from it.
		XMLFilesAccessConfigurator files = new XMLFilesAccessConfigurator();
		files.setFileAccesConfigurationPath("src/main/config/filesAccessConfigLabPc.xml");
		files.initialized();
		FilesAccessHelper.getInstance().setConfigurator(files);
		// the core as the department-store till configures it
		BridgeCoreModelBuilderEx.configPersistenceProviders();
		// Reloaded after the persistence providers are configured, so the DAOs follow the
		// properties above.
		DaoFactory.reload();
		// Any core already registered under the POS key is removed first; when there is none, the
		// exception is ignored.
		try {
			BridgeCoreFactory.unregister(BridgeCoreProviderKey.POS);
		} catch (BcException noneYet) {
			// no other core was configured before
		}
		// Provider, representation builder and error messages are all set before create() builds
		// the core.
		BridgeCoreFactory.register(BridgeCoreProviderLiverpoolImpl.class);
		RepresentationsFactory.setRepresentationBuilder(new RepresentationLiverpoolBuilder());
		BcBusinessExceptionFactory.loadMessages(ErrorCodesLiverpool.class);
		core = BridgeCoreFactory.create();
	}

	@AfterClass
	public static void stopCore() throws Exception {
		// Leaves the POS key free for other test classes.
		BridgeCoreFactory.unregister(BridgeCoreProviderKey.POS);
	}

	@Test
	public void agentConfigIsTheNodesFileOfTheInstanceFolder() throws Exception {
		// The content arrives in Base64; decoded as UTF-8 it must equal the file's text.
		AgentFileData file = ((GetAgentConfigService) core.getService(GetAgentConfigService.class)).getAgentsFile();
		assertEquals(new String(Files.readAllBytes(new File("src/main/config/agentConfig.xml").toPath()), "UTF-8"),
				new String(Base64.decode(file.getContent()), "UTF-8"));
	}

	@Test
	public void takesAndFreesALabTerminalAndRefusesItTwice() throws Exception {
		ConfigureTerminalService service = (ConfigureTerminalService) core.getService(ConfigureTerminalService.class);

		// the terminal's NVRAM record of the lab store, put back as it was
		File nvram = new File(FilesAccessHelper.getInstance().getFileAccessConfig("NVRAM").getName() + "0001");
		// null when the file does not exist, so that the finally block deletes it instead of
		// writing it back.
		byte[] record = nvram.exists() ? Files.readAllBytes(nvram.toPath()) : null;
		try {
			service.configureTerminal("0001", "1", Boolean.TRUE);
			try {
				// Same terminal and device while taken: the second take must raise code 51212, and
				// fail's AssertionError passes the catch.
				service.configureTerminal("0001", "1", Boolean.TRUE);
				fail("a taken terminal was given to a second device");
			} catch (BcBusinessException e) {
				assertEquals(51212, e.getCode());
			}
			// FALSE frees the terminal; taking it again proves the freeing worked.
			service.configureTerminal("0001", "1", Boolean.FALSE);
			service.configureTerminal("0001", "1", Boolean.TRUE);
		} finally {
			// Runs even when an assertion fails, so the terminal is not left taken and the file is
			// restored.
			service.configureTerminal("0001", "1", Boolean.FALSE);
			if (record == null) {
				nvram.delete();
			} else {
				Files.write(nvram.toPath(), record);
			}
		}
	}
}
