/*
 * Loads a restaurant order slip into the transaction as a sale or refund item. doIt does nothing
 * when deliverySelected is 1. Otherwise refund subtypes go to processDevolucion and all others to
 * processSale. Both paths first make sure the operator has entered the needed fields, throwing
 * BcAdditionalDataRequiredException so the rule runs again once they are supplied. Each then calls
 * proccessComandaOffline, which fills the context's RestaurantData from the fixed-position slip
 * text, and readFileWaiterPad, which reads the order's record and, by its status and the subtype,
 * overlays the record through proccessComanda, keeps the slip data or throws.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import ar.com.synthesis.util.StringUtilities;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.rules.vtolstore.helper.SimulateResponseMessageHelper;
import com.norvimex.bridge.liverpool.bcore.business.rules.vtolstore.helper.WarningHelper;
import com.norvimex.bridge.liverpool.bcore.daos.IRestauranteDAO;
import com.norvimex.bridge.liverpool.bcore.daos.impl.AbstractRestauranteDAO;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.RestaurantData;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.retailModel.TerminalLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.ConceptoDeliveryFood;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.vtolstore.ResponseRestauranteModeTrain;
import com.norvimex.fwk.security.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ProcessRestauranteRule extends BusinessAbstractRule
{
    public static final Logger logger    = Logger.getLogger( ProcessRestauranteRule.class );
    /**
     * These status codes are compared with the two-digit value getComandaStatus reads from the
     * record; EMPTY_VALUE is what an absent or short record yields.
     */
    public static final int NORMAL_VALUE = 32;
    private static final int PAGADO_VALUE = 33;
    private static final int TOMADO_VALUE = 34;
    private static final int EMPTY_VALUE 	 = 0;
    
    protected String doIt( Context context )
    {
        new ContextAssertions( context ).mandatory( "transaction", TicketLiverpool.class );

        // When deliverySelected is the Integer 1, the rule returns at once and leaves the context
        // as it was.
        if ( isTransactionValid( context ) )
        {
            return null;
        }

        // Both refund subtypes take the refund path, and every other subtype is treated as a sale.
        if(((TransactionSubtype) context.get("transactionSubtype")).equals(TransactionSubtypeLiverpool.REFUND_RESTAURANT ) || ((TransactionSubtype) context.get("transactionSubtype")).equals(TransactionSubtypeLiverpool.REFUND_DELIVERY ) )
        {
        	processDevolucion(context);
        }
        else
        {
        	processSale(context);
        }

        return null;
        
    }
    
    private String processSale(Context context) 
    {
    	StoreLiverpoolOptions slo = (StoreLiverpoolOptions) context.get("storeOptions");
		// This store option only decides whether a second, gourmet item may be added below; how
		// the key is built depends on the terminal instead.
		boolean isGourmetSku = slo.isStorefor();

		// The slip is asked for as the refund asks for it; DeliveryFoodFilterRule reads it on the next pass.
		if (!((TicketLiverpool) context.get("transaction")).isEmployeeTransaction() && context.get("comandaOriginal") == null)
		{
			OperatorSession session = (OperatorSession) context.get("session");
			session.addFieldRequest( new FieldLiverpoolRequest( "comandaOriginal", "alphanumeric","","labelTitleComandaOriginal" ) );
			throw new BcAdditionalDataRequiredException( session.getFieldRequests() );
		}
		
		try
		{
			// The warning opens only after the field check, and the finally block closes it on
			// every exit from the try, including the employee early return.
			WarningHelper.showWarning(Messages.get("warning.aviso.procesa.articulos"));

	    	TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
	    	
	    	// Para el caso de las empleadas se salta este proceso.
	    	if (ticket.isEmployeeTransaction())
	    	{
	    		return null;
	    	}
	    	
	        // The ticket's terminal code is passed unchanged here, while the refund path strips
	        // its leading zeros first.
	        proccessComandaOffline( context ,ticket.getTerminalCode());
	        readFileWaiterPad( context );
	
	        // Preparo los datos del restaurante.
	        RestaurantData restaurantData = (RestaurantData) context.get( "restaurantData" );
	        
	        // In a sale, ONLINE is set only when proccessComanda applied a record with normal
	        // status, so only such orders are marked as taken; orders left on slip data are not
	        // updated.
	        if (restaurantData.getEstatus().toString().equals(ConstantsLiverpool.Alimentos.ONLINE.toString()))
	        {
				// Marco la comanda como tomada en VIDKYCOM:
	        	IRestauranteDAO restauranteDAO = (IRestauranteDAO)DaoFactory.create( IRestauranteDAO.class );
				restauranteDAO.updateEstatusVidkycomFile( context, restaurantData.getClave(), AbstractRestauranteDAO.STATUS_TAKEN_VIDKY_FILE.toString());
	        }

	        Map data = new HashMap();
	        // The price is the order total, taken from the record or from the slip when the
	        // record's total was not positive.
	        data.put( "itemPrice", restaurantData.getTotalComanda() );
	        
	        // A delivery concept overrides department and barcode and flags the item; without it,
	        // the department is the restaurant section parsed as an Integer, which fails on
	        // non-numeric text.
	        if (context.get("conceptoDeliveryFood") != null)
	        {
	        	ConceptoDeliveryFood conceptoDeliveryFood = (ConceptoDeliveryFood)context.get("conceptoDeliveryFood");
	        	data.put( "itemDepartment", conceptoDeliveryFood.getSeccion() );
		        data.put( "itemBarcode", conceptoDeliveryFood.getSKU());
		        data.put( "isComandaDeliveryFood", Boolean.TRUE );
	        }
	        else
	        {
	        	data.put( "itemDepartment", Integer.valueOf(restaurantData.getSeccion()) );
	        	data.put( "itemBarcode", restaurantData.getSku() );
	        }

	        data.put( "itemQty", DecimalNumber.ONE);
	
	        List itemList = new ArrayList();
	        itemList.add( data );
	
	        // Twelve zeros is the value proccessComanda stores when the record is too short to
	        // hold a gourmet SKU, so no second item is added then; the gourmet item carries no
	        // price of its own.
	        if (isGourmetSku && !"000000000000".equals(restaurantData.getSkuGourmet()))
	        {
		        data = new HashMap();
		        data.put( "itemBarcode", restaurantData.getSkuGourmet() );
		        data.put( "itemQty", DecimalNumber.ONE);
		        itemList.add( data );
	        }
	
	        context.put( "itemDataList", itemList );
	
	        // Guardo los datos del restaurante para que se guarden en la transaccion
	        ticket.setRestaurantData( restaurantData );
	        context.put( "transaction", ticket );
	    }catch(BcBusinessException e){
	    	logger.error("Error al leer archivo de comandas..." + e,e);
	    	throw e;
	    }
		finally
		{
    		WarningHelper.closeWarning();
		}
        return null;
	}

	private String processDevolucion(Context context)
    {
		OperatorSession session = (OperatorSession) context.get("session");
		User user = session.getUser();
        String terminalCode = context.getString( "terminalCode" );

        // Fields are requested one at a time: the order reference first, then the slip, each throw
        // ending this run until the operator supplies the value.
        if (context.get("referenciaPedido")==null)
        {
			FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest( "referenciaPedido", "dataType","","labelTitleReferenciaPedido" );
			session.addFieldRequest( fieldRequest );
			throw new BcAdditionalDataRequiredException( session.getFieldRequests() );
        }
        String comanda = (String)context.get("comandaOriginal");
        if (comanda == null)
        {
	    	FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest( "comandaOriginal", "alphanumeric","","labelTitleComandaOriginal" );
	    	session.addFieldRequest( fieldRequest );
	    	throw new BcAdditionalDataRequiredException( session.getFieldRequests() );	    	
        }
        
     	{
    		// Removes all leading zeros before the terminal lookup, e.g. 0042 becomes 42.
    		terminalCode = terminalCode.replaceFirst("^0*", "");
    		TicketLiverpool ticketLiverpool = (TicketLiverpool)context.get("transaction");
    		ConceptoDeliveryFood conceptoDeliveryFood = (ConceptoDeliveryFood)context.get("conceptoDeliveryFood");
    		// When the context has no delivery concept, null is stored on the ticket.
    		ticketLiverpool.setConceptoDeliveryFood(conceptoDeliveryFood);
    		
        	proccessComandaOffline( context,terminalCode );
	        readFileWaiterPad( context );
	        RestaurantData restaurantData = (RestaurantData) context.get( "restaurantData" );
	        ticketLiverpool.setRestaurantData( restaurantData );
            // The refund is recorded against the logged-in operator's user name.
            ticketLiverpool.setRefundEmployee(user.getUserName());
	        context.put( "transaction", ticketLiverpool );
	        
	        // Unlike the sale path, the refund item has no quantity, no delivery-concept override
	        // and no gourmet item.
	        Map data = new HashMap();
	        data.put( "itemPrice", restaurantData.getTotalComanda() );
	        data.put( "itemDepartment", Integer.valueOf(restaurantData.getSeccion()) );
	        data.put( "itemBarcode", restaurantData.getSku() );
	
	        List itemList = new ArrayList();
	        itemList.add( data );
	
	        context.put( "itemDataList", itemList );
     	}        
        
        return null;

    }

    /**
     * comandaOriginal must hold at least 25 characters: the order number at 0 to 6, the total in
     * hundredths at 8 to 16 and the waiter at 17 to 24; shorter input fails on substring.
     */
    private void proccessComandaOffline( Context context , String terminalCode)
    {
		String comandaOriginal = (String) context.get( "comandaOriginal" );
    	ITerminalDAO dao = (ITerminalDAO) DaoFactory.create( ITerminalDAO.class );
		TerminalLiverpool terminal = (TerminalLiverpool)dao.findByTerminalCode(terminalCode);
				
		boolean isGourmet = terminal.getMundoGourmet();

		String comanda = comandaOriginal.substring( 0, 7 );

        RestaurantData restaurantDTO = (RestaurantData) context.get( "restaurantData" );
        // RestaurantData must already be in the context with area and section set; without it the
        // order is rejected as invalid.
        if (restaurantDTO == null)
        {
            throw BcBusinessExceptionFactory.create( ErrorCodesLiverpool.INVALID_COMANDA );
        }

        String area = restaurantDTO.getArea();
        // The non-gourmet key is the area followed by the order number without its first
        // character, e.g. area 5 and order 1234567 give 5234567; a gourmet terminal instead uses
        // the area padded by fillLeft, a literal 0 and all seven characters.
        String clv = area + comanda.substring(1);
        if (isGourmet)
        {
            clv = StringUtilities.fillLeft( area, '0', 2 ) + "0" + comanda;
        }
        restaurantDTO.setClave( clv );

        // The nine digits are divided by 100, e.g. 000012345 gives 123.45.
        DecimalNumber totalComanda = (new DecimalNumber( comandaOriginal.substring( 8, 17 ), 2)).div( DecimalNumber.HUNDRED );
        restaurantDTO.setTotalComanda( totalComanda );
        restaurantDTO.setGourmet( isGourmet );
        String mesero = comandaOriginal.substring( 17, 25 );
        logger.error("Error mesero 0000 en comanda: " + comandaOriginal + " mesero = comandaOriginal.substring(17, 25): "
        		+ mesero);
        restaurantDTO.setMesero( mesero );

        // The SKU is the section left-padded with zeros to ten characters, e.g. 123 gives
        // 0000000123.
        String sku = StringUtils.leftPad(restaurantDTO.getSeccion(), 10, '0');
        restaurantDTO.setSku( sku );
        // The status is set to OFFLINE here; readFileWaiterPad switches it to ONLINE only when it
        // applies the record's data.
        restaurantDTO.setEstatus( ConstantsLiverpool.Alimentos.OFFLINE );
        context.put( "restaurantData", restaurantDTO );
    }


	private void readFileWaiterPad( Context context )
    {
        RestaurantData restaurantData = (RestaurantData) context.get( "restaurantData" );
        IRestauranteDAO restauranteDAO = (IRestauranteDAO)DaoFactory.create( IRestauranteDAO.class );

        String registro = "";
        
        Transaction transaction = (Transaction) context.get( "transaction" );
        // Training mode builds a record from the simulated response instead of reading the file,
        // always ending with the normal status as the text 32.
        if (transaction.isTrainingModeFlag())
        {
        	// Obtengo la informacion simulada para el modo de entrenamiento.
        	ResponseRestauranteModeTrain respModeTrain = SimulateResponseMessageHelper.getInstance().getResponseRestaurante();
        	String clv = restaurantData.getClave();
        	if ( clv != null )
            {
                // A key shorter than ten characters gets one leading zero, so a seven-character
                // key becomes eight, matching the eight characters stripped below.
                if ( clv.length() < 10 )
                   clv = "0" + clv;
                registro = clv + respModeTrain.getMesero() + respModeTrain.getComensal() + respModeTrain.getTotalComanda() + NORMAL_VALUE;
            }
        }
        else
        {
        	// Obtengo la informacion del archivo Vidkycom:
	        try
	        {
	            // Any failure is logged and leaves the record empty, which is handled as status 0
	            // below.
	            registro = restauranteDAO.findVidkycomFile( context, restaurantData.getClave() );
	        }
	        catch ( Exception e )
	        {
	            logger.error( "Error accediendo al archivo de restaurante: " + e, e );
	        }
        }

        int value = EMPTY_VALUE;
        if(registro!=null && !registro.equals(""))
        {
	        // This strips the key prefix, 10 characters for gourmet and 8 otherwise, so the rest
	        // reads as waiter at 0 to 7, diners at 8 to 9, total at 10 to 19 and status at 20 to
	        // 21.
	        if (restaurantData.isGourmet())
	        {
	        	registro = registro.substring(10);
	        }
	        else
	        {
                registro = registro.substring(8);
	        }
	
	        value = getComandaStatus(registro);
        }
        //comprobamos el status de la comanda
        
        if(((TransactionSubtype) context.get("transactionSubtype")).equals(TransactionSubtypeLiverpool.REFUND_RESTAURANT) )
        {
        	// For a restaurant refund, a normal or missing record keeps the slip data, and any
        	// other status applies the record.
        	if(value==NORMAL_VALUE || value==EMPTY_VALUE)
    		{

    		}
    		else
    		{
        		proccessComanda( context, registro );
    		}
        }
        else if(((TransactionSubtype) context.get("transactionSubtype")).equals(TransactionSubtypeLiverpool.REFUND_DELIVERY) )
        {
        	// A delivery refund needs a paid order: normal, taken or missing records throw, and
        	// any other status keeps the slip data.
        	switch (value)
            {
                case NORMAL_VALUE:
                    //Con estatus 32 no se puede hacer la devolucion delivery
                    throw BcBusinessExceptionFactory.create( ErrorCodesLiverpool.COMANDA_DISPONIBLE );
            
                case PAGADO_VALUE:
                    proccessComanda( context, registro  );
                    break;
                case TOMADO_VALUE:
                    throw BcBusinessExceptionFactory.create( ErrorCodesLiverpool.COMANDA_TOMADA );
                case 0:
                    //Cuando el status es 0, la comanda no esta en el VIDKYCOM,
                    //por lo que no se puede hacer la devolucion
                    throw BcBusinessExceptionFactory.create( ErrorCodesLiverpool.COMANDA_DISPONIBLE );
            }
        }
        else
        {       
        	// In a sale, only a normal order applies the record; paid or taken orders throw, while
        	// a missing record or any other status continues with the slip data.
        	switch (value)
            {
                case NORMAL_VALUE:
                    proccessComanda( context, registro );
                    break;
                case PAGADO_VALUE:
                    throw BcBusinessExceptionFactory.create( ErrorCodesLiverpool.COMANDA_PAGADA );
                case TOMADO_VALUE:
                    throw BcBusinessExceptionFactory.create( ErrorCodesLiverpool.COMANDA_TOMADA );
            }
        }
    }

    private int getComandaStatus(String registro)
    {
        int estatus = 0;
        // Records longer than 16 characters have their status read at 20 to 21, and shorter ones
        // count as 0; those two characters must be digits or parsing throws.
        if ( registro.length() > 16 )
        {
            final String strEstatus = registro.substring( 20, 22);
            estatus = Integer.valueOf(strEstatus).intValue();
        }        
        return estatus;
    }

    private void proccessComanda( Context context,String registro )
    {
    	StoreLiverpoolOptions slo = (StoreLiverpoolOptions) context.get("storeOptions");
		boolean isGourmetSku = slo.isStorefor();

        RestaurantData restaurantData = (RestaurantData) context.get( "restaurantData" );
            // The record's total is ten digits in hundredths.
            DecimalNumber totalComanda = (new DecimalNumber( registro.substring( 10, 20 ), 2).div( DecimalNumber.HUNDRED) );

        // The diner count is two characters with any ? removed; text that does not parse counts as
        // zero.
        String comensal = registro.substring( 8, 10 );
        comensal = StringUtils.remove( comensal, "?");
        int com1;
        try
        {
            com1 = Integer.parseInt( comensal );
        }
        catch ( Exception e )
        {
            com1 = 0;
        }

        comensal = "";
        // Builds the diner numbers as two-digit strings, e.g. a count of 3 gives 010203, and 0
        // gives an empty string.
        for(int i=1 ; i<=com1 ; i++)
        comensal = comensal + StringUtils.leftPad( i+"", 2, "0" );

        restaurantData.setEstatus( ConstantsLiverpool.Alimentos.ONLINE );
        restaurantData.setNumComensales( comensal );

        // A zero or negative record total falls back to the slip total when that one is positive.
        if(totalComanda.lessOrEqual( DecimalNumber.ZERO) && restaurantData.getTotalComanda() != null && restaurantData.getTotalComanda().greater( DecimalNumber.ZERO))
        {
            totalComanda = restaurantData.getTotalComanda();
        }
        restaurantData.setTotalComanda( totalComanda );
        // The record's waiter replaces the one taken from the slip.
        String mesero = registro.substring( 0, 8 );
        logger.error("Error mesero 0000 en comanda: ");
        logger.error("Registro obtenido del VIDKYCOM: "+ registro);
        logger.error("Mesero =  registro.substring(0, 8): " + registro.substring(0, 8));
        restaurantData.setMesero( mesero );

        if (isGourmetSku)
        {
            // Positions 62 to 73 of the stripped record hold the gourmet SKU; shorter records get
            // the twelve-zero value that processSale skips.
            String sku = registro.length() >= 74 ? registro.substring( 62, 74 ) : "000000000000";
            restaurantData.setSkuGourmet( sku );
        }
        context.put( "restaurantData", restaurantData );
    }

    private boolean isTransactionValid( Context context )
    {
        // Any non-null value must be an Integer, or the cast fails.
        return context.get("deliverySelected") != null && ((Integer) context.get("deliverySelected")).intValue() == 1;
    }

}
