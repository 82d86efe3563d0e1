package com.norvimex.bridge.bcore.exceptions;

import com.norvimex.bridge.bcore.i18n.Messages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime exception whose message is a key that getMessage translates through Messages, with
 * optional format arguments.
 */
public class I18nRuntimeException extends RuntimeException {
	
    /**
     * Serial version UID.
     */
    private static final long serialVersionUID = 1L;
    
    /*
     * Lista com os argumentos para internacionalização da mensagem.
     */
    private ArrayList args;
    
    /**
     * Construtor básico da exceção I18.
     * @param message Mensagem
     */
    public I18nRuntimeException(String message) {
        this(message, null, null);
    }
    
    /**
     * Construtor básico da exceção I18.
     * @param message Mensagem
     * @param args Argumentos
     */
    public I18nRuntimeException(String message, Object[] args) {
        this(message, null, args);
    }
    
    /**
     * Construtor básico da exceção I18.
     * @param message Mensagem
     * @param cause Causa
     * @param args Argumentos
     */
    public I18nRuntimeException(String message, Throwable cause, Object[] args) {
        super(message, cause);
        // A null args array leaves args null, so getMessage uses the argument-free lookup.
        if (args != null) {
            args(Arrays.asList(args));
        }
    }
    
    /**
     * Obtém a lista com os argumentos da mensagem
     * @return Lista com os argumentos da mensagem
     */
    private List getArgs() {
        if (args == null) {
            args = new ArrayList();
        }
        return args;
    }
    
    /**
     * Adiciona um argumento para tradução da mensagem
     * @param obj Argumento
     * @return Exceção i18n
     */
    public I18nRuntimeException arg(Object obj) {
        getArgs().add(obj);
        return this;
    }

    /**
     * Adiciona um argumento para tradução da mensagem
     * @param objs Argumentos para tradução
     * @return Exceção i18n
     */
    public I18nRuntimeException args(List objs) {
        getArgs().addAll(objs);
        return this;
    }
    
    /**
     * Sobrescrita do <code>Throwable.getMessage</code> para retornar a mensagem internacionalizada.
     * @link java.lang.Throwable.getMessage()
     */
    @Override
    public String getMessage() {
        // Once any argument has been added, even an empty args list is passed to MessageFormat.
        if (args != null) {
            return Messages.get(super.getMessage(), args.toArray());
        } 
        return Messages.get(super.getMessage());
    }
    
}
