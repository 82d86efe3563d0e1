package com.norvimex.bridge.bcore.daos.gsa;

import com.norvimex.bridge.bcore.daos.IViewTemplateDAO;
import com.norvimex.bridge.bcore.entities.template.ViewTemplate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The store files hold no quick-sale screen templates: there is none for any store or view.
 */
public class ViewTemplateDAO extends GenericDAO implements IViewTemplateDAO {

    private static final Logger logger = LoggerFactory.getLogger(ViewTemplateDAO.class);

    /**
     * Always null, so callers must handle the case of no template.
     */
    public ViewTemplate getTemplate(String store, String viewCode) {
        logger.debug("getTemplate " + store + "/" + viewCode);
        return null;
    }
}
