/*
 * Parses a coupon message marked with @@ tags into an ordered list of Ventana windows, each
 * holding a typography code and TextoDinamico fragments. The constructor cuts out the header, bf,
 * description and text sections with getVentanaByText and passes each found section to
 * generaVentana, which picks a code through getTipoGrafia, strips it, and splits the rest into
 * styled fragments. If no section is found, one normal window with the raw message is built.
 */
package com.norvimex.bridge.liverpool.bcore.entities.business;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class DinamycMessageCoupon {

    /**
     * Ventana objects in hdr, bf, dsc, txt order; null after the no-arg constructor, at least one
     * entry after the String constructor.
     */
    private List ventanas;

    public DinamycMessageCoupon(){
    }

    private String[] sizeTipoGrafiaValidas = new String[]{"@@t25", "@@t44", "@@t46", "@@t54", "@@t55", "@@t72", "@@t23"};
    // @@f10 and @@f11 go before @@f1, which would also match them.
    private String[] tipoGrafiasValidas = new String[]{"@@f10", "@@f11", "@@f1", "@@f2", "@@f3", "@@f4", "@@f5","@@f6","@@f7","@@f8","@@f9"};

    /**
     * mensaje must not be null; each section is looked up in the whole message on its own, and
     * only txt may lack its end marker.
     */
    public DinamycMessageCoupon(String mensaje) {


        // A literal "/n" becomes an @@NL tag, so the next fragment gets the new-line flag.
        String msg = mensaje.replaceAll("/n", "@@NL");

        String v1 = getVentanaByText(msg, "@@hdr", "@@bf");
        String v2 = getVentanaByText(msg, "@@bf", "@@dsc");
        String v3 = getVentanaByText(msg, "@@dsc", "@@txt");
        String v4 = getVentanaByText(msg, "@@txt", "@@fin");

        ventanas = new ArrayList();

        if(v1 != null){
            ventanas.add(generaVentana("@@hdr", v1, tipoGrafiasValidas, "@@f7"));
        }

        if(v2 != null){
            ventanas.add(generaVentana("@@bf", v2, sizeTipoGrafiaValidas, "@@t25"));
        }

        if(v3 != null){
            ventanas.add(generaVentana("@@dsc", v3, tipoGrafiasValidas, "@@f8"));
        }

        if(v4 != null){
            ventanas.add(generaVentana("@@txt", v4, tipoGrafiasValidas, "@@f1"));
        }

        //Si no se reconoce ningun tipo de ventana, se pinta la ventana normal sin validar el tipo de grafia
        if ((v1 == null) && (v2 == null) && (v3 == null) && (v4 == null)) {
            // Uses the original mensaje, so "/n" stays as written and no tags are parsed.
            ventanas.add(generaVentanaNormal(mensaje, "@@f7"));
        }
    }

    private Ventana generaVentanaNormal(String msg, String tipoGrafiaDefault) {
        Ventana v = new Ventana();
        TextoDinamico tD = new TextoDinamico();
        List lista = new ArrayList();
        tD.setContent(msg);
        lista.add(tD);
        v.setTipoVentana("@@VN");//Ventana Normal
        v.setTipoGrafia(tipoGrafiaDefault);
        v.setTexto(lista);
        return v;
    }

    private String getVentanaByText(String msg, String startWindow, String finishWindow) {

        String ventanas[] = msg.split(startWindow);

        if (ventanas.length == 1) {//No encontro ninguna estructura (hdr, bf , dsc, txt)
            return null;
        } else if (ventanas.length == 2) {//Encontro un tipo de estructura(hdr, bf , dsc, txt)
            String auxVentanas[] = ventanas[1].split(finishWindow);

            //Si no encontro el cierre para esa ventana (salvo @@fin) no hay ventana
            if ((auxVentanas.length == 1) && !finishWindow.equals("@@fin"))
                return null;

            return auxVentanas[0];
        } else { // envio la cadena sin ninguna estructura de ventanas
            // A start marker found more than once yields the whole message, not one section.
            return msg;
        }
    }

    private Ventana generaVentana(String tipoVentana, String mensaje, String[] tipoGrafias, String tipoDefault) {

        Ventana v = new Ventana();
        v.setTipoVentana(tipoVentana);

        v.setTipoGrafia(getTipoGrafia(mensaje, tipoGrafias, tipoDefault));

        //Retira la informacion del tipo de grafias de mensaje
        mensaje = mensaje.replaceAll(v.getTipoGrafia(), "");

        String[] mensajesDivididos = mensaje.split("(@@)");

        List listaTextos = new ArrayList();

        for (int i = 0; i < mensajesDivididos.length; i++) {
            String j = mensajesDivididos[i];
            TextoDinamico t = new TextoDinamico();
            if (j.startsWith("n")) {
                t.setContent(j.replaceFirst("n", ""));
            } else if (j.startsWith("b")) {
                t.setContent(j.replaceFirst("b", ""));
                t.setIsBold(Boolean.TRUE);
            } else if (j.startsWith("u")) {
                t.setContent(j.replaceFirst("u", ""));
                t.setIsUnderline(Boolean.TRUE);
            } else if (j.startsWith("NL")) {
                t.setContent(j.replaceFirst("NL", ""));
                t.setHasNewLine(Boolean.TRUE);
            } else {
                t.setContent(j);
            }

            // The raw piece, tag letters included, is tested, so a bare "b" still adds an empty
            // bold fragment while whitespace-only pieces are dropped.
            if (!j.trim().equalsIgnoreCase("")) {
                listaTextos.add(t);
            }
        }

        v.setTexto(listaTextos);
        return v;
    }

    /**
     * The first code in array order that txt contains wins; a null txt gives the default.
     */
    private String getTipoGrafia(String txt, String[] tipoGraficasValidas, String tipoGrafiaDefault) {
        if (txt != null) {
            for (int i = 0; i < tipoGraficasValidas.length; i++) {
                String tipoGrafia = tipoGraficasValidas[i];
                if (StringUtils.contains(txt, tipoGrafia)) {
                    return tipoGrafia;
                }
            }
        }

        return tipoGrafiaDefault;
    }

    public String toString() {
        return new StringBuffer().append("ProcesaMensaje {").append("ventanas:").append(ventanas).append("}").toString();
    }

    public List getVentanas() {
        return ventanas;
    }

    public void setVentanas(List ventanas) {
        this.ventanas = ventanas;
    }

}
