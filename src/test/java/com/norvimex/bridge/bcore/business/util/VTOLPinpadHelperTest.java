package com.norvimex.bridge.bcore.business.util;

import static org.junit.Assert.assertEquals;

import com.norvimex.bridge.bcore.entities.VtolCode;

import java.io.File;
import java.util.Base64;

import org.junit.After;
import org.junit.Test;

/**
 * The pinpad configuration kept by the helper: a configuration version not newer than the one held
 * does not replace it. The VTOL codes kept pending in their file are those of one terminal.
 */
public class VTOLPinpadHelperTest {

	@After
	public void tearDown() {
		VTOLPinpadHelper.setConf("");
	}

	private static String encode(String conf) throws Exception {
		return Base64.getEncoder().encodeToString(conf.getBytes("ISO-8859-1"));
	}

	@Test
	public void olderConfigurationVersionIsIgnored() throws Exception {
		VTOLPinpadHelper.setConf(encode("PP:VI;MXN;3 MESES;P3;3;a;b;c;d;0.00"));

		VTOLPinpadHelper.setConf(0L, encode("PP:MC;MXN;6 MESES;P6;6;a;b;c;d;0.00"));

		assertEquals(1, VTOLPinpadHelper.getPaymentPlans("VI").size());
		assertEquals(0, VTOLPinpadHelper.getPaymentPlans("MC").size());
	}

	@Test
	public void pendingCodesOfATerminalLeaveThoseOfTerminalsItPrefixes() throws Exception {
		File file = File.createTempFile("pendingCodes", ".prp");
		file.deleteOnExit();
		VTOLPendingCodesFile.initialize(file.getPath());
		VTOLPendingCodesFile.save(new VtolCode("1", "101", "20260101120000", "7", "1"));
		VTOLPendingCodesFile.save(new VtolCode("12", "102", "20260101120000", "8", "1"));

		assertEquals(1, VTOLPendingCodesFile.findByTerminal("1").size());
		VTOLPendingCodesFile.deleteTrxByTerminal("1");
		assertEquals(1, VTOLPendingCodesFile.findByTerminal("12").size());
	}
}
