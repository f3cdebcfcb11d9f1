package no.priteria.routeplanner.common.data;

import java.util.List;

import no.priteria.routeplanner.model.BusInMap;
import no.priteria.routeplanner.model.NegotiateResponse;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit interface of the bus-in-map service: the current vehicles and the SignalR
 * negotiate call of the journey-progress hub.
 */
public interface BusInMapApi {

	@GET("api/journeyprogress")
	Call<List<BusInMap>> getInitialBusListAll();

	@GET("api/journeyprogress")
	Call<List<BusInMap>> getInitialBusListForJourney(@Query("serviceJourneyIds") List<String> serviceJourneyIds);

	@POST("journeyProgressHub/negotiate")
	Call<NegotiateResponse> websocketNegotiate();
}
