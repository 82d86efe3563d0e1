/*
 * Tests SaveTransactionTlogRule and CommitTlogRule with the tlogDirectory property pointed at a
 * temporary folder whose uncommited subfolder receives saved TLOGs. Saving writes the context's
 * tlog text to a file named after the terminal and transaction number. Committing moves this
 * terminal's files up into the TLOG folder and leaves other terminals' files where they are. With
 * notCommitTlog set, 7-00-12.xml is moved while 7-12.xml stays. A TLOG that cannot be moved fails
 * the commit with code 10008.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.TransactionId;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;

/**
 * The TLOG of a finished ticket: saved to the uncommitted folder under terminal and transaction
 * number, and moved to the TLOG folder when the transaction commits.
 */
public class SaveTransactionTlogRuleTest {

    /**
     * The ñ makes the read-back check the encoding: decoded as UTF-8, the text matches only if the
     * rule wrote UTF-8.
     */
    private static final String TLOG = "<tlog doc=\"00000057\">Señor cliente: 99.90</tlog>";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String previousTlogDirectory;
    private File tlogDir;
    private File uncommittedDir;

    @Before
    public void useTemporaryTlogDirectory() throws Exception {
        previousTlogDirectory = System.getProperty("tlogDirectory");
        tlogDir = folder.newFolder("tlog");
        // Spelled as the rules expect. It is not created here; the first test shows saving creates
        // it.
        uncommittedDir = new File(tlogDir, "uncommited");
        System.setProperty("tlogDirectory", tlogDir.getAbsolutePath());
    }

    @After
    public void restore() {
        if (previousTlogDirectory == null) {
            System.clearProperty("tlogDirectory");
        } else {
            System.setProperty("tlogDirectory", previousTlogDirectory);
        }
    }

    /**
     * Reads the whole file as UTF-8, in 1024-character chunks.
     */
    private static String read(File file) throws Exception {
        Reader r = new InputStreamReader(new FileInputStream(file), "UTF-8");
        StringBuffer sb = new StringBuffer();
        char[] buf = new char[1024];
        int n;
        while ((n = r.read(buf)) > 0) {
            sb.append(buf, 0, n);
        }
        r.close();
        return sb.toString();
    }

    @Test
    public void tlogIsSavedUncommittedThenCommittedForItsTerminalOnly() throws Exception {
        Ticket ticket = new Ticket(TransactionSubtype.SALE);
        // Along with terminal code 7, this gives the saved name 7-57.xml.
        ticket.setTransactionID(new TransactionId(Integer.valueOf(57), Integer.valueOf(7)));
        Context context = new Context();
        context.put("transaction", ticket);
        context.put("terminalCode", "7");
        context.put("tlog", TLOG);

        new SaveTransactionTlogRule().execute(context);
        File saved = new File(uncommittedDir, "7-57.xml");
        assertEquals(TLOG, read(saved));

        // a file of terminal 75 in the same folder is not this terminal's
        File otherTerminal = new File(uncommittedDir, "75-1.xml");
        // createNewFile returns true only if no such file existed, so the save did not produce a
        // 75 file.
        assertTrue(otherTerminal.createNewFile());

        new CommitTlogRule().execute(context);

        // After the commit the file has left the uncommitted folder and exists with the same
        // content in the TLOG folder.
        assertFalse(saved.exists());
        assertEquals(TLOG, read(new File(tlogDir, "7-57.xml")));
        // Terminal 7's commit leaves terminal 75's file alone even though "75" starts with "7".
        assertTrue(otherTerminal.exists());
    }

    @Test
    public void onlyJournalAndAuditTlogsAreCommittedWhenTheTransactionIsNot() throws Exception {
        // Nothing is saved in this test, so the uncommitted folder has to be created by hand.
        uncommittedDir.mkdirs();
        assertTrue(new File(uncommittedDir, "7-00-12.xml").createNewFile());
        assertTrue(new File(uncommittedDir, "7-12.xml").createNewFile());
        Context context = new Context();
        context.put("terminalCode", "7");
        context.put("notCommitTlog", Boolean.TRUE);

        new CommitTlogRule().execute(context);

        assertTrue(new File(tlogDir, "7-00-12.xml").exists());
        assertTrue(new File(uncommittedDir, "7-12.xml").exists());
    }

    @Test
    public void tlogThatCannotBeMovedIsReportedWithItsCode() throws Exception {
        uncommittedDir.mkdirs();
        assertTrue(new File(uncommittedDir, "7-3.xml").createNewFile());
        // a folder of the same name in the TLOG folder blocks the move
        assertTrue(new File(tlogDir, "7-3.xml").mkdir());
        // A file inside keeps the blocking folder non-empty, so the move cannot replace it.
        assertTrue(new File(new File(tlogDir, "7-3.xml"), "keep").createNewFile());
        Context context = new Context();
        context.put("terminalCode", "7");
        try {
            new CommitTlogRule().execute(context);
            fail("a TLOG left uncommitted must be reported");
        } catch (BcException e) {
            // The failed move surfaces as a BcException with code 10008.
            assertEquals(10008, e.getCode());
        }
    }
}
