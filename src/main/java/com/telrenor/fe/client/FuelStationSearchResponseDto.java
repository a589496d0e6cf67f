/*
 * A list of stations, each with a name and coordinates; Lombok generates the accessors of both
 * classes.
 */
package com.telrenor.fe.client;

import java.util.List;

import lombok.Data;

/** The fuel stations found, nearest first. */
@Data
public class FuelStationSearchResponseDto {

    private List<Station> stations;

    @Data
    public static class Station {
        private String name;
        private Double latitude;
        private Double longitude;
    }
}
