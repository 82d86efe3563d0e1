/*
 * Expands a printf-style format string against an argument array, fully handling only the d, i and
 * s conversions plus %%, and copying other recognized specifiers through unchanged. format scans
 * the string with a regular expression, appends the literal text between matches, and hands each
 * match to expandPattern, which picks a PatternHandler subclass. Each handler reads its argument
 * at the given index and returns a two-element array: the expanded text and the number of
 * arguments it consumed. format adds that count to its running argument index.
 */
package com.norvimex.bridge.liverpool.bcore.business.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public final class StringFmtUtilLiverpool {
	private StringFmtUtilLiverpool() {}
	
	public static String format(String pFormat,
			Object[] pParameters){
		StringBuffer result = new StringBuffer();
		// Group 2 is the flags, recognized only in the order +, -, space, #, 0. Group 3 is the
		// width (digits or *), group 5 the precision after the dot, group 6 the h, l or L length
		// modifier and group 7 the conversion character. A %% is matched as its own alternative.
		Pattern pattern = Pattern.compile("(%(\\+?\\-?\\s?#?0?)(\\*|\\d+?)?(\\.(\\*|\\d+?))?([hlL])?([cdieEfgGosuxXpn])|%%)");
		Matcher m = pattern.matcher(pFormat);
		// paramIndex is the next unused argument; pIndex is where the literal text after the
		// previous match begins.
		int paramIndex = 0;
		int pIndex = 0;
		while(m.find()){
			String	patter  = m.group();
			String	flags   = m.group(2);
			String	width   = m.group(3);
			String	prec    = m.group(5);
			String	len     = m.group(6);
			String	conv    = m.group(7);
			int		start   = m.start();
			int		end     = m.end();
			String strPrev = pFormat.substring(pIndex,start);
			result.append(strPrev);
			// This check is skipped for "%%", which uses no argument.
			if (!patter.equals("%%") && paramIndex >= pParameters.length)
				throw new IllegalArgumentException("There are not enough arguments for the format string");
			// Example: format("%05d|%.2s", {42, "abc"}) yields "00042|ab"; each handler reports
			// one argument used, so paramIndex goes 0, 1, 2.
			Object p[] = expandPattern(patter,flags,width,prec,len,conv,pParameters,paramIndex);
			String expandedString = (String)p[0];
			int argsUsed = ((Integer)p[1]).intValue();
			result.append(expandedString);
			paramIndex += argsUsed;
			pIndex = end;
		}
		// Appends the text after the last specifier, or the whole string when nothing matched.
		result.append(pFormat.substring(pIndex,pFormat.length()));
		return result.toString();
	}
	
	/**
	 * Conversions other than d, i and s (such as f or x) return the specifier text as is and
	 * report zero arguments used, so the next specifier receives the same argument.
	 */
	private static Object[] expandPattern(String patternString,
										  String flags,
										  String width,
										  String prec,
										  String length,
										  String conv,
										  Object[] params,
										  int paramIndex){
		if (patternString.equals("%%")){
			return new PercentajePatternHandler().expand();
		}
		if ("d".equals(conv) || "i".equals(conv)){
			return new DecimalIntegerPatternHandler(flags,width,prec,length,params,paramIndex).expand();
		}
		if ("s".equals(conv)){
			return new StringPatternHandler(flags,width,prec,length,params,paramIndex).expand();
		}
		return new Object[]{patternString,new Integer(0)};
	}
	
	/**
	 * Holds a specifier's parsed parts plus the shared argument array and the index of the
	 * argument to format; subclasses implement expand to return {expanded String, Integer
	 * argumentsUsed}.
	 */
	private static abstract class PatternHandler {
		private int argIndex;
		private Object[] args;
		private String flags;
		private String width;
		private String precision;
		private String length;
		
		protected PatternHandler(String flags,
								 String width,
								 String precision,
								 String length,
								 Object[] args,
								 int argIndex){
			setFlags(flags);
			setWidth(width);
			setPrecision(precision);
			setLength(length);
			setArgs(args);
			setArgIndex(argIndex);
		}
		
		
		protected int getArgIndex(){
			return argIndex;
		}
		protected void setArgIndex(int argIndex) {
			this.argIndex = argIndex;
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
		 * Flag tests look for the character anywhere in the flags group, which is null when the
		 * specifier had no flags.
		 */
		protected boolean isLeftJustify(){
			return flags!=null && flags.indexOf("-") != -1;
		}
		
		protected boolean isForceSign(){
			return flags!=null && flags.indexOf("+") != -1;
		}
		
		protected boolean isBlankForSign(){
			return flags!=null && flags.indexOf(" ") != -1;
		}
		
		protected boolean isLeftPadWithZeroes(){
			return flags!=null && flags.indexOf("0") != -1;
		}
		
		/**
		 * Length tests compare the whole modifier, so only exactly h, l or L can match.
		 */
		protected boolean isShortLength(){
			return length!=null && length.equals("h");
		}
		
		protected boolean isLongLength(){
			return length!=null && length.equals("l");
		}
		
		protected boolean isDoubleLength(){
			return length!=null && length.equals("L");
		}
		
		public abstract Object[] expand();
	}
	
	/**
	 * Handles %%, producing a literal percent sign and consuming no argument.
	 */
	private static class PercentajePatternHandler extends PatternHandler {
		public PercentajePatternHandler(){
			super(null,null,null,null,null,0);
		}
		
		public Object[] expand(){
			return new Object[]{"%",new Integer(0)};
		}
	}
	
	private static class DecimalIntegerPatternHandler extends PatternHandler {
		public DecimalIntegerPatternHandler(String flags,
										   String width,
										   String precision,
										   String length,
										   Object[] args,
										   int argIndex){
			super(flags,width,precision,length,args,argIndex);
		}
		
		public Object[] expand(){
			String result = "";
			// The argument must be a Number or the cast throws ClassCastException. With h the
			// value wraps to short range, so 70000 becomes 4464; without h or l it is narrowed to
			// int.
			Number number = (Number)getArgs()[getArgIndex()];
			String value = null;
			if (isShortLength()){
				value = String.valueOf(number.shortValue());
			}else if (isLongLength()){
				value = String.valueOf(number.longValue());
			}else {
				value = String.valueOf(number.intValue());
			}
			// With the + flag, positive values get a leading + and zero gets a leading space;
			// negative values already carry their minus sign.
			if (isForceSign()){
				if (new Long(value) > 0){
					value = "+"+value;
				}
				else if (new Long(value).longValue() == 0){
					value = " "+value;
				}
			}
			// Width pads but never truncates, and precision is not applied to integers. The - flag
			// pads on the right with spaces; otherwise the 0 flag chooses zeros on the left, so 42
			// with width 5 and flag 0 gives 00042.
			if (getWidth() != null){
				int width = Integer.valueOf(getWidth());
				if (isLeftJustify()){
					result = StringUtils.rightPad(value,width);
				}else{
					String padChar = " ";
					if (this.isLeftPadWithZeroes()){
						padChar = "0";
					}
					result = StringUtils.leftPad(value,width,padChar);
				}
			}else{
				result = value;
			}
			return new Object[]{result,new Integer(1)};
		}
	}
	
	private static class StringPatternHandler extends PatternHandler {
		public StringPatternHandler(String flags,
										   String width,
										   String precision,
										   String length,
										   Object[] args,
										   int argIndex){
			super(flags,width,precision,length,args,argIndex);
		}
		
		public Object[] expand(){
			String result = "";
			// Any argument type is accepted through toString; a null argument throws
			// NullPointerException.
			String value = getArgs()[getArgIndex()].toString();
			// Precision truncates to that many characters, so %.3s of abcdef gives abc; without a
			// precision the whole string is kept.
			int precision = value.length();
			if (this.getPrecision()!=null && this.getPrecision().length()>0){
				precision = Integer.valueOf(getPrecision());
			}
			if (value.length() > precision){
				value = value.substring(0,precision);
			}
			// Same padding as the integer handler: %-6.3s of abcdef gives "abc" followed by three
			// spaces.
			if (getWidth() != null){
				int width = Integer.valueOf(getWidth());
				if (isLeftJustify()){
					result = StringUtils.rightPad(value,width);
				}else{
					String padChar = " ";
					if (this.isLeftPadWithZeroes()){
						padChar = "0";
					}
					result = StringUtils.leftPad(value,width,padChar);
				}
			}else{
				result = value;
			}
			return new Object[]{result,new Integer(1)};
		}
	}
}
