/*
 * Turns a parsed printer command into a JavaPOS POSPrinter escape-sequence string, and drives the
 * printer device for the steps that a string cannot carry. The base parser walks the command and
 * calls the hooks below. The styling hooks only add or remove entries in a map of active
 * sequences, which parseText writes before every text line it appends to the result buffer.
 * Bitmaps are registered on the device with setBitmap under a per-command slot number and
 * referenced in the buffer by a marker. A chars-per-line or rotation change first sends the buffer
 * so far to the station with printNormal, clears it, then changes the device setting. The station
 * code read in parse decides which of the receipt, slip and journal stations these device calls go
 * to.
 */
package com.norvimex.bridge.pos.models.devices;

import com.norvimex.bridge.pos.devices.posprinter.POSPrinterCommand;
import com.norvimex.bridge.printer.commands.vcl.VCLPOSPrinterCommandParser;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jpos.JposException;
import jpos.POSPrinter;
import jpos.POSPrinterConst;

/**
 * Keeps per-command state in fields, so one instance handles one command at a time, and each parse
 * call resets that state.
 */
public class JposPOSPrinterCommandParser extends VCLPOSPrinterCommandParser
  {
    /**
     * Station code of the current command as the command gives it, not yet a JavaPOS constant;
     * getJPosStation converts it and recognises the codes 1 to 6.
     */
    private int station;
    /**
     * Device used for bitmap registration, printing and setting changes; parseBitmap skips all of
     * its work when this is null.
     */
    private POSPrinter device;
    /**
     * Escape-sequence text built up for the current command; it is emptied each time a
     * chars-per-line or rotation change sends it to the device.
     */
    private StringBuffer parsingResult;
    /**
     * Slot of the most recent bitmap in the current command; it starts at 0 and is incremented
     * before use, so the first bitmap uses slot 1.
     */
    private int bitmapNumber;

	/**
	 * The chars-per-line list goes to the base parser unchanged; this class itself only keeps the
	 * device.
	 */
	public JposPOSPrinterCommandParser(List charsPerLine, POSPrinter device)
	  {
		super(charsPerLine);
		this.device = device;
	  }

    /**
     * Reset sequence that parseText writes before each line, so attributes from an earlier line do
     * not carry over.
     */
    public String normal()
	  {
		return "\u001b|N";
	  }

	/**
	 * Terminator appended after each text and for each explicit new line.
	 */
	public String linefeed()
	  {
		return "\n";
	  }

    private String bold()
	  {
		return "\u001b|bC";
	  }

    private String underline()
	  {
		return "\u001b|uC";
	  }

    private String italic()
	  {
		return "\u001b|iC";
	  }

    private String reverseVideo()
	  {
		return "\u001b|rvC";
	  }

    private String alignLeft()
	  {
		return "\u001b|lA";
	  }

    private String alignCenter()
	  {
		return "\u001b|cA";
	  }

    private String alignRight()
	  {
		return "\u001b|rA";
	  }

    private String doubleWideSize()
	  {
		return "\u001b|2C";
	  }

    private String doubleHighSize()
	  {
		return "\u001b|3C";
	  }

    private String doubleHighWideSize()
	  {
		return "\u001b|4C";
	  }

    /**
     * The percentage sits between the prefix and "fP", so 90 yields ESC followed by "|90fP"; it is
     * written as given, with no range check.
     */
    private String cutPaper(int percentage)
	  {
		return new StringBuffer().append("\u001b|").append(percentage).append("fP").toString();
	  }

    /**
     * Marker for the bitmap registered under the given slot, so slot 2 yields ESC followed by
     * "|2B"; the number must match the one passed to setBitmap.
     */
    private String bitmap(int bitmapNumber)
	  {
		return new StringBuffer().append("\u001b|").append(bitmapNumber).append("B").toString();
	  }

    /**
     * The length field counts every character after the "R". Each of the five numbers adds its
     * digits plus its one-letter tag (s, h, w, a, t), and data adds its length plus the "d" and
     * "e" around it.
     */
    private String barcode(int symbology, int height, int width, int alignment, int textPosition, String data)
	  {
		String s = String.valueOf(symbology);
		String h = String.valueOf(height);
		String w = String.valueOf(width);
		String a = String.valueOf(alignment);
		String t = String.valueOf(textPosition);

		// Worked example: values whose strings have lengths 3, 2, 1, 2 and 2, with data "12345",
		// give 4+3+2+3+3+7 = 22. A value of -1 counts its minus sign, since String.valueOf writes
		// "-1".
		int size = s.length() + 1;
		size += h.length() + 1;
		size += w.length() + 1;
		size += a.length() + 1;
		size += t.length() + 1;
		// data must not be null, since its length is read here.
		size += data.length() + 2;

		return new StringBuffer().append("\u001b|").append(size).append("Rs").append(s).append("h").append(h)
		  .append("w").append(w).append("a").append(a).append("t").append(t).append("d").append(data).append("e").toString();
	  }

    /**
     * Active formatting sequences keyed by name. Repeating a begin hook replaces its entry rather
     * than adding a second one, and the alignment and size hooks keep at most one key from their
     * group.
     */
    private Map escSeqMap = new HashMap();

    /**
     * Joins all active sequences, giving "" when none are active. The order follows HashMap
     * iteration and is not guaranteed to match the order in which the attributes were switched on.
     */
    private String getSequences()
	  {
		StringBuffer result = new StringBuffer();

		Iterator i = escSeqMap.values().iterator();
		while (i.hasNext())
		  {
			String seq = (String)i.next();
			result.append(seq);
		  }
		return result.toString();
	  }

	/**
	 * Entry point: resets the per-command state, then lets the base parser call the hooks below in
	 * command order. Formatting from an earlier command does not survive, because the map is
	 * cleared.
	 */
	public void parse(POSPrinterCommand command)
	  {
		// Read before super.parse, because the bitmap, chars-per-line and rotation hooks run
		// during it and route by this value.
		station = command.getStation();
		escSeqMap.clear();
		// The buffer is created only here, so getParsingResult can be used only after parse has
		// run.
		parsingResult = new StringBuffer();
		// Each bitmap of the command takes the next slot, so a later one does not replace an earlier one.
		bitmapNumber = 0;
		super.parse(command);
	  }

	/**
	 * Adds an empty line; unlike parseText, it writes no reset and no formatting.
	 */
	protected void parseNewLine()
	  {
		parsingResult.append(linefeed());
	  }

	/**
	 * Each text becomes one line: reset, the current attributes, the text, then a line feed. With
	 * bold begun, "A", bold ended, then "B", the result is ESC|N ESC|bC A newline, then ESC|N B
	 * newline; the reset drops bold for the second line. An empty list appends nothing.
	 */
	protected void parseText(List texts)
	  {
		Iterator i = texts.iterator();
		while (i.hasNext())
          {
			String text = (String)i.next();
			parsingResult.append(normal()).append(getSequences()).append(text).append(linefeed());
          }
	  }

	/**
	 * Appended to the buffer like text, so the cut keeps its place among the surrounding lines
	 * when the buffer is printed.
	 */
	protected void parseCutPaper(int percentage)
	  {
		parsingResult.append(cutPaper(percentage));
	  }

	/**
	 * Takes effect only on texts appended after this call; text already in the buffer keeps the
	 * formatting it was written with.
	 */
	protected void parseBeginBold()
	  {
		escSeqMap.put("bold", bold());
	  }

	/**
	 * Removing an absent key does nothing, so an end without a matching begin has no effect.
	 */
	protected void parseEndBold()
	  {
		escSeqMap.remove("bold");
	  }

	protected void parseBeginUnderline()
	  {
		escSeqMap.put("underline", underline());
	  }

	protected void parseEndUnderline()
	  {
		escSeqMap.remove("underline");
	  }

	protected void parseBeginItalic()
	  {
		escSeqMap.put("italic", italic());
	  }

	protected void parseEndItalic()
	  {
		escSeqMap.remove("italic");
	  }

	/**
	 * Case is ignored; any value other than left, center or right, including null, leaves the
	 * current alignment unchanged.
	 */
	protected void parseSetAlignment(String alignment)
	  {
		if ("left".equalsIgnoreCase(alignment))
          {
			escSeqMap.put("left", alignLeft());
			escSeqMap.remove("center");
			escSeqMap.remove("right");
          }
		else if ("center".equalsIgnoreCase(alignment))
          {
			escSeqMap.remove("left");
			escSeqMap.put("center", alignCenter());
			escSeqMap.remove("right");
          }
		else if ("right".equalsIgnoreCase(alignment))
          {
			escSeqMap.remove("left");
			escSeqMap.remove("center");
			escSeqMap.put("right", alignRight());
          }
	  }

	/**
	 * Registers the bitmap file with the device for the command's station, then appends a marker
	 * that refers to it. With a null device neither happens and bitmapNumber does not advance.
	 */
	protected void parseBitmap(String file, String alignment)
	  {
		if (device != null)
          {
			try
              {
                int jPosStation = getJPosStation(station);
                // An unrecognised alignment becomes 0 here and is passed to setBitmap as it is.
                int bitmapAlignment = getBitmapAlignment(alignment);
                // Incremented before the station switch, so the setBitmap calls and the marker
                // below use the same slot.
                bitmapNumber++;

                // A station code outside 1 to 6 maps to -1 and falls to the default, so setBitmap
                // is not called.
                switch (jPosStation)
                  {
                    case POSPrinterConst.PTR_S_JOURNAL:
                      bitmapJournal(file, bitmapAlignment);
                      break;
                    case POSPrinterConst.PTR_S_RECEIPT:
                      bitmapReceipt(file, bitmapAlignment);
                      break;
                    case POSPrinterConst.PTR_S_JOURNAL_RECEIPT:
                      bitmapJournalReceipt(file, bitmapAlignment);
                      break;
                    case POSPrinterConst.PTR_S_SLIP:
                      bitmapSlip(file, bitmapAlignment);
                      break;
                    case POSPrinterConst.PTR_S_JOURNAL_SLIP:
                      bitmapJournalSlip(file, bitmapAlignment);
                      break;
                    case POSPrinterConst.PTR_S_RECEIPT_SLIP:
                      bitmapReceiptSlip(file, bitmapAlignment);
                      break;
                    default:
                      // Do Nothing
                  }

                // This runs for every station, even when no setBitmap call was made, because only
                // a JposException skips it. The marker refers to this bitmap's own slot.
                parsingResult.append(bitmap(bitmapNumber));
              }
			catch (JposException e)
              {
				// On a device error the stack trace is printed and parsing continues; the slot
				// number stays advanced and no marker is appended.
				e.printStackTrace();
              }
          }
	  }

	/**
	 * Registers the bitmap only if the device reports a receipt station, and otherwise does
	 * nothing without an error; every setBitmap call here passes PTR_BM_ASIS as the width.
	 */
	private void bitmapReceipt(String file, int bitmapAlignment) throws JposException
	  {
        if (device.getCapRecPresent())
          {
            device.setBitmap(bitmapNumber, POSPrinterConst.PTR_S_RECEIPT, file, POSPrinterConst.PTR_BM_ASIS, bitmapAlignment);
          }
	  }

	/**
	 * Same as the receipt case, guarded by the slip presence check.
	 */
	private void bitmapSlip(String file, int bitmapAlignment) throws JposException
	  {
        if (device.getCapSlpPresent())
          {
            device.setBitmap(bitmapNumber, POSPrinterConst.PTR_S_SLIP, file, POSPrinterConst.PTR_BM_ASIS, bitmapAlignment);
          }
	  }

	/**
	 * Same as the receipt case, guarded by the journal presence check.
	 */
	private void bitmapJournal(String file, int bitmapAlignment) throws JposException
	  {
        if (device.getCapJrnPresent())
          {
            device.setBitmap(bitmapNumber, POSPrinterConst.PTR_S_JOURNAL, file, POSPrinterConst.PTR_BM_ASIS, bitmapAlignment);
          }
	  }

	/**
	 * Two-station codes register the same file in the same slot on each station that is present.
	 */
	private void bitmapReceiptSlip(String file, int bitmapAlignment) throws JposException
	  {
        if (device.getCapRecPresent())
          {
            device.setBitmap(bitmapNumber, POSPrinterConst.PTR_S_RECEIPT, file, POSPrinterConst.PTR_BM_ASIS, bitmapAlignment);
          }

        if (device.getCapSlpPresent())
          {
            device.setBitmap(bitmapNumber, POSPrinterConst.PTR_S_SLIP, file, POSPrinterConst.PTR_BM_ASIS, bitmapAlignment);
          }
	  }

	/**
	 * Journal first, then receipt; a station that is not present is skipped without affecting the
	 * other.
	 */
	private void bitmapJournalReceipt(String file, int bitmapAlignment) throws JposException
	  {
        if (device.getCapJrnPresent())
          {
            device.setBitmap(bitmapNumber, POSPrinterConst.PTR_S_JOURNAL, file, POSPrinterConst.PTR_BM_ASIS, bitmapAlignment);
          }

        if (device.getCapRecPresent())
          {
            device.setBitmap(bitmapNumber, POSPrinterConst.PTR_S_RECEIPT, file, POSPrinterConst.PTR_BM_ASIS, bitmapAlignment);
          }
	  }

	/**
	 * Journal first, then slip, each with its own presence check.
	 */
	private void bitmapJournalSlip(String file, int bitmapAlignment) throws JposException
	  {
        if (device.getCapJrnPresent())
          {
            device.setBitmap(bitmapNumber, POSPrinterConst.PTR_S_JOURNAL, file, POSPrinterConst.PTR_BM_ASIS, bitmapAlignment);
          }

        if (device.getCapSlpPresent())
          {
            device.setBitmap(bitmapNumber, POSPrinterConst.PTR_S_SLIP, file, POSPrinterConst.PTR_BM_ASIS, bitmapAlignment);
          }
	  }

	/**
	 * Converts the alignment word, ignoring case, to a JavaPOS bitmap alignment constant.
	 */
	private int getBitmapAlignment(String alignment)
	  {
        if ("left".equalsIgnoreCase(alignment))
          {
            return POSPrinterConst.PTR_BM_LEFT;
          }
        else if ("center".equalsIgnoreCase(alignment))
          {
            return POSPrinterConst.PTR_BM_CENTER;
          }
        else if ("right".equalsIgnoreCase(alignment))
          {
            return POSPrinterConst.PTR_BM_RIGHT;
          }
        else
          {
            // An unrecognised or null alignment gives 0 rather than one of the named constants.
            return 0;
          }
	  }

    // Maps the command's station code to the JavaPOS station constant
    private int getJPosStation(int eventStation)
      {
        // Codes 4 to 6 each name two stations, which the two-station helpers handle.
        switch (eventStation)
          {
            case 1:
              return POSPrinterConst.PTR_S_RECEIPT;
            case 2:
              return POSPrinterConst.PTR_S_SLIP;
            case 3:
              return POSPrinterConst.PTR_S_JOURNAL;
            case 4:
              return POSPrinterConst.PTR_S_RECEIPT_SLIP;
            case 5:
              return POSPrinterConst.PTR_S_JOURNAL_RECEIPT;
            case 6:
              return POSPrinterConst.PTR_S_JOURNAL_SLIP;
            // Any other code, including 0 and negative codes, gives -1, which matches no case in
            // the station switches.
            default:
              return -1;
          }
      }

	/**
	 * Unlike a bitmap, the barcode needs no device call: the whole barcode travels inside the
	 * sequence appended to the buffer, so it prints in line with the text around it.
	 */
	protected void parseBarcode(String symbology, String data, int height, int width, String alignment, String textPosition)
	  {
		parsingResult.append(barcode(getBarcodeSymbology(symbology), height, width, getBarcodeAlignment(alignment), getBarcodeTextPosition(textPosition), data));
	  }

	/**
	 * Case-insensitive lookup from a symbology name to its JavaPOS constant, with one branch per
	 * name.
	 */
	private int getBarcodeSymbology(String symbology)
	  {
        if ("AZTEC".equalsIgnoreCase(symbology))
          {
            return POSPrinterConst.PTR_BCS_AZTEC;
          }
        else if ("Codabar".equalsIgnoreCase(symbology))
          {
            return POSPrinterConst.PTR_BCS_Codabar;
          }
        else if ("Code128".equalsIgnoreCase(symbology))
          {
            return POSPrinterConst.PTR_BCS_Code128;
          }
        else if ("Code128_Parsed".equalsIgnoreCase(symbology))
          {
            return POSPrinterConst.PTR_BCS_Code128_Parsed;
          }
        else if ("Code39".equalsIgnoreCase(symbology))
          {
            return POSPrinterConst.PTR_BCS_Code39;
          }
        else if ("Code93".equalsIgnoreCase(symbology))
          {
            return POSPrinterConst.PTR_BCS_Code93;
          }
        else if ("DATAMATRIX".equalsIgnoreCase(symbology))
          {
            return POSPrinterConst.PTR_BCS_DATAMATRIX;
          }
        else if ("EAN128".equalsIgnoreCase(symbology))
          {
            return POSPrinterConst.PTR_BCS_EAN128;
          }
        else if ("EAN13".equalsIgnoreCase(symbology))
          {
            return POSPrinterConst.PTR_BCS_EAN13;
          }
        else if ("EAN13_S".equalsIgnoreCase(symbology))
          {
            return POSPrinterConst.PTR_BCS_EAN13_S;
          }
        else if ("EAN8".equalsIgnoreCase(symbology))
          {
            return POSPrinterConst.PTR_BCS_EAN8;
          }
        else if ("EAN8_S".equalsIgnoreCase(symbology))
          {
            return POSPrinterConst.PTR_BCS_EAN8_S;
          }
        else if ("GS1DATABAR".equalsIgnoreCase(symbology))
          {
            return POSPrinterConst.PTR_BCS_GS1DATABAR;
          }
        else if ("GS1DATABAR_E".equalsIgnoreCase(symbology))
          {
            return POSPrinterConst.PTR_BCS_GS1DATABAR_E;
          }
        else if ("GS1DATABAR_E_S".equalsIgnoreCase(symbology))
          {
            return POSPrinterConst.PTR_BCS_GS1DATABAR_E_S;
          }
        else if ("GS1DATABAR_S".equalsIgnoreCase(symbology))
          {
            return POSPrinterConst.PTR_BCS_GS1DATABAR_S;
          }
        else if ("ITF".equalsIgnoreCase(symbology))
          {
            return POSPrinterConst.PTR_BCS_ITF;
          }
        else if ("JAN13".equalsIgnoreCase(symbology))
          {
            return POSPrinterConst.PTR_BCS_JAN13;
          }
        else if ("JAN8".equalsIgnoreCase(symbology))
          {
            return POSPrinterConst.PTR_BCS_JAN8;
          }
        else if ("MAXICODE".equalsIgnoreCase(symbology))
          {
            return POSPrinterConst.PTR_BCS_MAXICODE;
          }
        else if ("OCRA".equalsIgnoreCase(symbology))
          {
            return POSPrinterConst.PTR_BCS_OCRA;
          }
        else if ("OCRB".equalsIgnoreCase(symbology))
          {
            return POSPrinterConst.PTR_BCS_OCRB;
          }
        else if ("OTHER".equalsIgnoreCase(symbology))
          {
            return POSPrinterConst.PTR_BCS_OTHER;
          }
        else if ("PDF417".equalsIgnoreCase(symbology))
          {
            return POSPrinterConst.PTR_BCS_PDF417;
          }
        else if ("QRCODE".equalsIgnoreCase(symbology))
          {
            return POSPrinterConst.PTR_BCS_QRCODE;
          }
        else if ("RSS14".equalsIgnoreCase(symbology))
          {
            return POSPrinterConst.PTR_BCS_RSS14;
          }
        else if ("RSS_EXPANDED".equalsIgnoreCase(symbology))
          {
            return POSPrinterConst.PTR_BCS_RSS_EXPANDED;
          }
        else if ("TF".equalsIgnoreCase(symbology))
          {
            return POSPrinterConst.PTR_BCS_TF;
          }
        else if ("UPCA".equalsIgnoreCase(symbology))
          {
            return POSPrinterConst.PTR_BCS_UPCA;
          }
        else if ("UPCA_S".equalsIgnoreCase(symbology))
          {
            return POSPrinterConst.PTR_BCS_UPCA_S;
          }
        else if ("UPCD1".equalsIgnoreCase(symbology))
          {
            return POSPrinterConst.PTR_BCS_UPCD1;
          }
        else if ("UPCD2".equalsIgnoreCase(symbology))
          {
            return POSPrinterConst.PTR_BCS_UPCD2;
          }
        else if ("UPCD3".equalsIgnoreCase(symbology))
          {
            return POSPrinterConst.PTR_BCS_UPCD3;
          }
        else if ("UPCD4".equalsIgnoreCase(symbology))
          {
            return POSPrinterConst.PTR_BCS_UPCD4;
          }
        else if ("UPCD5".equalsIgnoreCase(symbology))
          {
            return POSPrinterConst.PTR_BCS_UPCD5;
          }
        else if ("UPCE".equalsIgnoreCase(symbology))
          {
            return POSPrinterConst.PTR_BCS_UPCE;
          }
        else if ("UPCE_S".equalsIgnoreCase(symbology))
          {
            return POSPrinterConst.PTR_BCS_UPCE_S;
          }
        else if ("UPDF417".equalsIgnoreCase(symbology))
          {
            return POSPrinterConst.PTR_BCS_UPDF417;
          }
        else if ("UQRCODE".equalsIgnoreCase(symbology))
          {
            return POSPrinterConst.PTR_BCS_UQRCODE;
          }
        else
          {
            // An unknown or null name gives -1, which still goes into the sequence as "s-1".
            return -1;
          }
	  }

	/**
	 * Converts the alignment word, ignoring case, to a JavaPOS barcode alignment constant.
	 */
	private int getBarcodeAlignment(String alignment)
	  {
        if ("left".equalsIgnoreCase(alignment))
          {
            return POSPrinterConst.PTR_BC_LEFT;
          }
        else if ("center".equalsIgnoreCase(alignment))
          {
            return POSPrinterConst.PTR_BC_CENTER;
          }
        else if ("right".equalsIgnoreCase(alignment))
          {
            return POSPrinterConst.PTR_BC_RIGHT;
          }
        else
          {
            // An unrecognised or null alignment gives 0.
            return 0;
          }
	  }

	/**
	 * Converts the text-position word, ignoring case, to a JavaPOS barcode text constant.
	 */
	private int getBarcodeTextPosition(String textPosition)
	  {
        if ("none".equalsIgnoreCase(textPosition))
          {
            return POSPrinterConst.PTR_BC_TEXT_NONE;
          }
        else if ("above".equalsIgnoreCase(textPosition))
          {
            return POSPrinterConst.PTR_BC_TEXT_ABOVE;
          }
        else if ("below".equalsIgnoreCase(textPosition))
          {
            return POSPrinterConst.PTR_BC_TEXT_BELOW;
          }
        else
          {
            // An unrecognised or null position gives 0.
            return 0;
          }
	  }

	/**
	 * Converts a rotation word to a rotatePrint constant; ending rotation does not pass through
	 * here, because parseEndRotatePrint supplies PTR_RP_NORMAL directly.
	 */
	private int getRotation(String rotation)
      {
        if ("right90".equalsIgnoreCase(rotation))
          {
            return POSPrinterConst.PTR_RP_RIGHT90;
          }
        else if ("left90".equalsIgnoreCase(rotation))
          {
            return POSPrinterConst.PTR_RP_LEFT90;
          }
        else if ("upsideDown".equalsIgnoreCase(rotation))
          {
            return POSPrinterConst.PTR_RP_ROTATE180;
          }
        else
          {
            // An unrecognised or null rotation gives -1, which is passed on to rotatePrint as it
            // is.
            return -1;
          }
      }

	/**
	 * Keeps at most one of the three size keys; "normal" removes all three, and any other value,
	 * including null, changes nothing.
	 */
	protected void parseSetFontSize(String size)
	  {
		if ("high".equalsIgnoreCase(size))
          {
			escSeqMap.put("doubleHighSize", doubleHighSize());
			escSeqMap.remove("doubleWideSize");
			escSeqMap.remove("doubleHighWideSize");
          }
		else if ("wide".equalsIgnoreCase(size))
          {
			escSeqMap.remove("doubleHighSize");
			escSeqMap.put("doubleWideSize", doubleWideSize());
			escSeqMap.remove("doubleHighWideSize");
          }
		else if ("highWide".equalsIgnoreCase(size))
          {
			escSeqMap.remove("doubleHighSize");
			escSeqMap.remove("doubleWideSize");
			escSeqMap.put("doubleHighWideSize", doubleHighWideSize());
          }
		else if ("normal".equalsIgnoreCase(size))
          {
			escSeqMap.remove("doubleHighSize");
			escSeqMap.remove("doubleWideSize");
			escSeqMap.remove("doubleHighWideSize");
          }
	  }

	/**
	 * Sends the buffered text before changing the line width, so lines already built print under
	 * the width in force when they were written, and the new width applies to text appended
	 * afterwards. Device errors are printed and parsing continues.
	 */
	protected void parseSetCharsPerLine(int charsPerLine)
	  {
        try
          {
            // Uses the same station routing as parseBitmap, so an unknown code does nothing.
            int jPosStation = getJPosStation(station);

            switch (jPosStation)
              {
                case POSPrinterConst.PTR_S_JOURNAL:
                  setCharsPerLineJournal(charsPerLine);
                  break;
                case POSPrinterConst.PTR_S_RECEIPT:
                  setCharsPerLineReceipt(charsPerLine);
                  break;
                case POSPrinterConst.PTR_S_JOURNAL_RECEIPT:
                  setCharsPerLineJournalReceipt(charsPerLine);
                  break;
                case POSPrinterConst.PTR_S_SLIP:
                  setCharsPerLineSlip(charsPerLine);
                  break;
                case POSPrinterConst.PTR_S_JOURNAL_SLIP:
                  setCharsPerLineJournalSlip(charsPerLine);
                  break;
                case POSPrinterConst.PTR_S_RECEIPT_SLIP:
                  setCharsPerLineReceiptSlip(charsPerLine);
                  break;
                default:
                  // Do Nothing
              }
          }
        catch (JposException e)
          {
            e.printStackTrace();
          }
	  }

	/**
	 * Flush, then set the width. printNormal gets the whole buffer, and setLength(0) empties it so
	 * the same text is not sent again at the next flush. Nothing happens when no receipt station
	 * is present.
	 */
	private void setCharsPerLineReceipt(int charsPerLine) throws JposException
      {
        if (device.getCapRecPresent())
          {
            device.printNormal(POSPrinterConst.PTR_S_RECEIPT, parsingResult.toString());
            parsingResult.setLength(0);

            device.setRecLineChars(charsPerLine);
          }
      }

	/**
	 * Same flush-then-set order as the receipt case, for the slip station.
	 */
	private void setCharsPerLineSlip(int charsPerLine) throws JposException
      {
        if (device.getCapSlpPresent())
          {
            device.printNormal(POSPrinterConst.PTR_S_SLIP, parsingResult.toString());
            parsingResult.setLength(0);

            device.setSlpLineChars(charsPerLine);
          }
      }

	/**
	 * Same flush-then-set order as the receipt case, for the journal station.
	 */
	private void setCharsPerLineJournal(int charsPerLine) throws JposException
      {
        if (device.getCapJrnPresent())
          {
            device.printNormal(POSPrinterConst.PTR_S_JOURNAL, parsingResult.toString());
            parsingResult.setLength(0);

            device.setJrnLineChars(charsPerLine);
          }
      }

	/**
	 * Receipt first, then slip, each guarded by its own presence check.
	 */
	private void setCharsPerLineReceiptSlip(int charsPerLine) throws JposException
      {
        if (device.getCapRecPresent())
          {
            device.printNormal(POSPrinterConst.PTR_S_RECEIPT, parsingResult.toString());
            parsingResult.setLength(0);

            device.setRecLineChars(charsPerLine);
          }

        if (device.getCapSlpPresent())
          {
            device.printNormal(POSPrinterConst.PTR_S_SLIP, parsingResult.toString());
            parsingResult.setLength(0);

            device.setSlpLineChars(charsPerLine);
          }
      }

	/**
	 * Journal first, then receipt, each with its own presence check.
	 */
	private void setCharsPerLineJournalReceipt(int charsPerLine) throws JposException
      {
        if (device.getCapJrnPresent())
          {
            device.printNormal(POSPrinterConst.PTR_S_JOURNAL, parsingResult.toString());
            parsingResult.setLength(0);

            device.setJrnLineChars(charsPerLine);
          }

        if (device.getCapRecPresent())
          {
            device.printNormal(POSPrinterConst.PTR_S_RECEIPT, parsingResult.toString());
            parsingResult.setLength(0);

            device.setRecLineChars(charsPerLine);
          }
      }

	private void setCharsPerLineJournalSlip(int charsPerLine) throws JposException
      {
        if (device.getCapJrnPresent())
          {
            device.printNormal(POSPrinterConst.PTR_S_JOURNAL, parsingResult.toString());
            parsingResult.setLength(0);

            device.setJrnLineChars(charsPerLine);
          }

        if (device.getCapSlpPresent())
          {
            device.printNormal(POSPrinterConst.PTR_S_SLIP, parsingResult.toString());
            parsingResult.setLength(0);

            device.setSlpLineChars(charsPerLine);
          }
      }

	/**
	 * Works like the bold hooks: only later texts pick it up, and the matching end hook removes
	 * the key.
	 */
	protected void parseBeginReverseVideo()
	  {
		escSeqMap.put("reverseVideo", reverseVideo());
	  }

	protected void parseEndReverseVideo()
	  {
		escSeqMap.remove("reverseVideo");
	  }

    /**
     * Rotation is a device mode rather than an escape sequence, so it goes straight to the device
     * through the shared station routing.
     */
    protected void parseBeginRotatePrint(String rotation)
      {
        try
          {
            beginRotatePrint(getJPosStation(station), getRotation(rotation));
          }
        catch (JposException e)
          {
            e.printStackTrace();
          }
      }

    /**
     * Ends rotation by passing PTR_RP_NORMAL through the same path, which also flushes the buffer,
     * so text written while rotated is sent before the mode switches back.
     */
    protected void parseEndRotatePrint()
      {
        try
          {
            beginRotatePrint(getJPosStation(station), POSPrinterConst.PTR_RP_NORMAL);
          }
        catch (JposException e)
          {
            e.printStackTrace();
          }
      }

	/**
	 * The parameter hides the station field; callers pass the already converted JavaPOS constant,
	 * not the command's code.
	 */
	private void beginRotatePrint(int station, int rotation) throws JposException
      {
        switch (station)
          {
            case POSPrinterConst.PTR_S_JOURNAL:
              rotatePrintJournal(rotation);
              break;
            case POSPrinterConst.PTR_S_RECEIPT:
              rotatePrintReceipt(rotation);
              break;
            case POSPrinterConst.PTR_S_JOURNAL_RECEIPT:
              rotatePrintJournalReceipt(rotation);
              break;
            case POSPrinterConst.PTR_S_SLIP:
              rotatePrintSlip(rotation);
              break;
            case POSPrinterConst.PTR_S_JOURNAL_SLIP:
              rotatePrintJournalSlip(rotation);
              break;
            case POSPrinterConst.PTR_S_RECEIPT_SLIP:
              rotatePrintReceiptSlip(rotation);
              break;
            default:
              // Do Nothing
          }
      }

	/**
	 * Sends the buffered text under the current mode before switching, because rotatePrint affects
	 * only what is printed after it.
	 */
	private void rotatePrintReceipt(int rotation) throws JposException
      {
        if (device.getCapRecPresent())
          {
            device.printNormal(POSPrinterConst.PTR_S_RECEIPT, parsingResult.toString());
            parsingResult.setLength(0);

            device.rotatePrint(POSPrinterConst.PTR_S_RECEIPT, rotation);
          }
      }

	private void rotatePrintSlip(int rotation) throws JposException
      {
        if (device.getCapSlpPresent())
          {
            device.printNormal(POSPrinterConst.PTR_S_SLIP, parsingResult.toString());
            parsingResult.setLength(0);

            device.rotatePrint(POSPrinterConst.PTR_S_SLIP, rotation);
          }
      }

	private void rotatePrintJournal(int rotation) throws JposException
      {
        if (device.getCapJrnPresent())
          {
            device.printNormal(POSPrinterConst.PTR_S_JOURNAL, parsingResult.toString());
            parsingResult.setLength(0);

            device.rotatePrint(POSPrinterConst.PTR_S_JOURNAL, rotation);
          }
      }

	/**
	 * Receipt first, then slip, each flushed and switched only if that station is present.
	 */
	private void rotatePrintReceiptSlip(int rotation) throws JposException
      {
        if (device.getCapRecPresent())
          {
            device.printNormal(POSPrinterConst.PTR_S_RECEIPT, parsingResult.toString());
            parsingResult.setLength(0);

            device.rotatePrint(POSPrinterConst.PTR_S_RECEIPT, rotation);
          }

        if (device.getCapSlpPresent())
          {
            device.printNormal(POSPrinterConst.PTR_S_SLIP, parsingResult.toString());
            parsingResult.setLength(0);

            device.rotatePrint(POSPrinterConst.PTR_S_SLIP, rotation);
          }
      }

	/**
	 * Journal before receipt, the same order as the chars-per-line helper for these stations.
	 */
	private void rotatePrintJournalReceipt(int rotation) throws JposException
      {
        if (device.getCapJrnPresent())
          {
            device.printNormal(POSPrinterConst.PTR_S_JOURNAL, parsingResult.toString());
            parsingResult.setLength(0);

            device.rotatePrint(POSPrinterConst.PTR_S_JOURNAL, rotation);
          }

        if (device.getCapRecPresent())
          {
            device.printNormal(POSPrinterConst.PTR_S_RECEIPT, parsingResult.toString());
            parsingResult.setLength(0);

            device.rotatePrint(POSPrinterConst.PTR_S_RECEIPT, rotation);
          }
      }

	private void rotatePrintJournalSlip(int rotation) throws JposException
      {
        if (device.getCapJrnPresent())
          {
            device.printNormal(POSPrinterConst.PTR_S_JOURNAL, parsingResult.toString());
            parsingResult.setLength(0);

            device.rotatePrint(POSPrinterConst.PTR_S_JOURNAL, rotation);
          }

        if (device.getCapSlpPresent())
          {
            device.printNormal(POSPrinterConst.PTR_S_SLIP, parsingResult.toString());
            parsingResult.setLength(0);

            device.rotatePrint(POSPrinterConst.PTR_S_SLIP, rotation);
          }
      }

	/**
	 * Returns the text appended since the last flush, which is the whole command when no
	 * chars-per-line or rotation change was sent; call it only after parse.
	 */
	public String getParsingResult()
	  {
		return parsingResult.toString();
	  }
  }
