package com.norvimex.bridge.bcore.core.common;

/**
 * 
 * <code>Representation</code> representa a superclasse de toda as classes da 
 * abstração de domínio do BridgeCore.
 * 
 * As representações de dados não devem conter regras de negócio, sua única responsabilidade é encapsular os dados com operações simples.
 */
public abstract class Representation {
	

}
