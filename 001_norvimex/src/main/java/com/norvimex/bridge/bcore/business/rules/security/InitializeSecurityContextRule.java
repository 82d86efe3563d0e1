/*
 * Builds the Spring application context defined in security-context.xml and keeps it in a static
 * field shared by all instances; while that field is set, doIt does nothing. A readable file of
 * that name in the working directory takes precedence over the classpath resource. Bean creation
 * errors are rethrown: a persistence root cause as itself, anything else as a security
 * initialization business exception.
 */
package com.norvimex.bridge.bcore.business.rules.security;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.fwk.persistence.PersistenceException;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class InitializeSecurityContextRule extends BusinessAbstractRule implements Rule {
    private static final Logger logger = LoggerFactory.getLogger(InitializeSecurityContextRule.class);
    /**
     * Static so the context is built once and reused by every rule instance; protected so
     * subclasses can reach it.
     */
    protected static ApplicationContext appContext = null;
    @Override
    public String doIt(Context ctx) {
        try {
            if (appContext == null) { // se inicializa una unica vez
                System.getProperty("installationDir");
                String configPathXml = "security-context.xml";
                logger.info("Inicializando Srping Security en "+configPathXml);
                // si el archivo existe en disco se usa ese, si no se busca en el classpath
                File security_context_xml = new File(configPathXml);
                // The relative path is resolved against the process working directory, not the
                // classpath.
                if (security_context_xml.canRead()) {
                    appContext = new FileSystemXmlApplicationContext(configPathXml);
                } else {
                    appContext = new ClassPathXmlApplicationContext(configPathXml);
                }
            }
        } catch (BeansException be) {
            // The most specific cause is unwrapped so persistence failures reach callers with
            // their own type rather than a Spring wrapper.
            if (be.getMostSpecificCause() instanceof PersistenceException)
                throw (PersistenceException) be.getMostSpecificCause();
            logger.error(be.getMessage(),be);
            throw BcBusinessExceptionFactory.create(ErrorCodes.SECURITY_INITIALIZATION_ERROR,be);
        }
        // Null signals success; failures leave the field null, so the next call tries again.
        return null;
    }
}
