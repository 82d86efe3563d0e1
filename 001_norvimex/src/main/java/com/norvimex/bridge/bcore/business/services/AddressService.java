package com.norvimex.bridge.bcore.business.services;

import com.norvimex.bridge.bcore.business.representations.CountryData;
import com.norvimex.bridge.bcore.core.service.Service;

import java.util.List;

/**
 * Service to retrieve Address information from Geographic Locations database.
 * 
 *
 */
public interface AddressService extends Service {

  /**
   * Get the list of all the Countries.
   * 
   * @return list of loaded countries
   */
  List getCountries();

  /**
   * Get the list of all the States in a country.
   * 
   * @param idCountry
   *          country id, optional
   * 
   * @return list of states
   */
  List getStates(Integer idCountry);

  /**
   * Get the list of all the City in a state.
   * 
   * @param idState
   *          state id, optional
   * @return list of cities
   */
  List getCities(Integer idState);

  /**
   * Find a country that matches a given country code ID.
   * 
   * @param countryCode
   *          country codeID
   * @return countryData the country data
   */
  CountryData findCountryByCode(String countryCode);
}
