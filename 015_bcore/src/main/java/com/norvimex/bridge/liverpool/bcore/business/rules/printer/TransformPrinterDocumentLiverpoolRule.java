/*
 * Adapts printer output for the store's printer models, chosen by the Integer printerStationType
 * in the context, which must be present. encode turns the document into a Base64 string: image
 * stations get a picture rendered by ImageTicketUtil, SMT_650 and SUNMI stations get the text
 * recoded by Util.encodeISO8859, and other types get the raw text bytes. getValueSplit cuts the
 * text into separate tickets for SMT_300 and SUNMI stations and leaves every other type to the
 * parent class.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.printer;

import com.norvimex.bridge.bcore.business.rules.printer.TransformPrinterDocumentRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.business.util.printer.vcl.StarSMT300LiverpoolPrinterCommandParser;
import com.norvimex.bridge.liverpool.bcore.util.ImageTicketUtil;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import com.norvimex.fwk.util.encode.Base64;

import org.apache.log4j.Logger;

public class TransformPrinterDocumentLiverpoolRule extends TransformPrinterDocumentRule {
    private Logger logger = Logger.getLogger(this.getClass());

    protected String encode(String xml, Context context) {
        Integer stationType = (Integer) context.get("printerStationType");

        if (stationType.intValue() == ConstantsLiverpoolModel.PrintsStationsType.PRINTER_STATION_TYPE_IMAGE.intValue()) {
            ImageTicketUtil itu = new ImageTicketUtil();
            byte[] byteImage = itu.generateImages(xml, context);
            return Base64.encodeBytes(byteImage);
        } else if (stationType.intValue() == ConstantsLiverpoolModel.PrintsStationsType.PRINTER_STATION_TYPE_4610.intValue()) {
            String ret = Base64.encodeBytes(xml.getBytes(), 2);
            logger.debug(ret);
            return ret;
        } else if (stationType.intValue() == ConstantsLiverpoolModel.PrintsStationsType.PRINTER_STATION_TYPE_SMT_650.intValue() ||
                stationType.intValue() == ConstantsLiverpoolModel.PrintsStationsType.PRINTER_STATION_TYPE_SUNMI.intValue()) {
            // The text is first turned into bytes with the platform default charset, then passed
            // through Util.encodeISO8859 before encoding.
            byte[] byteXml = xml.getBytes();
            byteXml = Util.encodeISO8859(byteXml);
            return Base64.encodeBytes(byteXml, 2);
        } else if (stationType.intValue() == ConstantsLiverpoolModel.PrintsStationsType.PRINTER_STATION_TYPE_IMAGE.intValue() && context.get("ImageBytes") != null) {
            return Base64.encodeBytes((byte[]) context.get("ImageBytes"), 2);
        } else {
            logger.debug("Base64 xml.getBytes() :" + xml.getBytes());
            return Base64.encodeBytes(xml.getBytes(), 2);
        }
    }

    protected String[] getValueSplit(Context context, String xml) {
        Integer stationType = (Integer) context.get("printerStationType");
        if (stationType.intValue() == ConstantsLiverpoolModel.PrintsStationsType.PRINTER_STATION_TYPE_SMT_300.intValue() ||
                stationType.intValue() == ConstantsLiverpoolModel.PrintsStationsType.PRINTER_STATION_TYPE_SUNMI.intValue()) {

            logger.error("SUNMI: " + xml);
            String cut = StarSMT300LiverpoolPrinterCommandParser.getValueCutPaper();
            // The cut marker is used as a regular expression by split, and trailing empty pieces
            // are kept.
            String[] auxXML = xml.split(cut, -1);
            String[] ret = new String[auxXML.length];
            int numbersTicket;

            // With two or more pieces, the part after the last cut marker is dropped. For example,
            // "A<cut>B<cut>" splits into "A", "B" and "", so two tickets are built and the third
            // slot of ret stays null. Text with no marker gives one ticket.
            if (auxXML.length >= 2)
                numbersTicket = auxXML.length - 1;
            else
                numbersTicket = auxXML.length;

            for (int i = 0; i < numbersTicket; i++) {
                // Each ticket has its special characters replaced and four lines of blank feed
                // appended.
                ret[i] = Util.replaceSpecialCharacters(auxXML[i], true) + "\n \n \n \n";
            }
            return ret;
        } else
            return super.getValueSplit(context, xml);
    }
}
