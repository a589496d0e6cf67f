package com.telrenor.fe.client;

/** The fuel companies a voucher can be for. */
public enum FuelVendor {
  IOCL, BPCL, HPCL;
}
