/*
 * Checks one inactivity tick at the login. The test sets the system properties that pick
 * file-based GSA DAOs and the lab file map, and snapshots every file in the data directory. It
 * points FilesAccessHelper at the lab configuration and drops any POS core already registered. It
 * then builds the login model, reloads the DAOs and starts terminal 1. Once start-up is signalled,
 * it sets a flag bit in that terminal's EALTERMS record, calls inactivity directly and reads the
 * terminal state back. The after method undoes every file change and unregisters the POS core.
 */
package com.norvimex.bridge.liverpool.pos.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.norvimex.bridge.bcore.core.config.util.BridgeCoreProviderKey;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.core.factory.BridgeCoreFactory;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalStateLiverpool;
import com.norvimex.bridge.liverpool.bcore.helper.CurrentStateHelper;
import com.norvimex.bridge.liverpool.bcore.helper.FilesAccessHelper;
import com.norvimex.bridge.liverpool.bcore.helper.configurator.XMLFilesAccessConfigurator;
import com.norvimex.bridge.liverpool.pos.BridgeCoreModelBuilderEx;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.configuration.BridgePosConfig;
import com.norvimex.bridge.pos.login.events.StartupSuccessfulEvent;
import com.norvimex.bridge.pos.tasks.TaskManager;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

/**
 * What each tick of the till's inactivity job does while the till waits at the login: the
 * terminal state is read again from the store's EALTERMS file, and a store close that the
 * controller requested in the meantime (the terminal's record marked closed) is carried out and
 * cleared.
 */
public class LoginInactivityTest {

	private static final File DATA = new File("src/main/config/data/4690");

	private final Map files = new HashMap();

	@After
	public void putBackTheLabStore() throws Exception {
		// Any file missing from the snapshot was created during the run, so it is deleted.
		File[] now = DATA.listFiles();
		for (int i = 0; i < now.length; i++) {
			if (!files.containsKey(now[i])) {
				now[i].delete();
			}
		}
		// Each snapshot entry is written back byte for byte, which undoes edits such as the flag
		// set in EALTERMS.
		for (Iterator i = files.entrySet().iterator(); i.hasNext();) {
			Map.Entry e = (Map.Entry) i.next();
			Files.write(((File) e.getKey()).toPath(), (byte[]) e.getValue());
		}
		// Leaves no POS core registered for later tests, matching the unregister the test does
		// before building its own.
		BridgeCoreFactory.unregister(BridgeCoreProviderKey.POS);
	}

	@Test
	public void refreshesTheTerminalAndCarriesOutTheStoreCloseRequestedAtTheLogin() throws Exception {
		// These properties are set before the snapshot and the builder, so every step below runs
		// against the lab store settings.
		System.setProperty("implDAO", "gsa");
		System.setProperty("implGsa", "files");
		System.setProperty("laboratoryStore", "true");
		System.setProperty("bcPath", "src/main/config/");
		System.setProperty("bcPathConf", "src/main/config/");
		System.setProperty("filesAccessPath", "filesAccessConfigLabPc.xml");
		System.setProperty("config.path", "/src/main/config/");
		// The snapshot is taken before start-up, so files that start-up writes are also put back
		// afterwards.
		File[] shipped = DATA.listFiles();
		for (int i = 0; i < shipped.length; i++) {
			files.put(shipped[i], Files.readAllBytes(shipped[i].toPath()));
		}
		XMLFilesAccessConfigurator labFiles = new XMLFilesAccessConfigurator();
		labFiles.setFileAccesConfigurationPath("src/main/config/filesAccessConfigLabPc.xml");
		labFiles.initialized();
		FilesAccessHelper.getInstance().setConfigurator(labFiles);
		try {
			// A BcException here only means no POS core was registered yet. Any earlier core is
			// dropped so the builder below registers its own.
			BridgeCoreFactory.unregister(BridgeCoreProviderKey.POS);
		} catch (BcException noneYet) {
			// no other core was configured before
		}

		BridgeCoreModelBuilderEx builder = new BridgeCoreModelBuilderEx(new BridgePosConfig(),
				new TaskManager("liverpool till"), null);
		DaoFactory.reload();
		LoginLiverpoolModel login = (LoginLiverpoolModel) builder.createLoginModel();
		final BlockingQueue started = new LinkedBlockingQueue();
		login.whenStartupSuccessful(new EventHandler(StartupSuccessfulEvent.class) {
			public void handle(Event e) {
				started.add(e);
			}
		});
		login.startup("1", "0001");
		// Waits at most 60 seconds. A null poll fails with this message instead of hanging the
		// run.
		assertNotNull("the till did not reach the login", started.poll(60, TimeUnit.SECONDS));

		// the controller closes the store: terminal 1's record gets the closed flag
		byte[] record = FilesAccessHelper.getInstance().readKeyed("EALTERMS", "0001");
		// Only the first 63 bytes of the keyed record are copied, so a shorter record would make
		// arraycopy throw.
		byte[] closed = new byte[63];
		System.arraycopy(record, 0, closed, 0, closed.length);
		// The bit is OR-ed in, leaving the other bits of byte 2 as they were read.
		closed[2] |= 0x10;
		FilesAccessHelper.getInstance().writeKeyed("EALTERMS", closed);

		// Called directly, so the test runs one tick without waiting on the job's timer.
		login.inactivity();

		// Read with terminal "1", as given to startup. A status of 3 and a cleared new-close-store
		// flag are what the test takes as the close carried out.
		TerminalStateLiverpool state = CurrentStateHelper.getInstance().getCurrentState(null, "1");
		assertEquals(3, state.getStatus());
		assertFalse("the store close was left pending", state.isNewCloseStore());
	}
}
