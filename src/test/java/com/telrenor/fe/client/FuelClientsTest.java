/*
 * Starts one FuelServicesStandIn on a free port and one Spring context pointed at it, and every
 * test shares both. The server keeps its wallets, transactions and vouchers in memory for the
 * whole class, so each test uses a user id of its own (101 to 112) and its numbers do not depend
 * on test order. The expected values follow from the server's rules: wallets are keyed by user and
 * client, entries keep their order of creation, and statements are cut into pages. The failure
 * tests separate a non-zero code inside an HTTP 200 reply from an HTTP error status, and check
 * which exception each one produces.
 */
package com.telrenor.fe.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.rivigo.vyom.payment.client.dto.common.enums.ClientEnum;
import com.rivigo.vyom.payment.client.dto.request.WalletAccountTransferRequestDto;
import com.telrenor.athena.base.dto.SupplyWalletTransactionDetailDto;
import com.telrenor.athena.base.exception.TransportException;
import com.telrenor.fe.base.request.AddFuelCreditRequest;
import com.telrenor.fe.base.request.RedeemFuelCreditRequest;
import com.telrenor.fe.client.dto.FastagCugWalletRechargeRequest;
import com.telrenor.fe.client.dto.SupplyWalletTransactionUpdateDto;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.core.env.MapPropertySource;
import org.springframework.web.client.HttpClientErrorException;

import stubs.FuelServicesStandIn;

/** Runs every call of both clients, wired by Spring as an application would, against the stand-in. */
class FuelClientsTest {

  /**
   * This is the only token the server accepts; a context built with any other token gets HTTP 401
   * on every path except the station search.
   */
  private static final String TOKEN = "test-token";
  /**
   * Set once in start and read by every test, so the server state that the tests build up is
   * shared among them.
   */
  private static FuelServicesStandIn standIn;
  private static AnnotationConfigApplicationContext context;
  private static FuelEngineApiClient client;

  @BeforeAll
  static void start() throws Exception {
    // The server must exist before context(TOKEN) runs, because baseUrl reads its port; port 0
    // lets the system pick a free one.
    standIn = new FuelServicesStandIn(0, TOKEN);
    context = context(TOKEN);
    client = context.getBean(FuelEngineApiClient.class);
  }

  @AfterAll
  static void stop() {
    // Closes the context before stopping the server that its clients call.
    context.close();
    standIn.stop();
  }

  /**
   * Builds a new context that points at the server and uses the given token; the caller owns it
   * and must close it. addFirst gives these two properties precedence over any other source, and
   * scan must come before refresh, which creates the beans.
   */
  private static AnnotationConfigApplicationContext context(String token) {
    AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
    context.getEnvironment().getPropertySources().addFirst(new MapPropertySource("test", Map.of(
        "com.telrenor.fe.baseUrl", baseUrl(), "com.telrenor.fe.api.authorizationToken", token)));
    context.scan("com.telrenor");
    context.refresh();
    return context;
  }

  private static String baseUrl() {
    return "http://localhost:" + standIn.port();
  }

  /**
   * Each call uses a fresh transaction id, so vouchers from different tests never collide in the
   * server's map keyed by that id.
   */
  private static FuelCardVoucher release(Integer amount) throws FuelEngineClientException {
    return client.releaseFuel(3, amount, "9800000000", FuelVendor.BPCL, UUID.randomUUID(), 12.9, 77.6);
  }

  /**
   * A null clientId is valid; the server keys that wallet as the user's wallet without a client,
   * apart from each client's wallet.
   */
  private static AddFuelCreditRequest addRequest(int userId, float amount, ClientEnum clientId) {
    AddFuelCreditRequest request = new AddFuelCreditRequest();
    request.setUserId(userId);
    request.setAmount(amount);
    request.setClientId(clientId);
    return request;
  }

  private static RedeemFuelCreditRequest redeemRequest(int userId, float amount) {
    RedeemFuelCreditRequest request = new RedeemFuelCreditRequest();
    request.setUserId(userId);
    request.setAmount(amount);
    return request;
  }

  @Test
  void releaseFuelReturnsTheVoucherWithTheServersCode() throws Exception {
    // The server sends back the voucher it was given, with voucherCode added, so the amount and
    // vendor return as they were sent.
    FuelCardVoucher voucher = release(500);
    assertEquals(500, voucher.getRechargeAmount());
    assertEquals(FuelVendor.BPCL, voucher.getFuelVendor());
    assertNotNull(voucher.getVoucherCode());
  }

  @Test
  void getVoucherStatusReadsTheReleasedVoucher() throws Exception {
    FuelCardVoucher voucher = release(300);
    // Lombok's equals compares every field, so the voucher read back must match the released one
    // field by field, voucherCode included.
    assertEquals(voucher, client.getVoucherStatus(voucher.getFuelTransactionId()));
  }

  @Test
  void getBalanceKeepsAWalletPerClient() throws Exception {
    // The server keys wallets by user and client, so adding 70 under VYOM leaves user 101's wallet
    // without a client at 0.
    client.addCredit(addRequest(101, 70f, ClientEnum.VYOM));
    assertEquals(70f, client.getBalance("101", ClientEnum.VYOM).getBalance());
    assertEquals(0f, client.getBalance("101").getBalance());
  }

  @Test
  void getStatementPagesTheEntries() throws Exception {
    client.addCredit(addRequest(102, 10f, null));
    client.addCredit(addRequest(102, 20f, null));
    client.addCredit(addRequest(102, 30f, null));
    // The wallet holds entries 10, 20 and 30 in the order they were added; the one-entry page
    // asserted below is the third, 30.
    var entries = client.getStatement("102", "2", "1").getEntries();
    assertEquals(1, entries.size());
    assertEquals(30f, entries.get(0).getAmount());
  }

  @Test
  void addCreditAddsToTheBalance() throws Exception {
    assertEquals(0, client.addCredit(addRequest(103, 40f, null)).getCode());
    client.addCredit(addRequest(103, 2.5f, null));
    // 40 + 2.5 = 42.5 is exact in binary floating point, so the exact float comparison holds.
    assertEquals(42.5f, client.getBalance("103").getBalance());
  }

  @Test
  void redeemCreditTakesFromTheBalance() throws Exception {
    client.addCredit(addRequest(104, 100f, null));
    // Redeeming 40 from 100 leaves 60. The statement keeps entries in the order they were made, so
    // index 0 is the ADD and index 1 the REDEEM.
    assertEquals(0, client.redeemCredit(redeemRequest(104, 40f)).getCode());
    assertEquals(60f, client.getBalance("104").getBalance());
    assertEquals("REDEEM", client.getStatement("104", "5", "0", null).getEntries().get(1).getType());
  }

  @Test
  void getSupplyWalletStatementPagesTheUsersTransactions() throws Exception {
    client.redeemFuelCredit(redeemRequest(105, 5f));
    String second = client.redeemFuelCredit(redeemRequest(105, 6f))
        .getSupplyWalletTransactionDetailDto().getTransactionNo();
    client.redeemFuelCredit(redeemRequest(106, 7f));
    // The server filters transactions by uid before it pages them, so user 106's transaction
    // cannot enter user 105's page, which holds only the second of that user's two transactions.
    List<SupplyWalletTransactionDetailDto> page =
        client.getSupplyWalletStatement("105", "1", "1").getTransactions();
    assertEquals(List.of(second), page.stream().map(t -> t.getTransactionNo()).collect(Collectors.toList()));
  }

  @Test
  void getSupplyWalletTransactionDetailFindsTheTransaction() throws Exception {
    SupplyWalletTransactionDetailDto made =
        client.redeemFuelCredit(redeemRequest(107, 8f)).getSupplyWalletTransactionDetailDto();
    // The whole DTO is compared, so the transaction number, amount and status must all come back
    // unchanged.
    assertEquals(made, client.getSupplyWalletTransactionDetail("107", made.getTransactionNo()));
  }

  @Test
  void redeemFuelCreditRecordsASupplyWalletTransaction() throws Exception {
    SupplyWalletTransactionDetailDto made =
        client.redeemFuelCredit(redeemRequest(108, 9f)).getSupplyWalletTransactionDetailDto();
    assertEquals(9f, made.getAmount());
    // The server records each new supply wallet transaction as INITIATED, with the amount it was
    // sent.
    assertEquals("INITIATED", made.getStatus());
  }

  @Test
  void initiateAccountTransferRecordsASupplyWalletTransaction() throws Exception {
    WalletAccountTransferRequestDto request = new WalletAccountTransferRequestDto();
    request.setUserId(109);
    request.setAmount(11f);
    SupplyWalletTransactionDetailDto made =
        client.initiateAccountTransfer(request).getSupplyWalletTransactionDetailDto();
    // A transfer is recorded the same way as a fuel redeem, so it can be found by user and number;
    // here the lookup's third argument is null.
    assertEquals(made, client.getSupplyWalletTransactionDetail("109", made.getTransactionNo(), null));
  }

  @Test
  void updateWalletTransactionSetsTheStatus() throws Exception {
    String transactionNo = client.redeemFuelCredit(redeemRequest(110, 12f))
        .getSupplyWalletTransactionDetailDto().getTransactionNo();
    SupplyWalletTransactionUpdateDto update = new SupplyWalletTransactionUpdateDto();
    update.setTransactionNo(transactionNo);
    update.setStatus("SUCCESS");
    // The server finds the transaction by its number alone, without checking the user, and
    // overwrites its status.
    assertEquals(0, client.updateWalletTransaction(update).getCode());
    assertEquals("SUCCESS", client.getSupplyWalletTransactionDetail("110", transactionNo).getStatus());
  }

  @Test
  void fastagCugWalletRechargeRecordsASupplyWalletTransaction() throws Exception {
    FastagCugWalletRechargeRequest request = new FastagCugWalletRechargeRequest();
    request.setUserId(111);
    request.setClientId(ClientEnum.FASTAG);
    request.setAmount(13f);
    assertEquals(0, client.fastagCugWalletRecharge(request).getCode());
    // This recharge is user 111's only transaction, so the first entry of the statement is its 13.
    assertEquals(13f, client.getSupplyWalletStatement("111", "5", "0", ClientEnum.FASTAG)
        .getTransactions().get(0).getAmount());
  }

  @Test
  void findFuelStationsNearbyAnswersTheNearStationsNearestFirst() throws Exception {
    FuelSearchServiceClient search = context.getBean(FuelSearchServiceClient.class);
    search.registerWebServiceUrl(baseUrl());
    // From (12.975, 77.64) Indiranagar lies about 0.4 km away and Koramangala about 4.7 km, both
    // within the 10 km radius; Connaught Place lies about 1,700 km away, so it is left out.
    List<String> names = search.findFuelStationsNearby(new FuelStationSearchRequestDto(12.975, 77.64))
        .getStations().stream().map(s -> s.getName()).collect(Collectors.toList());
    assertEquals(List.of("Indiranagar fuel station", "Koramangala fuel station"), names);
  }

  @Test
  void nonZeroCodeBecomesFuelEngineClientException() {
    // The server answers a voucher with no numeric rechargeAmount with code 400, and an unknown
    // voucher with code 404, both inside an HTTP 200 reply; with no transport failure involved,
    // the exception has no cause.
    assertNull(assertThrows(FuelEngineClientException.class, () -> release(null)).getCause());
    assertNull(assertThrows(FuelEngineClientException.class,
        () -> client.getVoucherStatus(UUID.randomUUID())).getCause());
  }

  @Test
  void transportFailureReachesVoucherCallsAsCause() throws Exception {
    // The voucher is released with the valid token first, so the later status call can fail only
    // because of the token, not because the id is unknown.
    UUID id = release(100).getFuelTransactionId();
    try (AnnotationConfigApplicationContext wrongToken = context("wrong-token")) {
      FuelEngineApiClient unauthorized = wrongToken.getBean(FuelEngineApiClient.class);
      // The server answers 401, and TransportService turns the non-2xx reply into
      // TransportException; the client must wrap that exception as the cause.
      assertInstanceOf(TransportException.class, assertThrows(FuelEngineClientException.class,
          () -> unauthorized.releaseFuel(3, 100, "9800000000", FuelVendor.HPCL, UUID.randomUUID(), 0.0, 0.0))
          .getCause());
      assertInstanceOf(TransportException.class,
          assertThrows(FuelEngineClientException.class, () -> unauthorized.getVoucherStatus(id)).getCause());
    }
  }

  @Test
  void clientErrorsOfEachTransport() throws Exception {
    // With no uid the server answers 400 and with an unknown transaction number 404, and each call
    // surfaces the error as TransportException.
    assertThrows(TransportException.class, () -> client.getBalance(null));
    assertThrows(TransportException.class, () -> client.getSupplyWalletTransactionDetail("112", "unknown"));
    client.addCredit(addRequest(112, 5f, null));
    // Redeeming 6 from 5 would leave -1, so the server answers 400 before it changes anything, and
    // the balance stays 5. This call lets Spring's HttpClientErrorException through rather than
    // wrapping it.
    assertEquals(400, assertThrows(HttpClientErrorException.class,
        () -> client.redeemCredit(redeemRequest(112, 6f))).getRawStatusCode());
    assertEquals(5f, client.getBalance("112").getBalance());
  }
}
