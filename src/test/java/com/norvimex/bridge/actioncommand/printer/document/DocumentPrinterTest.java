/*
 * Checks a Document built from text lines, font changes and page breaks:
 * PrinterPrintDocumentCommand must hand that same instance to the printer device, and the
 * Printable from newPrinter must lay it out page by page. Each page is rendered on an off-screen
 * image through RecordingGraphics, which notes every string, or its font size, as it is drawn. The
 * tests rely on three things: a page printed twice gives the same result, lines that overflow the
 * imageable height move to the next page, and a font change carries over a break.
 */
package com.norvimex.bridge.actioncommand.printer.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.norvimex.bridge.actioncommand.printer.PrinterPrintDocumentCommand;
import com.norvimex.bridge.deviceinterface.IDevice;
import com.norvimex.bridge.deviceinterface.IPrinter;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DebugGraphics;

import org.junit.Test;

/**
 * A page printer's document: the print command hands it to the printer, which lays it out page
 * by page.
 */
public class DocumentPrinterTest {

    /** Graphics that records the strings drawn. */
    static class RecordingGraphics extends DebugGraphics {
        /**
         * Shared with the caller, which reads back the strings in drawing order once the page is
         * printed.
         */
        final List drawn;

        RecordingGraphics(Graphics g, List drawn) {
            super(g);
            this.drawn = drawn;
        }

        /**
         * Records first, then delegates so the text is still painted on the underlying image.
         */
        public void drawString(String text, int x, int y) {
            drawn.add(text);
            super.drawString(text, x, y);
        }
    }

    /**
     * Renders one page on a fresh 600x600 image and returns what was drawn; the print status goes
     * back through result[0] because the return value is already taken by the list.
     */
    private static List printPage(Printable printer, int index, PageFormat format, int[] result) throws Exception {
        List drawn = new ArrayList();
        Graphics g = new BufferedImage(600, 600, BufferedImage.TYPE_INT_RGB).createGraphics();
        result[0] = printer.print(new RecordingGraphics(g, drawn), format, index);
        return drawn;
    }

    @Test
    public void printedDocumentFlowsOverPagesAndBreaks() throws Exception {
        // The line height comes from the default font of an image's graphics, the same font the
        // printer draws in before any setFont.
        Graphics probe = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).createGraphics();
        int line = probe.getFontMetrics().getHeight();
        // Room for two and a half lines
        Paper paper = new Paper();
        // At 2.5 lines high a page holds two lines, so L1 and L2 fill page 0, L3 is alone on page
        // 1 because the break follows it, L4 is on page 2 and page 3 does not exist.
        paper.setImageableArea(10, 10, 500, line * 2.5);
        PageFormat format = new PageFormat();
        format.setPaper(paper);

        Document doc = new Document();
        doc.text("L1");
        doc.text("L2");
        doc.text("L3");
        doc.pageBreak();
        doc.text("L4");
        // The print command hands the document to the page printer device
        final Document[] printed = new Document[1];
        // A dynamic proxy implementing IPrinter keeps the argument of any call named print and
        // returns null for every call.
        IDevice device = (IDevice) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {IPrinter.class},
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if ("print".equals(method.getName())) {
                            printed[0] = (Document) args[0];
                        }
                        return null;
                    }
                });
        new PrinterPrintDocumentCommand(doc).execute(device);
        assertSame(doc, printed[0]);
        Printable printer = printed[0].newPrinter();
        int[] result = new int[1];

        assertEquals(Arrays.asList(new Object[] {"L1", "L2"}), printPage(printer, 0, format, result));
        assertEquals(Printable.PAGE_EXISTS, result[0]);
        // The print system may ask for the same page again
        assertEquals(Arrays.asList(new Object[] {"L1", "L2"}), printPage(printer, 0, format, result));
        assertEquals(Arrays.asList(new Object[] {"L3"}), printPage(printer, 1, format, result));
        assertEquals(Printable.PAGE_EXISTS, result[0]);
        assertEquals(Arrays.asList(new Object[] {"L4"}), printPage(printer, 2, format, result));
        assertEquals(Printable.PAGE_EXISTS, result[0]);
        // A page past the end draws nothing and reports NO_SUCH_PAGE.
        assertEquals(0, printPage(printer, 3, format, result).size());
        assertEquals(Printable.NO_SUCH_PAGE, result[0]);
    }

    @Test
    public void pageAskedForAgainStartsWithTheFontItBeganWith() throws Exception {
        PageFormat format = format(500);
        Document doc = new Document();
        doc.text("A");
        // The font changes in the middle of page 0, after A has been drawn in the default font.
        doc.setFont("Monospaced", Font.BOLD, 20);
        doc.text("B");
        doc.pageBreak();
        doc.text("C");
        Printable printer = doc.newPrinter();

        // The size of the default font, which A is drawn in.
        int size = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).createGraphics().getFont().getSize();
        List first = printSizes(printer, 0, format);
        assertEquals(Arrays.asList(new Object[] {"A:" + size, "B:20"}), first);
        // The print system may ask for the same page again: it is drawn as the first time
        assertEquals(first, printSizes(printer, 0, format));
        // Page 1 starts in the bold 20 font set on page 0, so the font carries over the break.
        assertEquals(Arrays.asList(new Object[] {"C:20"}), printSizes(printer, 1, format));
    }

    @Test
    public void firstLineIsDrawnBelowTheTopOfThePage() throws Exception {
        PageFormat format = format(500);
        Document doc = new Document();
        doc.text("L1");
        final int[] baseline = new int[1];
        Graphics g = new BufferedImage(600, 600, BufferedImage.TYPE_INT_RGB).createGraphics();
        // This override skips super and keeps only the baseline y.
        doc.newPrinter().print(new RecordingGraphics(g, new ArrayList()) {
            public void drawString(String text, int x, int y) {
                baseline[0] = y;
            }
        }, format, 0);
        // The first baseline is the top of the imageable area, 10, plus the font ascent, so the
        // glyphs sit inside the area and not above it.
        assertEquals(10 + g.getFontMetrics().getAscent(), baseline[0]);
    }

    /** A page whose imageable area starts at 10, 10 and is 500 wide. */
    private static PageFormat format(double height) {
        Paper paper = new Paper();
        paper.setImageableArea(10, 10, 500, height);
        PageFormat format = new PageFormat();
        format.setPaper(paper);
        return format;
    }

    /** The strings drawn on a page, each with the size of the font it was drawn in. */
    private static List printSizes(Printable printer, int index, PageFormat format) throws Exception {
        // Each entry is the text joined to the size of the font in effect when it was drawn, for
        // example "B:20".
        final List sized = new ArrayList();
        Graphics g = new BufferedImage(600, 600, BufferedImage.TYPE_INT_RGB).createGraphics();
        printer.print(new RecordingGraphics(g, new ArrayList()) {
            public void drawString(String text, int x, int y) {
                sized.add(text + ":" + getFont().getSize());
                super.drawString(text, x, y);
            }
        }, format, index);
        return sized;
    }
}
