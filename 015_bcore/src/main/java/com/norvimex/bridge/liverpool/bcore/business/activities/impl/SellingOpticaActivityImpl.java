/*
 * Binds the SellingOpticaActivity interface to the Liverpool selling behaviour, adding no
 * overrides.
 */
package com.norvimex.bridge.liverpool.bcore.business.activities.impl;

import com.norvimex.bridge.liverpool.bcore.business.activities.SellingOpticaActivity;

public class SellingOpticaActivityImpl extends SellingLiverpoolActivityImpl implements SellingOpticaActivity{
}
