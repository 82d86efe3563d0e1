/*
 * Maps the SellingTiempoAireActivity interface onto SellingLiverpoolActivityImpl; all behaviour is
 * inherited, since the body is empty.
 */
package com.norvimex.bridge.liverpool.bcore.business.activities.impl;

import com.norvimex.bridge.liverpool.bcore.business.activities.SellingTiempoAireActivity;

public class SellingTiempoAireActivityImpl extends SellingLiverpoolActivityImpl
																implements
																		SellingTiempoAireActivity {

}
