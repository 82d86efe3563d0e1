/*
 * Text helpers for printer output. The first is a printf-style formatter that expands %d, %i, %s
 * and %% through small handler objects. The second is a word wrapper that splits text into lines
 * no wider than a limit and spreads extra spaces between the words of every line but the last. The
 * rest are string, date and barcode-data helpers. format scans with one shared regular expression,
 * copies the literal text between matches, and hands each match to a handler that returns the
 * expanded text and how many arguments it used, so the argument index advances only for
 * conversions that consume one.
 */
package com.norvimex.bridge.bcore.business.util.printer.vcl;

import com.norvimex.bridge.bcore.business.util.DateUtils;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class FormatUtils {

	/**
	 * Groups: 2 is the flags, matched only in the order = + - _ space # 0 (= centres, _ formats an
	 * amount); 3 is the width; 5 the precision; 6 the length letter; 7 the conversion letter. The
	 * %% alternative leaves these groups null, so it is recognised by the whole match.
	 */
	private static Pattern pattern = Pattern.compile("(%(=?\\+?\\-?\\_?\\s?#?0?)(\\*|\\d+?)?(\\.(\\*|\\d+?))?([hlL])?([cdieEfgGosuxXpn])|%%)");
	
	/**
	 * Holds one parsed conversion plus the argument array and the index of the argument it reads;
	 * expand returns a pair of the text and an Integer count of the arguments consumed.
	 */
	private abstract static class PatternHandler {

		private Object[] args;

		private int arg;

		private String flags;

		private String width;

		private String precision;

		private String length;

		protected PatternHandler(String flags, String width, String precision, String length, Object[] args, int arg) {
			super();
			this.setFlags(flags);
			this.setWidth(width);
			this.setPrecision(precision);
			this.setLength(length);
			this.setArgs(args);
			this.setArg(arg);
		}

		protected int getArg() {
			return arg;
		}

		protected void setArg(int arg) {
			this.arg = arg;
		}

		protected Object[] getArgs() {
			return args;
		}

		protected void setArgs(Object[] args) {
			this.args = args;
		}

		protected void setFlags(String flags) {
			this.flags = flags;
		}

		protected void setLength(String length) {
			this.length = length;
		}

		protected void setPrecision(String precision) {
			this.precision = precision;
		}

		protected String getPrecision() {
			return precision;
		}

		protected void setWidth(String width) {
			this.width = width;
		}

		protected String getWidth() {
			return width;
		}

		/**
		 * Each flag test looks for its character anywhere in the flags group; flags is the empty
		 * string, not null, when a conversion has no flags.
		 */
		protected boolean isLeftJustify() {
			return flags != null && flags.indexOf("-") != -1;
		}

		protected boolean isCenterAlign() {
			return flags != null && flags.indexOf("=") != -1;
		}

		protected boolean isForceSign() {
			return flags != null && flags.indexOf("+") != -1;
		}

		protected boolean isAmountFormat() {
			return flags != null && flags.indexOf("_") != -1;
		}

		protected boolean isLeftPadWithZeroes() {
			return flags != null && flags.indexOf("0") != -1;
		}

		/**
		 * Only h and l change the integer width; L is accepted by the pattern but treated as no
		 * length.
		 */
		protected boolean isShortLength() {
			return length != null && length.equals("h");
		}

		protected boolean isLongLength() {
			return length != null && length.equals("l");
		}

		public abstract Object[] expand();

	}

	/**
	 * Handles %%: it outputs a single % and consumes no argument.
	 */
	private static class PercentajePatternHandler extends PatternHandler {

		public PercentajePatternHandler() {
			super(null, null, null, null, null, 0);
		}

		public Object[] expand() {
			return new Object[] { "%", new Integer(0) };
		}

	}

	private static class DecimalIntegerPatternHandler extends PatternHandler {

		public DecimalIntegerPatternHandler(String flags, String width, String precision, String length, Object[] args, int arg) {
			super(flags, width, precision, length, args, arg);
		}

		/**
		 * Precision is not used here. Padding order: '-' right-pads, otherwise '=' centres,
		 * otherwise the value is left-padded with spaces or, with the 0 flag, with zeros.
		 */
		public Object[] expand() {
			String result = "";
			// A non-Number argument throws ClassCastException; a null argument leaves value empty.
			Number arg = (Number) getArgs()[getArg()];
			String value = "";
			if (arg != null) {
				// h narrows through a short cast, so 70000 prints as 4464.
				if (isShortLength()) {
					value = String.valueOf(arg.shortValue());
				}
				else if (isLongLength()) {
					value = String.valueOf(arg.longValue());
				}
				else {
					value = String.valueOf(arg.intValue());
				}
			}
			// Positive values gain a +, zero gains a leading space, and negatives keep their own
			// sign: 7 gives +7 and 0 gives " 0".
			if (isForceSign()) {
				if (new Long(value) > 0) {
					value = new StringBuffer().append("+").append(value).toString();
				}
				else if (new Long(value).longValue() == 0L) {
					value = new StringBuffer().append(" ").append(value).toString();					
				}
			}
			// Example: %05d with 42 gives 00042, and %-5d gives "42   ".
			if (getWidth() != null) {
				int width = Integer.valueOf(getWidth());
				if (isLeftJustify()) {
					result = StringUtils.rightPad(value, width);
				}
				else if (isCenterAlign()) {
					result = StringUtils.center(value, width);
				}
				else {
					String padChar = " ";
					if (isLeftPadWithZeroes()) {
						padChar = "0";
					}
					result = StringUtils.leftPad(value, width, padChar);
				}
			}
			else {
				result = value;
			}
			return new Object[] { result, new Integer(1) };
		}

	}

	private static class StringPatternHandler extends PatternHandler {

		public StringPatternHandler(String flags, String width, String precision, String length, Object[] args, int arg) {
			super(flags, width, precision, length, args, arg);
		}

		/**
		 * Precision truncates the raw text before any amount formatting or padding, e.g. %.3s of
		 * abcdef gives abc.
		 */
		public Object[] expand() {
			String result = "";
			Object arg = getArgs()[getArg()];
			String value = "";
			if (arg != null) {
				value = arg.toString();
			}
			int precision = value.length();
			if (getPrecision() != null && getPrecision().length() > 0) {
				precision = Integer.valueOf(getPrecision());
			}
			if (value.length() > precision) {
				value = value.substring(0, precision);
			}
			// The text is parsed as a number and printed with grouping and two decimals; positives
			// are followed by a space and negatives by a trailing minus, so -3 gives 3.00-.
			// Separators follow the default locale.
			if (isAmountFormat()) {
				DecimalFormat decimalFormat = new DecimalFormat("#,##0.00 ;#,##0.00-");
				value = decimalFormat.format(new DecimalNumber(value).doubleValue());
			}
			// Padding runs on the final text, so the width includes the amount's trailing space or
			// minus.
			if (getWidth() != null) {
				int width = Integer.valueOf(getWidth());
				if (isLeftJustify()) {
					result = StringUtils.rightPad(value, width);
				}
				else if (isCenterAlign()) {
					result = StringUtils.center(value, width);
				}
				else {
					String padChar = " ";
					if (isLeftPadWithZeroes()) {
						padChar = "0";
					}
					result = StringUtils.leftPad(value, width, padChar);
				}
			}
			else {
				result = value;
			}
			return new Object[] { result, new Integer(1) };
		}

	}

	/**
	 * Puts a backslash before every double quote; the replacement needs four backslashes in source
	 * because both Java literals and regex replacement syntax treat the backslash specially.
	 */
	public static String escapeQuotes(String str) {
		return str.replaceAll("\"", "\\\\\"");
	}

	/**
	 * Builds a new SimpleDateFormat on each call; an invalid pattern throws
	 * IllegalArgumentException.
	 */
	public static String formatDate(String pattern, Date date) {
		return new SimpleDateFormat(pattern).format(date);
	}

	public static String format(String str, List args) {
		return format(str, args.toArray());
	}

	/**
	 * Example: "%-5s|%03d" with {"ab", 7} gives "ab   |007".
	 */
	public static String format(String str, Object[] args) {
		StringBuffer result = new StringBuffer();
		Matcher m = pattern.matcher(str);
		int arg = 0;
		int pos = 0;
		while (m.find()) {
			String fmtPattern = m.group();
			String flags = m.group(2);
			String width = m.group(3);
			String precision = m.group(5);
			String length = m.group(6);
			String specifier = m.group(7);
			int fmtStart = m.start();
			int fmtEnd = m.end();
			String strPrev = str.substring(pos, fmtStart);
			result.append(strPrev);
			// Checked only for specifiers that consume an argument.
			if (arg >= args.length && ("d".equals(specifier) || "i".equals(specifier) || "s".equals(specifier))) {
				throw new IllegalArgumentException("There are not enough arguments for the format string");
			}
			// Conversions other than d, i, s and %% come back unchanged and consume no argument,
			// so %f is printed literally and does not shift later arguments.
			Object[] data = expandPattern(fmtPattern, flags, width, precision, length, specifier, args, arg);
			String expandedString = (String) data[0];
			int argsUsed = ((Integer) data[1]).intValue();
			result.append(expandedString);
			arg += argsUsed;
			pos = fmtEnd;
		}
		// Copies the text after the last match; with no matches, the input is returned unchanged.
		result.append(str.substring(pos, str.length()));
		return result.toString();
	}

	private static Object[] expandPattern(String fmtPattern, String flags, String width, String precision, String length, String specifier, Object[] args,
			int arg) {
		// Process the pattern
		if (fmtPattern.equals("%%")) {
			return new PercentajePatternHandler().expand();
		}
		else if ("d".equals(specifier) || "i".equals(specifier)) {
			return new DecimalIntegerPatternHandler(flags, width, precision, length, args, arg).expand();
		}
		else if ("s".equals(specifier)) {
			return new StringPatternHandler(flags, width, precision, length, args, arg).expand();
		}
		return new Object[] { fmtPattern, new Integer(0) };
	}

	/**
	 * Returns at least one line: null or empty text gives a single empty string. Splitting on
	 * single spaces means repeated spaces produce empty words, each of which still takes one
	 * separator. Example: with limit 10, "aa bb cccccc dd" gives "aa      bb" (stretched to 10)
	 * and "cccccc dd".
	 */
	public static List convertStringToTexts(String text, int charLimit) {
		/** List where each element stored is a line from the result String */
		List stringsResult = new ArrayList();
		if (text != null && text.length() > 0) {
			String[] words = text.split(" ");
			/** List where each element stored is a word from the text */
			List wordsList = new ArrayList();
			for (int i = 0; i < words.length; i++) {
				wordsList.add(words[i]);
			}
			/*
			 * Walk the words one by one, adding up their sizes until the
			 * line limit is exceeded.
			 */
			adjustWordsList(wordsList, charLimit);
			// Because adjustWordsList leaves no word longer than charLimit, the first word of each
			// line always fits, so every pass takes at least one word.
			int i = 0;
			while (i < wordsList.size()) {
				/** This List will have all the words in a line */
				List currentLine = new ArrayList();
				/** Size of the line being built */
				int currentLineSize = -1;
				// Add words until the line's character limit is exceeded.
				while (i < wordsList.size()) {
					// Starting the size at -1 cancels the separator counted for the first word, so
					// words w1..wn measure their lengths plus n-1 spaces.
					currentLineSize += ((String) wordsList.get(i)).length() + 1; // Size plus the space
					if (currentLineSize <= charLimit) {
						currentLine.add(wordsList.get(i));
					}
					else {
						break;
					}
					i++;
				}
				// A line that stopped at an overflowing word is justified; the final line, reached
				// when the words run out, is only joined.
				if (i < wordsList.size()) {
					stringsResult.add(stretch(currentLine, charLimit));
				}
				else {
					stringsResult.add(getStringLine(currentLine));
				}
			}
		}
		if (stringsResult.isEmpty()) {
			stringsResult.add("");
		}
		return stringsResult;
	}

	/**
	 * Splits over-long words in place: the first charLimit characters are inserted and the
	 * remainder replaces the original, which is then revisited on the next iteration, so with
	 * limit 10 a 25-letter word becomes pieces of 10, 10 and 5 letters.
	 */
	private static void adjustWordsList(List wordsList, int charLimit) {
		for (int i = 0; i < wordsList.size(); i++) {
			String word = (String) wordsList.get(i);
			if (word.length() > charLimit) {
				wordsList.add(i, word.substring(0, charLimit));
				wordsList.set(i + 1, word.substring(charLimit));
			}
		}
	}

	/**
	 * Adds one space at a time to the words from first to second-last, in round-robin order, until
	 * the line measures charLimit; three words with 3 spaces to fill give the first word 2 extra
	 * spaces and the second 1.
	 */
	private static String stretch(List currentLine, int charLimit) {
		/** Key value, the space to fill in the end of the line */
		int relleno = charLimit - getStringLineSize(currentLine);
		/** In case Length of the line greater than charLimit */
		if (relleno <= 0) {
			return getStringLine(currentLine);
		}
		int i = 0;
		/**
		 * A single word is left as it is; otherwise spaces are spread
		 * over all words but the last
		 */
		if (currentLine.size() > 1) {
			while ((relleno = charLimit - getStringLineSize(currentLine)) > 0) {
				currentLine.set(i % (currentLine.size() - 1), currentLine.get(i % (currentLine.size() - 1)) + " ");
				i++;
			}
		}
		return getStringLine(currentLine);
	}

	/**
	 * Joins with single spaces; padding already added to the words is kept.
	 */
	private static String getStringLine(List currentLine) {
		StringBuffer result = new StringBuffer();
		if (currentLine != null && currentLine.size() != 0) {
			for (int i = 0; i < currentLine.size(); i++) {
				result.append(currentLine.get(i)).append(" ");
			}
		}
		// Remove the spaces at the end of the line
		return trimRight(result.toString());
	}

	/**
	 * Keeps the leading run of spaces and appends the trimmed text, so only the end is stripped: "
	 * ab  " gives "  ab".
	 */
	private static String trimRight(String value) {
		String resultString = "";
		int i;
		for (i = 0; i < value.length(); ++i) {
			if (value.charAt(i) != ' ') {
				break;
			}
		}
		if (i > 0) {
			resultString = value.substring(0, i);
		}
		resultString += value.trim();
		return resultString;
	}

	/**
	 * Same measure as convertStringToTexts: word lengths plus one space between words; null or
	 * empty gives 0.
	 */
	private static int getStringLineSize(List currentLine) {
		if (currentLine != null && currentLine.size() != 0) {
			int currentLineSize = -1;
			for (int i = 0; i < currentLine.size(); i++) {
				String word = (String) currentLine.get(i);
				currentLineSize += (word).length() + 1;
			}
			return currentLineSize;
		}
		return 0;
	}

	/**
	 * A length of zero or less, or one not shorter than the text, leaves the text whole; null or
	 * empty text gives "".
	 */
	public static String trunk(String text, int lenght) {
		if (text == null || text.length() == 0)
			return "";
		if ((lenght > 0) && (lenght < text.length()))
			return text.substring(0, lenght);
		return text;
	}

	/**
	 * Relative paths resolve against the JVM working directory.
	 */
	public static String getAbsolutePath(String relativePath) {
		File file = new File(relativePath);
		return file.getAbsolutePath();
	}

	/**
	 * Terminal and transaction are zero-padded to at least 4 characters, and longer values are
	 * kept as they are: store 12, terminal 3 and transaction 45 give 12-0003-0045- followed by the
	 * formatted date.
	 */
	public static String getBarcodeData(String store, String terminal, String transactionId, Date date) {
		return store.concat("-").concat(StringUtils.leftPad(terminal, 4, "0")).concat("-").concat(StringUtils.leftPad(transactionId, 4, "0")).concat("-").concat(
				DateUtils.FORMATTER_yyyyMMdd.format(date));
	}

	public static String parseIntoTextCommands(String text) {
		// Each line becomes a text "..."; command on its own line; split drops trailing empty
		// lines.
		String[] tokens = text.split("\\r\\n|\\n|\\n\\r");
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < tokens.length; i++) {
			result.append("text \"").append(tokens[i]).append("\";\n");
		}
		return result.toString();
	}
	
	/**
	 * Formats a Boolean into a text and returns that formatted value
	 * @param bool
	 * @return a String value
	 */
	public static String formatBoolean(Boolean bool) {
		// Null gives the no label, just as FALSE does.
		if (Boolean.TRUE.equals(bool)) {
			return Messages.get("label.yes");
		}
		else {
			return Messages.get("label.no");
		}
	}
	
	/**
	 * Returns the text passed as a parameter if it contains a value, or "" 
	 * if null
	 * @param text
	 * @return the text or ""
	 */
	public static String defaultString(String text) {
		if (text != null) {
			return text;
		}
		return "";
	}

}
