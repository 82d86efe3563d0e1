/*
 * Turns a printer command's text into calls on abstract drawing hooks. parse splits the text into
 * tokens with the VCL lexer and gathers parameter tokens until a command token arrives.
 * processCommand then checks the parameter count, converts the parameters to int or string, fills
 * in defaults and calls the matching hook, which each subclass implements. Errors are raised as
 * VCLParserException with the token's line and column.
 */
package com.norvimex.bridge.printer.commands.dcl;

import com.norvimex.bridge.bcore.business.util.printer.vcl.VCLCommandToken;
import com.norvimex.bridge.bcore.business.util.printer.vcl.VCLLexer;
import com.norvimex.bridge.bcore.business.util.printer.vcl.VCLParamToken;
import com.norvimex.bridge.bcore.business.util.printer.vcl.VCLParserException;
import com.norvimex.bridge.bcore.business.util.printer.vcl.VCLToken;
import com.norvimex.bridge.pos.devices.printer.PrinterCommand;
import com.norvimex.bridge.pos.devices.printer.PrinterCommandParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Analizador de comandos DCL (documentos para impresoras de pagina). Cada linea es un comando
 * terminado en ";" con sus parametros, con la misma sintaxis que VCL:
 * <pre>
 * setFontName "nombre";
 * setFontStyle plain|bold|italic|boldItalic;
 * setFontSize puntos;
 * text x y "texto" [ancho [left|center|right]];
 * bitmap x y "archivo" [ancho alto];
 * </pre>
 * Las coordenadas son relativas al area imprimible; la subclase dibuja cada comando.
 */
public abstract class DCLPrinterCommandParser implements PrinterCommandParser {

    private static final String setFontName = "setFontName";
    private static final String setFontStyle = "setFontStyle";
    private static final String setFontSize = "setFontSize";
    private static final String text = "text";
    private static final String bitmap = "bitmap";

    private VCLLexer lexer = new VCLLexer();

    public void parse(PrinterCommand command) {
        List tokens = lexer.evaluate(command.getStringRepresentation());
        // Reused for every command and cleared after each one; parameter tokens that come after
        // the last command token are never acted on.
        List params = new ArrayList();
        for (Iterator i = tokens.iterator(); i.hasNext();) {
            VCLToken token = (VCLToken) i.next();
            if (token instanceof VCLParamToken) {
                params.add(token);
            } else {
                // Any token that is not a parameter is cast to a command token; a token of another
                // type would throw ClassCastException.
                processCommand((VCLCommandToken) token, params);
                // This must follow processCommand so the next command starts with no parameters.
                // An exception from processCommand stops the whole parse, and hooks called for
                // earlier commands stay called.
                params.clear();
            }
        }
    }

    private void processCommand(VCLCommandToken cmd, List params) {
        String name = cmd.getToken();
        if (setFontName.equals(name)) {
            validateParams(cmd, params, 1, 1);
            parseSetFontName(toString(params, 0));
        } else if (setFontStyle.equals(name)) {
            validateParams(cmd, params, 1, 1);
            parseSetFontStyle(toString(params, 0));
        } else if (setFontSize.equals(name)) {
            validateParams(cmd, params, 1, 1);
            parseSetFontSize(toInt(cmd, params, 0));
        } else if (text.equals(name)) {
            validateParams(cmd, params, 3, 5);
            // Optional width and alignment default to 0 and "left", so text 10 20 "Total" gives
            // parseText(10, 20, "Total", 0, "left").
            int width = params.size() > 3 ? toInt(cmd, params, 3) : 0;
            String alignment = params.size() > 4 ? toString(params, 4) : "left";
            parseText(toInt(cmd, params, 0), toInt(cmd, params, 1), toString(params, 2), width, alignment);
        } else if (bitmap.equals(name)) {
            validateParams(cmd, params, 3, 5);
            int width = params.size() > 3 ? toInt(cmd, params, 3) : 0;
            // bitmap 5 5 "logo.bmp" 100 gives parseBitmap(5, 5, "logo.bmp", 100, 0), so a missing
            // size is passed on as 0.
            int height = params.size() > 4 ? toInt(cmd, params, 4) : 0;
            parseBitmap(toInt(cmd, params, 0), toInt(cmd, params, 1), toString(params, 2), width, height);
        } else {
            // Any unknown name, including a known one in the wrong letter case, fails the whole
            // command text.
            throw new VCLParserException("Error al parsear DCL: comando '" + name + "' inválido: línea "
                    + cmd.getLinenum() + ", columna " + cmd.getColnum() + ".");
        }
    }

    private void validateParams(VCLCommandToken cmd, List params, int min, int max) {
        // The count is checked before any conversion, so a wrong count is reported ahead of a bad
        // number.
        if (params.size() < min || params.size() > max) {
            throw new VCLParserException("Cantidad de parámetros inválida para el comando '" + cmd.getToken()
                    + "', se esperaban entre " + min + " y " + max + " parámetros: línea " + cmd.getLinenum()
                    + ", columna " + cmd.getColnum() + ".");
        }
    }

    private int toInt(VCLCommandToken cmd, List params, int index) {
        VCLParamToken param = (VCLParamToken) params.get(index);
        try {
            // The token is parsed as written, so a quoted number or a decimal such as 1.5 is
            // rejected with the parameter's position.
            return Integer.parseInt(param.getToken());
        } catch (NumberFormatException e) {
            throw new VCLParserException("Error en el parámetro número " + param.getParamnum() + " para el comando '"
                    + cmd.getToken() + "': línea " + param.getLinenum() + ", columna " + param.getColnum() + ".", e);
        }
    }

    /** A quoted parameter loses its quotes (and \" becomes "); a keyword is returned as written. */
    private String toString(List params, int index) {
        String value = ((VCLParamToken) params.get(index)).getToken();
        // A lone quote character is shorter than 2 and stays as it is, and a value quoted at only
        // one end keeps its quote.
        if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
            value = value.substring(1, value.length() - 1).replace("\\\"", "\"");
        }
        return value;
    }

    /**
     * Hooks are called in the order the commands appear, so a subclass that keeps font state sees
     * each font call before the text calls that follow it.
     */
    protected abstract void parseSetFontName(String name);

    protected abstract void parseSetFontStyle(String style);

    protected abstract void parseSetFontSize(int size);

    protected abstract void parseText(int x, int y, String text, int width, String alignment);

    protected abstract void parseBitmap(int x, int y, String file, int width, int height);
}
