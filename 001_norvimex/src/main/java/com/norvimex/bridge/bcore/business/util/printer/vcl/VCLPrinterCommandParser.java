package com.norvimex.bridge.bcore.business.util.printer.vcl;

import com.norvimex.bridge.bcore.core.exceptions.BcException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import org.apache.commons.lang.StringUtils;
import org.apache.velocity.app.Velocity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Analizador sintáctico para comandos VCL para impresoras. Utiliza plantillas
 * de Velocity para traducir los comandos VCL en una cadena que sea interpretada
 * por una impresora en particular. Las macros "VM" están definidas en el
 * archivo "velocimacros.vm".
 */
public abstract class VCLPrinterCommandParser implements IPrinterCommandParser {

	private static final Logger logger = LoggerFactory
			.getLogger(VCLPrinterCommandParser.class);

	private VCLLexer lexer = new VCLLexer();

	public static final String CUT_PAPER_MANUAL = "CUT PAPER MANUAL";

	// Lista de tokens válidos para los comandos VCL
	private static final String newline = "newline";
	private static final String setCharsPerLine = "setCharsPerLine";
	private static final String setFontSize = "setFontSize";
	private static final String setAlignment = "setAlignment";
	private static final String beginBold = "beginBold";
	private static final String endBold = "endBold";
	private static final String beginUnderline = "beginUnderline";
	private static final String endUnderline = "endUnderline";
	private static final String beginItalic = "beginItalic";
	private static final String endItalic = "endItalic";
	private static final String text = "text";
	private static final String setLineSpacing = "setLineSpacing";
	private static final String cutPaper = "cutPaper";
	private static final String bitmap = "bitmap";
	private static final String bitmapPreStored = "bitmapPreStored";
	private static final String barcode = "barcode";
	private static final String beginReverseVideo = "beginReverseVideo";
	private static final String endReverseVideo = "endReverseVideo";
	private static final String beginRotatePrint = "beginRotatePrint";
	private static final String endRotatePrint = "endRotatePrint";
	private static final String setStation = "setStation";
	private static final String cutPaperManual = "cutPaperManual";

	private static final List validTokens = new ArrayList();

	// Cantidad de caracteres por linea que soporta la impresora
	private List charsPerLine = new ArrayList();

	// Pila de comandos VCL para manejar anidamiento y asociación de comando de inicializacion
	private Stack commandBlocks = new Stack();

	// Valor por defecto de caracteres por linea (comando setCharsPerLine)
	protected int defaultCharsPerLine = 36;

	protected static final String disableLinefeed = "disableLinefeed";

	private List validExtensionTokens = new ArrayList();

	/**
	 * @param charsPerLine
	 *            Cantidad de caracteres por linea que soporta la impresora. Lo
	 *            utiliza para controlar lar entidades del comando
	 *            setCharsPerLine.
	 * @param templatesRootPath
	 *            Ruta del directorio donde se encuentran las plantillas que usa
	 *            Velocity para traducir los comandos VCL.
	 */
	public VCLPrinterCommandParser(List charsPerLine, String templatesRootPath) {

		this.charsPerLine = charsPerLine;

		// Velocity is used through its static singleton. These properties apply process-wide, and
		// each new parser sets them again with its own template path.
		Velocity.setProperty("file.resource.loader.path", templatesRootPath);
		Velocity.setProperty("velocimacro.library", "velocimacros.vm");

		try {
			Velocity.init();
		} catch (Exception e) {
			logger.error("Error iniciando Velocity", e);
			// A failure to start Velocity is logged and rethrown with code -1. As a result, no
			// parser is built without a working template engine.
			throw new BcException(e.getMessage(), -1);
		}

		// validTokens is static, so every instance shares these names and every constructor call
		// appends them again.
		validTokens.add(newline);
		validTokens.add(setCharsPerLine);
		validTokens.add(setFontSize);
		validTokens.add(setAlignment);
		validTokens.add(beginBold);
		validTokens.add(endBold);
		validTokens.add(beginUnderline);
		validTokens.add(endUnderline);
		validTokens.add(beginItalic);
		validTokens.add(endItalic);
		validTokens.add(text);
		validTokens.add(setLineSpacing);
		validTokens.add(cutPaper);
		validTokens.add(bitmap);
		validTokens.add(bitmapPreStored);
		validTokens.add(barcode);
		validTokens.add(beginReverseVideo);
		validTokens.add(endReverseVideo);
		validTokens.add(beginRotatePrint);
		validTokens.add(endRotatePrint);
		validTokens.add(setStation);
		validTokens.add(cutPaperManual);
	}

	/**
	 * Traduce comandos VCL en una cadena para enviar a la impresora. La cadena
	 * debe tener caracteres para ser interpretados correctamente por la
	 * impresora.
	 * 
	 * @param command
	 *            Comando VCL que va a traducir.
	 * @return Retorna una cadena con los bytes correspondientes al comando VCL.
	 */
	public String parse(VCLPrinterCommand command) {

		// The block stack is cleared at the start of every parse so that begin commands left open
		// by an earlier call, including one that ended in an exception, are not matched against
		// this command. The defaultCharsPerLine field is not reset here, so a width set by
		// setCharsPerLine carries over into later parse calls on the same instance.
		commandBlocks.clear();

		// Separo en tokens los comandos VCL
		List tokens = lexer.evaluate(command.getStringRepresentation());
		// Paso los comandos VCL a bytes
		StringBuffer result = new StringBuffer();

		// Valido que el comando tenga tokens (puede estar vacío)
		if (tokens != null && !tokens.isEmpty()) {

			// Lista de parametros para el comandoActual
			List currentParams = new ArrayList();

			// Itero los comandos del comando VCL
			for (Iterator i = tokens.iterator(); i.hasNext();) {
				VCLToken token = (VCLToken) i.next();

				// Validamos si es un comando VCL válido
				if (validTokens.contains(token.getToken())
						&& token instanceof VCLCommandToken) {
					VCLCommandToken cmdToken = (VCLCommandToken) token;

					// Vamos agregando los comandos al resultado según la
					// tabla, agregando los parámetros si corresponde.
					if (token.getToken().equals(newline)) {
						addNewLine(cmdToken, currentParams, result);
					} else if (token.getToken().equals(setCharsPerLine)) {
						addSetCharsPerLine(cmdToken, currentParams, result);
					} else if (token.getToken().equals(setFontSize)) {
						addSetFontSize(cmdToken, currentParams, result);
					} else if (token.getToken().equals(setAlignment)) {
						addSetAlignment(cmdToken, currentParams, result);
					} else if (token.getToken().equals(beginBold)) {
						addBeginBold(cmdToken, currentParams, result);
						commandBlocks.push(token);
					} else if (token.getToken().equals(endBold)) {
						// The end command is checked against the open block before anything is
						// appended. A mismatched end therefore raises before its output reaches
						// the result.
						processEndCommand(token);
						addEndBold(cmdToken, currentParams, result);
					} else if (token.getToken().equals(beginUnderline)) {
						addBeginUnderline(cmdToken, currentParams, result);
						commandBlocks.push(token);
					} else if (token.getToken().equals(endUnderline)) {
						processEndCommand(token);
						addEndUnderline(cmdToken, currentParams, result);
					} else if (token.getToken().equals(beginItalic)) {
						addBeginItalic(cmdToken, currentParams, result);
						commandBlocks.push(token);
					} else if (token.getToken().equals(endItalic)) {
						processEndCommand(token);
						addEndItalic(cmdToken, currentParams, result);
					} else if (token.getToken().equals(text)) {
						addText(cmdToken, currentParams, result);
					} else if (token.getToken().equals(setLineSpacing)) {
						addSetLineSpacing(cmdToken, currentParams, result);
					} else if (token.getToken().equals(cutPaper)) {
						addCutPaper(cmdToken, currentParams, result);
					} else if (token.getToken().equals(cutPaperManual)) {
						addCutPaperManual(cmdToken, currentParams, result);
					} else if (token.getToken().equals(bitmap)) {
						addBitmap(cmdToken, currentParams, result);
					} else if (token.getToken().equals(bitmapPreStored)) {
						addBitmapPreStored(cmdToken, currentParams, result);
					} else if (token.getToken().equals(barcode)) {
						addBarcode(cmdToken, currentParams, result);
					} else if (token.getToken().equals(beginReverseVideo)) {
						addBeginReverseVideo(cmdToken, currentParams, result);
						commandBlocks.push(token);
					} else if (token.getToken().equals(endReverseVideo)) {
						processEndCommand(token);
						addEndReverseVideo(cmdToken, currentParams, result);
					} else if (token.getToken().equals(beginRotatePrint)) {
						// The nesting check runs before the push, so the search cannot find the
						// token that is being opened.
						validateBeginRotatePrint(token);
						addBeginRotatePrint(cmdToken, currentParams, result);
						commandBlocks.push(token);
					} else if (token.getToken().equals(endRotatePrint)) {
						processEndCommand(token);
						addEndRotatePrint(cmdToken, currentParams, result);
					} else if (token.getToken().equals(setStation)) {
						setStation(cmdToken, currentParams, result);
					} else if (validExtensionTokens.contains(token.getToken())) {
						processExtensionToken(cmdToken, currentParams, result);
					}

					// Parameters come before the command that uses them. They are collected until
					// the next command token and discarded once it is handled, even if no branch
					// matched it.
					currentParams.clear();

				} else if (token instanceof VCLParamToken) {
					currentParams.add(token);
				} else {
					StringBuffer sb = new StringBuffer();
					sb
							.append("Error al parsear VCL: comando '")
							.append(token.getToken())
							.append("' inválido: línea ")
							.append(token.getLinenum())
							.append(", columna ")
							.append(token.getColnum())
							.append(".");
					throw new VCLParserException(sb.toString());
				}
			}

			// Any block still open at the end is an error. The message names the innermost one,
			// the top of the stack.
			if (!commandBlocks.isEmpty()) {
				VCLToken token = (VCLToken) commandBlocks.peek();
				StringBuffer sb = new StringBuffer();
				sb
						.append("Error al parsear VCL: el comando '")
						.append(token.getToken())
						.append(
								"' no tiene asociado su comando 'end' correspondiente: línea ")
						.append(token.getLinenum()).append(", columna ")
						.append(token.getColnum()).append(".");
				throw new VCLParserException(sb.toString());
			}
		}

		return result.toString();
	}

	/**
	 * Rotated printing may not be nested inside another rotated block at any depth. Other styles
	 * such as bold may still enclose it.
	 */
	private void validateBeginRotatePrint(VCLToken beginRotatePrintCommand) {
		VCLToken token = searchBeginRotatePrint();
		if (token != null) {
			StringBuffer sb = new StringBuffer();
			sb
					.append("Error al parsear VCL: el comando '")
					.append(beginRotatePrintCommand.getToken())
					.append(
							"' no puede estar anidado dentro de otro comando ")
					.append("'")
					.append(beginRotatePrintCommand.getLinenum())
					.append(
							", columna ")
					.append(beginRotatePrintCommand.getColnum()).append(".");
			throw new VCLParserException(sb.toString());
		}
	}

	/**
	 * This walks the whole stack, not just the top, so an enclosing rotation is found however deep
	 * it sits.
	 */
	private VCLToken searchBeginRotatePrint() {
		Iterator i = commandBlocks.iterator();
		while (i.hasNext()) {
			VCLToken token = (VCLToken) i.next();
			if (beginRotatePrint.equals(token.getToken())) {
				return token;
			}
		}

		return null;
	}

	/**
	 * Only the top of the stack is compared, so blocks must close in strict reverse order. For
	 * example, beginBold beginItalic endBold fails, because endBold meets the open italic block.
	 */
	private void processEndCommand(VCLToken endCommand) {

		if (commandBlocks.isEmpty()) {
			StringBuffer sb = new StringBuffer();
			sb
					.append("Error al parsear VCL: el comando '")
					.append(endCommand.getToken())
					.append(
							"' no tiene asociado su comando 'begin' correspondiente: línea ")
					.append(endCommand.getLinenum()).append(", columna ")
					.append(endCommand.getColnum()).append(".");
			throw new VCLParserException(sb.toString());
		}

		// The end command must pair with the matching begin name. Any other combination, including
		// an end with no begin, raises a VCLParserException.
		VCLToken beginCommand = (VCLToken) commandBlocks.peek();

		if ((endBold.equals(endCommand.getToken()) && beginBold
				.equals(beginCommand.getToken()))
				|| (endItalic.equals(endCommand.getToken()) && beginItalic
						.equals(beginCommand.getToken()))
				|| (endUnderline.equals(endCommand.getToken()) && beginUnderline
						.equals(beginCommand.getToken()))
				|| (endReverseVideo.equals(endCommand.getToken()) && beginReverseVideo
						.equals(beginCommand.getToken()))
				|| (endRotatePrint.equals(endCommand.getToken()) && beginRotatePrint
						.equals(beginCommand.getToken()))) {
			commandBlocks.pop();
		} else {
			StringBuffer sb = new StringBuffer();
			sb
					.append("Error al parsear VCL: el comando '")
					.append(endCommand.getToken())
					.append(
							"' no tiene asociado su comando 'begin' correspondiente: línea ")
					.append(endCommand.getLinenum()).append(", columna ")
					.append(endCommand.getColnum()).append(".");
			throw new VCLParserException(sb.toString());
		}
	}

	private void addNewLine(VCLCommandToken cmdToken, List currentParams,
			StringBuffer result) {

		validateParams(cmdToken, currentParams, 0, 0);

		parseNewLine(result);
	}

	private void addSetCharsPerLine(VCLCommandToken cmdToken, List currentParams,
			StringBuffer result) {

		validateParams(cmdToken, currentParams, 1, 1);
		// The value is converted before the range check. A non-numeric value therefore gives a
		// conversion error, and only a well-formed integer is checked against the supported list.
		int charsPerLine = convertToInt(cmdToken, (VCLParamToken) currentParams
				.get(0));

		// Validamos que la entidad (cantidad de caracteres por linea)
		// sea uno de los valores que soporta la impresora.
		validateCharsPerLine(cmdToken, (VCLParamToken) currentParams.get(0));

		// The new width becomes the default line length for later text commands that give no width
		// of their own.
		this.defaultCharsPerLine = charsPerLine;

		parseSetCharsPerLine(charsPerLine, result);
	}

	private void setStation(VCLCommandToken cmdToken, List currentParams,
			StringBuffer result) {

		validateParams(cmdToken, currentParams, 1, 1);
		int station = convertToInt(cmdToken, (VCLParamToken) currentParams
				.get(0));

		parseSetStation(station, result);
	}

	private void addSetFontSize(VCLCommandToken cmdToken, List currentParams,
			StringBuffer result) {

		validateParams(cmdToken, currentParams, 1, 1);
		String size = convertToKeyword(
				cmdToken,
				(VCLParamToken) currentParams
						.get(0));

		parseSetFontSize(size, result);
	}

	private void addSetAlignment(VCLCommandToken cmdToken, List currentParams,
			StringBuffer result) {

		validateParams(cmdToken, currentParams, 1, 1);
		String keyword = convertToKeyword(cmdToken, (VCLParamToken) currentParams
				.get(0));

		parseSetAlignment(keyword, result);
	}

	private void addBeginBold(VCLCommandToken cmdToken, List currentParams,
			StringBuffer result) {

		validateParams(cmdToken, currentParams, 0, 0);

		parseBeginBold(result);
	}

	private void addEndBold(VCLCommandToken cmdToken, List currentParams,
			StringBuffer result) {

		validateParams(cmdToken, currentParams, 0, 0);

		parseEndBold(result);
	}

	private void addBeginUnderline(VCLCommandToken cmdToken, List currentParams,
			StringBuffer result) {

		validateParams(cmdToken, currentParams, 0, 0);

		parseBeginUnderline(result);
	}

	private void addEndUnderline(VCLCommandToken cmdToken, List currentParams,
			StringBuffer result) {

		validateParams(cmdToken, currentParams, 0, 0);

		parseEndUnderline(result);
	}

	private void addBeginItalic(VCLCommandToken cmdToken, List currentParams,
			StringBuffer result) {

		validateParams(cmdToken, currentParams, 0, 0);

		parseBeginItalic(result);
	}

	private void addEndItalic(VCLCommandToken cmdToken, List currentParams,
			StringBuffer result) {

		validateParams(cmdToken, currentParams, 0, 0);

		parseEndItalic(result);
	}

	private void addText(VCLCommandToken cmdToken, List currentParams,
			StringBuffer result) {

		validateParams(cmdToken, currentParams, 1, 3);
		String text = convertToString(cmdToken, (VCLParamToken) currentParams
				.get(0));
		// If no width is given, the line length is the current default. For example, with the
		// initial 36, a text of 80 characters is passed to FormatUtils with a limit of 36.
		int maxChars = defaultCharsPerLine;
		if (currentParams.size() > 1) {
			maxChars = convertToInt(cmdToken, (VCLParamToken) currentParams
					.get(1));
		}

		String value2 = "";
		if (currentParams.size() > 2) {
			value2 = convertToString(cmdToken,
					(VCLParamToken) currentParams.get(2));
		}

		// Escaped quotes inside the literal become plain quotes. For example, say \"hi\" prints as
		// say "hi".
		text = StringUtils.replace(text, "\\\"", "\"");

		List texts = FormatUtils.convertStringToTexts(text, maxChars);
		// With disableLinefeed as the third parameter, the text is sent as a single element and
		// the width does not split it.
		if (value2.equals(disableLinefeed)) {
			texts = new ArrayList();
			texts.add(text);
		}

		parseText(texts, result);
	}

	/**
	 * Parameters are neither validated nor used, so setLineSpacing accepts any number of them and
	 * produces no output.
	 */
	private void addSetLineSpacing(VCLCommandToken cmdToken, List currentParams,
			StringBuffer result) {
		// No genera salida
	}

	private void addCutPaper(VCLCommandToken cmdToken, List currentParams,
			StringBuffer result) {

		validateParams(cmdToken, currentParams, 1, 1);
		int percentage = convertToInt(cmdToken, (VCLParamToken) currentParams
				.get(0));

		parseCutPaper(percentage, result);
	}

	private void addCutPaperManual(VCLCommandToken cmdToken, List currentParams,
			StringBuffer result) {
		validateParams(cmdToken, currentParams, 0, 0);

		parseCutPaperManual(result);
	}

	private void addBitmap(VCLCommandToken cmdToken, List currentParams,
			StringBuffer result) {

		validateParams(cmdToken, currentParams, 2, 2);

		String file = convertToString(cmdToken, (VCLParamToken) currentParams
				.get(0));
		String alignment = convertToKeyword(cmdToken,
				(VCLParamToken) currentParams.get(1));

		parseBitmap(file, alignment, result);
	}

	private void addBitmapPreStored(VCLCommandToken cmdToken, List currentParams,
			StringBuffer result) {

		validateParams(cmdToken, currentParams, 2, 2);
		int posi = convertToInt(cmdToken, (VCLParamToken) currentParams.get(0));
		String alignment = convertToKeyword(cmdToken,
				(VCLParamToken) currentParams.get(1));

		parseBitmapPreStored(posi, alignment, result);
	}

	private void addBarcode(VCLCommandToken cmdToken, List currentParams,
			StringBuffer result) {

		validateParams(cmdToken, currentParams, 6, 6);

		String symbology = convertToKeyword(cmdToken,
				(VCLParamToken) currentParams.get(0));
		String data = convertToString(cmdToken,
				(VCLParamToken) currentParams.get(1));
		int height = convertToInt(cmdToken, (VCLParamToken) currentParams
				.get(2));
		int width = convertToInt(cmdToken, (VCLParamToken) currentParams.get(3));
		String alignment = convertToKeyword(cmdToken,
				(VCLParamToken) currentParams.get(4));
		String textPosition = convertToKeyword(cmdToken,
				(VCLParamToken) currentParams.get(5));

		parseBarcode(symbology, data, height, width, alignment, textPosition,
				result);
	}

	private void addBeginReverseVideo(VCLCommandToken cmdToken,
			List currentParams, StringBuffer result) {

		validateParams(cmdToken, currentParams, 0, 0);

		parseBeginReverseVideo(result);
	}

	private void addEndReverseVideo(VCLCommandToken cmdToken, List currentParams,
			StringBuffer result) {
	
		validateParams(cmdToken, currentParams, 0, 0);

		parseEndReverseVideo(result);
	}

	private void addBeginRotatePrint(VCLCommandToken cmdToken, List currentParams,
			StringBuffer result) {
	
		validateParams(cmdToken, currentParams, 1, 1);
		String rotation = convertToKeyword(cmdToken,
				(VCLParamToken) currentParams.get(0));

		parseBeginRotatePrint(rotation, result);
	}

	private void addEndRotatePrint(VCLCommandToken cmdToken, List currentParams,
			StringBuffer result) {
	
		validateParams(cmdToken, currentParams, 0, 0);

		parseEndRotatePrint(result);
	}

	protected abstract void parseNewLine(StringBuffer result);

	protected abstract void parseSetCharsPerLine(int charsPerLine,
			StringBuffer result);

	protected abstract void parseSetFontSize(String size, StringBuffer result);

	protected abstract void parseSetStation(int station, StringBuffer result);

	protected abstract void parseSetAlignment(String alignment,
			StringBuffer result);

	protected abstract void parseBeginBold(StringBuffer result);

	protected abstract void parseEndBold(StringBuffer result);

	protected abstract void parseBeginUnderline(StringBuffer result);

	protected abstract void parseEndUnderline(StringBuffer result);

	protected abstract void parseBeginItalic(StringBuffer result);

	protected abstract void parseEndItalic(StringBuffer result);

	protected abstract void parseText(List texts, StringBuffer result);

	protected abstract void parseCutPaper(int percentage, StringBuffer result);

	protected abstract void parseBitmap(String file, String alignment,
			StringBuffer result);

	protected abstract void parseBitmapPreStored(int posi, String alignment,
			StringBuffer result);

	protected abstract void parseBarcode(String symbology, String data,
			int height, int width, String alignment, String textPosition,
			StringBuffer result);

	protected abstract void parseBeginReverseVideo(StringBuffer result);

	protected abstract void parseEndReverseVideo(StringBuffer result);

	protected abstract void parseBeginRotatePrint(String rotation,
			StringBuffer result);

	protected abstract void parseEndRotatePrint(StringBuffer result);

	// //////////////////////////////////////////////////////////////////////////
	// Métodos comunes para los parsers
	// //////////////////////////////////////////////////////////////////////////

	/**
	 * Valida que la cantidad de parámetros para el comando VCL sea correcto.
	 * 
	 * Notese que se asume que si existen dos posibles constructores con distinta
	 * cantidad de parámetros, siempre va a ser el mismo tipo de parámetro
	 * (String, Integer, Keyword), por lo tanto no se pasa el tipo de dato como
	 * parámetro.
	 * 
	 * @param token
	 *            Comando VCL.
	 * @param currentParams
	 *            Lista de parametros del comando VCL.
	 * @param minParams
	 *            Cantidad mínima de parametros para efectuar la llamada.
	 * @param maxParams
	 *            Cantidad máxima de parametros para efectuar la llamada.
	 */
	private void validateParams(VCLCommandToken token, List currentParams,
			int minParams, int maxParams) {
		// Command names in validTokens and extension handling depend on this check running before
		// any currentParams.get call, so an index is never read past the list size.
		if (currentParams.size() < minParams
				|| currentParams.size() > maxParams) {
			StringBuffer sb = new StringBuffer();
			if (minParams == maxParams) {
				sb
						.append("Cantidad de parámetros inválida para el comando '")
						.append(token.getToken()).append("', se esperaban ")
						.append(minParams).append(" parámetros: línea ")
						.append(token.getLinenum()).append(", columna ")
						.append(token.getColnum()).append(".");
			} else {
				sb
						.append("Cantidad de parámetros inválida para el comando '")
						.append(token.getToken())
						.append("', se esperaban entre ").append(minParams)
						.append(" y ").append(maxParams).append(
								" parámetros: línea ").append(token.getLinenum())
						.append(", columna ").append(token.getColnum())
						.append(".");
			}
			// The error message shows the source line with a caret under the command. For example,
			// a column of 5 gives four spaces and then ^, since columns count from 1.
			sb.append("\n").append(token.getSourceLine()).append("\n");
			sb.append(StringUtils.repeat(" ", token.getColnum() - 1)).append("^");
			throw new VCLParserException(sb.toString());
		}
	}

	/**
	 * Valida que la cantidad de caracteres por linea enviada como parámetro sea
	 * soportada por la impresora.
	 * 
	 * @param token
	 *            Comando VCL.
	 * @param param
	 *            Parámetro enviado con el valor de la cantidad de caracteres por
	 *            linea.
	 */
	private void validateCharsPerLine(VCLCommandToken token, VCLParamToken param) {
		// The value is parsed again with Integer.valueOf. The supported list must hold Integer
		// objects for contains to match.
		if (!charsPerLine.contains(Integer.valueOf(param.getToken()))) {
			throw new VCLParserException(getCharsPerLineErrorMsj(token, param));
		}
	}

	/**
	 * Convierte un valor de tipo String a int.
	 * 
	 * @param token
	 *            Comando VCL (necesario para generar errores más detallados).
	 * @param param
	 *            Parámetro enviado como Integer para llamar al comando VCL.
	 * @return Retorna el valor del parámetro convertido a int
	 */
	private int convertToInt(VCLCommandToken token, VCLParamToken param) {
		try {
			String value = param.getToken();
			// Any text that is not a plain decimal int, such as "12 " or "3.5", becomes a
			// VCLParserException that keeps the cause.
			return Integer.valueOf(value).intValue();
		} catch (NumberFormatException e) {
			throw new VCLParserException(getConversionErrorMsj(token, param), e);
		}
	}

	/**
	 * Obtiene el valor de un parámetro de tipo String, quitando las comillas
	 * que lo delimitan.
	 * 
	 * @param token
	 *            Comando VCL (necesario para generar errores más detallados).
	 * @param param
	 *            Parámetro enviado como String para llamar al comando VCL.
	 * @return Retorna el valor del parámetro sin las comillas
	 */
	private String convertToString(VCLCommandToken token, VCLParamToken param) {
		String value = param.getToken();
		// A String parameter must be wrapped in double quotes. For example, "\"ab\"" yields ab and
		// "\"\"" yields an empty string, while a lone quote or a bare word is rejected.
		if (value.length() >= 2 && value.startsWith("\"")
				&& value.endsWith("\"")) {
			return value.substring(1, value.length() - 1);
		}
		throw new VCLParserException(getConversionErrorMsj(token, param));
	}

	/**
	 * Convierte un valor de tipo String a Keyword.
	 * 
	 * @param cmdToken
	 *            Comando VCL (necesario para generar errores más detallados).
	 * @param param
	 *            Parámetro enviado como Keyword para llamar al comando VCL.
	 * @return Retorna el valor del parámetro convertido a Keyword
	 */
	private String convertToKeyword(VCLCommandToken cmdToken,
			VCLParamToken param) {
		// Which keyword set is allowed depends on the command. The keyword is compared without
		// regard to case and returned exactly as written.
		if (cmdToken.getToken().equals(setAlignment)
				|| cmdToken.getToken().equals(bitmap)
				|| cmdToken.getToken().equals(bitmapPreStored)) {
			if (isAlignment(param.getToken())) {
				return param.getToken();
			}
		} else if (cmdToken.getToken().equals(barcode)) {
			// For barcode, each of the keyword positions accepts any symbology, text position or
			// alignment. A value from the wrong set in a given position is therefore not rejected
			// here.
			if (isBarcodeSymbology(param.getToken())
					|| isBarcodeTextPosition(param.getToken())
					|| isAlignment(param.getToken())) {
				return param.getToken();
			}
		} else if (cmdToken.getToken().equals(setFontSize)) {
			if (isFontType(param.getToken()))
				return param.getToken();
		} else if (cmdToken.getToken().equals(beginRotatePrint)) {
			if (isRotation(param.getToken())) {
				return param.getToken();
			}
		}
		// Commands with no keyword rule fall through to this error as well.
		throw new VCLParserException(getKeywordValidationErrorMsj(cmdToken,
				param));
	}

	private boolean isAlignment(String token) {
		if (!"left".equalsIgnoreCase(token)
				&& !"center".equalsIgnoreCase(token)
				&& !"right".equalsIgnoreCase(token)) {
			return false;
		}

		return true;
	}

	private boolean isBarcodeTextPosition(String token) {
		if (!"none".equalsIgnoreCase(token)
				&& !"above".equalsIgnoreCase(token)
				&& !"below".equalsIgnoreCase(token)) {
			return false;
		}

		return true;
	}

	/**
	 * This method is protected so a subclass can widen or narrow the symbology list, since
	 * convertToKeyword consults it for every barcode keyword.
	 */
	protected boolean isBarcodeSymbology(String token) {

		if (!"AZTEC".equalsIgnoreCase(token)
				&& !"Codabar".equalsIgnoreCase(token)
				&& !"Code128".equalsIgnoreCase(token)
				&& !"Code128_Parsed".equalsIgnoreCase(token)
				&& !"Code39".equalsIgnoreCase(token)
				&& !"Code93".equalsIgnoreCase(token)
				&& !"DATAMATRIX".equalsIgnoreCase(token)
				&& !"EAN128".equalsIgnoreCase(token)
				&& !"EAN13".equalsIgnoreCase(token)
				&& !"EAN13_S".equalsIgnoreCase(token)
				&& !"EAN8".equalsIgnoreCase(token)
				&& !"EAN8_S".equalsIgnoreCase(token)
				&& !"GS1DATABAR".equalsIgnoreCase(token)
				&& !"GS1DATABAR_E".equalsIgnoreCase(token)
				&& !"GS1DATABAR_E_S".equalsIgnoreCase(token)
				&& !"GS1DATABAR_S".equalsIgnoreCase(token)
				&& !"ITF".equalsIgnoreCase(token)
				&& !"JAN13".equalsIgnoreCase(token)
				&& !"JAN8".equalsIgnoreCase(token)
				&& !"MAXICODE".equalsIgnoreCase(token)
				&& !"OCRA".equalsIgnoreCase(token)
				&& !"OCRB".equalsIgnoreCase(token)
				&& !"OTHER".equalsIgnoreCase(token)
				&& !"PDF417".equalsIgnoreCase(token)
				&& !"QRCODE".equalsIgnoreCase(token)
				&& !"RSS14".equalsIgnoreCase(token)
				&& !"RSS_EXPANDED".equalsIgnoreCase(token)
				&& !"TF".equalsIgnoreCase(token)
				&& !"UPCA".equalsIgnoreCase(token)
				&& !"UPCA_S".equalsIgnoreCase(token)
				&& !"UPCD1".equalsIgnoreCase(token)
				&& !"UPCD2".equalsIgnoreCase(token)
				&& !"UPCD3".equalsIgnoreCase(token)
				&& !"UPCD4".equalsIgnoreCase(token)
				&& !"UPCD5".equalsIgnoreCase(token)
				&& !"UPCE".equalsIgnoreCase(token)
				&& !"UPCE_S".equalsIgnoreCase(token)
				&& !"UPDF417".equalsIgnoreCase(token)
				&& !"UQRCODE".equalsIgnoreCase(token)) {
			return false;
		}

		return true;
	}

	private boolean isFontType(String token) {
		if (!"high".equalsIgnoreCase(token)
				&& !"wide".equalsIgnoreCase(token)
				&& !"highWide".equalsIgnoreCase(token)
				&& !"normal".equalsIgnoreCase(token)
				&& !"highB".equalsIgnoreCase(token)
				&& !"wideB".equalsIgnoreCase(token)
				&& !"highWideB".equalsIgnoreCase(token)
				&& !"normalB".equalsIgnoreCase(token)
				&& !"normalOverLine".equalsIgnoreCase(token)) {
			return false;
		}

		return true;
	}

	private boolean isRotation(String token) {
		if (!"right90".equalsIgnoreCase(token)
				&& !"left90".equalsIgnoreCase(token)
				&& !"upsideDown".equalsIgnoreCase(token)) {
			return false;
		}

		return true;
	}

	/**
	 * Método que devuelve un mensaje de error en la conversión de un parámetro.
	 * 
	 * @param token
	 *            Comando VCL.
	 * @param param
	 *            Parámetro que genera el error.
	 * @return Retorna un mensaje más detallado del error que ocurrió.
	 */
	private String getConversionErrorMsj(VCLCommandToken token,
			VCLParamToken param) {
		StringBuffer sb = new StringBuffer();
		sb.append("Error en el parámetro número ").append(param.getParamnum())
				.append(" para el comando '").append(token.getToken()).append(
						"': línea ").append(param.getLinenum()).append(
						", columna ").append(param.getColnum()).append(".");

		return sb.toString();
	}

	/**
	 * Método que devuelve un mensaje de error en la validación de un keyword.
	 * 
	 * @param token
	 *            Comando VCL.
	 * @param param
	 *            Parámetro que genera el error.
	 * @return Retorna un mensaje más detallado del error que ocurrió.
	 */
	private String getKeywordValidationErrorMsj(VCLCommandToken token,
			VCLParamToken param) {
		StringBuffer sb = new StringBuffer();
		sb.append("Error en el parámetro número ").append(param.getParamnum())
				.append(" para el comando '").append(token.getToken()).append(
						"': keyword '").append(param.getToken()).append(
						"' inválida: línea ").append(param.getLinenum()).append(
						", columna ").append(param.getColnum()).append(".");

		return sb.toString();
	}

	/**
	 * Método que devuelve un mensaje de error para la cantidad de caracteres
	 * por linea.
	 * 
	 * @param token
	 *            Comando VCL.
	 * @param param
	 *            Parámetro que genera el error.
	 * @return Retorna un mensaje más detallado del error que ocurrió.
	 */
	private String getCharsPerLineErrorMsj(VCLCommandToken token,
			VCLParamToken param) {
		StringBuffer sb = new StringBuffer();
		sb.append("Error en el parámetro número ").append(param.getParamnum())
				.append(" para el comando '").append(token.getToken()).append(
						"': valor '").append(param.getToken()).append(
						"' inválida (la impresora soporta los valores ").append(
						this.charsPerLine).append("): línea ").append(
						param.getLinenum()).append(", columna ").append(
						param.getColnum()).append(".");

		return sb.toString();
	}

	/**
	 * Subclasses may override this to return printer-specific bytes in place of the CUT PAPER
	 * MANUAL marker.
	 */
	protected String cutPaperManual() {
		return CUT_PAPER_MANUAL;
	}

	protected void parseCutPaperManual(StringBuffer result) {
		result.append(cutPaperManual());
	}

	/**
	 * Método para procesar comandos extensibles según la impresora. Por
	 * defecto no hace nada; las subclases lo redefinen para los tokens
	 * agregados con addValidTokens.
	 * 
	 * @param token
	 *            Comando VCL de extensión.
	 * @param currentParams
	 *            Lista de parametros del comando VCL.
	 * @param result
	 *            Cadena resultante.
	 */
	protected void processExtensionToken(VCLToken token, List currentParams,
			StringBuffer result) {
	}

	/**
	 * Extensions are recorded per instance for dispatch but also in the static validTokens list.
	 * The lexer check in parse therefore accepts these names on every parser instance.
	 */
	public void addValidTokens(List validExtensionTokens) {
		this.validExtensionTokens.addAll(validExtensionTokens);
		validTokens.addAll(validExtensionTokens);
	}
}
