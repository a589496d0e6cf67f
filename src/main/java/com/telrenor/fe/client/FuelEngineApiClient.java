/*
 * Declares the operations callers use against the fuel engine service: issuing and checking fuel
 * card vouchers, reading fuel and supply wallet balances, statements and transaction detail,
 * adding and redeeming credit, self-account transfers, transaction updates and FASTag CUG wallet
 * recharges. The two voucher operations report failure as FuelEngineClientException, while every
 * wallet operation declares TransportException instead. Several reads come as pairs, where the
 * overload without a ClientEnum is deprecated in favour of the one that takes it. Paging values
 * travel as strings rather than numbers.
 */
package com.telrenor.fe.client;

import com.rivigo.vyom.payment.client.dto.common.enums.ClientEnum;
import com.rivigo.vyom.payment.client.dto.request.WalletAccountTransferRequestDto;
import com.telrenor.athena.base.dto.BaseResponseDTO;
import com.telrenor.athena.base.dto.SupplyWalletTransactionDetailDto;
import com.telrenor.athena.base.exception.TransportException;
import com.telrenor.fastag.client.dto.response.RechargeResponse;
import com.telrenor.fe.base.request.AddFuelCreditRequest;
import com.telrenor.fe.base.request.RedeemFuelCreditRequest;
import com.telrenor.fe.base.response.AddFuelCreditResponse;
import com.telrenor.fe.base.response.GetFuelWalletBalanceResponse;
import com.telrenor.fe.base.response.GetFuelWalletStatementResponse;
import com.telrenor.fe.base.response.RedeemFuelCreditResponse;
import com.telrenor.fe.client.dto.FastagCugWalletRechargeRequest;
import com.telrenor.fe.client.dto.SupplyWalletStatementResponseDto;
import com.telrenor.fe.client.dto.SupplyWalletTransactionResponseDto;
import com.telrenor.fe.client.dto.SupplyWalletTransactionUpdateDto;

import java.util.UUID;

/** Client interface for fuel engine module. */
public interface FuelEngineApiClient {

  /**
   * Creates a voucher for the given amount, vendor and start coordinates; the same
   * fuelTransactionId is what getVoucherStatus later takes to look the voucher up.
   */
  FuelCardVoucher releaseFuel(
      Integer supplierId,
      Integer rechargeAmount,
      String phoneNumber,
      FuelVendor fuelVendor,
      UUID fuelTransactionId,
      Double startPlaceLat,
      Double startPlaceLong)
      throws FuelEngineClientException;

  FuelCardVoucher getVoucherStatus(UUID fuelTransactionId) throws FuelEngineClientException;

  /**
   * @deprecated use {@link #getBalance(String, ClientEnum)}
   */
  @Deprecated
  GetFuelWalletBalanceResponse getBalance(String userId) throws TransportException;

  /**
   * In FuelEngineApiClientImpl a null clientId produces the same request as the deprecated
   * one-argument form, because that form delegates here with null.
   */
  GetFuelWalletBalanceResponse getBalance(String userId, ClientEnum clientId)
      throws TransportException;

  /**
   * @deprecated use {@link #getStatement(String, String, String, ClientEnum)}
   */
  @Deprecated
  GetFuelWalletStatementResponse getStatement(String userId, String size, String page)
      throws TransportException;

  /**
   * size and page are plain strings that FuelEngineApiClientImpl forwards unchanged as request
   * parameters, with no parsing or range check.
   */
  GetFuelWalletStatementResponse getStatement(String userId, String size, String page, ClientEnum clientId)
      throws TransportException;

  AddFuelCreditResponse addCredit(AddFuelCreditRequest request) throws TransportException;

  RedeemFuelCreditResponse redeemCredit(RedeemFuelCreditRequest request) throws TransportException;

  /**
   * @deprecated use {@link #getSupplyWalletStatement(String, String, String, ClientEnum)}
   */
  @Deprecated
  SupplyWalletStatementResponseDto getSupplyWalletStatement(String userId, String size, String page)
      throws TransportException;

  SupplyWalletStatementResponseDto getSupplyWalletStatement(String userId, String size, String page, ClientEnum clientId)
      throws TransportException;

  /**
   * @deprecated use {@link #getSupplyWalletTransactionDetail(String, String, ClientEnum)}
   */
  @Deprecated
  SupplyWalletTransactionDetailDto getSupplyWalletTransactionDetail(
      String userId, String transactionNo) throws TransportException;

  SupplyWalletTransactionDetailDto getSupplyWalletTransactionDetail(
      String userId, String transactionNo, ClientEnum clientId) throws TransportException;

  /**
   * Takes the same request type as redeemCredit but answers with a supply wallet transaction
   * result rather than a RedeemFuelCreditResponse.
   */
  SupplyWalletTransactionResponseDto redeemFuelCredit(RedeemFuelCreditRequest request)
      throws TransportException;

  SupplyWalletTransactionResponseDto initiateAccountTransfer(WalletAccountTransferRequestDto request)
      throws TransportException;

  /**
   * Returns the bare BaseResponseDTO rather than a transaction-specific result type.
   */
  BaseResponseDTO updateWalletTransaction(SupplyWalletTransactionUpdateDto request) throws TransportException;

  RechargeResponse fastagCugWalletRecharge(FastagCugWalletRechargeRequest rechargeRequest)
      throws TransportException;
}
