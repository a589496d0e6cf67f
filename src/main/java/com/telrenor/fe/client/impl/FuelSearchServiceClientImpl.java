/*
 * Posts fuel station searches through a shared transport service: registerWebServiceUrl must run
 * first to build the endpoint base and register it under a fixed service name, and
 * findFuelStationsNearby then posts to that base plus /search and returns the typed reply.
 */
package com.telrenor.fe.client.impl;

import com.telrenor.athena.base.exception.TransportException;
import com.telrenor.athena.base.service.TransportService;
import com.telrenor.fe.client.FuelSearchServiceClient;
import com.telrenor.fe.client.FuelStationSearchRequestDto;
import com.telrenor.fe.client.FuelStationSearchResponseDto;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FuelSearchServiceClientImpl implements FuelSearchServiceClient {

    private static final Logger log = LoggerFactory.getLogger(FuelSearchServiceClientImpl.class);
    private static final String BASE_PATH = "/api/v1/fuel";
    private static final String SERVICE_NAME = "api.payments";
    private String webUrl;
    @Autowired
    private TransportService transportService;

    @Override
    public void registerWebServiceUrl(String url) {
        // Callers pass only the root, so a url of X becomes X/api/v1/fuel.
        this.webUrl = url + BASE_PATH;
        transportService.registerService(webUrl, SERVICE_NAME);
    }

    @Override
    public FuelStationSearchResponseDto findFuelStationsNearby(FuelStationSearchRequestDto fuelStationSearchRequestDto) throws TransportException {
        // Before registerWebServiceUrl runs, webUrl is null, so the string target becomes
        // "null/search".
        return transportService.executePost(webUrl + "/search", fuelStationSearchRequestDto, null, FuelStationSearchResponseDto.class, SERVICE_NAME);
    }
}
