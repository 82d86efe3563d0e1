package com.norvimex.bridge.pos.messages.additionaldata;

/**
 * Esta clase se usa para callbacks y que no posean cancelar pero si posean back.
 *
 */
public interface AdditionalDataCallbackWithOutCancelWithBack extends AdditionalDataCallbackWithBack {

}
