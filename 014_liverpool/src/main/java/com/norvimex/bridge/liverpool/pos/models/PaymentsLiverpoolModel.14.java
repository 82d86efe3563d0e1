package com.norvimex.bridge.liverpool.pos.models;

import com.norvimex.bridge.liverpool.pos.config.xml.XMLBPOSConfigurator;
import com.norvimex.bridge.liverpool.pos.events.TransactionFinishedGreenMortgageEvent;
import com.norvimex.bridge.liverpool.pos.events.TransactionFinishedSastreriaEvent;
import com.norvimex.bridge.liverpool.pos.payment.events.HideProcessingPaymentLiverpoolEvent;
import com.norvimex.bridge.liverpool.pos.query.events.AdditionalDataCancelPinpadEvent;
import com.norvimex.bridge.liverpool.pos.sale.IPaymentsLiverpoolModel;
import com.norvimex.bridge.liverpool.pos.utils.ConfiguratorHelperPOS;
import com.norvimex.bridge.liverpool.pos.utils.EmvKitUtils;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.models.PaymentsModel;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadOnlyReadCardEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadResponseEvent;
import com.norvimex.pinpadConnector.dto.PinpadReadCardDTO;
import com.norvimex.vtolConnector.dto.VtolCrDbRequestMessage;

/**
 * Model para los casos de uso relacionados a cobro.
 */
public class PaymentsLiverpoolModel extends PaymentsModel implements IPaymentsLiverpoolModel {

  /**
   * Holds whether a PIN has been set; it is only changed through its setter.
   */
  private boolean seteoNip;
  private boolean searchPoints;

  @Override
  public void whenAdditionalDataCancelPinpad(EventHandler eventHandler) {
    addEventHandler(AdditionalDataCancelPinpadEvent.class, eventHandler);
  }

  @Override
  public void whenHideProcessingPaymentLiverpool(EventHandler eventHandler) {
    addEventHandler(HideProcessingPaymentLiverpoolEvent.class, eventHandler);
  }
  
  public void whenTransactionFinishedGreenMortgage(EventHandler eventHandler) {
    addEventHandler(TransactionFinishedGreenMortgageEvent.class ,eventHandler);
  }
  
  public void whenTransactionFinishedSastreria(EventHandler eventHandler){
    addEventHandler(TransactionFinishedSastreriaEvent.class ,eventHandler);
  }

  @Override
  public boolean isSeteoNip() {
    return seteoNip;
  }

  @Override
  public void setSeteoNip(boolean seteoNip) {
    this.seteoNip = seteoNip;
  }

  public void setSearchPoints(boolean searchPoints) {
    this.searchPoints = searchPoints;
  }

  public boolean isSearchPoints() {
    return searchPoints;
  }

  @Override
  public void readCardPoints(PinpadResponseEvent event) {
    // Builds the request header from the store and terminal of the pinpad response, so the card
    // read goes to the same terminal that answered.
    VtolCrDbRequestMessage vtolCrDbRequestMessage = EmvKitUtils.getVtolCrDbRequestMessage(event.getStoreId(), event.getTerminalId());
    
    PinpadReadCardDTO pinpadReadCardDTO = new PinpadReadCardDTO();
    pinpadReadCardDTO.setTransactionType(new Integer(1));
    pinpadReadCardDTO.setReadBin(false);

    if (isPpadPtsMasterCard(savedAdditionalData)){
      String ptsMasterCardAmt = (String) savedAdditionalData.get("ptsBcomerAmount");
      pinpadReadCardDTO.setAmount(ptsMasterCardAmt);
    } else{
      String ptsBcomerAmt = (String) savedAdditionalData.get("ptsBcomerAmount");
      pinpadReadCardDTO.setAmount(ptsBcomerAmt);
    }
    // Clears the points-search flag before the read request goes out, so a later check does not
    // see a search still pending for this read.
    setSearchPoints(false);
    // Only reads the card through the pinpad, with transaction type 1 and no BIN read; the amount
    // comes from the saved additional data and may be null if that key was never stored.
    fire(new PinpadOnlyReadCardEvent(vtolCrDbRequestMessage, pinpadReadCardDTO));
  }

  /**
   * Completa los datos de canal y subcanal de venta con los valores de la configuracion del POS.
   */
  private void validateVADData(){
    XMLBPOSConfigurator posConf = (XMLBPOSConfigurator) ConfiguratorHelperPOS.getInstance().getConfig("BPOSCONF");
    // If the POS configuration or its inner configurator is missing, nothing is filled and the
    // saved data stays as it is.
    if (posConf != null && posConf.getBposConfigurator() != null){
      String canalVenta = (String) savedFinishTransactionAdditionalData.get("canalDeVenta");
      // Fills the sales channel only when it is absent, so a channel already set for the
      // transaction is kept.
      if (canalVenta == null){
        savedFinishTransactionAdditionalData.put("canalDeVenta", posConf.getBposConfigurator().getCanalVenta());
      }
      String subCanalVenta = (String) savedFinishTransactionAdditionalData.get("subCanalDeVenta");
      // Same rule as the channel: a sub-channel already present is kept.
      if (subCanalVenta == null){
        savedFinishTransactionAdditionalData.put("subCanalDeVenta", posConf.getBposConfigurator().getSubCanalVenta());
      }
      String campoLibreReconocimiento = (String) savedFinishTransactionAdditionalData.get("campoLibreReconocimiento");
      if (campoLibreReconocimiento != null){
        savedFinishTransactionAdditionalData.put("campoLibreReconocimiento", posConf.getBposConfigurator().getCampoLibreReconocimiento());
      }
    }
  }
}
