/*
 * Implements DisposicionEfectivoActivity purely by inheritance from SellingLiverpoolActivityImpl,
 * with no members of its own.
 */
package com.norvimex.bridge.liverpool.bcore.business.activities.impl;

import com.norvimex.bridge.liverpool.bcore.business.activities.DisposicionEfectivoActivity;

public class DisposicionEfectivoActivityImpl extends SellingLiverpoolActivityImpl implements DisposicionEfectivoActivity {

}
