/*
 * Reads a BC3Configuration object graph from an XML file with XStream. initialize builds a new
 * XStream instance, maps XML element names to entity classes, lists the fields that are read from
 * XML attributes instead of child elements, and then parses the file at configuratorPath into
 * bc3Configuration. setConfiguratorPath must be called before initialize. getConfig then returns
 * whatever the last successful parse produced. Load errors are logged and never thrown, so callers
 * only notice a failure through a null or unchanged configuration.
 */
package com.norvimex.bridge.liverpool.bcore.xml.helper;

import com.norvimex.bridge.bcore.entities.configuration.TransactionTypeConfiguration;
import com.norvimex.bridge.liverpool.bcore.entities.Invocation;
import com.norvimex.bridge.liverpool.bcore.entities.MessageDilisaNip;
import com.norvimex.bridge.liverpool.bcore.entities.MessageRefundConfirmation;
import com.norvimex.bridge.liverpool.bcore.entities.MonederoCorporativo;
import com.norvimex.bridge.liverpool.bcore.entities.OmsEstado;
import com.norvimex.bridge.liverpool.bcore.entities.PropiedadesQRCoDi;
import com.norvimex.bridge.liverpool.bcore.entities.RangoTiempoInyeccionLlaves;
import com.norvimex.bridge.liverpool.bcore.entities.ReporteIncidenteError;
import com.norvimex.bridge.liverpool.bcore.entities.StatusOms;
import com.norvimex.bridge.liverpool.bcore.entities.StoreVirtualTicketBrand;
import com.norvimex.bridge.liverpool.bcore.entities.Valores;
import com.norvimex.bridge.liverpool.bcore.entities.DeptCreditCardAllowed;
import com.norvimex.bridge.liverpool.bcore.entities.EmpresaDevProsa;
import com.norvimex.bridge.liverpool.bcore.entities.ExtnEnterpriseCodeOms;
import com.norvimex.bridge.liverpool.bcore.entities.HipotecaVerdeConfig;
import com.norvimex.bridge.liverpool.bcore.entities.business.Agreement;
import com.norvimex.bridge.liverpool.bcore.entities.business.BankConfigurationLvpl;
import com.norvimex.bridge.liverpool.bcore.entities.business.BankSuburbia;
import com.norvimex.bridge.liverpool.bcore.entities.business.ExcludedDeptos;
import com.norvimex.bridge.liverpool.bcore.entities.business.PaymentTypeCodeMesa;
import com.norvimex.bridge.liverpool.bcore.entities.business.TenderPlan;
import com.norvimex.bridge.liverpool.bcore.entities.configuration.TerminalConfigurationLvpl;
import com.norvimex.bridge.liverpool.bcore.entities.configuration.TransactionTypeLiverpoolConfiguration;
import com.norvimex.bridge.liverpool.bcore.entities.promo.PlanSkipMsi;
import com.norvimex.bridge.liverpool.bcore.entities.simTelcel.StoreRegionIdSIM;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.AutomaticDiscount;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.DevolucionesOnline;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.DevolucionesVAD;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.EnmascaramientoCuentasExternas;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.FestejadoInvitadoOms;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.FixedDiscountByItem;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.IndicadorPaqueteria;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.ItrMessage;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.MerchantMark;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.PercentageDiscountByItem;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.SeccionProveedor;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.StoreCashBack;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.StoreKeyedEWallet;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TarjetaSuburbia;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TipoSKU;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.UniqueCustomer;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.VentasCorporativas;
import com.norvimex.bridge.liverpool.bcore.helper.configurator.IConfigurator;
import com.norvimex.bridge.liverpool.bcore.xml.config.BC3Configuration;
import com.thoughtworks.xstream.XStream;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Exposes the loaded configuration through the IConfigurator contract; nothing is read until
 * initialize runs.
 */
public class XMLBC3Configurator implements IConfigurator {
	
	/**
	 * Rebuilt on every initialize call and used only inside it, so alias and attribute rules never
	 * carry over from an earlier call.
	 */
	private XStream xstream;	
	private static final Logger logger = LoggerFactory.getLogger(XMLBC3Configurator.class);
	/**
	 * Public, so code can read it directly as well as through getConfig. It stays null until a
	 * parse succeeds, and a failed later parse leaves the previous value in place, because the
	 * assignment happens only after fromXML returns.
	 */
	public BC3Configuration bc3Configuration;
	/**
	 * Filesystem path handed straight to FileInputStream. A null path makes that constructor throw
	 * NullPointerException, which the generic catch in initialize logs.
	 */
	private String configuratorPath;
		
	/**
	 * Aliases and attribute rules must all be registered before fromXML runs, since XStream
	 * applies them while it reads the document. Adding a new element to the XML therefore needs
	 * its alias and attribute entries here first.
	 */
	public void initialize() {				
		xstream = new XStream();
		// XStream's type permissions reject classes that are not allowed. This pattern admits
		// every class under the com.norvimex package tree, since "**" also matches subpackages,
		// and every entity class aliased here lives under that tree.
		xstream.allowTypesByWildcard(new String[] { "com.norvimex.**" });
		// The root element of the file must be <bc3Configuration>, or the cast after fromXML
		// fails.
		xstream.alias("bc3Configuration", BC3Configuration.class);
		// The id and type attribute rules further down name TransactionTypeConfiguration, not this
		// class. XStream matches such a rule to the class that declares the field, so they work
		// for <transaction> only if those fields are declared in TransactionTypeConfiguration.
		xstream.alias("transaction", TransactionTypeLiverpoolConfiguration.class);
		xstream.alias("tenderPlan", TenderPlan.class);
		xstream.alias("excludedDeptos",ExcludedDeptos.class);
		xstream.alias("agreement", Agreement.class);
		xstream.alias("terminalConfiguration", TerminalConfigurationLvpl.class);
		xstream.alias("bankConfiguration", BankConfigurationLvpl.class);		
		xstream.alias("paymentTypeCodeMesa", PaymentTypeCodeMesa.class);
		// Aliasing several tag names to String lets list entries be written as, for example,
		// <binSuburbia>value</binSuburbia>. When reading, each of these tags yields a plain
		// String.
		xstream.alias("binSuburbia", String.class);
		xstream.alias("binVisaSuburbia", String.class);
		xstream.alias("seccionMarketPlace", String.class);
		xstream.alias("devolucionesVAD", DevolucionesVAD.class);
		xstream.alias("storeKeyedEWallet", StoreKeyedEWallet.class);
		xstream.alias("ventasCorporativas", VentasCorporativas.class);
		xstream.alias("tarjetaSuburbia", TarjetaSuburbia.class);
		xstream.alias("automaticDiscount", AutomaticDiscount.class);
		xstream.alias("percentageDiscountByItem", PercentageDiscountByItem.class);
		xstream.alias("fixedDiscountByItem", FixedDiscountByItem.class);
		xstream.alias("enmascaramientoCuentasExternas", EnmascaramientoCuentasExternas.class);
		xstream.alias("devolucionesOnline",DevolucionesOnline.class);
		xstream.alias("itrMessage", ItrMessage.class);
		xstream.alias("tipoSKU", TipoSKU.class);
		xstream.alias("monederoCorporativo", MonederoCorporativo.class);
		xstream.alias("propiedadesQRCoDi", PropiedadesQRCoDi.class);
		xstream.alias("reporteIncidenteError", ReporteIncidenteError.class);
		xstream.alias("storeCashBack", StoreCashBack.class);
		xstream.alias("deptCreditCardAllowed", DeptCreditCardAllowed.class);
		xstream.alias("uniqueCustomer", UniqueCustomer.class);
		xstream.alias("binDilisaNip", String.class);
		xstream.alias("messageDilisaNip", MessageDilisaNip.class);
		xstream.alias("empresaDevProsa", EmpresaDevProsa.class);
		xstream.alias("hipotecaVerdeConfig", HipotecaVerdeConfig.class);
		xstream.alias("storeVirtualTicketBrand", StoreVirtualTicketBrand.class);
		xstream.alias("rangoTiempoInyeccionLlaves", RangoTiempoInyeccionLlaves.class);
		// "message" is a generic tag name. Wherever XStream resolves a class from a <message> tag,
		// it builds a MessageRefundConfirmation.
		xstream.alias("message", MessageRefundConfirmation.class);
		xstream.alias("extnEnterpriseCodeOms", ExtnEnterpriseCodeOms.class);
		xstream.alias("omsEstado", OmsEstado.class);
		// Here the tag name does not follow the class name: <bankTender> elements become
		// BankSuburbia objects.
		xstream.alias("bankTender", BankSuburbia.class);
		xstream.alias("groupActivationSIM", String.class);
		xstream.alias("supplierActivationSIM", String.class);
		xstream.alias("storeRegionIdSIM", StoreRegionIdSIM.class);
		xstream.alias("telcelClienteId", String.class);
		xstream.alias("esquemaCobroIdTelcel", String.class);	
		xstream.alias("indicadorPaqueteria", IndicadorPaqueteria.class);	
		xstream.alias("merchantMark", MerchantMark.class);
		xstream.alias("simTelcelCodigoKit", String.class);
		xstream.alias("seccionProveedor", SeccionProveedor.class);
		
		xstream.alias("planSkipMsi", PlanSkipMsi.class);
		xstream.alias("invocation", Invocation.class);
		xstream.alias("valores", Valores.class);
		xstream.alias("statusOms", StatusOms.class);
		
		xstream.alias("fulfillmentTypeClickCollect", String.class);
		xstream.alias("fulfillmentTypeShipmentHome", String.class);
		
		xstream.alias("festejadoInvitadoOms", FestejadoInvitadoOms.class);
		
		// Each useAttributeFor entry makes the named field come from an XML attribute instead of a
		// child element. For example, <transaction id="1" type="x"> fills id and type from
		// attributes, while unlisted fields still need child elements. The field name must match
		// the Java field exactly.
		xstream.useAttributeFor(TransactionTypeConfiguration.class, "id");
		xstream.useAttributeFor(TransactionTypeConfiguration.class, "type");
		xstream.useAttributeFor(TenderPlan.class, "planId");
		xstream.useAttributeFor(TenderPlan.class, "tenderId");
		xstream.useAttributeFor(ExcludedDeptos.class, "id");
		xstream.useAttributeFor(ExcludedDeptos.class, "transaction");
		xstream.useAttributeFor(ExcludedDeptos.class, "printMessage");
		xstream.useAttributeFor(Agreement.class, "noAgreement");
		xstream.useAttributeFor(Agreement.class, "name");
		xstream.useAttributeFor(Agreement.class, "discount");
		xstream.useAttributeFor(DevolucionesVAD.class, "idTienda");
		xstream.useAttributeFor(DevolucionesVAD.class, "idTerminal");
		xstream.useAttributeFor(StoreKeyedEWallet.class, "idTienda");
		xstream.useAttributeFor(StoreKeyedEWallet.class, "idTerminal");
		xstream.useAttributeFor(VentasCorporativas.class, "idTienda");
		xstream.useAttributeFor(VentasCorporativas.class, "idTerminal");
		xstream.useAttributeFor(TarjetaSuburbia.class, "prefix");
		// The attribute name is taken as the field name as written, so the XML must spell it the
		// same way.
		xstream.useAttributeFor(TarjetaSuburbia.class, "costumer");
		xstream.useAttributeFor(TarjetaSuburbia.class, "logo");
		xstream.useAttributeFor(TarjetaSuburbia.class, "bankCode");
		xstream.useAttributeFor(TarjetaSuburbia.class, "wallet");
		xstream.useAttributeFor(TarjetaSuburbia.class, "firstDayDiscount");
		xstream.useAttributeFor(TarjetaSuburbia.class,"excludeTransactions");
		xstream.useAttributeFor(TarjetaSuburbia.class,"ewallet");
		xstream.useAttributeFor(TipoSKU.class, "tipo");
		xstream.useAttributeFor(TipoSKU.class, "valor");
		xstream.useAttributeFor(MonederoCorporativo.class, "bin");
		xstream.useAttributeFor(MonederoCorporativo.class, "traspasoSoloA");
		xstream.useAttributeFor(MonederoCorporativo.class, "traspasoActivo");
		xstream.useAttributeFor(MonederoCorporativo.class, "promoActivo");
		xstream.useAttributeFor(MonederoCorporativo.class, "devolucionActiva");
		xstream.useAttributeFor(MonederoCorporativo.class, "traspasoSoloDe");
		xstream.useAttributeFor(ReporteIncidenteError.class, "code");
		xstream.useAttributeFor(ReporteIncidenteError.class, "msgResponse");
		xstream.useAttributeFor(DeptCreditCardAllowed.class, "section");
		xstream.useAttributeFor(DeptCreditCardAllowed.class, "group");
		xstream.useAttributeFor(MessageDilisaNip.class, "msgResponse");
		xstream.useAttributeFor(MessageDilisaNip.class, "msgOperator");
		xstream.useAttributeFor(EmpresaDevProsa.class, "tipoEmpresa");
		xstream.useAttributeFor(EmpresaDevProsa.class, "prefijoAEnviar");
		xstream.useAttributeFor(StoreCashBack.class, "tienda");
		xstream.useAttributeFor(StoreCashBack.class, "terminal");
		
		// These eight fields are read as attributes of a single <hipotecaVerdeConfig> element, not
		// as nested elements.
		xstream.useAttributeFor(HipotecaVerdeConfig.class, "trxValidasHipotecaverde");
		xstream.useAttributeFor(HipotecaVerdeConfig.class, "hipotecaVerdeMonedero");
		xstream.useAttributeFor(HipotecaVerdeConfig.class, "hipotecaVerdeCertificado");
		xstream.useAttributeFor(HipotecaVerdeConfig.class, "numberAuthorization");
		xstream.useAttributeFor(HipotecaVerdeConfig.class, "creditPlanId");
		xstream.useAttributeFor(HipotecaVerdeConfig.class, "inputMode");
		xstream.useAttributeFor(HipotecaVerdeConfig.class,"storeExcludedHV");
		xstream.useAttributeFor(HipotecaVerdeConfig.class,"promoPrinterMessage");
		
		xstream.useAttributeFor(StoreVirtualTicketBrand.class, "idTicketTienda");
		xstream.useAttributeFor(StoreVirtualTicketBrand.class, "idTicketBrand");
		xstream.useAttributeFor(RangoTiempoInyeccionLlaves.class, "ms");
		xstream.useAttributeFor(RangoTiempoInyeccionLlaves.class, "noTerminales");
		xstream.useAttributeFor(MessageRefundConfirmation.class, "msgResponse");
		xstream.useAttributeFor(MessageRefundConfirmation.class, "intOrderCancel");
		xstream.useAttributeFor(MessageRefundConfirmation.class, "intRefundConfirmation");
		xstream.useAttributeFor(ExtnEnterpriseCodeOms.class, "idTienda");
		xstream.useAttributeFor(ExtnEnterpriseCodeOms.class, "idOms");
		xstream.useAttributeFor(OmsEstado.class, "idStrEstado");
		xstream.useAttributeFor(OmsEstado.class, "idEstado");
		xstream.useAttributeFor(OmsEstado.class, "idOms");
		xstream.useAttributeFor(StoreRegionIdSIM.class, "idTienda");
		xstream.useAttributeFor(StoreRegionIdSIM.class, "idRegion");
		xstream.useAttributeFor(IndicadorPaqueteria.class, "codigoTienda");
		xstream.useAttributeFor(IndicadorPaqueteria.class, "tipoTerminal");
		xstream.useAttributeFor(IndicadorPaqueteria.class, "campoLibreReconocimiento");
		xstream.useAttributeFor(MerchantMark.class,"planId");
		xstream.useAttributeFor(MerchantMark.class,"tipo");
		xstream.useAttributeFor(MerchantMark.class,"diferido");
		xstream.useAttributeFor(SeccionProveedor.class,"seccion");
		xstream.useAttributeFor(SeccionProveedor.class,"proveedor");
		
		// These rules cover the plan, invocation, value and OMS status entries registered in the
		// alias block above.
		xstream.useAttributeFor(PlanSkipMsi.class,"planId");
		xstream.useAttributeFor(PlanSkipMsi.class,"cuota");
		xstream.useAttributeFor(PlanSkipMsi.class,"skip");
		xstream.useAttributeFor(Invocation.class,"name");
		xstream.useAttributeFor(Invocation.class,"turnedOn");
		xstream.useAttributeFor(Invocation.class,"ordenExecuter");
		xstream.useAttributeFor(Valores.class,"catExtendido");
		xstream.useAttributeFor(Valores.class,"envioDomicilio");
		xstream.useAttributeFor(Valores.class,"envioClickCollect");
		xstream.useAttributeFor(StatusOms.class,"holdType");
		xstream.useAttributeFor(StatusOms.class,"status");
		// These rules apply to elements aliased as festejadoInvitadoOms.
		xstream.useAttributeFor(FestejadoInvitadoOms.class,"festejado");
		xstream.useAttributeFor(FestejadoInvitadoOms.class,"invitado");		
		xstream.useAttributeFor(FestejadoInvitadoOms.class,"tiendas");	
				
		// The stream is declared outside the try so the finally block can close it. It stays null
		// if the constructor throws.
		FileInputStream file = null;
		try {
			file = new FileInputStream(configuratorPath);						
			// fromXML reads the whole document from the stream. A root element mapped to a class
			// other than BC3Configuration throws ClassCastException here, which the generic catch
			// handles, and the field keeps its old value.
			bc3Configuration = (BC3Configuration) xstream.fromXML(file);			
		} catch (FileNotFoundException e) {
			logger.error("Error FileInputStream conf: " + e, e);			
		} catch (Exception e) {
			logger.error("Error FileInputStream conf: " + e, e);			
		} finally {
			// Closes the file whether or not parsing succeeded.
			if (file != null)
				try {
					file.close();
				} catch (IOException e) {
					// A failure to close is logged only at debug level and does not affect the
					// configuration already parsed.
					logger.debug("Error cerrando archivo");
				}
		}
	}
	
	/**
	 * Returns the path last set; it is not checked for existence here.
	 */
	public String getConfiguratorPath() {
		return configuratorPath;
	}

	/**
	 * Takes effect only on the next initialize call. Changing it afterwards does not reload the
	 * configuration.
	 */
	public void setConfiguratorPath(String configuratorPath) {
		this.configuratorPath = configuratorPath;
	}

	/**
	 * Returned as Object, so callers must cast to BC3Configuration. The value is null before the
	 * first successful initialize, or if every parse so far has failed.
	 */
	public Object getConfig() {
		return bc3Configuration;
	}

}
