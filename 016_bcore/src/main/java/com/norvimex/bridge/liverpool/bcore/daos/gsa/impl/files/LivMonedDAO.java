package com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files;

import com.norvimex.bridge.liverpool.bcore.daos.impl.AbstractLivMonedDAO;

/**
* Clase que implementa operaciones con el catalogo de tasas de monedas
*/
public class LivMonedDAO extends AbstractLivMonedDAO {

}
