/*
 * Collects stock results together with merchandise hierarchy data, the current level, a page
 * count, messages and a general-stock flag for return to a caller. The lists and the map start
 * empty, the level starts at 1 and the page count at 0, so a new object can be filled through the
 * add methods without any setup.
 */
package com.norvimex.bridge.bcore.business.representations;

import com.norvimex.bridge.bcore.core.common.Representation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StockRepresentation extends Representation
{
  private List stockDataList=new ArrayList();
  private List hierarchyGroupData=new ArrayList();
  private Map hierarchyLevelData=new HashMap();
  private Integer currentLevel=new Integer(1);
  private Integer totalPages=new Integer(0);
  private String messages;
  /**
   * No default value, so it is null until set, unlike the counters above it.
   */
  private Boolean generalStock;


  public List getStockData()
  {
    return this.stockDataList;
  }

  public void setStockData(List _list)
  {
    this.stockDataList = _list;
  }

  /**
   * Appends to whichever list is held at the time, including one passed to setStockData; if null
   * was passed there, this call throws NullPointerException.
   */
  public void addStockData(StockData stockData)
  {
    this.stockDataList.add(stockData);
  }

  public void setHierarchyLevelData(List _list)
  {
    this.hierarchyGroupData = _list;
  }

  public List getHierarchyGroupData()
  {
    return this.hierarchyGroupData;
  }

  public void addHierarchyGroupData(MerchandiseHierarchyLevelData hl)
  {
    this.hierarchyGroupData.add(hl);
  }

  public Map getHierarchyLevelData() {
    return this.hierarchyLevelData;
  }

  /**
   * Entries are keyed by the object's getLevel value, so adding a second entry with the same level
   * replaces the first; for example, two adds with level 2 leave one entry for level 2.
   */
  public void addHierarchyLevelData(MerchandiseHierarchyLevelData hl)
  {
    this.hierarchyLevelData.put(hl.getLevel(), hl);
  }

  public void setCurrentLevel(Integer currentLevel)
  {
    this.currentLevel=currentLevel;
  }

  public Integer getCurrentLevel()
  {
    return currentLevel;
  }

  public Integer getTotalPages()
  {
    return totalPages;
  }

  public void setTotalPages(Integer totalPages)
  {
    this.totalPages = totalPages;
  }

  public String getMessages()
  {
    return messages;
  }

  public void setMessages(String messages)
  {
    this.messages=messages;
  }

  public Boolean getGeneralStock() {
      return generalStock;
  }

  public void setGeneralStock(Boolean generalStock) {
      this.generalStock = generalStock;
  }
}
