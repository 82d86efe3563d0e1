package com.norvimex.bridge.bcore.business.remote.services.close;

import com.norvimex.bridge.bcore.business.remote.services.providers.ws.WebService;
import com.norvimex.bridge.bcore.business.remote.services.providers.ws.remote.services.close.IDailyCloseWebService;
import com.norvimex.bridge.bcore.business.representations.InvocationLogData;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.close.DailyCloseDTO;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.close.POSDailyCloseDTO;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.close.PutDailyCloseResponseDTO;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.close.PutPOSDailyCloseResponseDTO;

/**
 * Both overloads return an empty response DTO without validating the input or calling a remote
 * service; dto and log are unused.
 */
public class DailyCloseRestWebServices extends WebService implements IDailyCloseWebService {

    public PutDailyCloseResponseDTO put(DailyCloseDTO dto, InvocationLogData log) {

        return new PutDailyCloseResponseDTO();
    }

    public PutPOSDailyCloseResponseDTO put(POSDailyCloseDTO dto, InvocationLogData log) {

        return new PutPOSDailyCloseResponseDTO();
    }

}
