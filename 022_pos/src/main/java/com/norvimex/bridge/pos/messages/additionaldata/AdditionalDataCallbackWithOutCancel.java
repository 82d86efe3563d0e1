package com.norvimex.bridge.pos.messages.additionaldata;

/**
 * Esta clase se usa para callbacks y que no posean cancelar.
 *
 */
public interface AdditionalDataCallbackWithOutCancel extends AdditionalDataCallback {

}
