/*
 * Static formatting helpers that build printer text: Spanish-abbreviated and numeric date strings,
 * amounts spelled out in words, centered and padded fields, fixed-width totals, sign and letter
 * codes for returns and voids, grouped control numbers, and digit markup for barcodes. Several
 * helpers chain: formatBarCode and underlineNumber both group characters with addCharacterToText
 * before adding markup. The shared static STATION_PARSER supplies station commands;
 * parseDinamicCoupon skips work when it is null, but underlineNumber calls it unconditionally, so
 * it must be set first.
 */
package com.norvimex.bridge.liverpool.bcore.business.util.printer.vcl;

import com.norvimex.bridge.bcore.business.util.printer.vcl.FormatUtils;
import com.norvimex.bridge.bcore.business.util.printer.vcl.IPrinterCommandParser;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.util.CouponUtils;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.CardUtil;
import com.norvimex.bridge.liverpool.bcore.util.Numeric2TextUtil;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FormatUtilsLiverpool extends FormatUtils {

  private static final Logger logger = LoggerFactory.getLogger(FormatUtilsLiverpool.class);

  /**
   * Indexed by DAY_OF_WEEK - 1 because Calendar numbers Sunday as 1, so index 0 is Sunday.
   */
  private static final String[] dia = new String[] { "DOM", "LUN", "MAR", "MIE", "JUE", "VIE", "SAB" };

  /**
   * Indexed directly by Calendar.MONTH, which is zero-based, so index 0 is January.
   */
  private static final String[] mes = new String[] { "ENE", "FEB", "MAR", "ABR", "MAY", "JUN", "JUL", "AGO", "SEP", "OCT", "NOV", "DIC" };

  /**
   * Closes each underlined digit in underlineValue; shares its first two characters with
   * ESC_SEQ_UNDERLINE and differs only in the last one.
   */
  private static final String ESC_SEQ_NORMAL = "" + (char) 0x1b + (char) 0x2d + (char) 0x00;

  private static final String ESC_SEQ_BOLD = "" + (char) 0x1b + (char) 0x01;

  private static final String ESC_SEQ_UNDERLINE = "" + (char) 0x1b + (char) 0x2d + (char) 0x01;

  /**
   * Shared by every caller. The object assigned here is cast to ILiverpoolPrinterCommandParser in
   * parseDinamicCoupon and underlineNumber, so it must implement that interface too.
   */
  public static IPrinterCommandParser STATION_PARSER;

  /**
   * Uses the default time zone; the day of month is not zero-padded, so day 5 of month index 2 on
   * a Sunday gives "DOM 5/MAR/" followed by the four-digit year. A null date fails in setTime.
   */
  public static String formatearFecha(Date date) {

    GregorianCalendar gc = new GregorianCalendar();
    gc.setTime(date);

    String strDia = dia[gc.get(GregorianCalendar.DAY_OF_WEEK) - 1];
    String strMes = mes[gc.get(GregorianCalendar.MONTH)];

    // Formato: DIA D/MES/AAAA
    String fecha = new StringBuffer().append(strDia).append(" ").append(new Integer(gc.get(GregorianCalendar.DAY_OF_MONTH))).append("/")
        .append(strMes).append("/").append(new Integer(gc.get(GregorianCalendar.YEAR))).toString();

    return fecha;
  }

  /**
   * Same as formatearFecha but without the weekday, e.g. "5/MAR/" plus the year.
   */
  public static String formatearFechaCorta(Date date) {

    GregorianCalendar gc = new GregorianCalendar();
    gc.setTime(date);

    String strMes = mes[gc.get(GregorianCalendar.MONTH)];

    // Formato: D/MES/AAAA
    String fecha = new StringBuffer().append(new Integer(gc.get(GregorianCalendar.DAY_OF_MONTH))).append("/").append(strMes).append("/")
        .append(new Integer(gc.get(GregorianCalendar.YEAR))).toString();

    return fecha;
  }

  public static String convertTotalToText(DecimalNumber amount, int charLimit) {
    return convertTotalToTextWhitChar(amount, charLimit, "*");
  }

  /**
   * Separators come from a default-locale DecimalFormat so Numeric2TextUtil can read
   * amount.toString() in the same locale. Minus signs are stripped, so a negative amount is
   * spelled as its absolute value.
   */
  public static String convertTotalToTextWhitChar(DecimalNumber amount, int charLimit, String caracter) {
    try {
      StringBuffer textAmountLines = new StringBuffer();

      DecimalFormat df = new DecimalFormat();
      String decimalSeparador = String.valueOf(df.getDecimalFormatSymbols().getDecimalSeparator());
      String groupingSeparador = String.valueOf(df.getDecimalFormatSymbols().getGroupingSeparator());

      String valueWithoutNegative = amount.toString();
      valueWithoutNegative = valueWithoutNegative.replaceAll("-", "");

      String textAmount = Numeric2TextUtil.convert(valueWithoutNegative, decimalSeparador, groupingSeparador, "PESOS");

      // Wraps at charLimit - 8 so the last line still has room for the " M.N." suffix added next.
      String[] lines = Numeric2TextUtil.div(textAmount, charLimit - 8);

      // Constante M.N. anexada después del div
      StringBuffer buffer = new StringBuffer();
      lines[lines.length - 1] = buffer.append(lines[lines.length - 1]).append(" M.N.").toString();

      // Each line is centered to the full charLimit using the given fill character.
      lines = Numeric2TextUtil.center(lines, charLimit, caracter);

      // Lines are joined with one space after each, so the result has a trailing space.
      for (int j = 0; j < lines.length; j++) {
        String line = new StringBuffer().append(lines[j]).append(" ").toString();
        textAmountLines.append(line);
      }
      return textAmountLines.toString();
    } catch (Exception e) {
      String valor = amount == null ? null : amount.toString();
      logger.error(new StringBuffer().append("Error en dato [").append(valor).append("] [").append(charLimit).append("]").append(e).toString(),
          e);
    }
    return "null";
  }

  /**
   * Fixed width of 35 with "*" fill.
   */
  public static String centerText(String value) {
    String lines[] = { value };
    lines = Numeric2TextUtil.center(lines, 35, "*");
    value = lines[0];
    return value;
  }


  /**
   * Commons Lang pads both sides, putting the extra character on the right when the padding is
   * odd; a value already at or over the length is returned unchanged.
   */
  public static String centerTextChar(String value, int length, String caracter) {
    return StringUtils.center(value, length, caracter);
  }

  public static String center(String value, int length) {
    return StringUtils.center(value, length);
  }

  public static String centerL(String value, int length) {
    return StringUtils.center(value, length);
  }

  /**
   * Default width is 38.
   */
  public static String center(String value) {
    return center(value, 38);
  }

  /**
   * Builds two 39-character lines of unsigned digit fields. Nulls count as zero. Each value's text
   * has its '.', ',' and '|' characters removed and is right-padded with zeros. If toString gives
   * "12.50", computador becomes "125000000". rightPad never truncates, so a longer value widens
   * the line.
   */
  public static String printTotals(DecimalNumber computador, DecimalNumber entregado, DecimalNumber diferencia, DecimalNumber devolucion,
      DecimalNumber valesPapel) {

    String totalsData = "";

    if (computador == null) computador = DecimalNumber.ZERO;
    if (entregado == null) entregado = DecimalNumber.ZERO;
    if (diferencia == null) diferencia = DecimalNumber.ZERO;
    if (devolucion == null) devolucion = DecimalNumber.ZERO;
    if (valesPapel == null) valesPapel = DecimalNumber.ZERO;

    String compStr = StringUtils.rightPad(computador.toString().replaceAll("[.|,]", ""), 9, "0");
    String entStr = StringUtils.rightPad(entregado.toString().replaceAll("[.|,]", ""), 9, "0");
    String difStr = StringUtils.rightPad(diferencia.toString().replaceAll("[.|,]", ""), 9, "0");
    // devolucion gets 11 digits instead of 9, so line1 is 9+9+9+11 plus a space = 39 characters.
    String devStr = StringUtils.rightPad(devolucion.toString().replaceAll("[.|,]", ""), 11, "0");
    String valesStr = StringUtils.rightPad(valesPapel.toString().replaceAll("[.|,]", ""), 9, "0");

    String line1 = new StringBuffer().append(compStr).append(entStr).append(difStr).append(devStr).append(" ").toString();
    // vales (9) plus 29 zeros plus a space, also 39 characters.
    String line2 = new StringBuffer().append(valesStr).append(StringUtils.rightPad("0", 29, "0")).append(" ").toString();

    totalsData = new StringBuffer().append(totalsData).append(line1).toString();
    totalsData = new StringBuffer().append(totalsData).append(line2).toString();

    return totalsData;
  }


  public static String convertCFData(String value) {

    String cfData = Util.formatoCfLabel(value);

    return cfData;
  }

  public static String maskAccount(String value) {
    value = CardUtil.mask(value, 4, '*');
    return value;
  }

  /**
   * The sign string is parsed as a multiplier, e.g. "-1". The pattern adds a trailing space to
   * positives and a trailing "-" to negatives so columns align: 1234.5 with sign "-1" gives
   * "1,234.50-" where the default locale uses those symbols. A null amount gives "".
   */
  public static String formatDec(DecimalNumber amount, String sign) {
    if (amount == null) return "";
    DecimalNumber signo = DecimalNumber.ONE;
    if (sign != null) {
      signo = new DecimalNumber(sign);
    }
    amount = amount.newScale(2).mul(signo);
    double number = amount.doubleValue();
    DecimalFormat decimalFormat = new DecimalFormat("#,##0.00 ;#,##0.00-");
    return decimalFormat.format(number);
  }

  /**
   * Unlike formatDec, a null amount is not handled and fails on newScale.
   */
  public static String formatDecNoSign(DecimalNumber amount) {
    amount = amount.newScale(2);
    double number = amount.doubleValue();
    DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
    return decimalFormat.format(number);
  }

  /**
   * Boolean.valueOf accepts only "true", in any case, as true. Returns -1 if either flag is true,
   * otherwise 1.
   */
  public static DecimalNumber getSign(String isReturned, String isVoid) {
    DecimalNumber sign = new DecimalNumber(1);
    Boolean voiding = false;
    Boolean returning = false;
    if (isVoid != null) voiding = Boolean.valueOf(isVoid);
    if (isReturned != null) returning = Boolean.valueOf(isReturned);
    if (returning || voiding) sign = sign.negate();
    return sign;
  }

  public static DecimalNumber negate(String value) {
    DecimalNumber newValue = new DecimalNumber(value);
    return newValue.negate();
  }

  /**
   * The void check runs last, so when both flags are true the result is "C". When neither is true
   * it is "".
   */
  public static String getLetter(String isReturned, String isVoid) {
    String letter = "";
    Boolean voiding = false;
    Boolean returning = false;
    if (isVoid != null) voiding = Boolean.valueOf(isVoid);
    if (isReturned != null) returning = Boolean.valueOf(isReturned);
    if (returning) letter = "D";
    if (voiding) letter = "C";
    return letter;
  }

  /**
   * An 18-character value is split 4+5+7+2, e.g. "ABCDEFGHIJKLMNOPQR" becomes "ABCD EFGHI JKLMNOP
   * QR". Any other length uses 2+3+7, then the last 2 characters for length 14 or the last 1
   * otherwise, which exactly covers 14- and 13-character values. A null value fails on length().
   */
  public static String formatCtrlNum(String value) {
    String control[] = new String[4];
    if (value.length() == 18) {
      control[0] = StringUtils.left(value, 4);
      control[1] = StringUtils.mid(value, 4, 5);
      control[2] = StringUtils.mid(value, 9, 7);
      control[3] = StringUtils.right(value, value.length() == 18 ? 2 : 1);
    } else {
      control[0] = StringUtils.left(value, 2);
      control[1] = StringUtils.mid(value, 2, 3);
      control[2] = StringUtils.mid(value, 5, 7);
      control[3] = StringUtils.right(value, value.length() == 14 ? 2 : 1);
    }
    return new StringBuffer().append(control[0]).append(" ").append(control[1]).append(" ").append(control[2]).append(" ").append(control[3])
        .toString();
  }

  public static String formatLeftPad(String value, int length) {
    return formatLeftPad(value, length, "0");
  }

  /**
   * Returns "" for null instead of null; values longer than length are not truncated.
   */
  public static String formatLeftPad(String value, int length, String fillValue) {
    String valor = "";
    if (value != null) {
      valor = StringUtils.leftPad(value, length, fillValue);
    }
    return valor;
  }

  public static String formatLeftPad(Integer value, int length) {
    return formatLeftPad(value, length, "0");
  }

  public static String formatLeftPad(Integer value, int length, String fillValue) {
    String valor = "";
    if (value != null) {
      valor = StringUtils.leftPad(value.toString(), length, fillValue);
    }
    return valor;
  }

  public static String formatLeftPad(DecimalNumber value, int length, String fillValue) {
    String valor = "";
    if (value != null && !value.equals("")) {
      valor = StringUtils.leftPad(value.toString(), length, fillValue);
    }
    return valor;
  }

  /**
   * Resolves both codes to subtypes and checks whether the first one "is" the second, in the sense
   * defined by TransactionSubtype.is.
   */
  public static boolean isTrxType(int trxType, int compareType) {
    TransactionSubtype subtype = TransactionSubtypeLiverpool.get(trxType);
    TransactionSubtype trxCompareType = TransactionSubtypeLiverpool.get(compareType);
    return subtype.is(trxCompareType);
  }

  /**
   * Inserts fillValue after every length-th character except at the end, e.g. "12345678", 4, "-"
   * gives "1234-5678". A blank value gives "". length must be positive, or the modulo throws.
   */
  public static String addCharacterToText(String value, int length, String fillValue) {
    String _newValue = "";
    if (!StringUtils.isBlank(value)) {
      for (int i = 0; i < value.length(); i++) {
        _newValue = new StringBuffer().append(_newValue).append(value.charAt(i)).append((((i + 1) % length == 0) && ((i + 1) < value.length())
            ? fillValue
            : "")).toString();
      }
    }
    return _newValue;
  }

  /**
   * Marks each character individually: outside JavaFX, digits are underlined and closed with
   * ESC_SEQ_NORMAL; under JavaFX, digits get only the bold prefix, as every non-digit does. A null
   * value fails on length().
   */
  public static final String underlineValue(String value) {
    String _newValue = "";

    for (int i = 0; i < value.length(); i++) {
      if (StringUtils.isNumeric(StringUtils.mid(value, i, 1))) {

          if (Util.IS_JAVAFX) {
            logger.debug("underlineValue Es numerico y LINUX no se subraya");
            _newValue = new StringBuffer().append(_newValue).append(ESC_SEQ_BOLD).append(StringUtils.mid(value, i, 1)).toString();

          } else {
            _newValue = new StringBuffer().append(_newValue).append(ESC_SEQ_UNDERLINE).append(StringUtils.mid(value, i, 1))
                .append(ESC_SEQ_NORMAL).toString();
          }

      } else {
        _newValue = new StringBuffer().append(_newValue).append(ESC_SEQ_BOLD).append(StringUtils.mid(value, i, 1)).toString();
      }
    }
    return _newValue;
  }

  /**
   * Groups the characters first, so the fill characters are also marked, with the bold prefix
   * unless they are digits.
   */
  public static final String formatBarCode(String value, int length, String fillValue) {
    String _newValue = "";
    if (!StringUtils.isBlank(value)) {
      _newValue = underlineValue(addCharacterToText(value, length, fillValue));
    }
    return _newValue;
  }

  // Metodo para dividir string
  public static String divideString(String cadena, int tamano) {
    return Util.divideString(cadena, tamano);
  }

  /**
   * Without a station parser, the text is returned untouched.
   */
  public static String parseDinamicCoupon(String psValue) {

    if (STATION_PARSER != null)
      psValue = CouponUtils.parseDinamicCoupon((ILiverpoolPrinterCommandParser) STATION_PARSER, psValue);

    return psValue;

  }

  public static final String underlineNumber(String value, int length, String fillValue) {
    String cadena = addCharacterToText(value, length, fillValue);
    StringBuffer temp = new StringBuffer();

    for (int i = 0; i < cadena.length(); i++) {
      String validaCaracter = StringUtils.mid(cadena, i, 1);
      // Under JavaFX no digit markup is added. Otherwise, on Java 8 or later each digit is printed
      // with bold switched off and then back on, and on older versions it is wrapped in underline
      // on/off.
      if (StringUtils.isNumeric(validaCaracter) && !Util.IS_JAVAFX) {
        if (Util.getJavaVersion() >= 8) {
          temp.append(((ILiverpoolPrinterCommandParser) FormatUtilsLiverpool.STATION_PARSER).noBold());
          temp.append(validaCaracter);
          temp.append(((ILiverpoolPrinterCommandParser) FormatUtilsLiverpool.STATION_PARSER).bold());
        } else {
          temp.append(((ILiverpoolPrinterCommandParser) FormatUtilsLiverpool.STATION_PARSER).underline());
          temp.append(validaCaracter);
          temp.append(((ILiverpoolPrinterCommandParser) FormatUtilsLiverpool.STATION_PARSER).noUnderline());
        }
      } else {
        temp.append(validaCaracter);
      }
    }
    // Always appended, even for an empty or blank value, so STATION_PARSER must be set or this
    // call throws.
    temp.append(((ILiverpoolPrinterCommandParser) FormatUtilsLiverpool.STATION_PARSER).noUnderline());
    return temp.toString();
  }

  /**
   * Metodo para convertir todo un mensaje a mayusculas.
   * 
   * @param data
   * @return el mensaje en mayusculas
   */
  public static String upperCase(String data) {
    // Uses the default locale's case rules; a null value throws.
    return data.toUpperCase();
  }

  /**
   * The first pass removes every character other than ASCII letters, digits, hyphens and
   * whitespace, so accented letters are dropped. The second pass removes form feeds, newlines,
   * tabs and carriage returns, which leaves spaces and vertical tabs. Null or empty input is
   * returned unchanged.
   */
  public static final String cleanCharactersForPrint(String strValue) {

    if (StringUtils.isNotEmpty(strValue)) {
      strValue = strValue.replaceAll("[^a-zA-Z0-9-\\s]+", "");
      strValue = strValue.replaceAll("\\f", "").replaceAll("\\n", "").replaceAll("\\t", "").replaceAll("\\r", "");
    }
    return strValue;
  }

  /**
   * Month gets + 1 because Calendar months are zero-based. Month and day are zero-padded to two
   * digits; the year is not padded.
   */
  public static String formatearFechaServicio(Date date) {

    GregorianCalendar gc = new GregorianCalendar();
    gc.setTime(date);
    // Formato: AAAA-MM-DD
    String fecha = new StringBuffer().append(new Integer(gc.get(GregorianCalendar.YEAR))).append("-").append(StringUtils.leftPad((gc.get(GregorianCalendar.MONTH) + 1) + "", 2, "0")).append("-")
        .append(StringUtils.leftPad((new Integer(gc.get(GregorianCalendar.DAY_OF_MONTH))) + "", 2, "0")).toString();

    return fecha;
  }
}
