package com.norvimex.bridge.liverpool.bcore.business.representations;

import com.norvimex.bridge.bcore.business.representations.Menu;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Liverpool-specific terminal data on top of TerminalRepresentation. Fields are plain holders:
 * setters store the given reference as-is, and most lists and wrappers stay null until set.
 */
public class TerminalLiverpoolRepresentation extends TerminalRepresentation {

	private String warrantyMessage;
	private List warrantyList;
	private boolean optionalForceKeys;
	private TotalsData totalsData;
	private List storesList;
	private List warningList;
	private ForceKeysData forceKeysData;
	/**
	 * binesID and binesId below are two separate fields with separate accessors; setting one
	 * leaves the other unchanged.
	 */
	private String binesID;
	private String logoPath;
	private String suggestedColor;
	private String suggestedColorHv;
	/**
	 * Boolean, not boolean, so null (never set) is a third state apart from false; unboxing it
	 * without a check throws NullPointerException.
	 */
	private Boolean aperturaTerminal;
	private String storeStatus;
	private String controllerID;
	private List checkBoxList; // Contenido de CheckBox
	private String titleCheckBox; // Titulo del CheckBox
	private String subTitleCheckBox; // SubTitulo del CheckBox
	private boolean quantityCheckBox;
	private boolean pickMixEnabled;
	private PickMixDataListRepresentation pickMixRepresentation;
	private String version;
	private String promoVersion;
	private String recomendedServerIp;
	private String recomendedServerName;
	private String recomendedServerPort;
	private Integer assignedCashDrawer;
	private List storeTypesList;
	private List couponsNotConsumedList;
	private String storeType;
	private boolean isPinPadHabilitado;
	private List itemsAnuladosList;
	private String storeName;
	private String valueMesa; // Multimesa
	private String valueLinea;
	/**
	 * Boolean wrapper: null means not set, and unboxing a null throws NullPointerException.
	 */
	private Boolean pifCustomersWarranty;
	private boolean electronicWallet;
	private Menu refundCausesMkp;
	private List segurosList;
	private String segurosMessage; // PIF de Seguros.
	/**
	 * Boolean field names carrying an "is" prefix get accessors without it
	 * (setProcessNormalRefusedOMS, isPinPadHabilitado, setImportationProduct); property-name-based
	 * mapping follows the accessor names, not the field names.
	 */
	private boolean isProcessNormalRefusedOMS;
	/**
	 * Boolean wrapper; isCrossSelling returns it unboxed-free, so the result may be null.
	 */
	private Boolean isCrossSelling;
	private List checkBoxInfoList; // Contenido de CheckBoxInfo para obtener el item y añadir la info de Tel/IMEI para las Recargas Telefonicas.
	private String skuRechargeTelephone; // SkuItemRequerido para las Recargas Telefonicas.
	private String binesId;
	private List rechargeAmountValidList; // Montos validos permitidos para la recarga telefonica.
	/**
	 * Raw Map; the lazy default in the getter is a HashMap<String, String>, but the setter accepts
	 * any Map.
	 */
	private Map discountsbyItem; // Descuentos por cantidad de articulo.
	private boolean dilisaNip; // PIF Consignacion Dilisa
	private boolean contactLessEnabled;
	private List rangosTiempoInyeccionLlaves;
	private boolean binContactLessProsaEnabled; // ContactLess PROSA
	private boolean binContactLessAmexEnabled; // ContactLess AMEX
	private boolean binContactLessEglobalEnabled; // ContactLess EGLOBAL
	private boolean binContactLessLPCEnabled; // ContactLess LP Card
	private boolean numericsSeisPosiciones; // PIF Asociado de Negocios
	private String daysInjectionKey; // Dias en los cuales se debe inyectar la llave.
	private List appleSchemaList; // Importados Apple Apertura Caja - Cajero autorizado
	private List samsungSchemaList; // Importados Samsung Apertura Caja - Cajero autorizado
	private boolean isImportationProduct; // Importados Apertura Caja - Cajero autorizado

	/**
	 * Lazily creates an empty HashMap on first read, so this getter never returns null and callers
	 * may put into the result directly. A null passed to setDiscountsbyItem is replaced here on
	 * the next read.
	 */
	public Map getDiscountsbyItem() {
		if ( discountsbyItem == null ) {
			discountsbyItem = new HashMap<String, String>();
		}

		return discountsbyItem;
	}

	/**
	 * PIF Devolucion Proceso Normal
	 * @return the isProcessNormalRefusedOMS
	 */
	public boolean isProcessNormalRefusedOMS() {
		return isProcessNormalRefusedOMS;
	}

	/**
	 * PIF Devolucion Proceso Normal
	 * @param isProcessNormalRefusedOMS the isProcessNormalRefusedOMS to set
	 */
	public void setProcessNormalRefusedOMS( boolean isProcessNormalRefusedOMS ) {
		this.isProcessNormalRefusedOMS = isProcessNormalRefusedOMS;
	}

	/**
	 * Descuentos TLmas por asociado
	 * @param discountsbyItem the discountsbyItem to set
	 */
	public void setDiscountsbyItem( Map discountsbyItem ) {
		this.discountsbyItem = discountsbyItem;
	}

	public List getWarrantyList() {
		return warrantyList;
	}

	public void setWarrantyList( List warrantyList ) {
		this.warrantyList = warrantyList;
	}

	public TotalsData getTotalsData() {
		return totalsData;
	}

	public void setTotalsData( TotalsData totalsData ) {
		this.totalsData = totalsData;
	}

	public List getStoresList() {
		return storesList;
	}

	/**
	 * @return the storeName
	 */
	public String getStoreName() {
		return storeName;
	}

	public void setStoresList( List storesList ) {
		this.storesList = storesList;
	}

	public boolean isOptionalForceKeys() {
		return optionalForceKeys;
	}

	public void setOptionalForceKeys( boolean optionalForceKeys ) {
		this.optionalForceKeys = optionalForceKeys;
	}

	public List getWarningList() {
		return warningList;
	}

	public void setWarningList( List warningList ) {
		this.warningList = warningList;
	}

	/**
	 * Creates the warning list on first use; getWarningList alone still returns null until a
	 * warning is added or a list is set.
	 */
	public void addWarning( WarningData warning ) {
		if ( warningList == null ) {
			warningList = new ArrayList();
		}
		// Appends even if the warning is null or already present; no deduplication is done.
		warningList.add( warning );
	}

	public ForceKeysData getForceKeysData() {
		return forceKeysData;
	}

	public void setForceKeysData( ForceKeysData forceKeysData ) {
		this.forceKeysData = forceKeysData;
	}

	public String getBinesID() {
		return binesID;
	}

	public void setBinesID( String binesID ) {
		this.binesID = binesID;
	}

	public Boolean getAperturaTerminal() {
		return aperturaTerminal;
	}

	public void setAperturaTerminal( Boolean aperturaTerminal ) {
		this.aperturaTerminal = aperturaTerminal;
	}

	public String getStoreStatus() {
		return storeStatus;
	}

	public void setStoreStatus( String storeStatus ) {
		this.storeStatus = storeStatus;
	}

	public String getControllerID() {
		return controllerID;
	}

	public void setControllerID( String controllerID ) {
		this.controllerID = controllerID;
	}

	public PickMixDataListRepresentation getPickMixRepresentation() {
		return pickMixRepresentation;
	}

	public void setPickMixRepresentation( PickMixDataListRepresentation pickMixRepresentation ) {
		this.pickMixRepresentation = pickMixRepresentation;
	}

	public boolean isPickMixEnabled() {
		return pickMixEnabled;
	}

	public void setPickMixEnabled( boolean pickMixEnabled ) {
		this.pickMixEnabled = pickMixEnabled;
	}

	public String getLogoPath() {
		return logoPath;
	}

	public void setLogoPath( String logoPath ) {
		this.logoPath = logoPath;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion( String version ) {
		this.version = version;
	}

	public Integer getAssignedCashDrawer() {
		return assignedCashDrawer;
	}

	public void setAssignedCashDrawer( Integer assignedCashDrawer ) {
		this.assignedCashDrawer = assignedCashDrawer;
	}

	public String getSuggestedColor() {
		return suggestedColor;
	}

	public void setSuggestedColor( String suggestedColor ) {
		this.suggestedColor = suggestedColor;
	}

	public List getStoreTypesList() {
		return storeTypesList;
	}

	public void setStoreTypesList( List storeTypesList ) {
		this.storeTypesList = storeTypesList;
	}

	/**
	 * @return the warrantyMessage
	 */
	public String getWarrantyMessage() {
		return warrantyMessage;
	}

	/**
	 * @param warrantyMessage the warrantyMessage to set
	 */
	public void setWarrantyMessage( String warrantyMessage ) {
		this.warrantyMessage = warrantyMessage;
	}

	public String getRecomendedServerIp() {
		return recomendedServerIp;
	}

	public void setRecomendedServerIp( String recomendedServerIp ) {
		this.recomendedServerIp = recomendedServerIp;
	}

	public String getRecomendedServerName() {
		return recomendedServerName;
	}

	public void setRecomendedServerName( String recomendedServerName ) {
		this.recomendedServerName = recomendedServerName;
	}

	public String getRecomendedServerPort() {
		return recomendedServerPort;
	}

	public void setRecomendedServerPort( String recomendedServerPort ) {
		this.recomendedServerPort = recomendedServerPort;
	}

	public String getPromoVersion() {
		return promoVersion;
	}

	public void setPromoVersion( String promoVersion ) {
		this.promoVersion = promoVersion;
	}

	/**
	 * @return the couponsNotConsumedList
	 */
	public List getCouponsNotConsumedList() {
		return couponsNotConsumedList;
	}

	/**
	 * @param couponsNotConsumedList the couponsNotConsumedList to set
	 */
	public void setCouponsNotConsumedList( List couponsNotConsumedList ) {
		this.couponsNotConsumedList = couponsNotConsumedList;
	}

	/**
	 * @return the storeType
	 */
	public String getStoreType() {
		return storeType;
	}

	/**
	 * @param storeType the storeType to set
	 */
	public void setStoreType( String storeType ) {
		this.storeType = storeType;
	}

	/**
	 * @return the checkBoxList
	 */
	public List getCheckBoxList() {
		return checkBoxList;
	}

	/**
	 * @param checkBoxList the checkBoxList to set
	 */
	public void setCheckBoxList( List checkBoxList ) {
		this.checkBoxList = checkBoxList;
	}

	/**
	 * @return the titleCheckBox
	 */
	public String getTitleCheckBox() {
		return titleCheckBox;
	}

	/**
	 * @param titleCheckBox the titleCheckBox to set
	 */
	public void setTitleCheckBox( String titleCheckBox ) {
		this.titleCheckBox = titleCheckBox;
	}

	/**
	 * @return the subTitleCheckBox
	 */
	public String getSubTitleCheckBox() {
		return subTitleCheckBox;
	}

	/**
	 * @param subTitleCheckBox the subTitleCheckBox to set
	 */
	public void setSubTitleCheckBox( String subTitleCheckBox ) {
		this.subTitleCheckBox = subTitleCheckBox;
	}

	/**
	 * @return the quantityCheckBox
	 */
	public boolean isQuantityCheckBox() {
		return quantityCheckBox;
	}

	/**
	 * @param quantityCheckBox the quantityCheckBox to set
	 */
	public void setQuantityCheckBox( boolean quantityCheckBox ) {
		this.quantityCheckBox = quantityCheckBox;
	}

	/**
	 * @return the isPinPadHabilitado
	 */
	public boolean isPinPadHabilitado() {
		return isPinPadHabilitado;
	}

	/**
	 * @param isPinPadHabilitado the isPinPadHabilitado to set
	 */
	public void setPinPadHabilitado( boolean isPinPadHabilitado ) {
		this.isPinPadHabilitado = isPinPadHabilitado;
	}

	/**
	 * Cancelaciones Parciales OM. lista de items anulados por tran anterior
	 */
	public void setItemsAnuladosList( List itemsAnuladosList ) {
		this.itemsAnuladosList = itemsAnuladosList;
	}

	/**
	 * Cancelaciones Parciales OM. lista de items anulados por transaccion, para evaluar si estan anulados en la Transaccion.
	 */
	public List getItemsAnuladosList() {
		return itemsAnuladosList;
	}

	/**
	 * @param storeName the storeName to set
	 */
	public void setStoreName( String storeName ) {
		this.storeName = storeName;
	}

	/**
	 * Multimesa
	 */
	public String getValueMesa() {
		return valueMesa;
	}

	/**
	 * Multimesa
	 */
	public void setValueMesa( String valueMesa ) {
		this.valueMesa = valueMesa;
	}

	/**
	 * Multimesa
	 */
	public String getValueLinea() {
		return valueLinea;
	}

	/**
	 * Multimesa
	 */
	public void setValueLinea( String valueLinea ) {
		this.valueLinea = valueLinea;
	}

	/**
	 * PIF Devolucion Garantia Extendida
	 * @return the pifCustomersWarranty
	 */
	public Boolean getPifCustomersWarranty() {
		return pifCustomersWarranty;
	}

	/**
	 * PIF Devolucion Garantia Extendida
	 * @param pifCustomersWarranty the pifCustomersWarranty to set
	 */
	public void setPifCustomersWarranty( Boolean pifCustomersWarranty ) {
		this.pifCustomersWarranty = pifCustomersWarranty;
	}

	/**
	 * PIF Devolucion con Cuenta LP Club
	 * @return the electronicWallet
	 */
	public boolean isElectronicWallet() {
		return electronicWallet;
	}

	/**
	 * PIF Devolucion con Cuenta LP Club
	 * @param electronicWallet the electronicWallet to set
	 */
	public void setElectronicWallet( boolean electronicWallet ) {
		this.electronicWallet = electronicWallet;
	}

	/**
	 * PIF Menu Devolucion Mkp
	 */
	public Menu getRefundCausesMkp() {
		return refundCausesMkp;
	}

	/**
	 * PIF Menu Devolucion Mkp
	 */
	public void setRefundCausesMkp( Menu refundCausesMkp ) {
		this.refundCausesMkp = refundCausesMkp;
	}

	public boolean isDilisaNip() {
		return dilisaNip;
	}

	public void setDilisaNip( boolean dilisaNip ) {
		this.dilisaNip = dilisaNip;
	}

	/**
	 * PIF de Seguros
	 */
	public List getSegurosList() {
		return segurosList;
	}

	/**
	 * PIF de Seguros
	 */
	public void setSegurosList( List segurosList ) {
		this.segurosList = segurosList;
	}

	/**
	 * PIF de Seguros
	 */
	public String getSegurosMessage() {
		return segurosMessage;
	}

	/**
	 * PIF de Seguros
	 */
	public void setSegurosMessage( String segurosMessage ) {
		this.segurosMessage = segurosMessage;
	}

	public String getSuggestedColorHv() {
		return suggestedColorHv;
	}

	public void setSuggestedColorHv( String suggestedColorHv ) {
		this.suggestedColorHv = suggestedColorHv;
	}

	public boolean isContactLessEnabled() {
		return contactLessEnabled;
	}

	public void setContactLessEnabled( boolean contactLessEnabled ) {
		this.contactLessEnabled = contactLessEnabled;
	}

	public List getRangosTiempoInyeccionLlaves() {
		return rangosTiempoInyeccionLlaves;
	}

	public void setRangosTiempoInyeccionLlaves( List rangosTiempoInyeccionLlaves ) {
		this.rangosTiempoInyeccionLlaves = rangosTiempoInyeccionLlaves;
	}

	public boolean isBinContactLessProsaEnabled() {
		return binContactLessProsaEnabled;
	}

	public void setBinContactLessProsaEnabled( boolean binContactLessProsaEnabled ) {
		this.binContactLessProsaEnabled = binContactLessProsaEnabled;
	}

	public boolean isBinContactLessAmexEnabled() {
		return binContactLessAmexEnabled;
	}

	public void setBinContactLessAmexEnabled( boolean binContactLessAmexEnabled ) {
		this.binContactLessAmexEnabled = binContactLessAmexEnabled;
	}

	public boolean isBinContactLessEglobalEnabled() {
		return binContactLessEglobalEnabled;
	}

	public void setBinContactLessEglobalEnabled( boolean binContactLessEglobalEnabled ) {
		this.binContactLessEglobalEnabled = binContactLessEglobalEnabled;
	}

	public boolean isBinContactLessLPCEnabled() {
		return binContactLessLPCEnabled;
	}

	public void setBinContactLessLPCEnabled( boolean binContactLessLPCEnabled ) {
		this.binContactLessLPCEnabled = binContactLessLPCEnabled;
	}

	public boolean isNumericsSeisPosiciones() {
		return numericsSeisPosiciones;
	}

	public void setNumericsSeisPosiciones( boolean numericsSeisPosiciones ) {
		this.numericsSeisPosiciones = numericsSeisPosiciones;
	}

	public String getDaysInjectionKey() {
		return daysInjectionKey;
	}

	public void setDaysInjectionKey( String daysInjectionKey ) {
		this.daysInjectionKey = daysInjectionKey;
	}

	/**
	 * Returns Boolean despite the "is" prefix, so it can be null; bean tools usually only treat
	 * "is" as a getter for primitive boolean.
	 */
	public Boolean isCrossSelling() {
		return isCrossSelling;
	}

	public void setCrossSelling( Boolean isCrossSelling ) {
		this.isCrossSelling = isCrossSelling;
	}

	/**
	 * Validaciones AOS y Endpoint Habilitado
	 */
	public List getCheckBoxInfoList() {
		return checkBoxInfoList;
	}

	/**
	 * Validaciones AOS y Endpoint Habilitado.
	 */
	public void setCheckBoxInfoList( List checkBoxInfoList ) {
		this.checkBoxInfoList = checkBoxInfoList;
	}

	/**
	 * SkuItemRequerido para las Recargas Telefonicas.
	 * @return the skuRechargeTelephone
	 */
	public String getSkuRechargeTelephone() {
		return skuRechargeTelephone;
	}

	/**
	 * SkuItemRequerido para las Recargas Telefonicas.
	 * @param skuRechargeTelephone the skuRechargeTelephone to set
	 */
	public void setSkuRechargeTelephone( String skuRechargeTelephone ) {
		this.skuRechargeTelephone = skuRechargeTelephone;
	}

	/**
	 * Montos permitidos para la recarga
	 * @return the rechargeAmountValidList
	 */
	public List getRechargeAmountValidList() {
		return rechargeAmountValidList;
	}

	/**
	 * Montos permitidos para la recarga
	 * @param rechargeAmountValidList the rechargeAmountValidList to set
	 */
	public void setRechargeAmountValidList( List rechargeAmountValidList ) {
		this.rechargeAmountValidList = rechargeAmountValidList;
	}

	/**
	 * @return the binesId
	 */
	public String getBinesId() {
		return binesId;
	}

	/**
	 * @param binesId the binesId to set
	 */
	public void setBinesId( String binesId ) {
		this.binesId = binesId;
	}

	public List getAppleSchemaList() {
		return appleSchemaList;
	}

	public void setAppleSchemaList( List appleSchemaList ) {
		this.appleSchemaList = appleSchemaList;
	}

	public List getSamsungSchemaList() {
		return samsungSchemaList;
	}

	public void setSamsungSchemaList( List samsungSchemaList ) {
		this.samsungSchemaList = samsungSchemaList;
	}

	public boolean isImportationProduct() {
		return isImportationProduct;
	}

	public void setImportationProduct( boolean isImportationProduct ) {
		this.isImportationProduct = isImportationProduct;
	}

}
