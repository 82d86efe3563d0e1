/*
 * Converts a CRM coupon string into printer output for the given parser. parseDinamicCoupon finds
 * up to four sections (encabezado, beneficio, descBeneficio, condPromo) by their control
 * sequences, which come from Messages, and cuts each one off where the next section found begins.
 * getWindowText then passes each section through getTypeFont. getTypeFont appends font and spacing
 * commands to a prefix buffer and rewrites the section text: it wraps lines, handles backslash
 * sequences, applies @@b/@@n/@@u markers and reads the @@t scalable-font marker. The image and
 * JPOS parsers get their own branches, and the raw coupon is used only when every section found is
 * blank.
 */
package com.norvimex.bridge.liverpool.bcore.business.util;

import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.business.util.printer.vcl.ILiverpoolPrinterCommandParser;
import com.norvimex.bridge.liverpool.bcore.business.util.printer.vcl.ImageLivepoolPrinterCommandParser;
import com.norvimex.bridge.liverpool.bcore.business.util.printer.vcl.JposPOSPrinterCommandParser;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * This class implements utils to format CRM coupons for printing
 * 
 */
public class CouponUtils {
	
	private static Logger   logger = Logger.getLogger(CouponUtils.class);
	
	/***
	 * This method parse the string coupon from CRM and add to the full printer coupon buffer
	 * 
	 * @param parser
	 * @param coupon
	 * @return
	 */
	public static String parseDinamicCoupon(ILiverpoolPrinterCommandParser parser, String coupon) {
		// Se renplaza amp; a & para que no se despliegue (XML a String)
		coupon = coupon.replaceAll("amp;", "&");
		// Se elimina el ";" para que no se despliegue (String a XML)
		coupon = coupon.replaceAll(";", "");
		
		// parsedCoupon collects every section's output, and isDinamicCoupon becomes true as soon
		// as one section has non-blank text.
		StringBuffer parsedCoupon = new StringBuffer();
		boolean isDinamicCoupon = false;
		String tempCoupon = coupon.trim();
		// Se obtiene el tipo de mensaje
		int indexEncabezado = getIndexWindowText(tempCoupon,"encabezado");  //Encabezado
		// Each index is -1 when its control sequence is absent. The slicing below assumes the
		// sections appear in the order encabezado, beneficio, descBeneficio, condPromo; a later
		// section placed before an earlier one gives an end before the begin, and substring then
		// throws.
		int indexBeneficio = getIndexWindowText(tempCoupon,"beneficio"); //Beneficio
		int indexDescBeneficio = getIndexWindowText(tempCoupon,"descBeneficio");//Descripción del beneficio
		int indexCondPromo = getIndexWindowText(tempCoupon,"condPromo"); //Condiciones promocionales
		//Se obtiene el encabezado del mensaje.
		if (indexEncabezado >= 0) {
			// Example: beneficio at 30, descBeneficio absent (-1) and condPromo at 80 give an end
			// of 30. If no later section is found, the end is -1 and getWindowText reads to the
			// end of the string.
			int endIndex = getEndIndexCoupon(tempCoupon, indexBeneficio,indexDescBeneficio,indexCondPromo);
			int beginIndex = indexEncabezado + getSeqControlWindowText("encabezado").length();
			isDinamicCoupon |= getWindowText(tempCoupon, beginIndex, endIndex, parsedCoupon,"encabezado", parser);
		}
		if (indexBeneficio >= 0) {
			// Passing 0 in place of indexBeneficio stops the section from ending at its own start.
			int endIndex = getEndIndexCoupon(tempCoupon,0,indexDescBeneficio,indexCondPromo);
			int beginIndex = indexBeneficio + getSeqControlWindowText("beneficio").length();
			isDinamicCoupon |= getWindowText(tempCoupon, beginIndex, endIndex,	parsedCoupon,"beneficio",parser);
		}
		if (indexDescBeneficio >= 0) {
			int endIndex = getEndIndexCoupon(tempCoupon,0,0,indexCondPromo);
			int beginIndex = indexDescBeneficio + getSeqControlWindowText("descBeneficio").length();
			isDinamicCoupon |= getWindowText(tempCoupon, beginIndex, endIndex,	parsedCoupon,"descBeneficio",parser);
		}
	  if (indexCondPromo >= 0) {
			int beginIndex = indexCondPromo + getSeqControlWindowText("condPromo").length();
			// An endIndex of 0 tells getWindowText to take everything up to the end of the coupon.
			isDinamicCoupon |= getWindowText(tempCoupon, beginIndex, 0,	parsedCoupon,"condPromo", parser);
		}
		// The raw coupon text is appended only when no section processed had any text.
		if(!isDinamicCoupon)
			parsedCoupon.append(tempCoupon);
		return parsedCoupon.toString();
	}
	
  /**
   * Returns the first positive index among the later sections, in order. Otherwise it returns
   * indexCondPromo as is, even when that is -1 or 0, and both of those mean "to the end".
   */
  private static int getEndIndexCoupon(String printMessage, int indexBeneficio,int indexDescBeneficio, int indexCondPromo){
  	if(indexBeneficio > 0) return indexBeneficio;
  	if(indexDescBeneficio > 0) return indexDescBeneficio;
  	return indexCondPromo;
  }
	
	private static int getIndexWindowText(String printMessage, String window){
		return printMessage.indexOf(getSeqControlWindowText(window));
	}

	/**
	 * For example, "encabezado" looks up the message key
	 * liverpool.crm.secuencia.control.encabezado.
	 */
	private static String getSeqControlWindowText(String window) {
		return Messages.get(new StringBuffer().append("liverpool.crm.secuencia.control.").append(window).toString());
	}
	
	/**
	 * Appends the formatted section to parsedCoupon and returns true only when the section text is
	 * non-blank. A linefeed is appended in either case, so a blank section still adds an empty
	 * line.
	 */
	private static boolean getWindowText(String printMessage, int beginIndex, int endIndex, StringBuffer parsedCoupon, String textLabel, ILiverpoolPrinterCommandParser parser) {
		boolean nuevoFormatoCrm = false;
		String textToParse = "";
		StringBuffer result = new StringBuffer();
		if(endIndex > 0)
			textToParse = printMessage.substring(beginIndex, endIndex);
		else
			textToParse = printMessage.substring(beginIndex);
		// The font and spacing commands go into result before the text that getTypeFont returns,
		// so they take effect first.
		if(textToParse.trim().length() > 0) {
			nuevoFormatoCrm = true;
			textToParse = getTypeFont(result, textToParse, textLabel, parser);
			if(parser instanceof ImageLivepoolPrinterCommandParser)
				result.append(new StringBuffer().append(parser.normal()).append(textToParse).toString());
			else
				result.append(textToParse);
		}
		parsedCoupon = parsedCoupon.append(result);
		parsedCoupon.append(parser.linefeed());
		return nuevoFormatoCrm;
	}
	
  private static String getTypeFont(StringBuffer result, String windowText, String windowTextLabel, ILiverpoolPrinterCommandParser parser){
  	int lenghtWindowText = 38;
  	String parserStr = "";
	// Solo el parser JPOS antepone alignCenter() al tamaño de fuente
	if (parser instanceof JposPOSPrinterCommandParser) {
		parserStr = parser.alignCenter();
	}
	// @@f10 and @@f11 must be tested before @@f1, because "@@f1" is a prefix of both; the @@f1
	// branch would match them and leave a stray "0" or "1".
	if(windowText.indexOf("@@f10") >= 0) {
		windowText = windowText.replaceAll("@@f10", "").trim();
		lenghtWindowText = printTypeFont(result, parser,5,33);
		result.append(new StringBuffer().append(parserStr).append(parser.doubleWideBSize()).toString());
	} else if(windowText.indexOf("@@f11") >= 0) {
			windowText = windowText.replaceAll("@@f11", "").trim();
			lenghtWindowText = printTypeFont(result, parser,5,49);
			result.append(new StringBuffer().append(parserStr).append(parser.doubleHighWideBSize()).toString());
	} else if(windowText.indexOf("@@f1") >= 0) {
			windowText = windowText.replaceAll("@@f1", "").trim();
			lenghtWindowText = printTypeFont(result, parser,2,0);
			result.append(new StringBuffer().append(parserStr).append(parser.normalSize()).toString());
	} else if(windowText.indexOf("@@f2") >= 0) {
			windowText = windowText.replaceAll("@@f2", "").trim();
			lenghtWindowText = printTypeFont(result, parser,3,0);
			result.append(new StringBuffer().append(parserStr).append(parser.normalSize()).toString());
	} else if(windowText.indexOf("@@f3") >= 0) {
			windowText = windowText.replaceAll("@@f3", "").trim();
			lenghtWindowText = printTypeFont(result, parser,5,0);
			result.append(new StringBuffer().append(parserStr).append(parser.normalSize()).toString());
	} else if(windowText.indexOf("@@f4") >= 0) {
			windowText = windowText.replaceAll("@@f4", "").trim();
			lenghtWindowText = printTypeFont(result, parser,5,0);
			result.append(new StringBuffer().append(parserStr).append(parser.normalSize()).toString());
	} else if(windowText.indexOf("@@f5") >= 0) {
			windowText = windowText.replaceAll("@@f5", "").trim();
			lenghtWindowText = printTypeFont(result, parser,5,16);
			result.append(new StringBuffer().append(parserStr).append(parser.doubleHighSize()).toString());
	} else if(windowText.indexOf("@@f6") >= 0) {
			windowText = windowText.replaceAll("@@f6", "").trim();
			lenghtWindowText = printTypeFont(result, parser,5,32);
			result.append(new StringBuffer().append(parserStr).append(parser.doubleWideSize()).toString());
	} else if(windowText.indexOf("@@f7") >= 0) {
			windowText = windowText.replaceAll("@@f7", "").trim();
			lenghtWindowText = printTypeFont(result, parser,5,48);
			result.append(new StringBuffer().append(parserStr).append(parser.doubleHighWideSize()).toString());
	} else if(windowText.indexOf("@@f8") >= 0){
			windowText = windowText.replaceAll("@@f8", "").trim();
			lenghtWindowText = printTypeFont(result, parser,5,1);
			result.append(new StringBuffer().append(parserStr).append(parser.normalBSize()).toString());
	} else if(windowText.indexOf("@@f9") >= 0){
			windowText = windowText.replaceAll("@@f9", "").trim();
			lenghtWindowText = printTypeFont(result, parser,5,17);
			result.append(new StringBuffer().append(parserStr).append(parser.doubleHighBSize()).toString());
	} else {
		// When there is no @@f marker, each section label has its own default style. beneficio
		// gets none, so no spacing command is appended for it.
		if(windowTextLabel.equals("encabezado")) {
			lenghtWindowText = printTypeFont(result, parser,5,48);
			result.append(new StringBuffer().append(parserStr).append(parser.doubleHighWideSize()).toString());
			result.append(parser.bold());
		} else if(windowTextLabel.equals("descBeneficio")){
			lenghtWindowText = printTypeFont(result, parser,5,1);
			result.append(new StringBuffer().append(parserStr).append(parser.normalBSize()).toString());
		} else if(windowTextLabel.equals("condPromo")){
			lenghtWindowText = printTypeFont(result, parser,2,0);
			result.append(new StringBuffer().append(parserStr).append(parser.normalSize()).toString());
		}
	}
	// The width chosen above is passed to Util.divideString together with the JPOS alignment
	// prefix, which is empty for other parsers.
	windowText = Util.divideString(windowText, lenghtWindowText, parserStr).trim();
	windowText = reemplazaCaracter(windowText);
	if(parser instanceof ImageLivepoolPrinterCommandParser){
		// The image parser gets no bold or underline commands. Its markers are stripped, and each
		// line produced by the split is preceded by parser.normal(); the lines are then joined
		// with no newline between them.
		windowText = windowText.replaceAll("@@b ", "").replaceAll("@@b", "");
		windowText = windowText.replaceAll("@@n ", "").replaceAll("@@n", "");
		windowText = windowText.replaceAll("@@u ", "").replaceAll("@@u", "");
		
		String[] records = windowText.split("\n");
		String windowTextAux = "";
		for (int i = 0; i < records.length; i++) {
			windowTextAux = new StringBuffer().append(windowTextAux).append(parser.normal()).toString();
			windowTextAux = new StringBuffer().append(windowTextAux).append(records[i]).toString();
		}
		windowText = windowTextAux;
	} else {
		windowText = windowText.replaceAll("@@b ", parser.bold()).replaceAll("@@b", parser.bold());
		windowText = windowText.replaceAll("@@n ", parser.noBold()).replaceAll("@@n", parser.noBold());
		windowText = windowText.replaceAll("@@u ", parser.underline()).replaceAll("@@u", parser.underline());
	}
	// @@t must be followed by two digits, width then height. For "@@t23Hola" the width is 2, the
	// height is 3 and the text becomes "Hola"; any text before the marker is dropped.
	int indScalableFont = windowText.indexOf("@@t");
	String widthStr = "";
	String heightStr = "";
	if(indScalableFont >= 0){
		indScalableFont += "@@t".length();
		widthStr = windowText.substring(indScalableFont, indScalableFont + 1);
		heightStr = windowText.substring(indScalableFont + 1, indScalableFont + 2);
		windowText = windowText.substring(indScalableFont + 2).trim();
	} else { // Tamaño por defecto cuando no se define @@t
		// Without @@t, only beneficio gets a scalable size, width 4 and height 6.
		if(windowTextLabel.equals("beneficio")){ // Solo se contempla para el beneficio
			widthStr = "4";
			heightStr = "6";
		}
	}
	//Parte para el envio de la secuencia de fuentes escalables
	if(!heightStr.equals("") && !widthStr.equals("")&& StringUtils.isNumeric(widthStr) && StringUtils.isNumeric(heightStr)){
		int width = Integer.parseInt(widthStr);
		int height = Integer.parseInt(heightStr);
		if(width >= 0 && width < 8 && height >= 0 && height < 8 && !StringUtils.isEmpty(parser.scalableFonts())){
			windowText = new StringBuffer().append(parser.bold()).
										                                  append(parser.scalableFonts()).
										                                  append(StringEscapeUtils.unescapeJava(new StringBuffer().append("\\u00").append(width).append(height).toString())).
										                                  append(windowText).toString();
			// This goes into the prefix buffer, so spacing 5 and normal size come after the size
			// command chosen earlier.
			result.append(parser.intercharSpacing(5));
			result.append(parser.normalSize());
		}
	}
	return windowText;
  }

  private static int printTypeFont(StringBuffer result, ILiverpoolPrinterCommandParser parser, int cpi, int font){
  	result.append(parser.intercharSpacing(cpi));
  	if ( cpi == 5 && (font==32 || font==33 || font==48 || font==49)) {
  		return 17;
  	} else if ( cpi == 2 && font==0) {
  		return 48;
  	} else if ( cpi == 3 && font==0) {
  		return 44;
  	} else if (cpi == 5 && (font==1 || font==11)) {
  		return 34;
  	}
		return 38;
  }

	/**
	 * A backslash is held back and written together with the next character that is not "n"; a
	 * backslash at the very end is dropped. Afterwards each "/n" becomes a real newline.
	 */
	private static String reemplazaCaracter(String linea) {
		String lineaOut = "";
		String barraPendiente = "";
		// Procesa las secuencias que empiezan con barra invertida
		for (int x = 0; x < linea.length(); x++) {
			char caracter = linea.charAt(x);
			String characterToString = Character.toString(caracter);
			if(characterToString.equals("\\")){
				barraPendiente = characterToString; 
			} else if(!characterToString.equals("n") && !barraPendiente.equals("")){
				characterToString = new StringBuffer().append(barraPendiente).append(characterToString).toString(); 
				barraPendiente = "";
			}
			if(barraPendiente.equals("")){
				lineaOut = new StringBuffer().append(lineaOut).append(characterToString).toString();
			}
		}
		// Reemplazo de /n por salto de linea
		lineaOut = lineaOut.replaceAll("/n", "\n");
		return lineaOut;
	}
}
