/*
 * Collects a watch-repair estimate (customer, watch, warranty, pre-accepted cost, reason, order
 * number and NIP) plus a list of part details, and sends them to the browser bridge as a
 * fixed-width record. Callers fill the fields through setters and add details through
 * getNewDetalle or addDetalle. validate checks every length and then each detail, process pushes
 * the same values as ordered parameters, and buildRecord writes them concatenated and ends with
 * CRLF. process and buildRecord must keep the same field order, including the two optional fields
 * that appear only when their flag is set.
 */
package com.norvimex.bridge.liverpool.relojes;

import ar.com.synthesis.pos.component.icesoftBrowser.IceSoftBrowserJS2JavaBridge;
import ar.com.synthesis.pos.component.icesoftBrowser.IceSoftBrowserJSGenericOperation;
import ar.com.synthesis.pos.component.icesoftBrowser.IceSoftBrowserJSOperationException;
import ar.com.synthesis.pos.component.icesoftBrowser.IceSoftBrowserJSOperationObject;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PresupuestoReparacionReloj extends IceSoftBrowserJSGenericOperation
{
	/**
	 * Every text field starts empty, so validate fails until each is set to its exact width;
	 * nothing here pads or trims, so callers must supply values already padded.
	 */
	private String nombreCliente = "";
	private String apellidoCliente = "";
	private String telefonoCliente = "";
	private String eMailCliente = "";
	private String marcaReloj = "";
	private String modeloReloj = "";
	private String materialReloj = "";
	/**
	 * Boolean flags travel as the single character 1 or 0, in both the parameters and the record.
	 */
	private boolean relojFuncionando = false;
	private boolean relojPiezaDeMostrador = false;
	private boolean relojConGarantia = false;
	private String fechaGarantia = "";
	private boolean reparacionPreaceptada = false;
	private String costoPreaceptado = "";
	private String motivoReparacion = "";
	private String numeroDeOrden = "";
	private String NIP = "";
	/**
	 * A raw list of PresupuestoReparacionRelojDetalle kept in insertion order; that order is the
	 * order in which details are validated, sent and written.
	 */
	List detalles = new ArrayList();

	public PresupuestoReparacionReloj (IceSoftBrowserJS2JavaBridge bridgeInstance)
	{
		super(bridgeInstance);
	}

	public String getNombreCliente()
	{
		return nombreCliente;
	}

	public void setNombreCliente(String nombreCliente)
	{
		this.nombreCliente = nombreCliente;
	}

	public String getApellidoCliente()
	{
		return apellidoCliente;
	}

	public void setApellidoCliente(String apellidoCliente)
	{
		this.apellidoCliente = apellidoCliente;
	}

	public String getTelefonoCliente()
	{
		return telefonoCliente;
	}

	public void setTelefonoCliente(String telefonoCliente)
	{
		this.telefonoCliente = telefonoCliente;
	}

	public String getEMailCliente()
	{
		return eMailCliente;
	}

	public void setEMailCliente(String mailCliente)
	{
		eMailCliente = mailCliente;
	}

	public String getMarcaReloj()
	{
		return marcaReloj;
	}

	public void setMarcaReloj(String marcaReloj)
	{
		this.marcaReloj = marcaReloj;
	}

	public String getModeloReloj()
	{
		return modeloReloj;
	}

	public void setModeloReloj(String modeloReloj)
	{
		this.modeloReloj = modeloReloj;
	}

	public String getMaterialReloj()
	{
		return materialReloj;
	}

	public void setMaterialReloj(String materialReloj)
	{
		this.materialReloj = materialReloj;
	}

	public boolean isRelojFuncionando()
	{
		return relojFuncionando;
	}

	public void setRelojFuncionando(boolean relojFuncionando)
	{
		this.relojFuncionando = relojFuncionando;
	}

	public boolean isRelojPiezaDeMostrador()
	{
		return relojPiezaDeMostrador;
	}

	public void setRelojPiezaDeMostrador(boolean relojPiezaDeMostrador)
	{
		this.relojPiezaDeMostrador = relojPiezaDeMostrador;
	}

	public boolean isRelojConGarantia()
	{
		return relojConGarantia;
	}

	public void setRelojConGarantia(boolean RelojConGarantia)
	{
		relojConGarantia = RelojConGarantia;
	}

	public String getFechaGarantia()
	{
		return fechaGarantia;
	}

	public void setFechaGarantia(String fechaGarantia)
	{
		this.fechaGarantia = fechaGarantia;
	}

	public boolean isReparacionPreaceptada()
	{
		return reparacionPreaceptada;
	}

	public void setReparacionPreaceptada(boolean reparacionPreaceptada)
	{
		this.reparacionPreaceptada = reparacionPreaceptada;
	}

	public String getCostoPreaceptado()
	{
		return costoPreaceptado;
	}

	public void setCostoPreaceptado(String costoPreaceptado)
	{
		this.costoPreaceptado = costoPreaceptado;
	}

	public String getMotivoReparacion()
	{
		return motivoReparacion;
	}

	public void setMotivoReparacion(String motivoReparacion)
	{
		this.motivoReparacion = motivoReparacion;
	}

	public String getNumeroDeOrden()
	{
		return numeroDeOrden;
	}

	public void setNumeroDeOrden(String numeroDeOrden)
	{
		this.numeroDeOrden = numeroDeOrden;
	}

	public String getNIP()
	{
		return NIP;
	}

	public void setNIP(String nip)
	{
		NIP = nip;
	}

	/**
	 * The empty detail is added to the list before it is returned, so the caller fills the same
	 * object that is already listed; if it is left unfilled, validate rejects its zero-length
	 * parte.
	 */
	public PresupuestoReparacionRelojDetalle getNewDetalle()
	{
		PresupuestoReparacionRelojDetalle detalle = new PresupuestoReparacionRelojDetalle();
		detalles.add(detalle);
		return detalle;
	}

	/**
	 * Stores the values as given, with no length check; a wrong width shows up only when validate
	 * runs.
	 */
	public void addDetalle(String parte, String comentario)
	{
		PresupuestoReparacionRelojDetalle detalle = new PresupuestoReparacionRelojDetalle();
		detalle.setParte(parte);
		detalle.setComentario(comentario);
		detalles.add(detalle);
	}

	/**
	 * Checks header fields in declaration order and stops at the first mismatch, so the exception
	 * names only one field; details are checked only after all header fields pass.
	 */
	protected void validate() throws IceSoftBrowserJSOperationException
	{
		if(this.nombreCliente.length() != 40) throw new RelojesException(RelojesConstants.FIELD_SIZE, "nombreCliente", "La longitud del campo es incorrecta (" + this.nombreCliente.length() + "). Debe contener 40 caracteres.");
		if(this.apellidoCliente.length() != 40) throw new RelojesException(RelojesConstants.FIELD_SIZE, "apellidoCliente", "La longitud del campo es incorrecta (" + this.apellidoCliente.length() + "). Debe contener 40 caracteres.");
		if(this.telefonoCliente.length() != 10) throw new RelojesException(RelojesConstants.FIELD_SIZE, "telefonoCliente", "La longitud del campo es incorrecta (" + this.telefonoCliente.length() + "). Debe contener 10 caracteres.");
		if(this.eMailCliente.length() != 40) throw new RelojesException(RelojesConstants.FIELD_SIZE, "eMailCliente", "La longitud del campo es incorrecta (" + this.eMailCliente.length() + "). Debe contener 40 caracteres.");
		if(this.marcaReloj.length() != 20) throw new RelojesException(RelojesConstants.FIELD_SIZE, "marcaReloj", "La longitud del campo es incorrecta (" + this.marcaReloj.length() + "). Debe contener 20 caracteres.");
		if(this.modeloReloj.length() != 20) throw new RelojesException(RelojesConstants.FIELD_SIZE, "modeloReloj", "La longitud del campo es incorrecta (" + this.modeloReloj.length() + "). Debe contener 20 caracteres.");
		if(this.materialReloj.length() != 10) throw new RelojesException(RelojesConstants.FIELD_SIZE, "materialReloj", "La longitud del campo es incorrecta (" + this.materialReloj.length() + "). Debe contener 10 caracteres.");
		// Lengths are checked whatever the flags say, so fechaGarantia and costoPreaceptado must
		// hold 8 and 7 characters even when their flags are false and they are left out of the
		// output.
		if(this.fechaGarantia.length() != 8) throw new RelojesException(RelojesConstants.FIELD_SIZE, "fechaGarantia", "La longitud del campo es incorrecta (" + this.fechaGarantia.length() + "). Debe contener 8 caracteres.");
		if(this.costoPreaceptado.length() != 7) throw new RelojesException(RelojesConstants.FIELD_SIZE, "costoPreaceptado", "La longitud del campo es incorrecta (" + this.costoPreaceptado.length() + "). Debe contener 7 caracteres.");
		if(this.motivoReparacion.length() != 100) throw new RelojesException(RelojesConstants.FIELD_SIZE, "motivoReparacion", "La longitud del campo es incorrecta (" + this.motivoReparacion.length() + "). Debe contener 100 caracteres.");
		if(this.numeroDeOrden.length() != 8) throw new RelojesException(RelojesConstants.FIELD_SIZE, "numeroDeOrden", "La longitud del campo es incorrecta (" + this.numeroDeOrden.length() + "). Debe contener 8 caracteres.");
		if(this.NIP.length() != 4) throw new RelojesException(RelojesConstants.FIELD_SIZE, "NIP", "La longitud del campo es incorrecta (" + this.NIP.length() + "). Debe contener 4 caracteres.");
		
		Iterator iter = detalles.iterator();
		while(iter.hasNext())
		{
			PresupuestoReparacionRelojDetalle detalle = (PresupuestoReparacionRelojDetalle)iter.next();
			detalle.validate();
		}
	}

	/**
	 * Pushes parameters in the exact order that buildRecord writes them; after NIP, each detail
	 * adds two parameters, parte then comentario.
	 */
	public IceSoftBrowserJSOperationObject process() throws IceSoftBrowserJSOperationException
	{
		addParameter(nombreCliente);
		addParameter(apellidoCliente);
		addParameter(telefonoCliente);
		addParameter(eMailCliente);
		addParameter(marcaReloj);
		addParameter(modeloReloj);
		addParameter(materialReloj);
		addParameter(relojFuncionando?"1":"0");
		addParameter(relojPiezaDeMostrador?"1":"0");
		addParameter(relojConGarantia?"1":"0");
		// The warranty date follows its flag only when the flag is 1, and the pre-accepted cost
		// works the same way, so the parameter count depends on relojConGarantia and
		// reparacionPreaceptada.
		if(this.relojConGarantia)
			addParameter(fechaGarantia);
		addParameter(reparacionPreaceptada?"1":"0");
		if(this.reparacionPreaceptada)
			addParameter(costoPreaceptado);
		addParameter(motivoReparacion);
		addParameter(numeroDeOrden);
		addParameter(NIP);
		Iterator iter = detalles.iterator();
		while (iter.hasNext())
		{
			PresupuestoReparacionRelojDetalle detalle = (PresupuestoReparacionRelojDetalle)iter.next();
			addParameter(detalle.getParte());
			addParameter(detalle.getComentario());
		}
		return super.process();
	}

	/**
	 * The record width is fixed apart from the options: 296 characters with both flags false, plus
	 * 8 for the warranty date, plus 7 for the pre-accepted cost, plus 37 per detail. For example,
	 * a watch under warranty with two details and no pre-accepted cost gives 296 + 8 + 74 = 378
	 * characters before CRLF.
	 */
	protected void buildRecord(CharArrayWriter stream) throws IceSoftBrowserJSOperationException
	{
		try
		{
			stream.write(nombreCliente.toCharArray());
			stream.write(apellidoCliente.toCharArray());
			stream.write(telefonoCliente.toCharArray());
			stream.write(eMailCliente.toCharArray());
			stream.write(marcaReloj.toCharArray());
			stream.write(modeloReloj.toCharArray());
			stream.write(materialReloj.toCharArray());
			stream.write(relojFuncionando?"1".toCharArray():"0".toCharArray());
			stream.write(relojPiezaDeMostrador?"1".toCharArray():"0".toCharArray());
			stream.write(relojConGarantia?"1".toCharArray():"0".toCharArray());

			// Same optional rule as process: a false flag drops the value entirely instead of
			// writing blanks, so the flag character decides whether the next 8 characters are the
			// date or the start of the next field.
			if(this.relojConGarantia)
				stream.write(fechaGarantia.toCharArray());
			stream.write(reparacionPreaceptada?"1".toCharArray():"0".toCharArray());
			if(this.reparacionPreaceptada)
				stream.write(costoPreaceptado.toCharArray());
			stream.write(motivoReparacion.toCharArray());
			stream.write(numeroDeOrden.toCharArray());
			stream.write(NIP.toCharArray());
			Iterator iter = detalles.iterator();
			while (iter.hasNext())
			{
				PresupuestoReparacionRelojDetalle detalle = (PresupuestoReparacionRelojDetalle)iter.next();
				// Each detail appends its 12 + 25 characters with no separator.
				detalle.buildRecord(stream);
			}			
			// A single CRLF ends the whole estimate after the last detail, not one per detail.
			stream.write("\r\n");
		}
		catch (IOException e)
		{
			throw new IceSoftBrowserJSOperationException(10, "Error building CobroReparacionReloj ", e);
		}
	}
}
