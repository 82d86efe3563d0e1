/*
 * Connects the billing interface to a REST backend through the post helper inherited from
 * RESTWebService. Each put overload sends its DTO under a fixed resource name, along with a newly
 * created response object and the invocation log, and returns what post returns. Which overload
 * runs depends on the argument's static type, ReturnDTO or OrderDTO.
 */
package com.norvimex.bridge.bcore.business.remote.services.billing;

import com.norvimex.bridge.bcore.business.remote.services.providers.ws.RESTWebService;
import com.norvimex.bridge.bcore.business.remote.services.providers.ws.remote.services.billing.IBillingWebService;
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
 * Sends returns (return) and sales and orders (order) to the ERP's billing service; the queries
 * return empty results.
 */
public class BillingRestWebService extends RESTWebService implements IBillingWebService {

       /**
        * A new PutBillResponseDTO is handed to post on each call, so no response object is shared
        * between calls.
        */
       public PutBillResponseDTO put(ReturnDTO billDTO, InvocationLogData log) {
              return post("return", billDTO, new PutBillResponseDTO(), log);
       }

       public PutOrderResponseDTO put(OrderDTO orderDTO, InvocationLogData log) {
              return post("order", orderDTO, new PutOrderResponseDTO(), log);
       }

       /**
        * Queries send nothing to the backend, and the filter arguments go unused.
        */
       public ReturnsDTO get(ReturnsFilterDTO returnsFilterDTO) {
              return new ReturnsDTO();
       }

       public OrdersDTO get(OrdersFilterDTO ordersFilterDTO) {
              return new OrdersDTO();
       }

       public ArrayList list(OrdersFilterDTO ordersFilterDTO) {
              return new ArrayList();
       }

}
