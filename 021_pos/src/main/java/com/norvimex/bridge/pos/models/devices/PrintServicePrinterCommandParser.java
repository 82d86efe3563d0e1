/*
 * Records drawing steps as Command objects when the parse hooks are called, then replays them in
 * that order on the Graphics2D passed to print. Font name, style and size commands change the font
 * on that Graphics2D, so each one affects only the text queued after it. Text and bitmap commands
 * draw at coordinates relative to the page's imageable area. The list keeps growing across print
 * calls until clearCommands empties it, so every print redraws everything queued since the last
 * clear.
 */
package com.norvimex.bridge.pos.models.devices;

import com.norvimex.bridge.printer.commands.dcl.DCLPrinterCommandParser;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.File;
import java.io.IOException;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;

public class PrintServicePrinterCommandParser
        extends DCLPrinterCommandParser
        implements Printable {

    /**
     * Queued commands in insertion order; print iterates it without removing anything.
     */
    private List commands;

    public PrintServicePrinterCommandParser() {
        commands = new ArrayList();
    }

    /**
     * One recorded drawing step, applied to the page's Graphics2D when print replays the list.
     */
    private interface Command {
        public void parse(Graphics2D g2d);
    }

    private class SetFontNameCommand implements Command {
        private String name;

        private SetFontNameCommand(String name) {
            this.name = name;
        }

        /**
         * Keeps the current style and size and swaps only the family name.
         */
        public void parse(Graphics2D g2d) {
            g2d.setFont(new Font(name, g2d.getFont().getStyle(), g2d.getFont().getSize()));
        }
    }

    private class SetFontStyleCommand implements Command {
        private String style;

        private SetFontStyleCommand(String style) {
            this.style = style;
        }

        public void parse(Graphics2D g2d) {
            // Any string other than the four names below, including null, results in a plain font.
            int newStyle = Font.PLAIN;
            if ("bold".equalsIgnoreCase(style)) {
                newStyle = Font.BOLD;
            } else if ("italic".equalsIgnoreCase(style)) {
                newStyle = Font.ITALIC;
            } else if ("boldItalic".equalsIgnoreCase(style)) {
                newStyle = Font.BOLD | Font.ITALIC;
            } else if ("plain".equalsIgnoreCase(style)) {
                newStyle = Font.PLAIN;
            }
            g2d.setFont(new Font(g2d.getFont().getName(), newStyle, g2d.getFont().getSize()));
        }
    }

    private class SetFontSizeCommand implements Command {
        private int size;

        private SetFontSizeCommand(int size) {
            this.size = size;
        }

        public void parse(Graphics2D g2d) {
            g2d.setFont(new Font(g2d.getFont().getName(), g2d.getFont().getStyle(), size));
        }
    }

    private class TextCommand implements Command {
        private int x;
        private int y;
        private String text;
        private int width;
        private String alignment;

        private TextCommand(int x, int y, String text, int width, String alignment) {
            this.x = x;
            this.y = y;
            this.text = text;
            this.width = width;
            this.alignment = alignment;
        }

        /**
         * With a positive width the text is wrapped and each line is placed by alignment;
         * otherwise it is drawn as a single unwrapped string at (x, y), with alignment not used.
         */
        public void parse(Graphics2D g2d) {
            if (width > 0) {
                FontMetrics fm = g2d.getFontMetrics();
                List layouts = breakLines(fm);
                int sy = 0;
                // Each wrapped line is placed one font height below the previous one, starting at
                // baseline y.
                int gap = fm.getHeight();
                Iterator i = layouts.iterator();
                while (i.hasNext()) {
                    TextLayout layout = (TextLayout) i.next();
                    if ("left".equalsIgnoreCase(alignment)) {
                        layout.draw(g2d, x, y + sy);
                    } else if ("center".equalsIgnoreCase(alignment)) {
                        // Centres the visible ink in the box: width 200 and visible advance 120
                        // draws at x + 40; the right branch below would draw at x + 80.
                        layout.draw(g2d, x + (width - layout.getVisibleAdvance()) / 2, y + sy);
                    } else if ("right".equalsIgnoreCase(alignment)) {
                        layout.draw(g2d, x + width - layout.getVisibleAdvance(), y + sy);
                    }
                    // The offset advances even when the alignment matches none of the three names,
                    // so such a line leaves a blank row and is not drawn.
                    sy += gap;
                }
            } else {
                g2d.drawString(text, x, y);
            }
        }

        /**
         * Splits the text into layouts no wider than width using the current font; empty text
         * gives an empty list, so nothing is drawn.
         */
        private List breakLines(FontMetrics fm) {
            List layouts = new ArrayList();
            LineBreakMeasurer measurer = null;
            int paragraphStart = 0;
            if (paragraphStart < text.length()) {
                AttributedString attStr = new AttributedString(text);
                attStr.addAttribute(TextAttribute.FONT, fm.getFont());
                // The measurer gets its own antialiased, fractional-metrics render context, so
                // line breaks are computed apart from the printer Graphics2D.
                measurer = new LineBreakMeasurer(attStr.getIterator(), new FontRenderContext(null, true, true));
                TextLayout layout = measurer.nextLayout(width);
                boolean stop = false;
                // The first layout is always kept; the loop stops once the measurer reaches the
                // end of the text and returns null.
                while (!stop) {
                    layouts.add(layout);
                    layout = measurer.nextLayout(width);
                    stop = (null == layout);
                }
            }
            return layouts;
        }
    }

    private class BitmapCommand implements Command {
        private int x;
        private int y;
        private String file;
        private int width;
        private int height;

        private BitmapCommand(int x, int y, String file, int width, int height) {
            this.x = x;
            this.y = y;
            this.file = file;
            this.width = width;
            this.height = height;
        }

        /**
         * The image file is read on every replay, so it must still exist when printing happens,
         * not only when the command is queued.
         */
        public void parse(Graphics2D g2d) {
            try {
                BufferedImage img = ImageIO.read(new File(file));
                // Scales to the given box only when both sizes are positive; otherwise the image
                // keeps its natural size.
                if (width > 0 && height > 0) {
                    g2d.drawImage(img, x, y, width, height, null);
                } else {
                    g2d.drawImage(img, x, y, null);
                }
            } catch (IOException e) {
                //ignore
            }
        }
    }

    protected void parseSetFontName(String name) {
        commands.add(new SetFontNameCommand(name));
    }

    protected void parseSetFontStyle(String style) {
        commands.add(new SetFontStyleCommand(style));
    }

    protected void parseSetFontSize(int size) {
        commands.add(new SetFontSizeCommand(size));
    }

    protected void parseText(int x, int y, String text, int width, String alignment) {
        commands.add(new TextCommand(x, y, text, width, alignment));
    }

    protected void parseBitmap(int x, int y, String file, int width, int height) {
        commands.add(new BitmapCommand(x, y, file, width, height));
    }

    public int print(Graphics g, PageFormat pageFormat, int pageIndex)
            throws PrinterException {
        // Only page 0 exists; any later index ends the job.
        if (pageIndex > 0) {
            return Printable.NO_SUCH_PAGE;
        } else {
            Graphics2D g2d = (Graphics2D) g;
            // Shifts the origin to the printable area so queued coordinates are measured from its
            // corner.
            g2d.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
            Iterator i = commands.iterator();
            while (i.hasNext()) {
                Command command = (Command) i.next();
                command.parse(g2d);
            }
            return Printable.PAGE_EXISTS;
        }
    }

    public void clearCommands() {
        commands.clear();
    }
}
