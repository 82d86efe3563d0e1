/*
 * Wraps the promotion client service behind IPromoHelper. Callers get either one process-wide
 * helper or a helper per configuration, looked up in a map keyed by the hash of a configuration
 * built from the context's terminal options and terminal. initialize takes its settings from an
 * injected PromoConfiguration or from a properties file named by a system property. It picks
 * embedded or remote mode, then builds and initializes the client, and any failure clears
 * promoEnabled. sendRequest initializes the client lazily, connects for each request and
 * disconnects in finally, so every request opens and closes its own connection.
 */
package com.norvimex.bridge.bcore.business.rules.promo.helper;

import ar.com.retailsolutions.promo.client.IContext;
import ar.com.retailsolutions.promo.client.IPromoClientService;
import ar.com.retailsolutions.promo.client.IResponse;
import ar.com.retailsolutions.promo.client.PromoClientServiceFactory;
import ar.com.retailsolutions.promo.client.util.PromoClientException;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.exceptions.BcConfigurationException;
import com.norvimex.bridge.bcore.entities.TerminalOptions;
import com.norvimex.bridge.bcore.util.FileUtils;
import com.norvimex.bridge.bcore.util.SystemProp;
import com.norvimex.fwk.retailmodel.impl.Terminal;
import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PromoHelper
  implements IPromoHelper
{
  private static final Logger logger = LoggerFactory.getLogger(PromoHelper.class);
  public static final String CONFIG = "bridgecore.promo.config";

  /**
   * Lazily created by getCurrent() and cleared by destroy(); it is separate from the helpers held
   * in the map.
   */
  private static PromoHelper instance = null;
  // Instances keyed by the hash code of their promo configuration
  private static Map instances = new HashMap();
  /**
   * Set when initialize finds a usable setup, and cleared when client initialization fails. While
   * it is false, sendRequest returns null without contacting the engine.
   */
  private boolean promoEnabled = false;
  /**
   * Set to true only after the client's initialize call succeeds; nothing in this class sets it
   * back to false.
   */
  private boolean promoInitialized = false;

  protected IPromoClientService iPromoClientService;

  protected PromoConfiguration promoConfiguration;

  /**
   * Synchronized so concurrent first calls cannot create two singletons.
   */
  public static synchronized PromoHelper getCurrent()
  {
    if (instance == null) {
      instance = new PromoHelper();
    }
    return instance;
  }

  /**
   * The key is the decimal string of the configuration's hashCode, so contexts with the same
   * terminal options share one helper. Because that hash skips store and terminal, terminals that
   * differ only there also share a helper. A new helper comes back without a configuration or
   * client; initialize still has to run on it.
   */
  public static synchronized PromoHelper getCurrent(Context context)
  {
    TerminalOptions to = (TerminalOptions)context.get("terminalOptions");
    Terminal t = (Terminal)context.get("terminal");
    String uuid = getUUIDPromoInstance(to, t);
    PromoHelper ph = (PromoHelper)instances.get(uuid);
    if (ph == null) {
      ph = new PromoHelper();
      logger.info(new StringBuffer().append("Generando instancia... ").append(uuid).toString());
      instances.put(uuid, ph);
    }

    logger.info(new StringBuffer().append("Instancia de Promo: ").append(uuid).toString());
    return ph;
  }

  /**
   * With null options, this returns a configuration with zero ports, null strings and false flags.
   * Integer.parseInt throws NumberFormatException when the port is null or not numeric.
   */
  public static PromoConfiguration getConfiguration(TerminalOptions to, Terminal t) {
    PromoConfiguration pc = new PromoConfiguration();
    if (to == null) {
      return pc;
    }
    pc.setIp(to.getPromoIP());
    pc.setPort(Integer.parseInt(to.getPromoPort()));
    pc.setConectionRetries(to.getPromoConnectionRetries());
    pc.setTimeOut(to.getPromoTimeout());

    String installationDir = System.getProperty("installationDir");

    // A relative path is replaced, not joined: with installationDir "/opt/app" and path "promo",
    // the result is "/opt/app/config/promo/". An absolute path, or an unset or empty
    // installationDir, keeps the configured value.
    if ((installationDir != null) && (!"".equals(installationDir)) && 
      (!FileUtils.isAbsolutePath(to.getPromoConfigurationPath())))
      pc.setConfigurationPath(new StringBuffer().append(installationDir).append("/config/promo/").toString());
    else {
      pc.setConfigurationPath(to.getPromoConfigurationPath());
    }
    pc.setInitPromo(to.getPromoEngineEmbeded());
    pc.setMapUpdateMode(to.getPromoMapUpdateMode());
    pc.setLogInfoLevelEnabled(to.getPromoLogInfoLevelEnabled());
    pc.setLogFilename(to.getPromoLogFilename());
    // Without a terminal, store and terminal stay null.
    if (t != null) {
      pc.setTerminal(t.getCode());
      pc.setStore(t.getStore().getCode());
    }
    return pc;
  }

  private static String getUUIDPromoInstance(TerminalOptions to, Terminal t)
  {
    return String.valueOf(getConfiguration(to, t).hashCode());
  }

  /**
   * Only disconnects and drops the singleton; helpers in the map are left untouched.
   */
  public static synchronized void destroy()
  {
    if (null != instance) {
      instance.disconnect();
    }
    instance = null;
  }

  public IPromoClientService getIPromoClientService()
    throws PromoClientException
  {
    return this.iPromoClientService;
  }

  /**
   * Overridable factory; initialize calls it every time promo turns out to be enabled, replacing
   * any service set through setIPromoClientService.
   */
  protected IPromoClientService buildPromoClientService()
  {
    return PromoClientServiceFactory.getPromoClientService();
  }

  /**
   * Initializing from a file requires a non-null system property, and the path is tried first as a
   * classpath resource, then as a filesystem path. BcConfigurationException must be unchecked,
   * since this method declares no throws. The one thrown for a missing file is caught below and
   * wrapped again with code 10013.
   */
  public void initialize()
  {
    if (this.promoConfiguration == null) {
      logger.info(new StringBuffer().append("Error, Cargando Configuracion de Promo por archivo de configuracion '").append(this.promoConfiguration).append("'").toString());
      String configResourcePath = System.getProperty("bridgecore.promo.config");
      if (configResourcePath == null) {
        throw new BcConfigurationException("error.CFG_PROMO_CONFIG_NOT_FOUND", 10013);
      }

      InputStream resourceAsStream = null;
      try {
        Properties config = new Properties();
        logger.info("Archivo de configuracion Promo {}", configResourcePath);
        resourceAsStream = getClass().getClassLoader().getResourceAsStream(configResourcePath);

        if (resourceAsStream == null) {
          if (!new File(configResourcePath).exists()) {
            throw new BcConfigurationException("error.CFG_PROMO_CONFIG_NOT_FOUND", 10013);
          }
          resourceAsStream = new FileInputStream(configResourcePath);
        }
        config.load(resourceAsStream);

        this.promoConfiguration = new PromoConfiguration();
        this.promoConfiguration.setInitPromo(Boolean.valueOf(config.getProperty("promo.initPromo")).booleanValue());
        logger.info("Flag Promo embebido: {}", config.getProperty("promo.initPromo"));
        // Embedded mode needs both the file flag and running in-process; otherwise the remote
        // branch runs even when initPromo is true.
        if ((this.promoConfiguration.isInitPromo()) && (SystemProp.isRunningInProc())) {
          this.promoConfiguration.setConfigurationPath(config.getProperty("promo.path"));
          logger.info("Path Promo: {}", config.getProperty("promo.path"));
          this.promoConfiguration.setMapUpdateMode(config.getProperty("promo.mapUpdateMode"));
          this.promoConfiguration.setStore(config.getProperty("promo.store"));
          this.promoConfiguration.setTerminal(config.getProperty("promo.terminal"));
          // Embedded mode always turns on info logging and uses a fixed log file name.
          this.promoConfiguration.setLogInfoLevelEnabled(Boolean.TRUE);
          this.promoConfiguration.setLogFilename("llt");
          this.promoEnabled = true;
        } else {
          String promoIP = config.getProperty("promo.ip");
          // A missing or blank promo.ip leaves promoEnabled false, so promo stays off without an
          // error.
          if ((promoIP != null) && (promoIP.trim().length() > 0)) {
            this.promoConfiguration.setIp(promoIP);
            logger.info("HostIp Promo: {}", config.getProperty("promo.ip"));

            // Port, timeout and retries must all be present and numeric; otherwise parseInt throws
            // and the catch below wraps the exception.
            this.promoConfiguration.setPort(Integer.parseInt(config.getProperty("promo.port")));
            logger.info("Puerto Promo: {}", config.getProperty("promo.port"));
            this.promoConfiguration.setTimeOut(Integer.parseInt(config.getProperty("promo.timeOut")));
            this.promoConfiguration.setConectionRetries(Integer.parseInt(config.getProperty("promo.conectionRetries")));
            this.promoEnabled = true;
          } else {
            logger.warn("Promo desactivado. Verifique la configuración del HostIp si desea activarlo.");
          }
        }
      }
      catch (Exception e) {
        throw new BcConfigurationException("error.CFG_PROMO_CONFIG_NOT_FOUND", e, 10013).arg("PromoHelper");
      } finally {
        if (resourceAsStream != null)
          try {
            resourceAsStream.close();
          }
          catch (IOException e) {
            throw new BcConfigurationException("error.CFG_PROMO_CONFIG_NOT_FOUND", e, 10013).arg("PromoHelper");
          }
      }
    } else {
      // An injected configuration is trusted as enabled with no field checks. Its initPromo alone
      // picks the mode, regardless of whether the process runs in-process.
      this.promoEnabled = true;
    }
    if (this.promoEnabled) {
      this.iPromoClientService = buildPromoClientService();
      try {
        if (this.promoConfiguration.isInitPromo())
          this.iPromoClientService.initialize(this.promoConfiguration.getConfigurationPath(), this.promoConfiguration.getMapUpdateMode(), this.promoConfiguration.getStore(), this.promoConfiguration.getTerminal());
        else {
          this.iPromoClientService.initialize(this.promoConfiguration.getIp(), this.promoConfiguration.getPort(), this.promoConfiguration.getTimeOut(), this.promoConfiguration.getConectionRetries());
        }

        this.promoInitialized = true;
      } catch (PromoClientException e) {
        logger.error(new StringBuffer().append("Error inicializando la api de promo. Error: ").append(e.getErrorCode()).toString(), e);
        // A failed client init leaves promoEnabled false, so later sendRequest calls return null
        // instead of retrying.
        this.iPromoClientService = null;
        this.promoEnabled = false;
      } catch (Exception e) {
        logger.error("Error inicializando la api de promo.", e);
        // Unlike the branch above, the built service is kept here; only the enabled flag is
        // cleared.
        this.promoEnabled = false;
      }
    }
  }

  /**
   * Rethrows after logging; the log shows ip:port even in embedded mode, where they may be null
   * and zero.
   */
  private void connect()
    throws PromoClientException
  {
    try
    {
      this.iPromoClientService.connect();
      if (logger.isDebugEnabled())
        logger.debug("Se conecto al motor de promo");
    }
    catch (PromoClientException e)
    {
      logger.error(new StringBuffer().append("No se pudo conectar al motor de promo: ").append(this.promoConfiguration.getIp()).append(":").append(this.promoConfiguration.getPort()).toString(), e);
      throw e;
    }
  }

  /**
   * Only logs failures, so it can run from a finally block without hiding the original error, and
   * does nothing when no service was built.
   */
  public void disconnect()
  {
    try
    {
      if (this.iPromoClientService != null) {
        this.iPromoClientService.disconnect();
        if (logger.isDebugEnabled())
          logger.debug("Se desconecto del motor de promo");
      }
    }
    catch (PromoClientException e)
    {
      logger.error(new StringBuffer().append("No se pudo desconectar al motor de promo: ").append(this.promoConfiguration.getIp()).append(":").append(this.promoConfiguration.getPort()).toString(), e);
    }
  }

  /**
   * If the service is null because initialize has not run or failed, the resulting
   * NullPointerException is wrapped into a PromoClientException like any other runtime error.
   */
  public IContext getNewContext()
    throws PromoClientException
  {
    try {
      return this.iPromoClientService.getNewContext();
    } catch (RuntimeException e) {
      logger.error("Error enviando el requerimiento a PROMO: ", e);
      throw new PromoClientException("Error enviando el requerimiento a PROMO: ", e);
    }
  }

  public IResponse sendRequest(IContext context, boolean evaluate, String transactionStatus, String mapVersion, boolean suggest)
    throws PromoClientException
  {
    // Callers must handle a null result while promo is disabled.
    if (this.promoEnabled) {
      IResponse reponse = null;
      try {
        // Re-running initialize here rebuilds the client; with an injected configuration it also
        // sets promoEnabled to true again.
        if (this.iPromoClientService == null)
        {
          initialize();
        }

        // Each request gets its own connect, and the finally block disconnects even when the send
        // fails. Any exception, including one from initialize, reaches the caller as a
        // PromoClientException.
        connect();
        if (logger.isDebugEnabled()) {
          logger.debug(new StringBuffer().append("Send Request To Promo - Evaluate:").append(evaluate).append(" ,transactionStatus:").append(transactionStatus).append(", mapVersion").append(mapVersion).append(", suggest:").append(suggest).toString());
          // XStream dumps are made only at debug level, and even a Throwable from serialization is
          // only logged so it cannot abort the request.
          try
          {
            logger.debug(new XStream().toXML(context));
          } catch (Throwable e) {
            logger.warn("No se pudo Serializar para logear el contexto de promo");
          }
        }

        reponse = this.iPromoClientService.sendRequest(context, evaluate, transactionStatus, mapVersion, suggest);

        if (logger.isDebugEnabled()) {
          logger.debug("Receive Response Frim Promo");
          try
          {
            logger.debug(new XStream().toXML(reponse));
          } catch (Throwable e) {
            logger.warn("No se pudo Serializar para logear el la respuesta de Promo");
          }
        }
      }
      catch (Exception e) {
        logger.error("Error enviando el requerimiento a PROMO: ", e);
        throw new PromoClientException("Error enviando el requerimiento a PROMO", e);
      }
      finally {
        disconnect();
      }
      return reponse;
    }

    logger.warn("No esta activo Promo, No se envio el request");
    return null;
  }

  /**
   * A service set here is used by sendRequest as is, but the next initialize call while promo is
   * enabled overwrites it.
   */
  public void setIPromoClientService(IPromoClientService promoClientService) {
    this.iPromoClientService = promoClientService;
  }

  public void setPromoConfiguration(PromoConfiguration promoConfiguration)
  {
    this.promoConfiguration = promoConfiguration;
  }

  public boolean isPromoEnabled() {
    return this.promoEnabled;
  }

  /**
   * Constructing a File neither creates nor checks the directory.
   */
  public static void main(String[] args) throws IOException
  {
    new File("src/test/resources/promo/");
  }

  public boolean isPromoInitialized()
  {
    return this.promoInitialized;
  }
}
