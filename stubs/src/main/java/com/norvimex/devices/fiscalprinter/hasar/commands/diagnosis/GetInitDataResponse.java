// Stand-in for the Hasar driver response GetInitDataResponse: the controller registration data.
package com.norvimex.devices.fiscalprinter.hasar.commands.diagnosis;

import java.util.Date;

import com.norvimex.devices.fiscalprinter.hasar.commands.HasarResponse;
import com.norvimex.devices.fiscalprinter.hasar.constants.IvaResponsability;

public class GetInitDataResponse extends HasarResponse {

    private final String nroRegistro;
    private final int nroPuntoDeVenta;
    private final Date fechaInicioActividades;
    private final IvaResponsability ivaResponsability;
    private final String nroIngresosBrutos;

    public GetInitDataResponse(String nroRegistro, int nroPuntoDeVenta, Date fechaInicioActividades, IvaResponsability ivaResponsability, String nroIngresosBrutos) {
        this.nroRegistro = nroRegistro;
        this.nroPuntoDeVenta = nroPuntoDeVenta;
        this.fechaInicioActividades = fechaInicioActividades;
        this.ivaResponsability = ivaResponsability;
        this.nroIngresosBrutos = nroIngresosBrutos;
    }

    public String getNroRegistro() {
        return nroRegistro;
    }

    public int getNroPuntoDeVenta() {
        return nroPuntoDeVenta;
    }

    public Date getFechaInicioActividades() {
        return fechaInicioActividades;
    }

    public IvaResponsability getIvaResponsability() {
        return ivaResponsability;
    }

    public String getNroIngresosBrutos() {
        return nroIngresosBrutos;
    }

    public String getNroPuntoDeVentaString() {
        return String.valueOf(nroPuntoDeVenta);
    }
}
