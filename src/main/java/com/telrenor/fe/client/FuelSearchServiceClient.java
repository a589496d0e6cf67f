package com.telrenor.fe.client;

import com.telrenor.athena.base.exception.TransportException;

/** Client of the fuel station search service. */
public interface FuelSearchServiceClient {

    /** Must be called before findFuelStationsNearby, with the search service's root URL. */
    void registerWebServiceUrl(String url);

    FuelStationSearchResponseDto findFuelStationsNearby(FuelStationSearchRequestDto fuelStationSearchRequestDto) throws TransportException;
}
