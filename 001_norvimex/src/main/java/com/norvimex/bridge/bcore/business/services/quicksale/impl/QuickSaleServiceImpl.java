/*
 * Builds the quick-sale template for a terminal: a shared image base address from two
 * configuration values, plus a tree of category tags and item buttons taken from the stored view
 * template. The entry method resolves configuration and the template, then passes the categories
 * to a recursive converter. That converter calls the button converter for each category and calls
 * itself for child categories. Every level of the result is sorted by the element types' natural
 * ordering.
 */
package com.norvimex.bridge.bcore.business.services.quicksale.impl;

import com.norvimex.bridge.bcore.business.representations.ItemTagData;
import com.norvimex.bridge.bcore.business.representations.TagData;
import com.norvimex.bridge.bcore.business.representations.TemplateRepresentation;
import com.norvimex.bridge.bcore.business.services.quicksale.QuickSaleService;
import com.norvimex.bridge.bcore.core.AbstractService;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IConfigurationValueDAO;
import com.norvimex.bridge.bcore.daos.IViewTemplateDAO;
import com.norvimex.bridge.bcore.entities.template.ViewCategory;
import com.norvimex.bridge.bcore.entities.template.ViewItemButton;
import com.norvimex.bridge.bcore.entities.template.ViewTemplate;
import com.norvimex.fwk.config.systemProperties.impl.ConfigurationValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QuickSaleServiceImpl extends AbstractService implements QuickSaleService {

  public static Logger logger = LoggerFactory.getLogger(com.norvimex.bridge.bcore.business.services.quicksale.impl.QuickSaleServiceImpl.class);
  private static final String STORE_HOST = "ruleWebservice.host";
  private static final String STORE_PORT = "ruleWebservice.port";


   public TemplateRepresentation getTemplate(String storeCode, String terminalCode) {
    IConfigurationValueDAO propValueDao = (IConfigurationValueDAO) DaoFactory.create(IConfigurationValueDAO.class);
    String storeHost;
    String storePort;
    // Returns null, not an empty template, when either the host or the port key has no stored
    // value. The host is checked first, so when both are missing only the host key is logged.
    ConfigurationValue byPropertiesKey = propValueDao.findByPropertiesKey(STORE_HOST);
    if (byPropertiesKey != null) {
      storeHost = byPropertiesKey.getNewValue();
    } else {
      logger.error("No se encontro valor para " + STORE_HOST);
      return null;
    }
    byPropertiesKey = propValueDao.findByPropertiesKey(STORE_PORT);
    if (byPropertiesKey != null) {
      storePort = byPropertiesKey.getNewValue();
    } else {
      logger.error("No se encontro valor para " + STORE_PORT);
      return null;
    }
    // The base address is plain HTTP built as host, a colon, the port, then the fixed item-picture
    // path. It ends in a slash, so an image name can be appended directly.
    String serviceUrl = new StringBuffer().append("http://").append(storeHost).append(":").append(storePort).append("/bridge/image/itemPictureByName/").toString();
    IViewTemplateDAO viewTemplateDAO = (IViewTemplateDAO) DaoFactory.create(IViewTemplateDAO.class);
    ViewTemplate template = viewTemplateDAO.getTemplate(storeCode, terminalCode);
    // Falls back to the store-wide template, looked up with a null terminal code, only when the
    // terminal's template exists and has an empty category list. A missing terminal template or a
    // null category list does not trigger the fallback.
    if (template!=null && template.getCategories()!=null && template.getCategories().size()==0){
      template = viewTemplateDAO.getTemplate(storeCode, null);
    }
    TemplateRepresentation tr = new TemplateRepresentation();
    tr.setCommonUrl(serviceUrl);
    // A null template yields an empty tag list rather than null tags.
    tr.setTags(convertCategories(template != null ? template.getCategories() : null));
    return tr;
  }

  /**
   * Recurses through child categories, so the tag tree has the same depth as the category tree. A
   * null list at any level becomes an empty list.
   */
  private List convertCategories(List categories) {
    List tds = new ArrayList();
    if (categories == null) {
      return tds;
    }
    ViewCategory vc;
    TagData tagData;
    for (Iterator iterator = categories.iterator(); iterator.hasNext();) {
      vc = (ViewCategory) iterator.next();
      tagData = new TagData();
      tagData.setLine1(vc.getName());
      tagData.setImage(vc.getFile_name());
      tagData.setCode(vc.getCode());
      tagData.setOrder(vc.getPriority());
      tagData.setItemsTags(convertItemsTags(vc.getButtons()));
      tagData.setTags(convertCategories(vc.getChildCategories()));
      tds.add(tagData);
    }
    // Collections.sort uses natural ordering, so every tag in the list must be comparable with the
    // others or a ClassCastException is thrown. Each tag's order field was copied from the
    // category priority before this sort.
    Collections.sort(tds);
    return tds;
  }

  /**
   * Maps each button's three descriptors, image file, code and priority onto item tag data. A null
   * button list gives an empty list, which is sorted the same way as the category tags.
   */
  private List convertItemsTags(List buttons) {
    List itds = new ArrayList();
    if (buttons == null) {
      return itds;
    }
    ViewItemButton vc;
    ItemTagData itemTagData;
    for (Iterator iterator = buttons.iterator(); iterator.hasNext();) {
      vc = (ViewItemButton) iterator.next();
      itemTagData = new ItemTagData();
      itemTagData.setLine1(vc.getDescriptor1());
      itemTagData.setImage(vc.getFile_name());
      itemTagData.setLine2(vc.getDescriptor2());
      itemTagData.setLine3(vc.getDescriptor3());
      itemTagData.setCode(vc.getCode());
      itemTagData.setOrder(vc.getPriority());
      itds.add(itemTagData);
    }    
    Collections.sort(itds);
    return itds;
  }
}
