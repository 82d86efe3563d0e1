/*
 * Dulceria selling activity that reuses SellingLiverpoolActivityImpl unchanged and declares
 * nothing extra.
 */
package com.norvimex.bridge.liverpool.bcore.business.activities.impl;

import com.norvimex.bridge.liverpool.bcore.business.activities.SellingDulceriaActivity;

public class SellingDulceriaActivityImpl extends SellingLiverpoolActivityImpl implements SellingDulceriaActivity {

}
