package com.norvimex.bridge.liverpool.bcore.business.util;

import java.util.ArrayList;
import java.util.Random;

import org.apache.commons.lang.StringUtils;

/**
 * Breaks text into lines that fit a given width and then pads those lines to full justification or
 * centers them. justify builds on div, and center works on any array of lines, such as justify's
 * output.
 */
public class TextUtilLiverpool {
	
	/**
	 * Splits on single whitespace characters and fills rows greedily. Each row keeps a trailing
	 * space, so a word is added only if row plus word plus one fits, and the trimmed lines are at
	 * most lineWidth-1 long. Width 10 with "hello world" gives "hello" and "world". A word longer
	 * than the width is not broken.
	 */
	public static String[] div(String text, int lineWidth){
		String[] words = text.split("\\s");
		ArrayList result = new ArrayList();
		String currentRow = "";
		for (int i = 0; i < words.length; i++) {
			if (currentRow.length() + words[i].length() + 1 > lineWidth){
				result.add(currentRow.trim());
				currentRow = words[i]+" ";
			}else{
				currentRow = currentRow + words[i] + " ";
			}
		}
		if (!(currentRow.trim().length()==0)){
			result.add(currentRow.trim());
		}
		return (String[])result.toArray(new String[result.size()]);
	}
	
	public static String[] justify(String text, int lineWidth){
		String[] lines = null;
		String[] result = null;
		lines = div(text,lineWidth);
		result = new String[lines.length];
		// The fixed seed 7 makes gap placement identical on every run for the same input.
		Random rnd = new Random(7);
		for (int i = 0; i < lines.length; i++) {
			// The last line is left ragged. Every other shorter line gets lineWidth minus its
			// length in extra spaces, spread over randomly chosen gaps: "ab cd" at width 8 gains
			// three spaces in its one gap and becomes "ab    cd".
			if (lines[i].length()<lineWidth && i<lines.length-1){
				result[i] = "";
				int whiteSpaces = lineWidth-lines[i].length();
				String[] palabras = lines[i].split("\\s");
				String[] spaces = new String[palabras.length];
				for (int j = 0; j < spaces.length-1; j++) {
					spaces[j] = " ";
				}
				spaces[spaces.length-1] = "";
				// a single-word line has no gap to widen
				if (spaces.length > 1){
					for (int j = 0; j < whiteSpaces; j++) {
						int nextInt = rnd.nextInt(spaces.length-1);
						spaces[nextInt] = spaces[nextInt] + " ";
					}
				}
				for (int j = 0; j < palabras.length; j++) {
					result[i] = result[i] + palabras[j] + spaces[j];
				}
			}else{
				result[i] = lines[i];
			}
		}
		return result;
	}
	
	public static String[] center(String[] lines,
								  int size,
								  String padStr){
		String[] result = new String[lines.length];
		for (int i = 0; i < lines.length; i++) {
			result[i] = StringUtils.center(lines[i],size,padStr);
		}
		return result;
	}	
}
