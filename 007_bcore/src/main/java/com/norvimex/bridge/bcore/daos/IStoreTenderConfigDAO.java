package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.configuration.StoreCardConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreCouponConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreTenderConfig;

import java.util.Collection;

/**
 * Data access for store tender configuration: card and coupon prefixes, per-store and per-tender
 * configs, and the next card prefix number.
 */
public interface IStoreTenderConfigDAO extends IBridgeDAO {

	/**
	 * Method for find entity by cardLength
	 * 
	 * @param cardLength
	 *            - Card length
	 * @return Entity
	 */
	public Collection findPrefixesByCardLength(Integer cardLength);

	/**
	 * Method for find entity by creditCardLength
	 * 
	 * @param creditCardLength
	 *            - Credit card length
	 * @return CardPrefixType
	 */
	public Collection findPrefixesByCreditCardLength(Integer creditCardLength);
	
	/**
	 * Method for find entity by StoreTenderConfig 
	 * 
	 * @param idStore - id of a store
	 * @return StoreTenderConfig list
	 */
	public Collection findByStoreId(Integer idStore);
	
	
	/**
     * Método responsável por retornar uma configuração baseada no Id do Tender e
     * RetailObject informados
     * 
     * @param idTender
     *            - Id do Tender desejado
     * @param idRetailObj
     *            - Id do RetailObject requisitado
     * @return StoreTenderConfig - configurações das Loja para o Tender informado
     */
    public StoreTenderConfig findConfByTenderIdAndRetailObjectId(Integer idTender, Integer idRetailObj);

    /**
     * Método responsável por retornar uma configuração baseada no código do Tender
     * informado, independente do tipo deste
     * 
     * @param tenderCode
     *            - código do Tender
     * @return StoreTenderConfig - a configuração da loja encontrada
     */
    public StoreTenderConfig findConfByTenderCode(String tenderCode);

	/**
     * Recupera o CardPrefix da Loja baseado no prefixo de origem informado
     * 
     * @param prefixSource
     *            - prefixo de origem
     * @return CardPrefixType - o prefixo encontrado
     */
    public StoreCardConfig.CardPrefix findPrefixesByExternalIdAndTenderCode(Integer prefixSource, Integer idCardType);
    
    /**
     * Recupera o CouponPrefix da Loja baseado no prefixo de origem informado
     * 
     * @param coupondPrefix
     *            - prefixo de origem
     * @return CouponPrefix - o prefixo encontrado
     */
    public StoreCouponConfig.CouponPrefix findCouponPrefixByExternalIdAndTenderCode(Integer coupondPrefix, Integer idCardType);
    
	/**
	 * Method for evict entity
	 * @param conf
	 */
	public void evict(StoreTenderConfig conf);
	
	/**
	 * Método responsável por retornar o proximo número sequencia do cartão
	 * @return
	 */
	public Integer getNextCardPrefixNumber();

}
