/*
 * Serves the address hierarchy of countries, states and cities as lightweight data objects. Each
 * method gets its own DAO from DaoFactory, reads the matching entities, and copies id, name and
 * code into a new CountryData, StateData or CityData. States and cities also carry their parent's
 * id, so a caller can walk down the hierarchy by passing a country id to getStates and then a
 * state id to getCities.
 */
package com.norvimex.bridge.bcore.business.services.impl;

import com.norvimex.bridge.bcore.business.representations.CityData;
import com.norvimex.bridge.bcore.business.representations.CountryData;
import com.norvimex.bridge.bcore.business.representations.StateData;
import com.norvimex.bridge.bcore.business.services.AbstractBCSTSService;
import com.norvimex.bridge.bcore.business.services.AddressService;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ICityDAO;
import com.norvimex.bridge.bcore.daos.ICountryDAO;
import com.norvimex.bridge.bcore.daos.IStateDAO;
import com.norvimex.fwk.retailmodel.impl.City;
import com.norvimex.fwk.retailmodel.impl.Country;
import com.norvimex.fwk.retailmodel.impl.State;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AddressServiceImpl extends AbstractBCSTSService implements AddressService {

	public List getCountries() {
		List countries = new ArrayList();
		ICountryDAO dao = (ICountryDAO) DaoFactory.create(ICountryDAO.class);
		// An empty DAO result yields an empty list, never null; the same holds for getStates and
		// getCities.
		Iterator daoIt = dao.findAll().iterator();
		while (daoIt.hasNext()) {
			Country country = (Country) daoIt.next();
			CountryData data = new CountryData();
			data.setId(country.getId());
			data.setName(country.getName());
			data.setCode(country.getCode());
			countries.add(data);
		}
		return countries;
	}

	public List getStates(Integer countryId) {
		List states = new ArrayList();
		IStateDAO dao = (IStateDAO) DaoFactory.create(IStateDAO.class);
		Iterator daoIt = dao.findByCountryId(countryId).iterator();
		while (daoIt.hasNext()) {
			State state = (State) daoIt.next();
			StateData data = new StateData();
			data.setId(state.getId());
			// Each state returned must have its country loaded, since the parent id is read
			// through getCountry(); cities below depend on getState() in the same way.
			data.setCountryId(state.getCountry().getId());
			data.setName(state.getName());
			data.setCode(state.getCode());
			states.add(data);
		}
		return states;
	}

	public List getCities(Integer stateId) {
		List cities = new ArrayList();
		ICityDAO dao = (ICityDAO) DaoFactory.create(ICityDAO.class);
		Iterator daoIt = dao.findByStateId(stateId).iterator();
		while (daoIt.hasNext()) {
			City city = (City) daoIt.next();
			CityData data = new CityData();
			data.setId(city.getId());
			data.setStateId(city.getState().getId());
			data.setName(city.getName());
			data.setCode(city.getCode());
			cities.add(data);
		}
		return cities;
	}

	public CountryData findCountryByCode(String code) {
		ICountryDAO countryDao = (ICountryDAO) DaoFactory.create(ICountryDAO.class);
		Country country = countryDao.findByCode(code);
		// An unknown code returns null rather than an empty CountryData, so callers must check for
		// null before reading fields.
		if (country != null) {
			CountryData countryData = new CountryData();
			countryData.setId(country.getId());
			countryData.setName(country.getName());
			countryData.setCode(country.getCode());
			return countryData;
		}
		else {
			return null;
		}
	}
	
}
