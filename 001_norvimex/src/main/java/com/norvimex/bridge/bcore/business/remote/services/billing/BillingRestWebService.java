package com.norvimex.bridge.bcore.business.remote.services.billing;

import com.norvimex.bridge.bcore.business.remote.services.providers.ws.WebService;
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
 * Every method returns a new empty object and never calls a remote service.
 */
public class BillingRestWebService extends WebService implements IBillingWebService {

       public PutBillResponseDTO put(ReturnDTO billDTO, InvocationLogData log) {
              return new PutBillResponseDTO();
       }

       public PutOrderResponseDTO put(OrderDTO orderDTO, InvocationLogData log) {
              return new PutOrderResponseDTO();
       }

       /**
        * Returns an empty result with no credit notes set, unlike the mock that fills in five.
        */
       public ReturnsDTO get(ReturnsFilterDTO returnsFilterDTO) {
              return new ReturnsDTO();
       }

       public OrdersDTO get(OrdersFilterDTO ordersFilterDTO) {
              return new OrdersDTO();
       }

       /**
        * Returns an empty list, not null as the mock does, so code that works here may fail
        * against the mock.
        */
       public ArrayList list(OrdersFilterDTO ordersFilterDTO) {
              return new ArrayList();
       }

}
