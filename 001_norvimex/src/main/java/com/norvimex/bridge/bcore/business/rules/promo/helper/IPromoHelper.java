/*
 * Contract for a helper that configures a promotion client, initializes it, creates request
 * contexts and sends them for evaluation. Settings can be supplied through setPromoConfiguration;
 * a PromoHelper instance reads them when initialize runs.
 */
package com.norvimex.bridge.bcore.business.rules.promo.helper;

import ar.com.retailsolutions.promo.client.IContext;
import ar.com.retailsolutions.promo.client.IResponse;
import ar.com.retailsolutions.promo.client.util.PromoClientException;

public abstract interface IPromoHelper
{
  public abstract void initialize()
    throws PromoClientException;

  public abstract IContext getNewContext()
    throws PromoClientException;

  public abstract IResponse sendRequest(IContext context, boolean evaluate, String transactionStatus, String mapVersion, boolean suggest)
    throws PromoClientException;

  public abstract void setPromoConfiguration(PromoConfiguration promoConfiguration);
}
