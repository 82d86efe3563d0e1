/*
 * Checks that a watch repair quote and a repair charge, built from fixed-width text fields, leave
 * the bridge's execute as one record string, and that a field of the wrong width is refused with
 * an exception that names it. The quote helper fills every field at its expected width, and each
 * test then changes one field or adds a part line. The same bridge runs the operations and keeps
 * what it published, which getPublished reads back by the operation's class name.
 */
package com.norvimex.bridge.liverpool.relojes;

import static org.apache.commons.lang.StringUtils.rightPad;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import ar.com.synthesis.pos.component.icesoftBrowser.IceSoftBrowserJS2JavaBridge;
import ar.com.synthesis.pos.component.icesoftBrowser.IceSoftBrowserJSOperationException;

import java.util.List;

import org.junit.Test;

/** Watch repair quotes and charges sent from the store's browser page as fixed-width records. */
public class PresupuestoReparacionRelojTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own bridge and
     * starts with nothing published; the null check on published values relies on that.
     */
    private final IceSoftBrowserJS2JavaBridge bridge = new IceSoftBrowserJS2JavaBridge();

    private PresupuestoReparacionReloj quote(boolean warranty, boolean preaccepted) {
        PresupuestoReparacionReloj quote = new PresupuestoReparacionReloj(bridge);
        quote.setNombreCliente(rightPad("JUAN", 40));
        quote.setApellidoCliente(rightPad("PEREZ", 40));
        quote.setTelefonoCliente("5512345678");
        quote.setEMailCliente(rightPad("juan@example.com", 40));
        quote.setMarcaReloj(rightPad("OMEGA", 20));
        quote.setModeloReloj(rightPad("SEAMASTER", 20));
        quote.setMaterialReloj(rightPad("ACERO", 10));
        quote.setRelojFuncionando(true);
        quote.setRelojConGarantia(warranty);
        quote.setFechaGarantia("20271231");
        quote.setReparacionPreaceptada(preaccepted);
        quote.setCostoPreaceptado("0150000");
        quote.setMotivoReparacion(rightPad("NO DA LA HORA", 100));
        quote.setNumeroDeOrden("00004567");
        quote.setNIP("1234");
        return quote;
    }

    @Test
    public void quoteIsSentAsOneFixedWidthRecordWithItsParts() throws Exception {
        PresupuestoReparacionReloj quote = quote(true, false);
        quote.addDetalle(rightPad("CORONA", 12), rightPad("CAMBIO", 25));

        String record = bridge.execute(quote);

        // The widths sum to 343: 180 characters of customer and watch text, three one-character
        // flags, the eight-digit date, one more flag, the 100-character reason, order 8, NIP 4,
        // one 37-character part (12 + 25), and CRLF 2.
        assertEquals(40 + 40 + 10 + 40 + 20 + 20 + 10 + 1 + 1 + 1 + 8 + 1 + 100 + 8 + 4 + 37 + 2, record.length());
        // With warranty true and pre-acceptance false, the three flags after the 180 text
        // characters read 1, 0, 1, then the date, then 0.
        assertEquals("1" + "0" + "1" + "20271231" + "0" + rightPad("NO DA LA HORA", 100),
                record.substring(180, 180 + 3 + 8 + 1 + 100));
        // The last 51 characters are order 8 + NIP 4 + part 12 + work 25 + CRLF 2.
        assertEquals("000045671234" + rightPad("CORONA", 12) + rightPad("CAMBIO", 25) + "\r\n",
                record.substring(record.length() - 51));
        List published = bridge.getPublished(PresupuestoReparacionReloj.class.getName());
        // Seventeen published values match the seventeen widths summed above, and index 10 falls
        // on the eleventh, the eight-digit date.
        assertEquals(17, published.size());
        assertEquals("20271231", published.get(10));
    }

    @Test
    public void fieldOfTheWrongWidthIsNamedAndNothingIsSent() throws Exception {
        PresupuestoReparacionReloj quote = quote(false, true);
        // Six digits where the phone field takes ten.
        quote.setTelefonoCliente("551234");
        assertRejected(quote, "telefonoCliente");

        PresupuestoReparacionReloj emptyPart = quote(false, true);
        // A part line added with nothing set in it is refused under the name parte.
        emptyPart.getNewDetalle();
        assertRejected(emptyPart, "parte");
        // Neither refused quote published anything under the class name, so the lookup is null.
        assertNull(bridge.getPublished(PresupuestoReparacionReloj.class.getName()));
    }

    @Test
    public void chargeNeedsTenCharacterSkuAndPrice() throws Exception {
        CobroReparacionReloj charge = new CobroReparacionReloj(bridge);
        charge.setSku("0001234567");
        charge.setPrecio("0000150000");
        // Ten-character SKU, ten-character price and CRLF: 22 characters in all.
        assertEquals("00012345670000150000\r\n", bridge.execute(charge));

        CobroReparacionReloj shortPrice = new CobroReparacionReloj(bridge);
        shortPrice.setSku("0001234567");
        shortPrice.setPrecio("1500");
        assertRejected(shortPrice, "precio");
    }

    /**
     * Passes only when execute throws IceSoftBrowserJSOperationException carrying this field name
     * and RelojesConstants.FIELD_SIZE; a normal return reaches fail, and any other exception
     * leaves the test uncaught.
     */
    private void assertRejected(ar.com.synthesis.pos.component.icesoftBrowser.IceSoftBrowserJSOperation operation,
            String field) {
        try {
            bridge.execute(operation);
            fail(field + " of the wrong width accepted");
        } catch (IceSoftBrowserJSOperationException e) {
            assertEquals(field, e.getCampo());
            assertEquals(RelojesConstants.FIELD_SIZE, e.getCodigo());
        }
    }
}
