package com.norvimex.bridge.pos.models.digester;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.xmlrules.DigesterLoader;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The keyboard and printer configurations, read with the digester rules shipped with the till the
 * way KeyboardModel and PrinterModel read them.
 */
public class KeyMapTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Object read(String rules, String xml) throws Exception {
        File file = folder.newFile();
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(xml.getBytes("UTF-8"));
        } finally {
            out.close();
        }
        Digester digester = DigesterLoader.createDigester(getClass().getResource(rules));
        return digester.parse(file);
    }

    @Test
    public void keymapFileMapsSingleAlternativeAndCombinedKeys() throws Exception {
        KeyMap keyMap = (KeyMap) read("/keymap-rules.xml", "<keymap>"
                + "<keypressed code=\"13\" value=\"ENTER\"/>"
                + "<keypressed code=\"112 | 27\" value=\"ESCAPE\"/>"
                + "<keypressed code=\"17+65\" value=\"TOTAL\"/>"
                + "</keymap>");

        assertEquals("ENTER", keyMap.getKeyValue(13));
        assertEquals("ESCAPE", keyMap.getKeyValue(112));
        assertEquals("ESCAPE", keyMap.getKeyValue(27));
        assertEquals("TOTAL", keyMap.getCombinedKeyValue(17 + 65));
        assertNull(keyMap.getKeyValue(17));
        assertNull(keyMap.getKeyValue(65));
        assertNull(keyMap.getCombinedKeyValue(13));
    }

    @Test
    public void keymapRejectsMalformedCodes() {
        String[] codes = {"16+17+18", "F1", "|13", ""};
        for (int i = 0; i < codes.length; i++) {
            KeyPressed key = new KeyPressed();
            key.setCode(codes[i]);
            key.setValue("X");
            try {
                new KeyMap().addKeypressed(key);
                fail("accepted code '" + codes[i] + "'");
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void printersFileListsPrintersAndValidatesTheirQueue() throws Exception {
        PrinterManager printers = (PrinterManager) read("/printers-rules.xml", "<printers>"
                + "<printer name=\"caja\" queue=\"tickets\"/>"
                + "<printer name=\"oficina\" queue=\"laser\"/>"
                + "</printers>");

        assertEquals(2, printers.getPrinters().size());
        assertEquals("tickets", printers.getPrinter("caja").getQueue());
        assertTrue(printers.isValidPrinter("caja", null));
        assertTrue(printers.isValidPrinter("caja", "tickets"));
        assertFalse(printers.isValidPrinter("caja", "laser"));
        assertFalse(printers.isValidPrinter("bodega", null));
    }
}
