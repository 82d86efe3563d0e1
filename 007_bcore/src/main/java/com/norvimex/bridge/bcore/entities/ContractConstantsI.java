/*
 * Defines string tags naming the data a prescription can carry, grouped as recipe, affiliate,
 * doctor, authorization and medicine fields. Interface fields are implicitly public static final,
 * so implementers such as Contract see them unqualified.
 */
package com.norvimex.bridge.bcore.entities;

/**
 * Each value, with Requerido appended, is the name of a boolean flag in Contract, so a tag and its
 * flag must be renamed together.
 */
public interface ContractConstantsI {

		/**
		 * Config. tags Receta
		 */

	    String TIPO_RECETARIO = "tipoRecetario";
	    /**
	     * The constant name and value differ here; the value serieReceta is the one that matches
	     * the flag serieRecetaRequerido.
	     */
	    String NUMERO_SERIE_RECETA = "serieReceta";
	    String NUMERO_RECETA = "numeroReceta";
	    String CODIGO_COMPLEMENTARIO_RECETA = "codigoComplementarioReceta";
	    /**
	     * The value omits Receta and matches the flag fechaPrescripcionRequerido.
	     */
	    String FECHA_PRESCRIPCION_RECETA = "fechaPrescripcion";

	    /**
	     * Afiliado
	     */

	    String NUMERO_AFILIADO = "numeroAfiliado";
	    String TIPO_DOCUMENTO_AFILIADO = "tipoDocAfiliado";
	    String NUMERO_DOCUMENTO_AFILIADO = "numeroDocAfiliado";
	    String FECHA_NACIMENTO_AFILIADO = "fechaNacimientoAfiliado";
	    String NOMBRE_AFILIADO = "nombreAfiliado";
	    String APELLIDO_AFILIADO = "apellidoAfiliado";
	    /**
	     * The value codigoParentesco omits Afiliado, so it matches the flag
	     * codigoParentescoRequerido, not the constant name.
	     */
	    String CODIGO_PARENTESCO_AFILIADO = "codigoParentesco";
	    String EDAD_CANTIDAD_UNIDADES = "edadCantidadUnidades";
	    String EDAD_TIPO_UNIDAD = "edadTipoUnidad";
	    String SEXO_AFILIADO = "sexoAfiliado";

	    /**
	     * Medico
	     */

	    String TIPO_MATRICULA_MEDICO = "tipoMatriculaMedico";
	    String NUMERO_MATRICULA_MEDICO = "numeroMatriculaMedico";
	    String NOMBRE_MEDICO = "nombreMedico";
	    String APELLIDO_MEDICO = "apellidoMedico";
	    String ESPECIALIDAD_MEDICO = "especialidadMedico";

	    /**
	     * Autorizaciones
	     */

	    String FECHA_AUTORIZACION_RECETA = "fechaAutorizacionReceta";
	    String RESPONSABLE_RETIRO_APELLIDO = "responsableRetiroApellido";
	    String RESPONSABLE_RETIRO_NOMBRE = "responsableRetiroNombre";
	    String RESPONSABLE_RETIRO_TIPO_DOCUMENTO = "responsableRetiroTipoDocumento";
	    String RESPONSABLE_RETIRO_NUMERO_DOCUMENTO = "responsableRetiroNumeroDocumento";
	    String RESPONSABLE_RETIRO_NUMERO_TELEFONO = "responsableRetiroNumeroTelefono";

	    /**
	     * Receta medicamentos
	     */

	    String DIAGNOSTICO_RECETA = "diagnosticoReceta";
	    String DIAGNOSTICO_RENGLON = "diagnosticoRenglon";
	    String DOSIS_DIARIA_RENGLON = "dosisDiariaRenglon";
	    String TIPO_TRATAMIENTO_MEDICAMENTO = "tipoTratamientoMedicamento";
	    String DIAS_TRATAMIENTO_MEDICAMENTO = "diasTratamientoMedicamento";
	    String TROQUEL_MEDICAMENTO = "troquelMedicamento";
	    String CODIGO_BARRAS_MEDICAMENTO = "codigoBarrasMedicamento";
	    String CODIGO_PROPIO_TIPO_MEDICAMENTO = "codigoPropioTipoMedicamento";
	    String CODIGO_PROPIO_MEDICAMENTO = "codigoPropioMedicamento";
}
