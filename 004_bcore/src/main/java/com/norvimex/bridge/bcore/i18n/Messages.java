package com.norvimex.bridge.bcore.i18n;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Process-wide message catalog; all loaded bundles merge into one Properties map, so a key loaded
 * later overwrites an earlier one.
 */
public final class Messages {
	
    /**
     * Default logger instance.
     */
    private static final Logger logger = LoggerFactory.getLogger(Messages.class);
    
    /**
     * Instância estática
     */
    private static Messages instance;
    
    /*
     * Locale
     */
    private Locale locale;
    
    /*
     * Properties
     */
    private Properties properties = new Properties();
    
    
    /*
     * Loader 
     */
    private static ClassLoader loader;
    
    /*
     * Construtor default
     */
    private Messages(Locale locale) {
        // Define o Locale de utilizaçao
    	this.locale = (locale == null ? Locale.getDefault() : locale);
        // Always loads the bcore/messages bundle first, so configured files can override its keys.
        logger.info("i18n - Locale '{}'", this.locale);
        // Carrega o Arquivo de Mensagens
        loadFile("bcore/messages");
    }
    
    /**
     * Obtem uma instancia da classe de mensagens
     */
    private static Messages getIntance() {
        // Locale is ignored once the instance exists; only the first call decides it.
        return Messages.getIntance(null);
    }
    
    /**
     * Obtem uma instancia da classe de mensagens
     */
    private static synchronized Messages getIntance(Locale locale) {
        if (instance == null) {
            instance = new Messages(locale);
        }
        return instance;
    }
    
    /**
     * Carrega os dados do arquivo
     * @param resource Resource Name
     */
    private void loadFile(String resource) {
        try {
            logger.info("i18n - Load Message File '{}'", resource);
            ResourceBundle bundle = null;
            // A loader set by configure is used only for bundles loaded afterwards.
            if (loader != null) {
                bundle = ResourceBundle.getBundle(resource, locale, loader);
            } else {
                bundle = ResourceBundle.getBundle(resource, locale);
            }
            for (final Enumeration e = bundle.getKeys();e.hasMoreElements();) {
                String key = (String) e.nextElement();
                this.properties.setProperty(key, bundle.getString(key));
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
    }
    
    /**
     * Define a lista de arquivos a serem carregados.
     * @param files Lista de Nomes dos arquivos
     */
    public static void configure(List files) {
        Messages.configure(files, null, null);
    }
    
    /**
     * Define a lista de arquivos a serem carregados.
     * @param files Lista de Nomes dos arquivos
     */
    public static void configure(String[] files) {
        Messages.configure(Arrays.asList(files), null, null);
    }
    
    /**
     * Define a lista de arquivos a serem carregados.
     * @param files Lista de Nomes dos arquivos
     * @param locale Locale a ser utilizado para pesquisa
     * @param loaderFile Local adicional para carregar os arquivos
     */
    public static synchronized void configure(List files, Locale locale, String loaderFile) {
        // Define o Loader
        try {
            if (loaderFile != null) {
                File file = new File(loaderFile);
                file.getAbsolutePath();
                URL[] urls = { file.toURI().toURL() };
                // Replaces any earlier loader; a bad path is only logged, and the previous loader
                // stays.
                loader = new URLClassLoader(urls);
            }
        } catch (Exception e) {
            logger.info(new StringBuffer().append("Invalid Loader File Path ").append(loaderFile).toString());
        }
        // Inicia o Gerenciador
        Messages.getIntance(locale);
        // Lista de Arquivos de Recursos para Carga
        if (files != null) {
            for (Iterator i = files.iterator();i.hasNext();) {
                String resourceName = (String) i.next();
                Messages.getIntance().loadFile(resourceName);
            }
        }
    }
    
    /**
     * Define a lista de arquivos a serem carregados.
     * @param files Lista de Nomes dos arquivos
     * @param locale Locale a ser utilizado para pesquisa
     */ 
    public static void configure(String[] files, Locale locale) {
        Messages.configure(Arrays.asList(files), locale, null);
    }
    
    /**
     * Define a lista de arquivos a serem carregados.
     * @param files Lista de Nomes dos arquivos
     * @param locale Locale a ser utilizado para pesquisa
     * @param loaderFile Local adicional para carregar os arquivos
     */
    public static void configure(String[] files, Locale locale, String loaderFile) {
        Messages.configure(Arrays.asList(files), locale, loaderFile);
    }    
    
    /**
     * Obtem uma mensagem parametrizada a partir do recurso
     * @param key Chave da mensagem
     * @return Mensagem, ou a chave informada, caso a chave não tenha sido encontrada.
     */
    public synchronized static String get(String key) {
        // A null key gives a fixed text instead of throwing.
        if (key == null) {
            return "Key is null";
        }
        String value = Messages.getIntance().properties.getProperty(key);
        if (value == null) {
            // An unknown key is returned as is, so callers always get a non-null string.
            value = key;
        }
        return value;
    }
    
    /**
     * Obtem uma mensagem parametrizada a partir do recurso
     * @param key Chave
     * @param arguments Argumentos para a mensagem
     * @return Mensagem, ou a chave informada, caso a chave não tenha sido encontrada.
     */
    public static String get(String key, Object[] arguments) {
        if (arguments != null) {
            // MessageFormat treats single quotes and braces in the stored text as syntax, so for
            // example "{0}" in the text is replaced by the first argument.
            return MessageFormat.format(get(key), arguments);
        }
        return Messages.get(key);
    }
    
}
