/*
 * Turns VCL script text into a flat token list. It splits statements at a semicolon that ends a
 * line, takes the first word of each statement as its command, and breaks the rest into quoted
 * strings, decimals, integers and words. For each statement the parameter tokens are added before
 * the command token, so a reader going through the list in order meets a command's arguments
 * first.
 */
package com.norvimex.bridge.bcore.business.util.printer.vcl;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VCLLexer {
	private static Pattern pattern = Pattern.compile("(?s)(\\w+)\\s*(.*)");
	/**
	 * The alternatives are tried from left to right, so "3.5" becomes one decimal token and not
	 * the integers 3 and 5.
	 */
	private static Pattern patternParams = Pattern.compile("(?s)\"(\\\\\"|[^\"])*\"|\\d+\\.\\d+|\\d+|\\w+");
	
	public List evaluate(String vcl) {
		ArrayList result = new ArrayList();
		//This regular expression indicates that a line ends with ";"
		String[] lines = vcl.split("(?m);\\s*$");

		for (int i = 0; i < lines.length; i++) {
			String line = lines[i].trim();
			Matcher m = pattern.matcher(line);
			
			if (m.matches()) {
				ArrayList paramsList = new ArrayList();
				
				String command = m.group(1);
				
				String paramsStr = m.group(2);
				if (paramsStr != null && paramsStr.length() > 0) {
					int beginIndex = m.start(2);
					int numparam = 1;
					Matcher mParams = patternParams.matcher(paramsStr);
					while (mParams.find()) {
						paramsList.add(new VCLParamToken(mParams.group(), i+1, beginIndex + mParams.start(), numparam));
						numparam++;
					}
				}
				
				result.addAll(paramsList);
				result.add(new VCLCommandToken(command, i, m.start(1), line));
			} else {
				
				if (line.trim().length() > 0) {
					String msj = "Error de sintaxis, se esperaba un comando:\n" +
							"L\u00ednea " + i + ": " + line;
					throw new VCLParserException(msj);
				}
			}
		}
 
		return result;
	}
}
