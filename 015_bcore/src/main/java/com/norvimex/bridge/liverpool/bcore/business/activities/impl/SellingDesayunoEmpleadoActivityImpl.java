/*
 * Desayuno empleado selling activity that adds no members to the inherited Liverpool selling
 * behaviour.
 */
package com.norvimex.bridge.liverpool.bcore.business.activities.impl;

import com.norvimex.bridge.liverpool.bcore.business.activities.SellingDesayunoEmpleadoActivity;

public class SellingDesayunoEmpleadoActivityImpl extends SellingLiverpoolActivityImpl implements SellingDesayunoEmpleadoActivity {

}
