/*
 * Parses and rewrites pinpad responses held as ISO-8859-1 strings, in which each char stands for
 * one byte, and formats amounts, dates and receipt lines. Binary data moves between byte arrays,
 * byte-strings and uppercase hex text through getBytesIso8859, getStringIso8859,
 * pinPadResponseToHexa and hexToChar. parsePinPadResponseC53Fields walks a hex response through a
 * fixed run of six C1 fields followed by E1 and E2 containers, and addTagToTable fills a shared
 * Hashtable with tag+length+value strings keyed by tag. getE1E2 reuses that parse to pull the raw
 * E1 or E2 contents back out, and remove9F6E and setTagsEMVLPC rebuild containers with new length
 * bytes from them. The Context entry points first decide from context entries whether to strip
 * 9F6E from E1/E2 and cut the response at "! CZ", and only then rewrite the tokens.
 */
package com.norvimex.bridge.liverpool.bcore.business.util;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.bridge.liverpool.bcore.entities.business.LiverpoolCardPrefix;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Clase utileria para operaciones con pinpad.
 */
public final class PinpadUtil {

	private static final Logger logger = LoggerFactory.getLogger(PinpadUtil.class.getName());

    /**
     * ISO-8859-1 maps every byte 0-255 to exactly one char, so byte arrays and strings convert
     * both ways without losing any value; the TLV helpers rely on char offsets equalling byte
     * offsets.
     */
    public static final String ENCODING_8859 = "ISO-8859-1";

    /**
     * Extrae el campo de acuerdo a su TLV.
     * 
     * @param tlvBytes
     * @param tlvData
     * @return
     */
	public static String getTLV(byte[] tlvBytes, String tlvData) {

        // The assignment inside the if below both stores and tests this offset; it is where the
        // tag's chars start inside tlvData.
        int offset = -1;
        int finishOffset;

        // Only one- or two-byte tags are searched; an empty or longer array yields "".
        if (tlvBytes.length < 1 || tlvBytes.length > 2)
            return "";

        // A tag whose first byte is 0x20 is never looked up and yields "".
        if (tlvBytes[0] == (byte) 0x20)
            return "";

        // The tag bytes become chars in the same encoding as tlvData, so indexOf finds the first
        // occurrence, which may also lie inside another field's value.
        String stringData = getStringIso8859(tlvBytes);

        if ((offset = tlvData.indexOf(stringData)) >= 0) {

            // The length byte sits directly after the tag. If the tag ends at the last char of
            // tlvData, this index is past the array and throws ArrayIndexOutOfBoundsException.
            int length = getBytesIso8859(tlvData)[offset + tlvBytes.length];

            // Java bytes are signed, so masking restores 128-255: byte 0x81 reads as -127, and
            // -127 & 0xFF = 129.
            if (length < 0) // byte a entero sin signo
                length = length & 0xFF;

            // A zero length falls through to the final "".
            if (length > 0) {
                // End of the value: tag, one length byte, then length bytes. A two-byte tag at
                // offset 3 with length 4 gives 3+2+1+4 = 10, value at chars 6..9.
                finishOffset = offset + tlvBytes.length + 1 + length;

                // A declared length that runs past the end of tlvData is logged and treated as not
                // found rather than throwing from substring.
                if (finishOffset > tlvData.length()) {
                    logger.error("Campo encontrado es incorrecto - stringData (" + stringData + ") tlvData [" + tlvData
                            + "] finishOffset:" + finishOffset);
                    return "";
                }
                // Only the first tag byte is checked. For a one-byte tag at offset 0 with length
                // 3, the 0xE2 branch returns substring(0,5) with header, the other returns
                // substring(2,5).
                if (tlvBytes[0] == (byte) 0xE2) {
                	// este tag se muestra en la PIN PAD con length byte
                    return tlvData.substring(offset , finishOffset);
                } else
                	// este tag se muestra en la PIN PAD sin length byte
                    return tlvData.substring(offset + tlvBytes.length + 1, finishOffset);
            }
        }

        return "";
    }

    /**
     * Obtiene el String a de acuerdo al Charset ISO-8859-1.
     * 
     * @param inputBytes
     * @return String
     */
    public static String getStringIso8859(byte[] inputBytes) {
        String response = null;

        // The JVM must support ISO-8859-1, so the fallback to the platform default charset is not
        // expected to run.
        try {
            response = new String(inputBytes, ENCODING_8859);
        } catch (UnsupportedEncodingException e) {
            logger.warn("Error en decoding charset: " + ENCODING_8859);
            return new String(inputBytes);
        }

        return response;
    }

    /**
     * Obtiene el arreglo de Bytes ISO-8859-1.
     * 
     * @param  inputString
     * @return Byte[]
     */
    public static byte[] getBytesIso8859(String inputString) {
        byte[] response = null;
        // Mirrors getStringIso8859: same charset, same fallback to the default encoding.
        try {
            response = inputString.getBytes(ENCODING_8859);
        } catch (UnsupportedEncodingException e) {
            logger.warn("Error en decoding charset: " + ENCODING_8859);
            response = inputString.getBytes();
        }

        return response;
    }
    /**
     * Extrae el campo de acuerdo a su TLV.
     * 
     * @param tlvBytes
     * @param response3
     * @return
     * @throws UnsupportedEncodingException 
     */
    public static String getTLVE1E2(byte[] tlvBytes, String response3) throws UnsupportedEncodingException {

        int offset = -1;
        int finishOffset;

        // Same guards as getTLV: one- or two-byte tags only, none starting with 0x20.
        if (tlvBytes.length < 1 || tlvBytes.length > 2)
            return "";

        if (tlvBytes[0] == (byte) 0x20)
            return "";
        
        // Uses the charset name directly, so an encoding failure throws
        // UnsupportedEncodingException to the caller instead of falling back.
        String character=new String(tlvBytes, "ISO-8859-1");

        if ((offset = response3.indexOf(character)) >= 0) {
        	
        	byte[] bytes3=response3.getBytes("ISO-8859-1");

            // Length byte directly after the tag, read from the byte form of the same string so
            // offsets match.
            int length = bytes3[offset + tlvBytes.length];

            if (length < 0) // byte a entero sin signo
                length = length & 0xFF;

            // Zero length yields "".
            if (length > 0) {
                finishOffset = offset + tlvBytes.length + 1 + length;
                // Unlike getTLV, the result always keeps tag and length byte for every tag: tag E1
                // at offset 5 with length 2 gives substring(5,9). A length running past the end
                // makes substring throw StringIndexOutOfBoundsException.
                return response3.substring(offset , finishOffset);
            }
        }

        return "";
    }
    /**
     * Extrae el campo de acuerdo a su TLV.
     * 
     * @param tlvFrom
     * @param tlvTo
     * @param response
     * @return
     * @throws UnsupportedEncodingException 
     */
    public static String getTLVEncryption(byte[] tlvFrom,byte[] tlvTo, String response) throws UnsupportedEncodingException {

    	    int offsetFrom = -1;
        int offsetTo = -1;
        
        // Only emptiness of the markers is checked; any length is accepted.
        if (tlvFrom.length < 1 || tlvTo.length < 1)
            return "";
        
        // First occurrence of the start marker in response.
        offsetFrom = response.indexOf(new String(tlvFrom, "ISO-8859-1"));
        
        if(offsetFrom>=0) { 
        	// The search for the end marker starts one char after offsetFrom, so offsetTo is
        	// relative to that slice. For "AxyzB" with from "A" and to "B": offsetFrom 0, slice
        	// "xyzB", offsetTo 3, result substring(1,4) = "xyz". With a two-byte start marker only
        	// its first char is skipped, so its second char is part of the result.
        	offsetTo = response.substring(offsetFrom+1).indexOf(new String(tlvTo, "ISO-8859-1"));
        	// offsetTo of 0 means the end marker follows immediately, and that empty content
        	// returns "" like a miss.
        	if(offsetTo>0)
        		return response.substring(offsetFrom+1, offsetTo+offsetFrom+1);
        }

        
        return "";
    }
    
    /**
     * Convierte un Byte ASCII a su numérico Hexadecimal.
     * 
     * @param data
     * @return
     * @throws UnsupportedEncodingException
     */
    public static String getAscToHex(byte[] data) throws UnsupportedEncodingException {
    	// Two output chars per input byte.
    	byte[] retorno = new byte[data.length * 2];
    	
        for (int i = 0; i < data.length; i++) {
	        int valor = data[i];
            // Masks signed bytes back to 0-255 before splitting into nibbles.
            if (valor < 0)
                valor = valor & 0xFF;
            // a is the high nibble, b the low nibble.
            int a = (byte) (valor / 16);
            int b = (byte) (valor % 16);
            // 48 is '0'; nibbles 10-15 get 7 more so they land on 'A'-'F'. Byte 0xC5: valor 197, a
            // 12, b 5, x = 12+48+7 = 67 ('C'), y = 53 ('5'), giving "C5".
            int x = a + 48 + ((a / 10) * 7);
            int y = b + 48 + ((b / 10) * 7);
            
            retorno[i*2]=(byte) x;
            retorno[i*2+1]=(byte) y;
        }
        return new String(retorno, "ISO-8859-1");
    }
    
    /**
     * Convierte un Byte Mainframe a su numérico Binario.
     * 
     * @param data
     * @return
     */
    public static int getAscToInt(byte[] data) {
        int retorno = 0;
        for (int i = 0; i < data.length; i++) {

            // Bytes are read from the last one backwards, making the array big-endian unsigned:
            // {0x01, 0x02} gives 2 + 1*256 = 258.
            int valor = data[data.length - i - 1];
            if (valor < 0)
                valor = valor & 0xFF;
            // Math.pow yields a double and the compound assignment narrows back to int, so totals
            // above Integer.MAX_VALUE, such as four 0xFF bytes, clamp to Integer.MAX_VALUE.
            retorno += (valor * Math.pow(2, (i * 8)));
        }

        return retorno;
    }

    /**
     * Obtiene la fecha actual en el formato.
     * 
     * @return
     */
    public static String getFechaHoraVoucher() {
        String fecha = "";
        String hora = "";

        // One Date feeds both formats so date and time come from the same instant.
        java.util.Date date = new java.util.Date();
        // The MMM month text follows the JVM default locale; it is uppercased before use.
        SimpleDateFormat format = new SimpleDateFormat("ddMMMyy");
        fecha = format.format(date).toUpperCase();

        format = new SimpleDateFormat("HH:mm");
        hora = format.format(date);

        // Result is "FECHA " + date + 15 spaces + "HORA " + HH:mm.
        return "FECHA " + fecha + StringUtils.repeat(" ", 15) + "HORA " + hora;
    }

    /**
     * Ajusta la cadena a una longitud dada.
     * 
     * @param data
     * @param character
     * @param lenght
     * @return
     */
    public static String getDataMask(String data, String character, int lenght) {
        String maskString;

        // Strings no longer than lenght come back unchanged.
        if (data.length() <= lenght) {
            maskString = data;
        } else {
            // Leading chars beyond the kept tail are replaced: "1234567890" with "*" and 4 gives
            // "******7890". With a one-char character the total length is kept.
            maskString = StringUtils.repeat(character, data.length() - lenght) + StringUtils.right(data, lenght);
        }

        return maskString;
    }

    /**
     * Alinea dos cadenas. data1+repeater+data2
     * 
     * @param data1
     * @param data2
     * @param length
     * @return
     */
    public static String adjustTwoDataLine(String data1, String data2, int length) {
        String result = "";

        // Both fit: spaces fill the gap. "TOTAL", "12.00" and 15 give "TOTAL" + 5 spaces +
        // "12.00".
        if (data1.length() + data2.length() <= length) {
            result = data1 + StringUtils.repeat(" ", length - data1.length() - data2.length()) + data2;
        } else if (data2.length() <= length) {
            result = StringUtils.left(data1, length - data2.length()) + data2;
        } else {
            // data2 alone is too long: data1 is dropped and only the rightmost length chars of
            // data2 remain.
            result = StringUtils.right(data2, length);
        }

        return result;
    }

    /**
     * @param amount
     * @return
     */
    public static String formatAmount(String amount) {
        // The text is taken as cents; any parse failure returns the input unchanged.
        try {
            return formatAmount(new BigInteger(amount), false);
        } catch (Exception e) {
            return amount;
        }
    }

    public static String formatAmount(BigInteger amount) {
        return formatAmount(amount, false);
    }

    public static String formatAmount(long amount) {
        return formatAmount(amount, false);
    }

    public static String formatAmount(BigInteger amount, boolean ajust) {
        // longValue keeps only the low 64 bits of larger values.
        return formatAmount(amount.longValue(), ajust);
    }

    public static String formatAmount(long amount, boolean ajust) {
        // Amounts are cents divided by 100; positives get a trailing space, negatives a trailing
        // "-": 123456 gives "1,234.56 " and -500 gives "5.00-". Grouping and decimal symbols
        // follow the default locale.
        DecimalFormat decimalFormat = new DecimalFormat("#,##0.00 ;#,##0.00-");
        String result = decimalFormat.format((double) amount /  100D);

        // ajust trims the trailing space of positive amounts.
        if (ajust)
            result = result.trim();

        return result;
    }

    /**
     * Va a tranformar el string de fecha con un formato dado, al formato que se
     * le indica.
     */
    public static String transformFecha(String text, String formatoActual, String formatoFinal) {
        String fecha = "";
        try {
            SimpleDateFormat dateFormat;
            dateFormat = new SimpleDateFormat(formatoActual);
            // Non-lenient parsing rejects out-of-range fields such as month 13; any failure
            // returns "". DateFormat.parse does not reject trailing text after a parsed date.
            dateFormat.setLenient(false);
            Date date = dateFormat.parse(text);
            dateFormat = new SimpleDateFormat(formatoFinal);
            fecha = dateFormat.format(date);
        } catch (Exception e) {
            return "";
        }
        return fecha;
    }

    /**
     * Same non-lenient rules as transformFecha; true only when parsing succeeds.
     */
    public static boolean validarFecha(String text, String formato) {
        SimpleDateFormat dateFormat;
        try {
            dateFormat = new SimpleDateFormat(formato);
            dateFormat.setLenient(false);
            dateFormat.parse(text);
            return true;
        } catch (Exception e) {
            return false;
        }

    }

    public static String GetDateFormat(String formato) {
        Date date = new Date();
        // An invalid pattern makes SimpleDateFormat throw IllegalArgumentException to the caller.
        SimpleDateFormat format = new SimpleDateFormat(formato);
        return format.format(date);
    }

    public static String validarMonto(String text, int length) {
        try {
            // The regex is a character class, so '.', '|' and ',' are all removed: "1,234.50"
            // becomes "123450". Failure or an out-of-range value returns null.
            String data = text.replaceAll("[.|,]", "");

            if (validarEntero(data, length)) {
                return data;
            }

        } catch (Exception e) {

        }
        return null;
    }

    public static boolean validarEntero(String entero, int length) {
        return validarEntero(entero, length, false);
    }

    /**
     * Zero is accepted only with allowsZero; negative values are refused either way.
     */
    public static boolean validarEntero(String entero, int length, boolean allowsZero) {
        try {
            // BigInteger accepts an optional leading sign, so "+12" parses.
            BigInteger valor = new BigInteger(entero);
            if (allowsZero) {
                if (valor.longValue() < 0)
                    return false;
            } else {
                if (valor.longValue() <= 0)
                    return false;
            }
            // The length check uses the canonical form, so leading zeros do not count: "00042"
            // with length 2 is "42" and passes.
            if (valor.toString().length() <= length)
                return true;
            else
                return false;

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Elimina los ceros a la izquierda.
     * 
     * @param entero
     * @return
     */
    public static String withoutZeros(String entero) {
        try {
            // "000150" gives "150" and "0000" gives "0"; non-numeric text comes back unchanged.
            return new BigInteger(entero).toString();
        } catch (Exception e) {
            return entero;
        }
    }

    public static boolean isNumber(String number) {
        // Default accepts zero; negatives pass too, as only zero is tested.
        return isNumber(number, true);
    }

    public static boolean isNumber(String number, boolean allowsZero) {
        try {
            long value = new BigInteger(number).longValue();
            if (allowsZero || value != 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * Convierte una respuesta de la PinPad a una cadena Hexa.
     * 
     * @param data
     * @return
     */
    public static String pinPadResponseToHexa(byte[] data) {
        String sData = "";
        String result = "";
        for (int i = 0; i < data.length; i++) {
            // toHexString sign-extends negative bytes, so (byte) 0xE1 gives "ffffffe1" and only
            // its last two digits are kept.
            sData = Integer.toHexString(data[i]);
            if (sData.length() > 2) {
                sData = sData.substring(sData.length() - 2);
            }
            // Single-digit values are padded: 0x05 gives "5", then "05". Every byte thus yields
            // exactly two uppercase hex digits.
            if (sData.length() == 1) {
                sData = new String("0").concat(sData);
            }
            result = result.concat(sData.toUpperCase());
        }
        return result;
    }

    /**
     * Función para obtener la informacion de un campo del mensaje.
     * 
     * @param response
     * @param tag
     * @return
     */
    public static String getToken(String response, String tag) {
        // A null tag yields "" without searching.
        if (tag == null)
            return "";
        int index = response.indexOf(tag);
        if (index >= 0) {
        	
        	// Five decimal digits are read starting four chars after where the tag begins,
        	// whatever the tag's length; non-digits throw NumberFormatException.
        	int longitud = Integer.valueOf(response.substring(index+4, index+4+5));
        	
            // Returns longitud+10 chars starting at the tag: digits "00003" at index 0 give
            // substring(0,13).
            return response.substring(index, index + longitud + 5 + 5);
        }
        return "";
    }

    /**
     * 
     * @param pinPadResponseString
     * @return Hashtable
     * @throws Exception
     */
    public static Hashtable parsePinPadResponseC53Fields(String pinPadResponseString) throws Exception {

        // Raw Hashtable filled with C1x1..C1x6, E1, E2, the tags parsed out of E1 and E2, and
        // iadLength; every value is a hex string.
        Hashtable c53FieldsTable = new Hashtable();
        String status = "";
        String parameterE1 = "";
        String parameterE2 = "";
        String Long = "";
        int c1Length = -1;
        int e1Length = -1;
        int e2Length = -1;

        try {

            // The leading marker is removed only when the string starts with it; found elsewhere
            // it stays in place.
            int C53_INDEX = pinPadResponseString.indexOf("433533");

            logger.debug("Parseando la respuesta del PinPad");
            if (C53_INDEX == 0) {
                pinPadResponseString = pinPadResponseString.substring(6);
            }

            // obteniendo Status
            status = pinPadResponseString.substring(0, 4);

            // Status is the next 4 hex digits, turned into 2 chars by hexToChar; it is logged but
            // not stored in the table.
            pinPadResponseString = pinPadResponseString.substring(4);
            status = PinpadUtil.hexToChar(status);
            logger.debug("Status: " + status);

            // obteniendo Longitud
            Long = pinPadResponseString.substring(0, 4);
            // The 4-digit length field is only logged; it is not compared with the data that
            // follows.
            pinPadResponseString = pinPadResponseString.substring(4);
            logger.debug("Long:" + Long);

            // Exactly six C1 fields must follow back to back, each "C1", two hex digits of byte
            // length, then twice that many hex digits. "C103414243" stores C1x1 = "414243"; any
            // other start throws.
            for (int i = 0; i < 6; i++) {
                if (pinPadResponseString.startsWith("C1")) {

                    pinPadResponseString = pinPadResponseString.substring(2);
                    c1Length = Integer.parseInt(pinPadResponseString.substring(0, 2), 16);
                    c53FieldsTable.put("C1x" + (i + 1), pinPadResponseString.substring(2, c1Length * 2 + 2));
                    logger.debug("C1x" + (i + 1) + " Longitud: " + c1Length + " Valor: "
                            + pinPadResponseString.substring(2, c1Length * 2 + 2));
                    pinPadResponseString = pinPadResponseString.substring(2 + (c1Length * 2));
                } else {
                    throw new Exception("Parámetro TLV C1x" + (i + 1) + " no se encontró en posición esperada");
                }
            }

            // E1 must come straight after the C1 fields and E2 straight after E1, each with a
            // one-byte hex length, so at most 255 bytes. "E102AABB" stores E1 = "AABB", without
            // its header. Anything after E2 is ignored.
            if (pinPadResponseString.startsWith("E1")) {

                e1Length = Integer.parseInt(pinPadResponseString.substring(2, 4), 16);

                parameterE1 = pinPadResponseString.substring(4, 4 + (e1Length * 2));

                c53FieldsTable.put("E1", parameterE1);
                logger.debug("Parameter TLV E1 Found: " + parameterE1 + " Length: " + e1Length);

                pinPadResponseString = pinPadResponseString.substring(4 + (e1Length * 2));

                if (pinPadResponseString.startsWith("E2")) {
                    e2Length = Integer.parseInt(pinPadResponseString.substring(2, 4), 16);
                    parameterE2 = pinPadResponseString.substring(4, 4 + (e2Length * 2));
                    logger.debug("Parameter TLV E2 Found: " + parameterE2 + "Length: " + e2Length);
                    c53FieldsTable.put("E2", parameterE2);

                    // Contents are parsed only after both containers are found. E1 goes first, and
                    // since addTagToTable keeps the first value per tag, tags listed in both (95,
                    // 9F26, 9F27, 9F34) keep E1's copy.
                    if (e1Length > 0) {
                        parseParameterE1(parameterE1, c53FieldsTable);
                    }

                    if (e2Length > 0) {
                        parseParameterE2(parameterE2, c53FieldsTable);
                    }

                } else {
                    throw new Exception("Parámetro TLV E2 no se encontró en posición esperada");

                }
            } else {
                throw new Exception("Parámetro TLV E1 no se encontró en posición esperada");

            }

        } catch (StringIndexOutOfBoundsException e) {
            logger.error("Hubo un error parseando la respuesta del PinPad, la cadena es de una longitud inesperada");
            throw e;
        }
        return c53FieldsTable;

    }

    /**
     * @param parameterE2
     * @throws Exception
     */
    private static void parseParameterE2(String parameterE2, Hashtable emvTagsValues) throws Exception {

        // Every listed tag must appear in exactly this order with nothing between; a missing or
        // reordered tag throws from addTagToTable. Data after the last tag is ignored.
        String[] e2Tags =
        { "5F2A", "82", "84", "95", "9A", "9C", "9F02", "9F03", "9F09", "9F10", "9F1A", "9F1E", "9F26", "9F27",
                "9F33", "9F34", "9F35", "9F36", "9F37", "9F41", "9F53", };

        int tagLength = 0;

        for (int i = 0; i < e2Tags.length; i++) {
            tagLength = addTagToTable(e2Tags[i], parameterE2, emvTagsValues);
            // Skips tag, two length digits and value: 9F02 with length 03 advances 4 + 6 + 2 = 12
            // chars.
            parameterE2 = parameterE2.substring(e2Tags[i].length() + (tagLength * 2) + 2);
            if (e2Tags[i].equals("9F10")) {
                // The 9F10 value length in bytes is also stored as unpadded hex: 18 bytes gives
                // "12".
                emvTagsValues.put("iadLength", Integer.toHexString(tagLength));
            }
        }
    }

    /**
     * Same strict ordered walk as parseParameterE2, over E1's tag list; any missing or
     * out-of-order tag throws.
     */
    private static void parseParameterE1(String parameterE1, Hashtable emvTagsValues) throws Exception {

        String[] e1Tags =
        { "4F", "9F12", "50", "5F30", "5F34", "9F34", "C2", "95", "9F27", "9F26", "9B", "9F39", "8A", "99", };

        int tagLength = 0;

        for (int i = 0; i < e1Tags.length; i++) {
            tagLength = addTagToTable(e1Tags[i], parameterE1, emvTagsValues);
            parameterE1 = parameterE1.substring(e1Tags[i].length() + (tagLength * 2) + 2);
        }
    }

    /**
     * parameterTLV must start with prefix. Returns the value length in bytes and stores
     * tag+length+value: prefix "82" on "82021C00..." stores "82021C00" and returns 2. An existing
     * key is kept and the new value is only logged.
     */
    private static int addTagToTable(String prefix, String parameterTLV, Hashtable emvTagsValues) throws Exception {
        int length = -1;
        String lhexa = "00";
        String value = "";
        String valueTLV = ""; // Los TAG que se agregan, deben incluir su TAG + Length original.
        if (parameterTLV.startsWith(prefix)) {
            parameterTLV = parameterTLV.substring(prefix.length());
            lhexa = parameterTLV.substring(0, 2);
            length = Integer.parseInt(lhexa, 16);
            // A string shorter than the declared length makes substring throw
            // StringIndexOutOfBoundsException.
            value = parameterTLV.substring(2, (length * 2) + 2);
            if (!emvTagsValues.containsKey(prefix)) {
                valueTLV = prefix + lhexa + value;
                emvTagsValues.put(prefix, valueTLV);
            } else {
                logger.debug("Tag " + prefix + " already in tag Table value: " + emvTagsValues.get(prefix) + " ignoring "
                        + value);
            }
            logger.debug("Tag " + prefix + " Value: " + value + " Length: " + length);
        } else {
            logger.error("TAG " + prefix + " no se encontró en posición esperada");
            throw new Exception("TAG " + prefix + " no se encontró en posición esperada");
        }
        return length;

    }

    /**
     * @param hexString
     * @return String
     */
    public static String hexToChar(String hexString) {
        // Each pair of hex digits becomes one char with that code: "4142" gives "AB". An odd
        // length makes charAt throw StringIndexOutOfBoundsException, as the last pair is
        // incomplete.
        StringBuffer sb = new StringBuffer(hexString.length() / 2);

        // convert hex to characters
        for (int i = 0; i < hexString.length(); i += 2) {
            String hex = "" + hexString.charAt(i) + hexString.charAt(i + 1);
            int ival = Integer.parseInt(hex, 16);

            sb.append((char) ival);

        }

        return sb.toString();
    }

    public static int getHextoDecimal(String s) {
        // Case-insensitive: "1F" gives 16*1 + 15 = 31. A char outside 0-9/A-F adds -1 instead of
        // failing, and over seven digits the int result wraps.
        String digits = "0123456789ABCDEF";
        s = s.toUpperCase();
        int val = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            int d = digits.indexOf(c);
            val = 16 * val + d;
        }
        return val;
    } // end of getHextoDecimal

    public static void parseParameterCAResponse(String campos, Hashtable emvTagsValues) throws Exception {
        // Uppercasing lets lowercase hex match the uppercase tag list.
        campos = campos.toUpperCase();
        String tags[] =
        { "5F2A", "71", "72", "82", "84", "91", "95", "9A", "9C", "9F02", "9F03", "9F09", "9F10", "9F1A", "9F1E",
                "9F26", "9F27", "9F33", "9F34", "9F35", "9F36", "9F37", "9F41", "9F53", "9F5B" };
        List tagsList = Arrays.asList(tags);

        int tagLength = 0;
        // Unlike the E1/E2 parsers, tags may come in any order, but each must be in the list or an
        // exception ends the parse. The loop stops only when the input is used up.
        while (campos.length() > 0) {
            String tag = campos.substring(0, 2);
            // Tags are two hex digits unless they start with 5F or 9F, which take four.
            if (tag.equals("5F") || tag.equals("9F")) {
                tag = campos.substring(0, 4);
            }
            if (!tagsList.contains(tag))
                throw new Exception("TAG " + tag + " no esperado en este mensaje");
            tagLength = addTagToTable(tag, campos, emvTagsValues);
            // Both branches advance past tag, two length digits and value; with length zero they
            // give the same offset.
            if (tagLength > 0) {
                campos = campos.substring(tag.length() + (tagLength * 2) + 2);
            } else {
                campos = campos.substring(tag.length() + 2);
            }

        }
    }

    /**
     * Obtiene el valor de un tag sin header
     * @param tokens
     * @param key
     * @return
     */
    public static String getWithOutHeader(Hashtable tokens, String key) {
    	// Strips the key and its two length digits from a value stored by addTagToTable: key
    	// "9F26" with "9F2608ABCD..." gives "ABCD...". A null or empty value is returned as is.
    	String result = (String) tokens.get(key);
    	if(result == null || result.equals("")) return result;
    	return result.substring(key.length() + 2);
	}
    
    /**
    * Obtiene el String a de acuerdo al Charset ISO-8859-1.
    * 
    * @param inputBytes
    * @return String
    */
    public static String getStringIso8559(byte[] inputBytes) {
        // Same conversion as getStringIso8859, with the charset name written inline.
        String response = null;
        try {
            response = new String(inputBytes, "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            logger.warn("Error en decoding charset: " + "ISO-8859-1");
            response = new String(inputBytes);
        }
        return response;
    }

    /**
     * decode El acuse TLV NN1.
     * 
     * @ejemplo: 52314332303136313131313235353038333538353531
     * @param data
     * @return ejemplo: R1C2016111125508358551
     */
    public static String decodeString(String data) {
        // Null or shorter than two chars yields "".
        if (data == null)
            return "";
        if (data.length() < 2)
            return "";
        try {
            // An odd trailing char is dropped, since length/2 rounds down.
            byte[] result = new byte[data.length() / 2];
            String auxi;
            for (int i = 0; i < (data.length() / 2); i++) {
                auxi = data.substring((i * 2), (i * 2) + 2);
                // Each pair parses to 0-255 and is cast to a byte; a non-hex pair throws
                // NumberFormatException, which is logged and turns the result into "".
                result[i] = (byte) (Integer.parseInt(auxi, 16));
            }
            return PinpadUtil.getStringIso8559(result);
        } catch (Exception e) {
            logger.error("Error decodeString:" + data + " error:" + e, e);
            return "";
        }
    }
    /**
     * Obtiene el valor del TAG E1 o E2.
     * Deja Intacto el resto del mensaje.
     * 
     * @param token
     * @param response
     * @return
     * @throws UnsupportedEncodingException
     */
    public static String getE1E2(String token, String response) throws UnsupportedEncodingException {
    	// The guard upper-cases the token but the branches below compare it exactly, so only "E1"
    	// and "E2" return contents; "e1" passes the guard and still returns "".
    	if ((token == null) || (!token.toUpperCase().equals("E1") && !token.toUpperCase().equals("E2")))
    		return "";
    
    	Hashtable c53FieldsTable = new Hashtable();
    	byte[] bytes = response.getBytes("ISO-8859-1");
    	// The byte-string becomes hex text so the C53 parser can walk it.
    	String pinPadResponseHexa = PinpadUtil.pinPadResponseToHexa(bytes);

    	// A leading 02 byte is dropped before parsing.
    	if(pinPadResponseHexa.startsWith("02")) {
    		pinPadResponseHexa = pinPadResponseHexa.substring(2,pinPadResponseHexa.length());
    	}

    	try {
    		c53FieldsTable = parsePinPadResponseC53Fields(pinPadResponseHexa);
    		if(token.equals("E1")) {
    			// E1 contents are turned back into a byte-string, without tag and length bytes.
    			// Any parse failure is logged and "" returned.
    			return hexToChar((String) c53FieldsTable.get("E1"));
    		} else if(token.equals("E2")) {
    			return hexToChar((String) c53FieldsTable.get("E2"));

    		}

    	} catch (Exception e) { logger.error("Error parseando respuesta del PinPad", e); }
    	return "";
    	}


    /**
     * Retorna la posicion inicial del tag
     * 
     * @param response
     * @param tlvBytes
     * @return
     */
    private static int tlvPosicion(String response, byte[] tlvBytes) {

        // Char position of the first occurrence of the tag bytes, or -1.
        String stringDatamedia = getStringIso8859(tlvBytes);
        
        return response.indexOf(stringDatamedia);

    }

    /**
     * Remueve un tag y actualiza su longitud.
     * @param response
     * @param tag
     * @return 
     */
    private static String remove9F6E(String response, String tag) {
    	try {
    		String removido = new String(response);
    		String emvTag = null;
    		
    		// E1 or E2 contents are fetched by re-parsing the whole response; any other tag leaves
    		// the response unchanged.
    		if(tag.toUpperCase().equals("E1"))
    			emvTag = getE1E2("E1", removido);
    		else if(tag.toUpperCase().equals("E2"))
			emvTag = getE1E2("E2", removido);
    		else
    			return response;
    		
    		if(emvTag == null || emvTag.equals("")) return response; 
			// The contents are located in the full response by their first two chars, taking the
			// first match; a match at 0 or none leaves the response unchanged.
			int inicioEmvTag = response.indexOf(emvTag.substring(0, 2));
			int length = emvTag.length();
			// Position of 9F6E inside the contents; without it the response is kept as is.
			int offset = tlvPosicion(emvTag, new byte[] {(byte) 0x9F, (byte) 0x6E});
			if(offset < 0 || inicioEmvTag <= 0) return response; 

			logger.error("9F6E antes tag " + tag + ": " + getAscToHex(emvTag.getBytes("ISO-8859-1")));
			
			// 9F6E and everything after it inside the container are dropped.
			emvTag = emvTag.substring(0, offset);
			// A new header is built from the tag and a one-char length. toHexString gives one
			// digit below 16 and three above 255; hexToChar then throws on the odd length, the
			// catch logs it, and the response is returned unchanged.
			emvTag = hexToChar(tag) + hexToChar(Integer.toHexString(emvTag.length())) + emvTag;
			// The splice starts two chars before the contents to replace the old tag and length
			// bytes, and resumes after the old contents.
			removido = response.substring(0,inicioEmvTag-2)+ emvTag + response.substring(inicioEmvTag+length, response.length());

			// Chars 5-6 take the total length minus 7 as two big-endian bytes: a new length of 107
			// gives 100, hex "64", then "0064".
			String longitud = StringUtils.right("00" + Integer.toHexString(removido.length() - 7), 4);
			removido = removido.substring(0, 5) + hexToChar(longitud) + removido.substring(7, removido.length());
			logger.error("9F6E removido: " + getAscToHex(removido.getBytes("ISO-8859-1")));
 
			return removido;
    	} catch (Exception e) {
    		logger.error(e.getMessage());
    	}
    	return response;
    }  
    
    /**
     * Remueve el campo CZ y actualiza la longitud del mensaje.
     * @param response
     * @return 
     */
    private static String removeCZ(String response) {
    	try {
    		String removido = new String(response);
    		
			// Everything from the first "! CZ" to the end is dropped; without it the response is
			// unchanged.
			int index = response.indexOf("! CZ");
			if(index < 0) return response; 

			logger.error("CZ antes: " + getAscToHex(removido.getBytes("ISO-8859-1")));
			
			removido = removido.substring(0, index);

			// Same length update as in remove9F6E: chars 5-6 get the new total minus 7.
			String longitud = StringUtils.right("00" + Integer.toHexString(removido.length() - 7), 4);
			removido = removido.substring(0, 5) + hexToChar(longitud) + removido.substring(7, removido.length());
			logger.error("CZ removido: " + getAscToHex(removido.getBytes("ISO-8859-1")));
 
			return removido;
    	} catch (Exception e) {
    		logger.error(e.getMessage());
    	}
    	return response;
    }  
    
    /**
     * True means strip. The card type comes from "cardPaymentCardType"; if it is missing, an
     * account accepted by Util.validarCuentaBancaria counts as "extranjera", and otherwise nothing
     * is stripped.
     */
    private static boolean isBinToRemove9F6E_CZ(Context context) {
    	String cardType = (String) context.get("cardPaymentCardType");
		if (cardType == null) {
			String account = (String) context.get("account");
			if (account != null && Util.validarCuentaBancaria(account))
				cardType = "extranjera";
			else
				return false;
		}
		
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
		LiverpoolCardPrefix prefix = (LiverpoolCardPrefix) context.get("cardPrefix");
		try {
			// Any failure here, such as a missing storeOptions, means no stripping.
			boolean isBinContactLessProsaEnabled = storeOptions.isBinContactLessProsaEnabled();
			boolean isBinContactLessAmexEnabled = storeOptions.isBinContactLessAmexEnabled();
			boolean isBinContactLessEglobalEnabled = storeOptions.isBinContactLessEglobalEnabled();
			boolean isBinContactLessLPCEnabled = storeOptions.isBinContactLessLPCEnabled();
			
			logger.error("EST-1599 isBinContactLessEglobalEnabled:" + isBinContactLessEglobalEnabled);
			logger.error("EST-1599 isBinContactLessAmexEnabled:" + isBinContactLessAmexEnabled);
			logger.error("EST-1599 isBinContactLessProsaEnabled:" + isBinContactLessProsaEnabled);
			logger.error("EST-1599 isBinContactLessLPCEnabled:" + isBinContactLessLPCEnabled);
			
			
			// With none of the four flags on, nothing below runs and the method returns true.
			// Otherwise tags are kept only if every acquirer the card matches has its flag on:
			// with only the LPC flag on, a "bancariaPropia" card whose acquirer code is not 1-3
			// keeps them, while a card with code 3 is stripped.
			if(isBinContactLessProsaEnabled || isBinContactLessAmexEnabled || isBinContactLessEglobalEnabled
					|| isBinContactLessLPCEnabled) {
				boolean isEGlobal = Util.getAdquiriente(prefix,cardType) == 1;
				boolean isProsa = Util.getAdquiriente(prefix,cardType) == 2;
				boolean isAmex = Util.getAdquiriente(prefix,cardType) == 3;
				boolean isLPC = cardType.equalsIgnoreCase("bancariaPropia")
					|| cardType.equalsIgnoreCase("bancariaPropiaSuburbia");
				logger.error("EST-1599 isEGlobal:" + isEGlobal);
				logger.error("EST-1599 isAmex:" + isAmex);
				logger.error("EST-1599 isProsa:" + isProsa);
				logger.error("EST-1599 isLPC:" + isLPC);
				
			
				// Solo se conservan los tags si el adquiriente de la tarjeta tiene habilitado contactless
				if((!isLPC || isBinContactLessLPCEnabled) && (!isEGlobal || isBinContactLessEglobalEnabled)
					&& (!isProsa || isBinContactLessProsaEnabled) && (!isAmex || isBinContactLessAmexEnabled)) {
					return false;
				} 
			}
		} catch(Exception e) { logger.error("Error "+e.getMessage());return false;}
		return true;
    }
    
    public static void remove9F6E_CZ_InputDto(Context context) {
		InputMessageLiverpoolDTO inputDto = (InputMessageLiverpoolDTO) context.get("cardPaymentResponseDto");
		// Only C53 responses, or DTOs with no request message, are handled; without a DTO or
		// tokens nothing happens.
		if (inputDto == null || inputDto.getTokens() == null || 
				(inputDto.getRequestMessage() != null && !inputDto.getRequestMessage().equals("C53"))) { return; }
		
		if(!isBinToRemove9F6E_CZ(context) ) {
			logger.error("EST-1599 no se elimina 9F6E_CZ");
			return;
		}
		
		try {
			String response = getStringIso8859(inputDto.getTokens());
			// E1 is stripped before E2, and each step re-parses the string left by the previous
			// one, so its offsets and length field stay current; CZ is cut last.
			if(response != null && response.length() > 1) { 
				response = remove9F6E(response,"E1");
				response = remove9F6E(response,"E2");
				response = removeCZ(response);
				inputDto.setTokens(response.getBytes("ISO-8859-1"));
				// The modified DTO is put back under the same context key.
				context.put("cardPaymentResponseDto", inputDto);
			}
		} catch (Exception e) {
			logger.error("Error - validate9F6EInputDto:" + e.getMessage());
		}
	}
    
    public static void validate9F6E(Context context) {
   	}
    
    /**
     * Returns null when nothing should be stripped, the input is shorter than two chars, or an
     * exception is caught; otherwise the rewritten string. The passed tokens array is not changed.
     */
    public static String remove9F6E_CZ(Context context,byte[] tokens) { 
		
		if(!isBinToRemove9F6E_CZ(context) ) {
			logger.error("EST-1599 no se elimina 9F6E_CZ");
			return null;
		}
		
		try {
			String response = getStringIso8859(tokens);
			if(response != null && response.length() > 1) { 
				response = remove9F6E(response,"E1");
				response = remove9F6E(response,"E2");
				response = removeCZ(response);
				return response;
			}
		} catch (Exception e) {
			logger.error("Error - validate9F6E:" + e.getMessage());
		}
		return null;
	}
    
    public static void setTagsEMVLPC(InputMessageLiverpoolDTO pinpadDTO, String response) throws UnsupportedEncodingException {
		// E1
		String tokenE1 = getE1E2("E1",response);
		// Both containers are needed; if either is empty, a hex dump is logged and the DTO is left
		// untouched.
		String tokenE2 = getE1E2("E2",response);
		
		
		if(tokenE1 == null || tokenE1.equals("") || tokenE2 == null || tokenE2.equals("")) {
			logger.error("Error al procesar respuesta en setTagsEMVLPC:" + getAscToHex(response.getBytes("ISO-8859-1")));
		} else {
			// E1 is rebuilt as tag, one length char, then contents; the same one-char length
			// limits as in remove9F6E apply.
			tokenE1 = hexToChar("E1") + hexToChar(Integer.toHexString(tokenE1.length())) + tokenE1;

			// E2
			tokenE2 = tokenE2 + hexToChar("8E00");
			tokenE2 = hexToChar("E2") + hexToChar(Integer.toHexString(tokenE2.length())) + tokenE2;
			// E2 is stored ahead of E1 in the combined value.
			pinpadDTO.setTagsEMVLPC(tokenE2 + tokenE1 );
			logger.error("EST-1599 TagsEMVLPC - E1" + getAscToHex(tokenE1.getBytes("ISO-8859-1")) + " E2:" + getAscToHex(tokenE2.getBytes("ISO-8859-1")));
		}
	}
}
