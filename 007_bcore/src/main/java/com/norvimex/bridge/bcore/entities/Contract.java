/*
 * Holds the settings of one contract as a mutable bean: ids and a description, discount and
 * adjustment percentages, limits on recipe rows, product quantity, amounts per line and per recipe
 * and validity days, a last modification date, an active flag, and boolean flags marking which
 * recipe, affiliate, doctor, pickup and medicine fields must be supplied. Getters and setters
 * store and return values as given, with no checks, so the wrapper-typed values may be null.
 * clone() builds a second Contract with an Object field copy, then sets every field again from
 * this one. Each required flag pairs by name with a tag constant of ContractConstantsI.
 */
package com.norvimex.bridge.bcore.entities;

import com.norvimex.bridge.bcore.util.CopyUtil;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.bcore.util.ICloneable;

import java.io.Serializable;
import java.util.Date;

/**
 * There is no declared constructor, so a new instance starts with every wrapper field null and
 * every boolean false until setters run. Because it implements ContractConstantsI, the tag strings
 * can be used here without qualification.
 */
public class Contract implements ContractConstantsI, ICloneable, Serializable {

    /**
     * Fixed serialization version. Under Java serialization, changing it makes previously
     * serialized Contract instances fail to deserialize, while keeping it lets compatible field
     * changes still read older data.
     */
    private static final long serialVersionUID = 3392994028254596012L;

    /**
     * Package-private, like the other fields up to active, so classes in the same package can read
     * or assign it directly without the setter. It is null until set.
     */
    Integer id;

    /**
     * Nullable Integer, stored and returned as given; nothing in this class relates it to id.
     */
    Integer entId;

    /**
     * Nullable String; clone passes it through CopyUtil.nullOrCopy like the other object values.
     */
    String description;

    /**
     * Primitive, so it defaults to false and can never be null, unlike the wrapper-typed limits
     * below.
     */
    boolean includedFreeSaleProducts;

    /**
     * Float wrapper that stays null until a value is set; code that assigns it to a float unboxes
     * it and throws NullPointerException on null.
     */
    Float defaultPercentageDiscount;

    /**
     * Float wrapper like the default discount and null until set; nothing here relates the two
     * percentages.
     */
    Float percentageAdjust;

    /**
     * Short wrapper, null when unset. Callers passing an int must cast to short, and values
     * outside -32768..32767 wrap around: (short) 40000 becomes 40000 - 65536 = -25536.
     */
    Short maxRowsAcceptedInRecipe;

    /**
     * Short wrapper, null until set, stored as given with no check on sign or size.
     */
    Short validDays;

    /**
     * Held as the project's DecimalNumber type and null until set.
     */
    DecimalNumber maximumAmountByLine;

    /**
     * Same type and null rule as the per-line maximum; nothing in this class compares the two
     * values.
     */
    DecimalNumber maximumAmountByRecipe;

    /**
     * Short wrapper like the other counts, so code unboxing it must handle null.
     */
    Short maxProductsQuantity;

    /**
     * java.util.Date is mutable, and the getter and setter pass the same object in and out, so
     * changing a Date the caller holds also changes this contract's value.
     */
    Date lastModificationDate;

    /**
     * Primitive flag, false for a new instance.
     */
    boolean active;

    /**
     * Configuracion de los datos requeridos en la receta
     */

    private boolean tipoRecetarioRequerido = false;

    /**
     * Each flag here is named after a ContractConstantsI tag value with Requerido appended, for
     * example serieReceta gives serieRecetaRequerido, so keep both names in step when adding or
     * renaming one. The explicit false matches the Java default.
     */
    private boolean serieRecetaRequerido = false;

    private boolean numeroRecetaRequerido = false;

    private boolean codigoComplementarioRecetaRequerido = false;

    private boolean fechaPrescripcionRequerido = false;

    private boolean numeroAfiliadoRequerido = false;

    private boolean tipoDocAfiliadoRequerido = false;

    private boolean numeroDocAfiliadoRequerido = false;

    private boolean fechaNacimientoAfiliadoRequerido = false;

    private boolean nombreAfiliadoRequerido = false;

    private boolean apellidoAfiliadoRequerido = false;

    private boolean codigoParentescoRequerido = false;

    private boolean edadCantidadUnidadesRequerido = false;

    private boolean edadTipoUnidadRequerido = false;

    private boolean sexoAfiliadoRequerido = false;

    private boolean tipoMatriculaMedicoRequerido = false;

    private boolean numeroMatriculaMedicoRequerido = false;

    private boolean nombreMedicoRequerido = false;

    private boolean apellidoMedicoRequerido = false;

    private boolean especialidadMedicoRequerido = false;

    private boolean fechaAutorizacionRecetaRequerido = false;

    private boolean responsableRetiroApellidoRequerido = false;

    private boolean responsableRetiroNombreRequerido = false;

    private boolean responsableRetiroTipoDocumentoRequerido = false;

    private boolean responsableRetiroNumeroDocumentoRequerido = false;

    private boolean responsableRetiroNumeroTelefonoRequerido = false;

    private boolean diagnosticoRecetaRequerido = false;

    private boolean diagnosticoRenglonRequerido = false;

    private boolean dosisDiariaRenglonRequerido = false;

    private boolean tipoTratamientoMedicamentoRequerido = false;

    private boolean diasTratamientoMedicamentoRequerido = false;

    private boolean troquelMedicamentoRequerido = false;

    private boolean codigoBarrasMedicamentoRequerido = false;

    private boolean codigoPropioTipoMedicamentoRequerido = false;

    private boolean codigoPropioMedicamentoRequerido = false;

    /**
     * @return the entId
     */
    public Integer getEntId()
    {
        // Returns the stored value unchanged, which may be null.
        return entId;
    }

    /**
     * @param entId the entId to set
     */
    public void setEntId(Integer entId)
    {
        // Overwrites any earlier value; passing null clears it.
        this.entId = entId;
    }



    public boolean isActive()
    {
        return active;
    }

    public void setActive(boolean active)
    {
        this.active = active;
    }

    public Date getLastModificationDate()
    {
        // Returns the stored Date itself, not a separate instance.
        return lastModificationDate;
    }

    public void setLastModificationDate(Date lastModificationDate)
    {
        // Keeps the caller's Date reference; null is accepted and clears the date.
        this.lastModificationDate = lastModificationDate;
    }

    /** @return porcentaje de descuento por defecto del contrato **/

    public Float getDefaultPercentageDiscount()
    {
        // May return null; no fallback to zero is applied here.
        return defaultPercentageDiscount;
    }

    public void setDefaultPercentageDiscount(Float defaultPercentageDiscount)
    {
        // Accepts null, which the getter then returns.
        this.defaultPercentageDiscount = defaultPercentageDiscount;
    }

    public Float getPercentageAdjust()
    {
        return percentageAdjust;
    }

    public void setPercentageAdjust(Float percentageAdjust)
    {
        this.percentageAdjust = percentageAdjust;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public Integer getId()
    {
        // Null for a contract whose id has not been assigned.
        return id;
    }

    public void setId(Integer id)
    {
        this.id = id;
    }

    public boolean isIncludedFreeSaleProducts()
    {
        // Always a value, never null, since the field is primitive.
        return includedFreeSaleProducts;
    }

    public void setIncludedFreeSaleProducts(boolean includedFreeSaleProducts)
    {
        this.includedFreeSaleProducts = includedFreeSaleProducts;
    }

    public DecimalNumber getMaximumAmountByLine()
    {
        return maximumAmountByLine;
    }

    public void setMaximumAmountByLine(DecimalNumber maximumAmountByLine)
    {
        // No check on the value, so null or any DecimalNumber is stored as passed.
        this.maximumAmountByLine = maximumAmountByLine;
    }

    public DecimalNumber getMaximumAmountByRecipe()
    {
        return maximumAmountByRecipe;
    }

    public void setMaximumAmountByRecipe(DecimalNumber maximumAmountByRecipe)
    {
        this.maximumAmountByRecipe = maximumAmountByRecipe;
    }

    public Short getMaxProductsQuantity()
    {
        return maxProductsQuantity;
    }

    public void setMaxProductsQuantity(Short maxProductsQuantity)
    {
        this.maxProductsQuantity = maxProductsQuantity;
    }

    public Short getMaxRowsAcceptedInRecipe()
    {
        return maxRowsAcceptedInRecipe;
    }

    public void setMaxRowsAcceptedInRecipe(Short maxRowsAcceptedInRecipe)
    {
        // Stored without bounds checks.
        this.maxRowsAcceptedInRecipe = maxRowsAcceptedInRecipe;
    }

    public Short getValidDays()
    {
        return validDays;
    }

    public void setValidDays(Short validDays)
    {
        // Stored as given, including null, zero or negative values; nothing here limits the range.
        this.validDays = validDays;
    }

    /**
     * Every required-flag accessor pair has this shape: the getter returns the field and the
     * setter overwrites it, with no effect on any other flag.
     */
    public boolean isApellidoAfiliadoRequerido() {
        return apellidoAfiliadoRequerido;
    }

    public void setApellidoAfiliadoRequerido(boolean apellidoAfiliadoRequerido) {
        this.apellidoAfiliadoRequerido = apellidoAfiliadoRequerido;
    }

    public boolean isApellidoMedicoRequerido() {
        return apellidoMedicoRequerido;
    }

    public void setApellidoMedicoRequerido(boolean apellidoMedicoRequerido) {
        this.apellidoMedicoRequerido = apellidoMedicoRequerido;
    }

    public boolean isCodigoBarrasMedicamentoRequerido() {
        return codigoBarrasMedicamentoRequerido;
    }

    public void setCodigoBarrasMedicamentoRequerido(
            boolean codigoBarrasMedicamentoRequerido) {
        this.codigoBarrasMedicamentoRequerido = codigoBarrasMedicamentoRequerido;
    }

    public boolean isCodigoComplementarioRecetaRequerido() {
        return codigoComplementarioRecetaRequerido;
    }

    public void setCodigoComplementarioRecetaRequerido(
            boolean codigoComplementarioRecetaRequerido) {
        this.codigoComplementarioRecetaRequerido = codigoComplementarioRecetaRequerido;
    }

    public boolean isCodigoParentescoRequerido() {
        return codigoParentescoRequerido;
    }

    public void setCodigoParentescoRequerido(boolean codigoParentescoRequerido) {
        this.codigoParentescoRequerido = codigoParentescoRequerido;
    }

    public boolean isCodigoPropioMedicamentoRequerido() {
        return codigoPropioMedicamentoRequerido;
    }

    public void setCodigoPropioMedicamentoRequerido(
            boolean codigoPropioMedicamentoRequerido) {
        this.codigoPropioMedicamentoRequerido = codigoPropioMedicamentoRequerido;
    }

    public boolean isCodigoPropioTipoMedicamentoRequerido() {
        return codigoPropioTipoMedicamentoRequerido;
    }

    public void setCodigoPropioTipoMedicamentoRequerido(
            boolean codigoPropioTipoMedicamentoRequerido) {
        this.codigoPropioTipoMedicamentoRequerido = codigoPropioTipoMedicamentoRequerido;
    }

    public boolean isDiagnosticoRecetaRequerido() {
        return diagnosticoRecetaRequerido;
    }

    public void setDiagnosticoRecetaRequerido(boolean diagnosticoRecetaRequerido) {
        this.diagnosticoRecetaRequerido = diagnosticoRecetaRequerido;
    }

    public boolean isDiagnosticoRenglonRequerido() {
        return diagnosticoRenglonRequerido;
    }

    public void setDiagnosticoRenglonRequerido(boolean diagnosticoRenglonRequerido) {
        this.diagnosticoRenglonRequerido = diagnosticoRenglonRequerido;
    }

    public boolean isDiasTratamientoMedicamentoRequerido() {
        return diasTratamientoMedicamentoRequerido;
    }

    public void setDiasTratamientoMedicamentoRequerido(
            boolean diasTratamientoMedicamentoRequerido) {
        this.diasTratamientoMedicamentoRequerido = diasTratamientoMedicamentoRequerido;
    }

    public boolean isDosisDiariaRenglonRequerido() {
        return dosisDiariaRenglonRequerido;
    }

    public void setDosisDiariaRenglonRequerido(boolean dosisDiariaRenglonRequerido) {
        this.dosisDiariaRenglonRequerido = dosisDiariaRenglonRequerido;
    }

    public boolean isEdadCantidadUnidadesRequerido() {
        return edadCantidadUnidadesRequerido;
    }

    public void setEdadCantidadUnidadesRequerido(boolean edadCantidadUnidadesRequerido) {
        this.edadCantidadUnidadesRequerido = edadCantidadUnidadesRequerido;
    }

    public boolean isEdadTipoUnidadRequerido() {
        return edadTipoUnidadRequerido;
    }

    public void setEdadTipoUnidadRequerido(boolean edadTipoUnidadRequerido) {
        this.edadTipoUnidadRequerido = edadTipoUnidadRequerido;
    }

    public boolean isEspecialidadMedicoRequerido() {
        return especialidadMedicoRequerido;
    }

    public void setEspecialidadMedicoRequerido(boolean especialidadMedicoRequerido) {
        this.especialidadMedicoRequerido = especialidadMedicoRequerido;
    }

    public boolean isFechaAutorizacionRecetaRequerido() {
        return fechaAutorizacionRecetaRequerido;
    }

    public void setFechaAutorizacionRecetaRequerido(
            boolean fechaAutorizacionRecetaRequerido) {
        this.fechaAutorizacionRecetaRequerido = fechaAutorizacionRecetaRequerido;
    }

    public boolean isFechaNacimientoAfiliadoRequerido() {
        return fechaNacimientoAfiliadoRequerido;
    }

    public void setFechaNacimientoAfiliadoRequerido(
            boolean fechaNacimientoAfiliadoRequerido) {
        this.fechaNacimientoAfiliadoRequerido = fechaNacimientoAfiliadoRequerido;
    }

    public boolean isFechaPrescripcionRequerido() {
        return fechaPrescripcionRequerido;
    }

    public void setFechaPrescripcionRequerido(boolean fechaPrescripcionRequerido) {
        this.fechaPrescripcionRequerido = fechaPrescripcionRequerido;
    }

    public boolean isNombreAfiliadoRequerido() {
        return nombreAfiliadoRequerido;
    }

    public void setNombreAfiliadoRequerido(boolean nombreAfiliadoRequerido) {
        this.nombreAfiliadoRequerido = nombreAfiliadoRequerido;
    }

    public boolean isNombreMedicoRequerido() {
        return nombreMedicoRequerido;
    }

    public void setNombreMedicoRequerido(boolean nombreMedicoRequerido) {
        this.nombreMedicoRequerido = nombreMedicoRequerido;
    }

    public boolean isNumeroAfiliadoRequerido() {
        return numeroAfiliadoRequerido;
    }

    public void setNumeroAfiliadoRequerido(boolean numeroAfiliadoRequerido) {
        this.numeroAfiliadoRequerido = numeroAfiliadoRequerido;
    }

    public boolean isNumeroDocAfiliadoRequerido() {
        return numeroDocAfiliadoRequerido;
    }

    public void setNumeroDocAfiliadoRequerido(boolean numeroDocAfiliadoRequerido) {
        this.numeroDocAfiliadoRequerido = numeroDocAfiliadoRequerido;
    }

    public boolean isNumeroMatriculaMedicoRequerido() {
        return numeroMatriculaMedicoRequerido;
    }

    public void setNumeroMatriculaMedicoRequerido(
            boolean numeroMatriculaMedicoRequerido) {
        this.numeroMatriculaMedicoRequerido = numeroMatriculaMedicoRequerido;
    }

    public boolean isNumeroRecetaRequerido() {
        return numeroRecetaRequerido;
    }

    public void setNumeroRecetaRequerido(boolean numeroRecetaRequerido) {
        this.numeroRecetaRequerido = numeroRecetaRequerido;
    }

    public boolean isResponsableRetiroApellidoRequerido() {
        return responsableRetiroApellidoRequerido;
    }

    public void setResponsableRetiroApellidoRequerido(
            boolean responsableRetiroApellidoRequerido) {
        this.responsableRetiroApellidoRequerido = responsableRetiroApellidoRequerido;
    }

    public boolean isResponsableRetiroNombreRequerido() {
        return responsableRetiroNombreRequerido;
    }

    public void setResponsableRetiroNombreRequerido(
            boolean responsableRetiroNombreRequerido) {
        this.responsableRetiroNombreRequerido = responsableRetiroNombreRequerido;
    }

    /**
     * The name follows the field, so it pairs with the tag RESPONSABLE_RETIRO_NUMERO_DOCUMENTO.
     */
    public boolean isResponsableRetiroNumeroDocumentoRequerido() {
        return responsableRetiroNumeroDocumentoRequerido;
    }

    public void setResponsableRetiroNumeroDocumentoRequerido(
            boolean responsableRetiroNumeroDocumentoRequerido) {
        this.responsableRetiroNumeroDocumentoRequerido = responsableRetiroNumeroDocumentoRequerido;
    }

    public boolean isResponsableRetiroNumeroTelefonoRequerido() {
        return responsableRetiroNumeroTelefonoRequerido;
    }

    public void setResponsableRetiroNumeroTelefonoRequerido(
            boolean responsableRetiroNumeroTelefonoRequerido) {
        this.responsableRetiroNumeroTelefonoRequerido = responsableRetiroNumeroTelefonoRequerido;
    }

    public boolean isResponsableRetiroTipoDocumentoRequerido() {
        return responsableRetiroTipoDocumentoRequerido;
    }

    public void setResponsableRetiroTipoDocumentoRequerido(
            boolean responsableRetiroTipoDocumentoRequerido) {
        this.responsableRetiroTipoDocumentoRequerido = responsableRetiroTipoDocumentoRequerido;
    }

    public boolean isSerieRecetaRequerido() {
        return serieRecetaRequerido;
    }

    public void setSerieRecetaRequerido(boolean serieRecetaRequerido) {
        this.serieRecetaRequerido = serieRecetaRequerido;
    }

    public boolean isSexoAfiliadoRequerido() {
        return sexoAfiliadoRequerido;
    }

    public void setSexoAfiliadoRequerido(boolean sexoAfiliadoRequerido) {
        this.sexoAfiliadoRequerido = sexoAfiliadoRequerido;
    }

    public boolean isTipoDocAfiliadoRequerido() {
        return tipoDocAfiliadoRequerido;
    }

    public void setTipoDocAfiliadoRequerido(boolean tipoDocAfiliadoRequerido) {
        this.tipoDocAfiliadoRequerido = tipoDocAfiliadoRequerido;
    }

    public boolean isTipoMatriculaMedicoRequerido() {
        return tipoMatriculaMedicoRequerido;
    }

    public void setTipoMatriculaMedicoRequerido(boolean tipoMatriculaMedicoRequerido) {
        this.tipoMatriculaMedicoRequerido = tipoMatriculaMedicoRequerido;
    }

    public boolean isTipoRecetarioRequerido() {
        return tipoRecetarioRequerido;
    }

    public void setTipoRecetarioRequerido(boolean tipoRecetarioRequerido) {
        // The first flag of the block, paired with the tag TIPO_RECETARIO.
        this.tipoRecetarioRequerido = tipoRecetarioRequerido;
    }

    public boolean isTipoTratamientoMedicamentoRequerido() {
        return tipoTratamientoMedicamentoRequerido;
    }

    public void setTipoTratamientoMedicamentoRequerido(
            boolean tipoTratamientoMedicamentoRequerido) {
        this.tipoTratamientoMedicamentoRequerido = tipoTratamientoMedicamentoRequerido;
    }

    public boolean isTroquelMedicamentoRequerido() {
        return troquelMedicamentoRequerido;
    }

    public void setTroquelMedicamentoRequerido(boolean troquelMedicamentoRequerido) {
        this.troquelMedicamentoRequerido = troquelMedicamentoRequerido;
    }

    /**
     * super.clone already copies every field. The calls after it set each field again from this
     * object, the wrapper and object ones through CopyUtil.nullOrCopy. A new field is therefore
     * carried over by super.clone even without a line here, but it only goes through nullOrCopy if
     * a line is added.
     */
    @Override
    public Object clone() {
        // Declared outside the try so it stays in scope for the setter calls that follow.
        Contract aCopy = null;

        try {
            // Object.clone makes a field-by-field copy of the same runtime class and throws
            // CloneNotSupportedException when the class does not implement java.lang.Cloneable.
            aCopy = (Contract) super.clone();
        } catch (CloneNotSupportedException e) {
            // A failed clone yields null instead of an exception, so callers must check the result
            // before using it.
            return null;
        }

        // Adding properties

        aCopy.setActive(this.isActive());
        // Setters are called in alphabetical order of property. None depends on another, so the
        // order carries no meaning.
        aCopy.setApellidoAfiliadoRequerido(this.isApellidoAfiliadoRequerido());
        aCopy.setApellidoMedicoRequerido(this.isApellidoMedicoRequerido());
        aCopy.setCodigoBarrasMedicamentoRequerido(this.isCodigoBarrasMedicamentoRequerido());
        aCopy.setCodigoComplementarioRecetaRequerido(this.isCodigoComplementarioRecetaRequerido());
        aCopy.setCodigoParentescoRequerido(this.isCodigoParentescoRequerido());
        aCopy.setCodigoPropioMedicamentoRequerido(this.isCodigoPropioMedicamentoRequerido());
        aCopy.setCodigoPropioTipoMedicamentoRequerido(this.isCodigoPropioTipoMedicamentoRequerido());
        // Wrapper and object values go through CopyUtil.nullOrCopy, and its result is stored.
        // Primitive booleans need no such step because they are assigned by value.
        aCopy.setDefaultPercentageDiscount(CopyUtil.nullOrCopy(this.getDefaultPercentageDiscount()));
        aCopy.setDescription(CopyUtil.nullOrCopy(this.getDescription()));
        aCopy.setDiagnosticoRecetaRequerido(this.isDiagnosticoRecetaRequerido());
        aCopy.setDiagnosticoRenglonRequerido(this.isDiagnosticoRenglonRequerido());
        aCopy.setDiasTratamientoMedicamentoRequerido(this.isDiasTratamientoMedicamentoRequerido());
        aCopy.setDosisDiariaRenglonRequerido(this.isDosisDiariaRenglonRequerido());
        aCopy.setEdadCantidadUnidadesRequerido(this.isEdadCantidadUnidadesRequerido());
        aCopy.setEdadTipoUnidadRequerido(this.isEdadTipoUnidadRequerido());
        // Integer also goes through nullOrCopy, and its result replaces the reference super.clone
        // copied.
        aCopy.setEntId(CopyUtil.nullOrCopy(this.getEntId()));
        aCopy.setEspecialidadMedicoRequerido(this.isEspecialidadMedicoRequerido());
        aCopy.setFechaAutorizacionRecetaRequerido(this.isFechaAutorizacionRecetaRequerido());
        aCopy.setFechaNacimientoAfiliadoRequerido(this.isFechaNacimientoAfiliadoRequerido());
        aCopy.setFechaPrescripcionRequerido(this.isFechaPrescripcionRequerido());
        aCopy.setId(CopyUtil.nullOrCopy(this.getId()));
        // Primitive booleans are assigned directly; super.clone had already given them the same
        // values.
        aCopy.setIncludedFreeSaleProducts(this.isIncludedFreeSaleProducts());
        // Without this line the copy would share the source's Date object from super.clone.
        aCopy.setLastModificationDate(CopyUtil.nullOrCopy(this.getLastModificationDate()));
        aCopy.setMaximumAmountByLine(CopyUtil.nullOrCopy(this.getMaximumAmountByLine()));
        aCopy.setMaximumAmountByRecipe(CopyUtil.nullOrCopy(this.getMaximumAmountByRecipe()));
        aCopy.setMaxProductsQuantity(CopyUtil.nullOrCopy(this.getMaxProductsQuantity()));
        aCopy.setMaxRowsAcceptedInRecipe(CopyUtil.nullOrCopy(this.getMaxRowsAcceptedInRecipe()));
        aCopy.setNombreAfiliadoRequerido(this.isNombreAfiliadoRequerido());
        aCopy.setNombreMedicoRequerido(this.isNombreMedicoRequerido());
        aCopy.setNumeroAfiliadoRequerido(this.isNumeroAfiliadoRequerido());
        aCopy.setNumeroDocAfiliadoRequerido(this.isNumeroDocAfiliadoRequerido());
        aCopy.setNumeroMatriculaMedicoRequerido(this.isNumeroMatriculaMedicoRequerido());
        aCopy.setNumeroRecetaRequerido(this.isNumeroRecetaRequerido());
        aCopy.setPercentageAdjust(CopyUtil.nullOrCopy(this.getPercentageAdjust()));
        aCopy.setResponsableRetiroApellidoRequerido(this.isResponsableRetiroApellidoRequerido());
        aCopy.setResponsableRetiroNombreRequerido(this.isResponsableRetiroNombreRequerido());
        aCopy.setResponsableRetiroNumeroDocumentoRequerido(this.isResponsableRetiroNumeroDocumentoRequerido());
        aCopy.setResponsableRetiroNumeroTelefonoRequerido(this.isResponsableRetiroNumeroTelefonoRequerido());
        aCopy.setResponsableRetiroTipoDocumentoRequerido(this.isResponsableRetiroTipoDocumentoRequerido());
        aCopy.setSerieRecetaRequerido(this.isSerieRecetaRequerido());
        aCopy.setSexoAfiliadoRequerido(this.isSexoAfiliadoRequerido());
        aCopy.setTipoDocAfiliadoRequerido(this.isTipoDocAfiliadoRequerido());
        aCopy.setTipoMatriculaMedicoRequerido(this.isTipoMatriculaMedicoRequerido());
        aCopy.setTipoRecetarioRequerido(this.isTipoRecetarioRequerido());
        aCopy.setTipoTratamientoMedicamentoRequerido(this.isTipoTratamientoMedicamentoRequerido());
        aCopy.setTroquelMedicamentoRequerido(this.isTroquelMedicamentoRequerido());
        // This is the last property assignment; after it, every field of the copy has been set
        // again from this contract.
        aCopy.setValidDays(CopyUtil.nullOrCopy(this.getValidDays()));

        // Returned as Object per the clone signature, so callers cast it to Contract.
        return aCopy;
    }
}
