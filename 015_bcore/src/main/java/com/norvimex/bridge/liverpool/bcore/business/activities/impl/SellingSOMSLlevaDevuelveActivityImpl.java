/*
 * Serves SellingSOMSLlevaDevuelveActivity with SellingLiverpoolActivityImpl exactly as inherited;
 * every method comes from that superclass.
 */
package com.norvimex.bridge.liverpool.bcore.business.activities.impl;

import com.norvimex.bridge.liverpool.bcore.business.activities.SellingSOMSLlevaDevuelveActivity;

public class SellingSOMSLlevaDevuelveActivityImpl extends SellingLiverpoolActivityImpl implements SellingSOMSLlevaDevuelveActivity {

}
