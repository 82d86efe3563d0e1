package com.norvimex.bridge.liverpool.bcore.business.util.printer.vcl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norvimex.bridge.bcore.business.util.printer.vcl.VCLPrinterCommand;

import org.junit.Test;

/**
 * The lab store's voucher templates parsed for the department-store till's printer stations.
 */
public class LiverpoolPrinterCommandParsersTest {

    private static final String VOUCHERS = "src/main/config/vouchers/";

    @Test
    public void imageStationTicketEndsWhereTheTemplateCutsIt() throws Exception {
        String markup = ImageLivepoolPrinterCommandParser.build(VOUCHERS).parse(VCLPrinterCommand.build("1001/templates/check.vcl", 1));
        // ImageTicketUtil draws one image of each piece before a "<cutPaper>" and none of the rest
        String[] pieces = markup.split("<cutPaper>", -1);
        assertEquals(2, pieces.length);
        assertTrue(pieces[0].contains("<texto>PARA ABONO EN CUENTA"));
    }

    @Test
    public void sunmiStationSendsNoStarLogoEscapeAfterAStarStationPrinted() {
        assertEquals("\u001bf\u0001", StarSMT300LiverpoolPrinterCommandParser.build(VOUCHERS).bitmap(1));
        assertEquals("", SunmiLiverpoolPrinterCommandParser.build(VOUCHERS).bitmap(1));
    }
}
