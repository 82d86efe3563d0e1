/*
 * Turns the text of a POS printer command into calls on printer-specific hooks that subclasses
 * implement. parse tokenizes the whole text and collects parameter tokens until the next command
 * token. It then hands that command and its parameters to processCommand, which checks their count
 * and form and calls the matching hook. Begin commands are pushed on commandBlocks and end
 * commands must match the top of it, so blocks close in reverse order of opening. A block still
 * open at the end makes parse throw, and every check failure is a VCLParserException that names a
 * line and column.
 */
package com.norvimex.bridge.printer.commands.vcl;

import com.norvimex.bridge.bcore.business.util.printer.vcl.FormatUtils;
import com.norvimex.bridge.bcore.business.util.printer.vcl.VCLCommandToken;
import com.norvimex.bridge.bcore.business.util.printer.vcl.VCLLexer;
import com.norvimex.bridge.bcore.business.util.printer.vcl.VCLParamToken;
import com.norvimex.bridge.bcore.business.util.printer.vcl.VCLParserException;
import com.norvimex.bridge.bcore.business.util.printer.vcl.VCLToken;
import com.norvimex.bridge.pos.devices.posprinter.POSPrinterCommand;
import com.norvimex.bridge.pos.devices.posprinter.POSPrinterCommandParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import org.apache.commons.lang.StringUtils;

/**
 * Analizador de los comandos VCL que genera un VCLPOSPrinterCommand. Valida cada comando y sus
 * parametros y delega en la subclase la traduccion para una impresora en particular.
 */
public abstract class VCLPOSPrinterCommandParser implements POSPrinterCommandParser {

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
    private static final String barcode = "barcode";
    private static final String beginReverseVideo = "beginReverseVideo";
    private static final String endReverseVideo = "endReverseVideo";
    private static final String beginRotatePrint = "beginRotatePrint";
    private static final String endRotatePrint = "endRotatePrint";

    protected static final String disableLinefeed = "disableLinefeed";

    private VCLLexer lexer = new VCLLexer();

    // Cantidad de caracteres por linea que soporta la impresora
    private List charsPerLine;

    // Comandos "begin" abiertos, para validar el anidamiento
    private Stack commandBlocks = new Stack();

    // Ancho de linea para los textos sin ancho propio (comando setCharsPerLine)
    protected int defaultCharsPerLine = 36;

    /**
     * @param charsPerLine valores (Integer) de caracteres por linea que soporta la impresora
     */
    public VCLPOSPrinterCommandParser(List charsPerLine) {
        this.charsPerLine = charsPerLine;
    }

    public void parse(POSPrinterCommand command) {
        // Emptying the stack first keeps blocks left open by an earlier parse that threw from
        // affecting this one; defaultCharsPerLine is not reset, so a width set in one document
        // stays in force for the next parse on the same instance.
        commandBlocks.clear();

        List tokens = lexer.evaluate(command.getStringRepresentation());
        // Los parametros llegan antes que el comando que los usa
        List currentParams = new ArrayList();
        // Example: tokens p1 p2 cmdA cmdB give cmdA the parameters p1 and p2 and give cmdB none;
        // parameters after the last command reach no command.
        for (Iterator i = tokens.iterator(); i.hasNext();) {
            VCLToken token = (VCLToken) i.next();
            if (token instanceof VCLParamToken) {
                currentParams.add(token);
            } else {
                processCommand((VCLCommandToken) token, currentParams);
                currentParams.clear();
            }
        }

        // Only the innermost open block is reported: beginBold beginItalic endItalic reports
        // beginBold with its own position.
        if (!commandBlocks.isEmpty()) {
            VCLToken token = (VCLToken) commandBlocks.peek();
            throw new VCLParserException("Error al parsear VCL: el comando '" + token.getToken()
                    + "' no tiene asociado su comando 'end' correspondiente: línea " + token.getLinenum()
                    + ", columna " + token.getColnum() + ".");
        }
    }

    private void processCommand(VCLCommandToken cmd, List params) {
        String name = cmd.getToken();
        // Names are compared with equals, so matching is case-sensitive; a name matching no branch
        // reaches the final error.
        if (newline.equals(name)) {
            validateParams(cmd, params, 0, 0);
            parseNewLine();
        } else if (setCharsPerLine.equals(name)) {
            validateParams(cmd, params, 1, 1);
            int chars = convertToInt(cmd, param(params, 0));
            // contains relies on the list holding Integer objects; with supported values 36 and
            // 48, a value of 40 throws before defaultCharsPerLine changes, and a valid value is
            // stored so later text without its own width wraps at it.
            if (!charsPerLine.contains(new Integer(chars))) {
                throw new VCLParserException("Error en el parámetro número 1 para el comando '" + name + "': valor '"
                        + chars + "' inválido (la impresora soporta los valores " + charsPerLine + "): línea "
                        + cmd.getLinenum() + ", columna " + cmd.getColnum() + ".");
            }
            defaultCharsPerLine = chars;
            parseSetCharsPerLine(chars);
        } else if (setFontSize.equals(name)) {
            validateParams(cmd, params, 1, 1);
            parseSetFontSize(param(params, 0).getToken());
        } else if (setAlignment.equals(name)) {
            validateParams(cmd, params, 1, 1);
            parseSetAlignment(param(params, 0).getToken());
        } else if (beginBold.equals(name)) {
            validateParams(cmd, params, 0, 0);
            parseBeginBold();
            commandBlocks.push(cmd);
        } else if (endBold.equals(name)) {
            validateParams(cmd, params, 0, 0);
            processEndCommand(cmd, beginBold);
            parseEndBold();
        } else if (beginUnderline.equals(name)) {
            validateParams(cmd, params, 0, 0);
            parseBeginUnderline();
            commandBlocks.push(cmd);
        } else if (endUnderline.equals(name)) {
            validateParams(cmd, params, 0, 0);
            processEndCommand(cmd, beginUnderline);
            parseEndUnderline();
        } else if (beginItalic.equals(name)) {
            validateParams(cmd, params, 0, 0);
            parseBeginItalic();
            commandBlocks.push(cmd);
        } else if (endItalic.equals(name)) {
            validateParams(cmd, params, 0, 0);
            processEndCommand(cmd, beginItalic);
            parseEndItalic();
        } else if (beginReverseVideo.equals(name)) {
            validateParams(cmd, params, 0, 0);
            parseBeginReverseVideo();
            commandBlocks.push(cmd);
        } else if (endReverseVideo.equals(name)) {
            validateParams(cmd, params, 0, 0);
            processEndCommand(cmd, beginReverseVideo);
            parseEndReverseVideo();
        } else if (beginRotatePrint.equals(name)) {
            validateParams(cmd, params, 1, 1);
            // The whole stack is searched, not only its top, so beginRotatePrint inside beginBold
            // inside another beginRotatePrint is still rejected.
            for (Iterator i = commandBlocks.iterator(); i.hasNext();) {
                if (beginRotatePrint.equals(((VCLToken) i.next()).getToken())) {
                    throw new VCLParserException("Error al parsear VCL: el comando '" + name
                            + "' no puede estar anidado: línea " + cmd.getLinenum() + ", columna " + cmd.getColnum() + ".");
                }
            }
            parseBeginRotatePrint(param(params, 0).getToken());
            commandBlocks.push(cmd);
        } else if (endRotatePrint.equals(name)) {
            validateParams(cmd, params, 0, 0);
            processEndCommand(cmd, beginRotatePrint);
            parseEndRotatePrint();
        } else if (text.equals(name)) {
            addText(cmd, params);
        } else if (setLineSpacing.equals(name)) {
            // No genera salida
        } else if (cutPaper.equals(name)) {
            validateParams(cmd, params, 1, 1);
            parseCutPaper(convertToInt(cmd, param(params, 0)));
        } else if (bitmap.equals(name)) {
            // The bitmap file must be a quoted string; the alignment is passed as the raw token.
            validateParams(cmd, params, 2, 2);
            parseBitmap(convertToString(cmd, param(params, 0)), param(params, 1).getToken());
        } else if (barcode.equals(name)) {
            // Exactly six parameters in this order: raw symbology, quoted data, integer height and
            // width, raw alignment and raw text position.
            validateParams(cmd, params, 6, 6);
            parseBarcode(param(params, 0).getToken(), convertToString(cmd, param(params, 1)),
                    convertToInt(cmd, param(params, 2)), convertToInt(cmd, param(params, 3)),
                    param(params, 4).getToken(), param(params, 5).getToken());
        } else {
            throw new VCLParserException("Error al parsear VCL: comando '" + name + "' inválido: línea "
                    + cmd.getLinenum() + ", columna " + cmd.getColnum() + ".");
        }
    }

    /**
     * text "texto" [ancho] ["disableLinefeed"]: el texto se corta en lineas del ancho dado (o el
     * actual) salvo que se pida no hacerlo.
     */
    private void addText(VCLCommandToken cmd, List params) {
        validateParams(cmd, params, 1, 3);
        // The first parameter must be quoted; once the quotes are removed, each backslash-quote
        // pair becomes a plain quote, so "say \"hi\"" prints say "hi".
        String value = StringUtils.replace(convertToString(cmd, param(params, 0)), "\\\"", "\"");
        int maxChars = defaultCharsPerLine;
        // A second parameter must be an integer and sets the width for this text only;
        // defaultCharsPerLine is left unchanged.
        if (params.size() > 1) {
            maxChars = convertToInt(cmd, param(params, 1));
        }
        List texts;
        // The third parameter must also be quoted; only the exact value disableLinefeed keeps the
        // text in one piece, while any other quoted value still wraps it at maxChars.
        if (params.size() > 2 && disableLinefeed.equals(convertToString(cmd, param(params, 2)))) {
            texts = new ArrayList();
            texts.add(value);
        } else {
            texts = FormatUtils.convertStringToTexts(value, maxChars);
        }
        parseText(texts);
    }

    /**
     * Only the block on top can be closed: beginBold beginUnderline endBold throws because
     * beginUnderline is on top, and an end with an empty stack throws as well.
     */
    private void processEndCommand(VCLCommandToken endCommand, String beginName) {
        if (!commandBlocks.isEmpty() && beginName.equals(((VCLToken) commandBlocks.peek()).getToken())) {
            commandBlocks.pop();
        } else {
            throw new VCLParserException("Error al parsear VCL: el comando '" + endCommand.getToken()
                    + "' no tiene asociado su comando 'begin' correspondiente: línea " + endCommand.getLinenum()
                    + ", columna " + endCommand.getColnum() + ".");
        }
    }

    /**
     * Callers index only after validateParams has checked the count, which keeps get in range.
     */
    private VCLParamToken param(List params, int index) {
        return (VCLParamToken) params.get(index);
    }

    private void validateParams(VCLCommandToken cmd, List params, int min, int max) {
        if (params.size() < min || params.size() > max) {
            throw new VCLParserException("Cantidad de parámetros inválida para el comando '" + cmd.getToken()
                    + "', se esperaban entre " + min + " y " + max + " parámetros: línea " + cmd.getLinenum()
                    + ", columna " + cmd.getColnum() + ".\n" + cmd.getSourceLine());
        }
    }

    /**
     * parseInt takes no quotes or spaces, so a quoted "12" fails; the NumberFormatException is
     * kept as the cause.
     */
    private int convertToInt(VCLCommandToken cmd, VCLParamToken param) {
        try {
            return Integer.parseInt(param.getToken());
        } catch (NumberFormatException e) {
            throw new VCLParserException(conversionError(cmd, param), e);
        }
    }

    private String convertToString(VCLCommandToken cmd, VCLParamToken param) {
        String value = param.getToken();
        // The length check keeps a lone quote character from counting as both the opening and the
        // closing quote; "abc" with quotes becomes abc, and an unquoted abc throws.
        if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
            return value.substring(1, value.length() - 1);
        }
        throw new VCLParserException(conversionError(cmd, param));
    }

    /**
     * Unlike the other messages, this one gives the parameter's own line, column and position
     * number.
     */
    private String conversionError(VCLCommandToken cmd, VCLParamToken param) {
        return "Error en el parámetro número " + param.getParamnum() + " para el comando '" + cmd.getToken()
                + "': línea " + param.getLinenum() + ", columna " + param.getColnum() + ".";
    }

    /**
     * Each hook is called once per matching command, in document order, after its parameters pass
     * the checks above.
     */
    protected abstract void parseNewLine();

    /**
     * The value received has already been found in the supported list and stored in
     * defaultCharsPerLine.
     */
    protected abstract void parseSetCharsPerLine(int charsPerLine);

    protected abstract void parseSetFontSize(String size);

    protected abstract void parseSetAlignment(String alignment);

    protected abstract void parseBeginBold();

    protected abstract void parseEndBold();

    protected abstract void parseBeginUnderline();

    protected abstract void parseEndUnderline();

    protected abstract void parseBeginItalic();

    protected abstract void parseEndItalic();

    protected abstract void parseBeginReverseVideo();

    protected abstract void parseEndReverseVideo();

    protected abstract void parseBeginRotatePrint(String rotation);

    protected abstract void parseEndRotatePrint();

    /**
     * Receives lines already wrapped to the width in force, or a single unwrapped entry when
     * disableLinefeed was given.
     */
    protected abstract void parseText(List texts);

    protected abstract void parseCutPaper(int percentage);

    protected abstract void parseBitmap(String file, String alignment);

    protected abstract void parseBarcode(String symbology, String data, int height, int width, String alignment,
            String textPosition);
}
