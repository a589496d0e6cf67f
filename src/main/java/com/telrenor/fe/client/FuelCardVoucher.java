package com.telrenor.fe.client;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A fuel card voucher. releaseFuel sends it without a voucherCode; the server fills it in and keeps
 * the voucher under its fuelTransactionId.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class FuelCardVoucher {
  private String authorizationToken;
  private Integer supplierId;
  private String phoneNumber;
  private Integer rechargeAmount;
  private FuelVendor fuelVendor;
  private String voucherCode;
  private UUID fuelTransactionId;
  private Double startPlaceLat;
  private Double startPlaceLong;
}
