/*
 * Extends IRemoteService with two overloads of put, one taking a DailyCloseDTO and one taking a
 * POSDailyCloseDTO, each with InvocationLogData and each returning its own response type.
 */
package com.norvimex.bridge.bcore.business.remote.services.providers.ws.remote.services.close;

import com.norvimex.bridge.bcore.business.remote.IRemoteService;
import com.norvimex.bridge.bcore.business.representations.InvocationLogData;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.close.DailyCloseDTO;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.close.POSDailyCloseDTO;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.close.PutDailyCloseResponseDTO;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.close.PutPOSDailyCloseResponseDTO;

public interface IDailyCloseWebService extends IRemoteService {

    /**
     * Which overload runs is fixed at compile time by the declared type of the first argument, not
     * by its runtime class.
     */
    PutDailyCloseResponseDTO put(DailyCloseDTO dailyClose, InvocationLogData invocationLogData);

    /**
     * Returns PutPOSDailyCloseResponseDTO rather than the daily close response type.
     */
    PutPOSDailyCloseResponseDTO put(POSDailyCloseDTO posDailyClose, InvocationLogData invocationLogData);


}
