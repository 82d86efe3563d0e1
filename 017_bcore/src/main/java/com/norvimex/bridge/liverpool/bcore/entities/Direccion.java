package com.norvimex.bridge.liverpool.bcore.entities;

/**
 * This class represents the Address information object<br>.
 */
public class Direccion  {
	/**
	 * State identifier
	 */
	private String idEstado;
	/**
	 * Store number.
	 */
	private String numTienda;
	/**
	 * Store identifier.
	 */
	private String idTienda;
	/**
	 * Key
	 */
	private String clave;
	/**
	 * Street
	 */
	
	private String calle;
	/**
	 * Name
	 */
	private String nombre;
	/**
	 * Between street
	 */
	private String entreCalle;
	/**
	 * Street identifier
	 */
	private String idCalle;
	/**
	 * Postal code
	 */
	private String codigoPostal;
	/**
	 * And street
	 */
	private String yCalle;
	/**
	 * City identifier
	 */
	private String idCiudad;
	/**
	 * Phone number
	 */
	private String telefono;
	/**
	 * Store module
	 */
	private String moduloTienda;
	/**
	 * Colony
	 */
	private String colonia;
	/**
	 * City
	 */
	private String ciudad;
	/**
	 * Country
	 */
	private String pais;
	/**
	 * Colony identifier
	 */
	private String idColonia;
	/**
	 * Type of settlement
	 */
	private String tipoAsentamiento;
	/**
	 * Door Number
	 */
	private String numero;
	/**
	 * State information object
	 */
	private EstadoVo estadoVo;
	/**
	 * Interior Number
	 */
	private String numInterior;
	/**
	 * Exterior Number
	 */
	private String numExterior;
	/**
	 * Building
	 */
	private String edificio;
	/**
	 * Client address identifier
	 */
	private String idDireccionCliente;
	/**
	 * Federal Taxpayer Registry
	 */
	private String rfc;
	/**
	 * Comments
	 */
	private String comentario;
	/**
	 * Sets the value of the <code>idEstado</code> data field of the object.
	 *
	 * @param idEstado the new value.
	 */
	public void setIdEstado(String idEstado) {
		// Every setter in this class stores its argument as given, with no check, trimming or
		// copy, so null or empty values are kept.
		this.idEstado = idEstado;
	}
	/**
	 * Sets the value of the <code>numTienda</code> data field of the object.
	 *
	 * @param numTienda the new value.
	 */
	public void setNumTienda(String numTienda) {
		this.numTienda = numTienda;
	}
	/**
	 * Sets the value of the <code>idTienda</code> data field of the object.
	 *
	 * @param idTienda the new value.
	 */
	public void setIdTienda(String idTienda) {
		this.idTienda = idTienda;
	}
	/**
	 * Sets the value of the <code>clave</code> data field of the object.
	 *
	 * @param clave the new value.
	 */
	public void setClave(String clave) {
		this.clave = clave;
	}
	/**
	 * Sets the value of the <code>calle</code> data field of the object.
	 *
	 * @param calle the new value.
	 */
	public void setCalle(String calle) {
		this.calle = calle;
	}
	/**
	 * Sets the value of the <code>nombre</code> data field of the object.
	 *
	 * @param nombre the new value.
	 */
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	/**
	 * Sets the value of the <code>entreCalle</code> data field of the object.
	 *
	 * @param entreCalle the new value.
	 */
	public void setEntreCalle(String entreCalle) {
		this.entreCalle = entreCalle;
	}
	/**
	 * Sets the value of the <code>idCalle</code> data field of the object.
	 *
	 * @param idCalle the new value.
	 */
	public void setIdCalle(String idCalle) {
		this.idCalle = idCalle;
	}
	/**
	 * Sets the value of the <code>codigoPostal</code> data field of the object.
	 *
	 * @param codigoPostal the new value.
	 */
	public void setCodigoPostal(String codigoPostal) {
		this.codigoPostal = codigoPostal;
	}
	/**
	 * Sets the value of the <code>yCalle</code> data field of the object.
	 *
	 * @param yCalle the new value.
	 */
	public void setYcalle(String  yCalle) {
		// setYcalle and setyCalle both write the same yCalle field, so either name may be used.
		this.yCalle = yCalle;
	}
	/**
	 * Sets the value of the <code>idCiudad</code> data field of the object.
	 *
	 * @param idCiudad the new value.
	 */
	public void setIdCiudad(String idCiudad) {
		this.idCiudad = idCiudad;
	}
	/**
	 * Sets the value of the <code>telefono</code> data field of the object.
	 *
	 * @param telefono the new value.
	 */
	public void setTelefono(String telefono) {
		this.telefono = telefono;
	}
	/**
	 * Sets the value of the <code>moduloTienda</code> data field of the object.
	 *
	 * @param moduloTienda the new value.
	 */
	public void setModuloTienda(String moduloTienda) {
		this.moduloTienda = moduloTienda;
	}
	/**
	 * Sets the value of the <code>colonia</code> data field of the object.
	 *
	 * @param colonia the new value.
	 */
	public void setColonia(String colonia) {
		this.colonia = colonia;
	}
	/**
	 * Sets the value of the <code>ciudad</code> data field of the object.
	 *
	 * @param ciudad the new value.
	 */
	public void setCiudad(String ciudad) {
		this.ciudad = ciudad;
	}
	/**
	 * Sets the value of the <code>pais</code> data field of the object.
	 *
	 * @param pais the new value.
	 */
	public void setPais(String pais) {
		this.pais = pais;
	}
	/**
	 * Sets the value of the <code>idColonia</code> data field of the object.
	 *
	 * @param idColonia the new value.
	 */
	public void setIdColonia(String idColonia) {
		this.idColonia = idColonia;
	}
	/**
	 * Sets the value of the <code>tipoAsentamiento</code> data field of the object.
	 *
	 * @param tipoAsentamiento the new value.
	 */
	public void setTipoAsentamiento(String tipoAsentamiento) {
		this.tipoAsentamiento = tipoAsentamiento;
	}
	/**
	 * Sets the value of the <code>numero</code> data field of the object.
	 *
	 * @param numero the new value.
	 */
	public void setNumero(String numero) {
		this.numero = numero;
	}
/**
 * Gets the value of the <code>yCalle</code> data field of the object.
 *
 * @return the data field <code>yCalle</code> of the object.
 */
	public String getyCalle() {
		// The getter name keeps the lower-case y, so property-based tools that derive names from
		// getters may see this as a different property from setYcalle.
		return yCalle;
	}
	/**
	 * Sets the value of the <code>yCalle</code> data field of the object.
	 *
	 * @param yCalle the new value.
	 */
	public void setyCalle(String yCalle) {
		this.yCalle = yCalle;
	}
	/**
	 * Gets the value of the <code>idEstado</code> data field of the object.
	 *
	 * @return the data field <code>idEstado</code> of the object.
	 */
	public String getIdEstado() {
		return idEstado;
	}
	/**
	 * Gets the value of the <code>numTienda</code> data field of the object.
	 *
	 * @return the data field <code>numTienda</code> of the object.
	 */
	public String getNumTienda() {
		return numTienda;
	}
	/**
	 * Gets the value of the <code>idTienda</code> data field of the object.
	 *
	 * @return the data field <code>idTienda</code> of the object.
	 */
	public String getIdTienda() {
		return idTienda;
	}
	/**
	 * Gets the value of the <code>clave</code> data field of the object.
	 *
	 * @return the data field <code>clave</code> of the object.
	 */
	public String getClave() {
		return clave;
	}
	/**
	 * Gets the value of the <code>calle</code> data field of the object.
	 *
	 * @return the data field <code>calle</code> of the object.
	 */
	public String getCalle() {
		return calle;
	}
	/**
	 * Gets the value of the <code>nombre</code> data field of the object.
	 *
	 * @return the data field <code>nombre</code> of the object.
	 */
	public String getNombre() {
		return nombre;
	}
	/**
	 * Gets the value of the <code>entreCalle</code> data field of the object.
	 *
	 * @return the data field <code>entreCalle</code> of the object.
	 */
	public String getEntreCalle() {
		return entreCalle;
	}
	/**
	 * Gets the value of the <code>idCalle</code> data field of the object.
	 *
	 * @return the data field <code>idCalle</code> of the object.
	 */
	public String getIdCalle() {
		return idCalle;
	}
	/**
	 * Gets the value of the <code>codigoPostal</code> data field of the object.
	 *
	 * @return the data field <code>codigoPostal</code> of the object.
	 */
	public String getCodigoPostal() {
		return codigoPostal;
	}
	/**
	 * Gets the value of the <code>idCiudad</code> data field of the object.
	 *
	 * @return the data field <code>idCiudad</code> of the object.
	 */
	public String getIdCiudad() {
		return idCiudad;
	}
	/**
	 * Gets the value of the <code>telefono</code> data field of the object.
	 *
	 * @return the data field <code>telefono</code> of the object.
	 */
	public String getTelefono() {
		return telefono;
	}
	/**
	 * Gets the value of the <code>moduloTienda</code> data field of the object.
	 *
	 * @return the data field <code>moduloTienda</code> of the object.
	 */
	public String getModuloTienda() {
		return moduloTienda;
	}
	/**
	 * Gets the value of the <code>colonia</code> data field of the object.
	 *
	 * @return the data field <code>colonia</code> of the object.
	 */
	public String getColonia() {
		return colonia;
	}
	/**
	 * Gets the value of the <code>ciudad</code> data field of the object.
	 *
	 * @return the data field <code>ciudad</code> of the object.
	 */
	public String getCiudad() {
		return ciudad;
	}
	/**
	 * Gets the value of the <code>pais</code> data field of the object.
	 *
	 * @return the data field <code>pais</code> of the object.
	 */
	public String getPais() {
		return pais;
	}
	/**
	 * Gets the value of the <code>idColonia</code> data field of the object.
	 *
	 * @return the data field <code>idColonia</code> of the object.
	 */
	public String getIdColonia() {
		return idColonia;
	}
	/**
	 * Gets the value of the <code>tipoAsentamiento</code> data field of the object.
	 *
	 * @return the data field <code>tipoAsentamiento</code> of the object.
	 */
	public String getTipoAsentamiento() {
		return tipoAsentamiento;
	}
	/**
	 * Gets the value of the <code>numero</code> data field of the object.
	 *
	 * @return the data field <code>numero</code> of the object.
	 */
	public String getNumero() {
		return numero;
	}
	/**
	 * Gets the value of the <code>estadoVo</code> data field of the object.
	 *
	 * @return the data field <code>estadoVo</code> of the object.
	 */
	public EstadoVo getEstadoVo() {
		// The EstadoVo held here is not kept in step with idEstado; each is set separately and the
		// two may differ.
		return estadoVo;
	}
	/**
	 * Sets the value of the <code>estadoVo</code> data field of the object.
	 *
	 * @param estadoVo the new value.
	 */
	public void setEstadoVo(EstadoVo estadoVo) {
		// The reference is stored as passed, so later changes to that EstadoVo are seen through
		// this Direccion.
		this.estadoVo = estadoVo;
	}
	/**
	 * Gets the value of the <code>numInterior</code> data field of the object.
	 *
	 * @return the data field <code>numInterior</code> of the object.
	 */
	public String getNumInterior() {
		return numInterior;
	}
	/**
	 * Sets the value of the <code>numInterior</code> data field of the object.
	 *
	 * @param numInterior the new value.
	 */
	public void setNumInterior(String numInterior) {
		this.numInterior = numInterior;
	}
	/**
	 * Gets the value of the <code>numExterior</code> data field of the object.
	 *
	 * @return the data field <code>numExterior</code> of the object.
	 */
	public String getNumExterior() {
		return numExterior;
	}
	/**
	 * Sets the value of the <code>numExterior</code> data field of the object.
	 *
	 * @param numExterior the new value.
	 */
	public void setNumExterior(String numExterior) {
		this.numExterior = numExterior;
	}
	/**
	 * Gets the value of the <code>edificio</code> data field of the object.
	 *
	 * @return the data field <code>edificio</code> of the object.
	 */
	public String getEdificio() {
		return edificio;
	}
	/**
	 * Sets the value of the <code>edificio</code> data field of the object.
	 *
	 * @param edificio the new value.
	 */
	public void setEdificio(String edificio) {
		this.edificio = edificio;
	}
	/**
	 * Gets the value of the <code>idDireccionCliente</code> data field of the object.
	 *
	 * @return the data field <code>idDireccionCliente</code> of the object.
	 */
	public String getIdDireccionCliente() {
		return idDireccionCliente;
	}
	/**
	 * Sets the value of the <code>idDireccionCliente</code> data field of the object.
	 *
	 * @param idDireccionCliente the new value.
	 */
	public void setIdDireccionCliente(String idDireccionCliente) {
		this.idDireccionCliente = idDireccionCliente;
	}
	/**
	 * Gets the value of the <code>rfc</code> data field of the object.
	 *
	 * @return the data field <code>rfc</code> of the object.
	 */
	public String getRfc() {
		return rfc;
	}
	/**
	 * Sets the value of the <code>rfc</code> data field of the object.
	 *
	 * @param rfc the new value.
	 */
	public void setRfc(String rfc) {
		this.rfc = rfc;
	}
	/**
	 * Gets the value of the <code>comentario</code> data field of the object.
	 *
	 * @return the data field <code>comentario</code> of the object.
	 */
	public String getComentario() {
		return comentario;
	}
	/**
	 * Sets the value of the <code>comentario</code> data field of the object.
	 *
	 * @param comentario the new value.
	 */
	public void setComentario(String comentario) {
		this.comentario = comentario;
	}
	/**
	 * Provides a string that represents the state of the fields of the object.
	 *
	 * @return string with the state of the object.
	 */
	@Override	
	public String toString() {
		// Every field except estadoVo is listed; a null field prints as the text null inside the
		// quotes.
		return "Direccion{" +
				"idEstado='" + idEstado + '\'' +
				", numTienda='" + numTienda + '\'' +
				", idTienda='" + idTienda + '\'' +
				", clave='" + clave + '\'' +
				", calle='" + calle + '\'' +
				", nombre='" + nombre + '\'' +
				", entreCalle='" + entreCalle + '\'' +
				", idCalle='" + idCalle + '\'' +
				", codigoPostal='" + codigoPostal + '\'' +
				", yCalle='" + yCalle + '\'' +
				", idCiudad='" + idCiudad + '\'' +
				", telefono='" + telefono + '\'' +
				", moduloTienda='" + moduloTienda + '\'' +
				", colonia='" + colonia + '\'' +
				", ciudad='" + ciudad + '\'' +
				", pais='" + pais + '\'' +
				", idColonia='" + idColonia + '\'' +
				", tipoAsentamiento='" + tipoAsentamiento + '\'' +
				", numero='" + numero + '\'' +
				", numInterior='" + numInterior + '\'' +
				", numExterior='" + numExterior + '\'' +
				", edificio='" + edificio + '\'' +
				", idDireccionCliente='" + idDireccionCliente + '\'' +
				", rfc='" + rfc + '\'' +
				", comentario='" + comentario + '\'' +
				'}';
	}
}
