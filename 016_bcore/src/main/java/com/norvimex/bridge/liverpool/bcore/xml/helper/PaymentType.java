package com.norvimex.bridge.liverpool.bcore.xml.helper;

/**
 * Pairs an integer payment code with a display description; codes 0 to 15 are defined as
 * constants.
 */
public class PaymentType
{
    /**
     * A PaymentType made with the public constructor starts as the default, code 0 with
     * description "Default".
     */
    private int type = DEFAULT_PAYMENT_TYPE;
    private String description = DEFAULT_PAYMENT_DESCRIPTION;
    
    /**
     * Default payment type, when no payment is registered.
     */
    public static final int DEFAULT_PAYMENT_TYPE = 0;
    /**
     * Cash payment code type.
     */
    public static final int CASH_PAYMENT_TYPE = 1;
    /**
     * Card payment code type.
     */
    public static final int CARD_PAYMENT_TYPE = 2;
    /**
     * Check payment code type.
     */
    public static final int CHECK_PAYMENT_TYPE = 3;
    /**
     * Foreign money payment code type.
     */
    public static final int FOREIGN_MONEY_TYPE = 4;
    /**
     * Current account payment code type.
     */
    public static final int CURRENT_ACCOUNT_PAYMENT_TYPE = 5;
    /**
     * Ticket payment code type.
     */
    public static final int TICKET_PAYMENT_TYPE = 6;
    /**
     * Cash on delivery payment code type.
     */
    public static final int CASH_ON_DELIVERY_PAYMENT_TYPE = 7;
    /**
     * Vale/monedero payment code type.
     */
    public static final int VALE_MONEDERO_PAYMENT_TYPE = 8;
    /**
     * Payment type 9.
     */
    public static final int TYPE_9 = 9;
    /**
     * Payment type 10.
     */
    public static final int TYPE_10 = 10;
    /**
     * Payment type 11.
     */
    public static final int TYPE_11 = 11;
    /**
     * Payment type 12.
     */
    public static final int TYPE_12 = 12;
    /**
     * Payment type 13.
     */
    public static final int TYPE_13 = 13;
    /**
     * Payment type 14.
     */
    public static final int TYPE_14 = 14;
    /**
     * Payment type 15.
     */
    public static final int TYPE_15 = 15;
    
    //Descripcion
    public static final String DEFAULT_PAYMENT_DESCRIPTION		= "Default";
    /**
     * Cash payment description.
     */
    public static final String CASH_PAYMENT_DESCRIPTION = "Efectivo";
    /**
     * Card payment description.
     */
    public static final String CARD_PAYMENT_DESCRIPTION = "Tarjeta";
    /**
     * Check payment description.
     */
    public static final String CHECK_PAYMENT_DESCRIPTION = "Cheque";
    /**
     * Foreign money payment description.
     */
    public static final String FOREIGN_MONEY_DESCRIPTION = "Moneda extranjera";
    /**
     * Current account payment description.
     */
    public static final String CURRENT_ACCOUNT_PAYMENT_DESCRIPTION = "Cuenta corriente";
    /**
     * Ticket payment description.
     */
    public static final String TICKET_PAYMENT_DESCRIPTION = "Ticket";
    /**
     * Cash on delivery payment description.
     */
    public static final String CASH_ON_DELIVERY_PAYMENT_DESCRIPTION = "Pago contra reembolso";
    /**
     * Vale/monedero payment description.
     */
    public static final String VALE_MONEDERO_PAYMENT_DESCRIPTION = "Vale/Monedero";
    /**
     * Payment description 9.
     */
    public static final String DESCRIPTION_9 = "Medio de pago 9";
    /**
     * Payment description 10.
     */
    public static final String DESCRIPTION_10 = "Medio de pago 10";
    /**
     * Payment description 11.
     */
    public static final String DESCRIPTION_11 = "Medio de pago 11";
    /**
     * Payment description 12.
     */
    public static final String DESCRIPTION_12 = "Medio de pago 12";
    /**
     * Payment description 13.
     */
    public static final String DESCRIPTION_13 = "Medio de pago 13";
    /**
     * Payment description 14.
     */
    public static final String DESCRIPTION_14 = "Medio de pago 14";
    /**
     * Payment description 15.
     */
    public static final String DESCRIPTION_15 = "Medio de pago 15";
    
    /**
     * Public no-argument constructor leaves the default type; setters may change both values
     * later, so code and description can drift apart.
     */
    public PaymentType() {
    }
    
    /**
     * Used by the factory methods so each code gets its matching description.
     */
    private PaymentType(int type, String description)
    {
        super();
        this.type = type;
        this.description = description;
    }
    
    /**
     * Each factory call returns a new instance, so compare codes with getType rather than
     * comparing instances.
     */
    public static PaymentType createDefaultPayment()
	{
		return new PaymentType(DEFAULT_PAYMENT_TYPE, DEFAULT_PAYMENT_DESCRIPTION);
	}
    
    public static PaymentType createCashPayment()
	{
		return new PaymentType(CASH_PAYMENT_TYPE, CASH_PAYMENT_DESCRIPTION);
	}
    
    public static PaymentType createCardPayment()
	{
		return new PaymentType(CARD_PAYMENT_TYPE, CARD_PAYMENT_DESCRIPTION);
	}

	public static PaymentType createCheckPayment()
	{
		return new PaymentType(CHECK_PAYMENT_TYPE, CHECK_PAYMENT_DESCRIPTION);
	}
	
	public static PaymentType createForeignMoneyPayment()
	{
		return new PaymentType(FOREIGN_MONEY_TYPE, FOREIGN_MONEY_DESCRIPTION);
	}
	
	public static PaymentType createCurrentAccountPayment()
	{
		return new PaymentType(CURRENT_ACCOUNT_PAYMENT_TYPE, CURRENT_ACCOUNT_PAYMENT_DESCRIPTION);
	}
	
	public static PaymentType createTicketPayment()
	{
		return new PaymentType(TICKET_PAYMENT_TYPE, TICKET_PAYMENT_DESCRIPTION);
	}

	public static PaymentType createCashOnDeliveryPayment()
	{
		return new PaymentType(CASH_ON_DELIVERY_PAYMENT_TYPE, CASH_ON_DELIVERY_PAYMENT_DESCRIPTION);
	}
	/**
	 * Creates Vale Monedero payment type
	 * @return the Vale/Monedero payment type
	 */
	public static PaymentType createValeMonederoPayment()
	{
		// There is no factory for codes 9 to 15; build those with the no-argument constructor and
		// setters.
		return new PaymentType(VALE_MONEDERO_PAYMENT_TYPE, VALE_MONEDERO_PAYMENT_DESCRIPTION);
	}

	/**
     * @return the description
     */
    public String getDescription() {
        return description;
    }
    /**
     * @param description the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }
    /**
     * @return the type
     */
    public int getType() {
        return type;
    }
    /**
     * @param type the type to set
     */
    public void setType(int type) {
        this.type = type;
    }
}
