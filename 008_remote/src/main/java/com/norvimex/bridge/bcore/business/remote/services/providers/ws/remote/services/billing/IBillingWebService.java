package com.norvimex.bridge.bcore.business.remote.services.providers.ws.remote.services.billing;

import com.norvimex.bridge.bcore.business.remote.IRemoteService;
import com.norvimex.bridge.bcore.business.representations.InvocationLogData;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.billing.OrderDTO;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.billing.OrdersDTO;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.billing.OrdersFilterDTO;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.billing.PutBillResponseDTO;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.billing.PutOrderResponseDTO;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.billing.ReturnDTO;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.billing.ReturnsDTO;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.billing.ReturnsFilterDTO;

import java.util.ArrayList;

/**
 * Servicio Web de billing. Contiene métodos para obtener datos de devoluciones.
 *         
 */
public interface IBillingWebService extends IRemoteService {

	/**
	 * Envía la devolución.
	 * @param returnDto Devolución.
	 * @param logData Configuración del logueo. Se puede pasar null y se logueará con el nivel de loggeo por defecto y sin
	 * 				  que se actualice ninguna entidad persistente.
	 * @return PutBillResponseDTO con el identificador y el estado del resultado de la operación.
	 */
	public PutBillResponseDTO put(final ReturnDTO returnDto, final InvocationLogData logData);
	
	/**
	 * Envía el pedido de compra realizado.
	 * @param orderDto Pedido de compra.
	 * @param logData Configuración del logueo. Se puede pasar null y se logueará con el nivel de loggeo por defecto y sin
	 * 				  que se actualice ninguna entidad persistente.
	 * @return PutOrderResponseDTO con el identificador y el estado del resultado de la operación.
	 */
	public PutOrderResponseDTO put(final OrderDTO orderDto, final InvocationLogData logData);
		
	/**
	 * Obtiene las devoluciones realizadas en el rango recibido por parámetros.
	 * @param filter Parámetros de búsqueda para las devoluciones pedidas al WS.
	 * @return ReturnsDTO Devoluciones realizadas.
	 */
	public ReturnsDTO get(final ReturnsFilterDTO filter);

	/**
	 * Obtiene los pedidos de compra para el rango recibido por parámetros y en los que se indica si se puede purgar el que fue descargado al bridge. 
	 * El atributo redownloadable es el que indica si el pedido debe o no debe ser purgado.
	 * @param filter Parámetros de búsqueda para la obtención de los pedidos de compra
	 * @return OrdersDTO El listado de pedidos.  
	 */
	public OrdersDTO get(final OrdersFilterDTO filter);

	/**
	 * Obtiene un listado de pedidos de compra en el rango recibido y con los de devolución en base a la fecha de envío de los mismos.
	 * Si bien los estados se setean en "Enviado", si se desea descargar un pedido completo se debe invocar al método get(OrdersFilterDTO).
	 * @param filter Parámetros de búsqueda para la obtención de los pedidos de compra.
	 * @return El listado de pedidos.  
	 */
	public ArrayList list(final OrdersFilterDTO filter);

}
