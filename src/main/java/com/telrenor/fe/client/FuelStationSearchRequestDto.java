package com.telrenor.fe.client;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/** The point to find fuel stations near. */
@AllArgsConstructor
@NoArgsConstructor
@Data
public class FuelStationSearchRequestDto {

    private Double latitude;
    private Double longitude;
}
