/*
 * Implements both daily close puts, with overloading choosing the REST path from the argument's
 * type. A DailyCloseDTO goes to dailyClose and a POSDailyCloseDTO goes to posDailyClose. Each
 * returns whatever the inherited post returns, with a new response instance per call.
 */
package com.norvimex.bridge.bcore.business.remote.services.close;

import com.norvimex.bridge.bcore.business.remote.services.providers.ws.RESTWebService;
import com.norvimex.bridge.bcore.business.remote.services.providers.ws.remote.services.close.IDailyCloseWebService;
import com.norvimex.bridge.bcore.business.representations.InvocationLogData;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.close.DailyCloseDTO;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.close.POSDailyCloseDTO;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.close.PutDailyCloseResponseDTO;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.close.PutPOSDailyCloseResponseDTO;

/**
 * Sends the daily close, and each till's open and close, to the ERP's daily close services
 * (dailyClose, posDailyClose).
 */
public class DailyCloseRestWebServices extends RESTWebService implements IDailyCloseWebService {

    public PutDailyCloseResponseDTO put(DailyCloseDTO dto, InvocationLogData log) {

        return post("dailyClose", dto, new PutDailyCloseResponseDTO(), log);
    }

    /**
     * A till's open and its close share this one path; the type field inside the DTO, not the
     * method, tells them apart.
     */
    public PutPOSDailyCloseResponseDTO put(POSDailyCloseDTO dto, InvocationLogData log) {

        return post("posDailyClose", dto, new PutPOSDailyCloseResponseDTO(), log);
    }

}
