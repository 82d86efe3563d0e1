package com.norvimex.bridge.liverpool.bcore.daos;

import com.norvimex.bridge.bcore.daos.IBridgeDAO;
import com.norvimex.bridge.liverpool.bcore.entities.ForeignQuote;

import java.util.List;
import java.util.Map;

/**
 * It initialize the foreign quote module data structures.
 */
public interface IForeignQuoteDAO extends IBridgeDAO {

  /**
   * Method to get a list of foreign quotes.
   * 
   * @return Foreign quotes list.
   */
  List getForeignQuotes();

  /**
   * Method to find a foreign quote.
   * 
   * @param currencyCode Currecy code.
   * @param check Check.
   * @return A foreign quote object.
   */
  ForeignQuote findForeignQuote(String currencyCode, Integer check);

  /**
   * Method to update a foreign quote object.
   * 
   * @param foreignQuote2
   */
  void update(ForeignQuote foreignQuote2);

  /**
   * Force to reload the foreignquote atributte.
   */
  void forceInitialized();

  /**
   * Method get a foreign quote map.
   * 
   * @return The foregin quotes map.
   */
  Map getForeignQuotesMap();


}
