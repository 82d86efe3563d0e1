/*
 * Reads the area/section lists of the "LIVCONF" configuration and copies each entry into a new
 * business entity list. Traditional restaurant entries keep their area and section and carry their
 * digit as text in the prefix. Mundo Gourmet entries keep their area and section and split their
 * prefix range string into a lower and an upper limit. Each call reads the configuration again and
 * builds a new list, in configuration order.
 */
package com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files;

import com.norvimex.bridge.liverpool.bcore.daos.IAreaRestauranteDAO;
import com.norvimex.bridge.liverpool.bcore.daos.impl.GenericDAO;
import com.norvimex.bridge.liverpool.bcore.entities.business.AreaMundoGourmet;
import com.norvimex.bridge.liverpool.bcore.entities.business.AreaSeccionRestaurantTradicional;
import com.norvimex.bridge.liverpool.bcore.helper.eic.helper.ConfiguratorHelperGSA;
import com.norvimex.bridge.liverpool.bcore.xml.config.AreaSeccionMundoGourmet;
import com.norvimex.bridge.liverpool.bcore.xml.config.AreaSeccionRestaurant;
import com.norvimex.bridge.liverpool.bcore.xml.helper.XMLLiverpoolConfigurator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AreaRestauranteDAO extends GenericDAO implements IAreaRestauranteDAO {
	
	/**
	 * Builds one AreaSeccionRestaurantTradicional per configured entry; an empty configuration
	 * list gives an empty result.
	 */
	public List getAreasSeccionesTradicional() {
		List listAreaSeccionRestaurantTradicional = ((XMLLiverpoolConfigurator) ConfiguratorHelperGSA.getInstance()
				.getConfig("LIVCONF")).liverpoolConfiguration.getAreasSeccionesRestaurant();
		List returnList = new ArrayList();
		Iterator i = listAreaSeccionRestaurantTradicional.iterator(); 
        while (i.hasNext()) { 
            AreaSeccionRestaurant area = (AreaSeccionRestaurant) i.next(); 
            AreaSeccionRestaurantTradicional asrtBC3 =  new AreaSeccionRestaurantTradicional(); 
            asrtBC3.setArea(area.getArea());
            asrtBC3.setSeccion(area.getSeccion());
            // String concatenation turns the digit into its text form, so a digit 7 becomes the
            // prefix "7".
            asrtBC3.setPrefijo(area.getDigito()+"");
            returnList.add(asrtBC3);
        }
		return returnList;
	}	
	
	/**
	 * Builds one AreaMundoGourmet per configured entry, in the same order as the configuration
	 * list.
	 */
	public List getAreaSeccionMundoGourmet() {
		List listAreaSeccionMundoGourmet = ((XMLLiverpoolConfigurator) ConfiguratorHelperGSA.getInstance()
				.getConfig("LIVCONF")).liverpoolConfiguration.getAreasSeccionesMundoGourmet();
		List returnList=new ArrayList();
		Iterator i = listAreaSeccionMundoGourmet.iterator(); 
        while (i.hasNext()) { 
            AreaSeccionMundoGourmet area = (AreaSeccionMundoGourmet) i.next(); 
            AreaMundoGourmet amgBC3 =  new AreaMundoGourmet(); 
            amgBC3.setArea(area.getArea());
            amgBC3.setSeccion(area.getSeccion());
            // The range string must be at least five characters long: for "10-25" the lower limit
            // is "10" and the upper limit is "25", and the character at index 2 is skipped. A
            // shorter string makes substring throw.
            amgBC3.setLimiteSuperior(area.getRangoPrefijo().substring(3, 5));
            amgBC3.setLimiteInferior(area.getRangoPrefijo().substring(0, 2));
            returnList.add(amgBC3);
        }
		return returnList;		
	}	

}
