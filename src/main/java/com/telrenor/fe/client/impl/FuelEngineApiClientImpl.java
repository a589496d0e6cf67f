/*
 * Implements the fuel engine client over HTTP, joining a configured base URL with fixed paths and
 * sending JSON content-type headers. The init method must run first: it fills the shared header
 * map with the configured authorization token, registers a service name with TransportService, and
 * builds a RestTemplate with configurable timeouts. Voucher calls, wallet reads and addCredit go
 * through TransportService, while the redeem, transfer, update and recharge posts go through the
 * private executePost on that RestTemplate. Deprecated overloads delegate with a null ClientEnum,
 * which simply leaves the clientId parameter out.
 */
package com.telrenor.fe.client.impl;

import com.rivigo.vyom.payment.client.dto.common.enums.ClientEnum;
import com.rivigo.vyom.payment.client.dto.request.WalletAccountTransferRequestDto;
import com.telrenor.athena.base.dto.BaseRequestDTO;
import com.telrenor.athena.base.dto.BaseResponseDTO;
import com.telrenor.athena.base.dto.SupplyWalletTransactionDetailDto;
import com.telrenor.athena.base.dto.response.BaseDto;
import com.telrenor.athena.base.exception.TransportException;
import com.telrenor.athena.base.http.ProtostuffHttpMessageConverter;
import com.telrenor.athena.base.service.TransportService;
import com.telrenor.fastag.client.dto.response.RechargeResponse;
import com.telrenor.fe.base.request.AddFuelCreditRequest;
import com.telrenor.fe.base.request.RedeemFuelCreditRequest;
import com.telrenor.fe.base.response.AddFuelCreditResponse;
import com.telrenor.fe.base.response.GetFuelWalletBalanceResponse;
import com.telrenor.fe.base.response.GetFuelWalletStatementResponse;
import com.telrenor.fe.base.response.RedeemFuelCreditResponse;
import com.telrenor.fe.client.FuelCardVoucher;
import com.telrenor.fe.client.FuelCardVoucherResponseDto;
import com.telrenor.fe.client.FuelEngineApiClient;
import com.telrenor.fe.client.FuelEngineClientException;
import com.telrenor.fe.client.FuelVendor;
import com.telrenor.fe.client.dto.FastagCugWalletRechargeRequest;
import com.telrenor.fe.client.dto.SupplyWalletStatementResponseDto;
import com.telrenor.fe.client.dto.SupplyWalletTransactionResponseDto;
import com.telrenor.fe.client.dto.SupplyWalletTransactionUpdateDto;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.http.converter.xml.Jaxb2RootElementHttpMessageConverter;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

@Service
public class FuelEngineApiClientImpl implements FuelEngineApiClient {

  private static final Logger LOGGER = LoggerFactory.getLogger(FuelEngineApiClientImpl.class);
  /**
   * Passed to registerService as both arguments and reused as the last argument of the voucher
   * release post.
   */
  private static final String VYOM_FUEL_API = "vyom.fuel.api";

  @Autowired private TransportService transportService;
  @Value("${com.telrenor.fe.baseUrl}")
  private String baseUrl;

  private static final String FUEL_VOUCHER_CONTROLLER_PATH = "/voucher";
  private static final String FUEL_WALLET_PATH = "/wallet";
  /**
   * Ends with a slash; fastagCugWalletRecharge depends on this, appending its path without a
   * leading one.
   */
  private static final String SUPPLY_WALLET_PATH = "/supply/wallet/";

  @Value("${com.telrenor.fe.api.authorizationToken}")
  private String authorizationToken;

  /**
   * Built once in init and read by every call; it stays null until init has run.
   */
  private Map<String, String> headers;

  /**
   * Timeouts are in milliseconds and default to 30000 each; these three values only configure
   * restTemplateWithIncreasedTimeout, so calls routed through transportService don't use them.
   */
  @Value("${fuel.vendor.read.timeout:30000}")
  private int readTimeout;

  @Value("${fuel.vendor.connect.timeout:30000}")
  private int connectTimeout;

  @Value("${fuel.vendor.connection.request.timeout:30000}")
  private int connectionRequestTimeout;

  /**
   * Used only by executePost; it stays null until init builds it.
   */
  private RestTemplate restTemplateWithIncreasedTimeout = null;

  @PostConstruct
  public void init() {
    this.headers = new HashMap<>();

    this.headers.put(HttpHeaders.AUTHORIZATION, this.authorizationToken);
    this.headers.put(HttpHeaders.CONTENT_TYPE, MediaType.APPLICATION_JSON_VALUE);
    this.headers.put(HttpHeaders.ACCEPT, MediaType.APPLICATION_JSON_VALUE);

    // Registers the name that releaseFuel later passes to transportService.executePost.
    this.transportService.registerService(VYOM_FUEL_API, VYOM_FUEL_API);
    // The HttpComponents factory lets all three timeouts be set: waiting for a pooled connection,
    // opening one, and reading the reply.
    HttpComponentsClientHttpRequestFactory requestFactory = new HttpComponentsClientHttpRequestFactory();
    requestFactory.setConnectionRequestTimeout(connectionRequestTimeout);
    requestFactory.setReadTimeout(readTimeout);
    requestFactory.setConnectTimeout(connectTimeout);
    this.restTemplateWithIncreasedTimeout = new RestTemplate(requestFactory);
    // A new RestTemplate already holds Spring's default converters, so the ones appended here are
    // tried only after those defaults.
    this.restTemplateWithIncreasedTimeout.getMessageConverters().addAll(getMessageConverters());
    // Placed first so String bodies are handled as plain text before any JSON or XML converter is
    // asked.
    this.restTemplateWithIncreasedTimeout.getMessageConverters().add(0, new StringHttpMessageConverter());
  }

  private static List<HttpMessageConverter<?>> getMessageConverters() {
    MappingJackson2HttpMessageConverter mappingJackson2HttpMessageConverter =
        new MappingJackson2HttpMessageConverter();
    // Accepting every media type lets JSON replies be read even when the server labels them with
    // an unexpected content type.
    mappingJackson2HttpMessageConverter.setSupportedMediaTypes(
        Arrays.asList(MediaType.ALL));

    Jaxb2RootElementHttpMessageConverter jaxb2RootElementHttpMessageConverter =
        new Jaxb2RootElementHttpMessageConverter();
    // Also opened to every media type; since it is added before Jackson, it is offered each
    // exchange first among these three.
    jaxb2RootElementHttpMessageConverter.setSupportedMediaTypes(
        Arrays.asList(MediaType.ALL));

    // Left with its own default media types.
    ProtostuffHttpMessageConverter protostuffHttpMessageConverter =
        new ProtostuffHttpMessageConverter();
    List<HttpMessageConverter<?>> converters = new ArrayList<>();
    converters.add(jaxb2RootElementHttpMessageConverter);
    converters.add(mappingJackson2HttpMessageConverter);
    converters.add(protostuffHttpMessageConverter);
    return converters;
  }

  @Override
  public FuelCardVoucher releaseFuel(
      Integer supplierId,
      Integer rechargeAmount,
      String phoneNumber,
      FuelVendor fuelVendor,
      UUID fuelTransactionId,
      Double startPlaceLat,
      Double startPlaceLong)
      throws FuelEngineClientException {

    // Declared before the try so the catch block can include the voucher that was sent in its
    // message.
    FuelCardVoucher fuelCardVoucher = null;
    try {
      // The authorization token also travels inside the voucher body, in addition to the header,
      // and the sixth constructor argument is always null here.
      fuelCardVoucher =
          new FuelCardVoucher(
              this.authorizationToken,
              supplierId,
              phoneNumber,
              rechargeAmount,
              fuelVendor,
              null,
              fuelTransactionId,
              startPlaceLat,
              startPlaceLong);

      FuelCardVoucherResponseDto fuelCardVoucherResponseDto =
          this.transportService.executePost(
              this.baseUrl + FUEL_VOUCHER_CONTROLLER_PATH,
              fuelCardVoucher,
              this.headers,
              FuelCardVoucherResponseDto.class,
              VYOM_FUEL_API);
      // Both a non-zero code and a zero code without a voucher count as failure, so a normal
      // return never hands back a null voucher.
      if (fuelCardVoucherResponseDto.getCode() != 0
          || fuelCardVoucherResponseDto.getFuelCardVoucher() == null) {
        String error =
            String.format(
                "error while creating fuel voucher. response from server is [%s]",
                fuelCardVoucherResponseDto);
        LOGGER.error(error);
        throw new FuelEngineClientException(error);
      }

      return fuelCardVoucherResponseDto.getFuelCardVoucher();
    } catch (TransportException e) {
      // Transport failures are rewrapped as FuelEngineClientException with the original as cause,
      // so callers handle one checked type.
      String error =
          String.format("error [%s] while releasing fuel voucher [%s]", e.getMessage(), fuelCardVoucher);
      LOGGER.error(error, e);
      throw new FuelEngineClientException(error, e);
    }
  }

  @Override
  public FuelCardVoucher getVoucherStatus(UUID fuelTransactionId) throws FuelEngineClientException {
    try {
      // Fetches baseUrl/voucher/{id} with no extra parameters; a null fuelTransactionId fails with
      // NullPointerException at toString, which this catch does not handle.
      FuelCardVoucherResponseDto fuelCardVoucherResponseDto =
          this.transportService.executeGet(
              FuelCardVoucherResponseDto.class,
              this.baseUrl + FUEL_VOUCHER_CONTROLLER_PATH + "/" + fuelTransactionId.toString(),
              new HashMap<>(),
              this.headers,
              this.baseUrl);
      if (fuelCardVoucherResponseDto.getCode() != 0
          || fuelCardVoucherResponseDto.getFuelCardVoucher() == null) {
        String error =
            String.format(
                "error while retreiving fuel voucher with transaction id [%s]. response from server is [%s]",
                fuelTransactionId.toString(), fuelCardVoucherResponseDto);
        LOGGER.error(error);
        throw new FuelEngineClientException(error);
      }

      return fuelCardVoucherResponseDto.getFuelCardVoucher();
    } catch (TransportException e) {
      String error =
          String.format(
              "error [%s] while fetching fuel voucher with transaction id [%s]",
              e.getMessage(), fuelTransactionId.toString());
      LOGGER.error(error, e);
      throw new FuelEngineClientException(error, e);
    }
  }

  @Override
  public GetFuelWalletBalanceResponse getBalance(final String userId) throws TransportException {
    // With a null clientId the request carries only the uid parameter.
    return this.getBalance(userId, null);
  }

  @Override
  public GetFuelWalletBalanceResponse getBalance(final String userId, final ClientEnum clientId)
      throws TransportException {
    Map<String, String> paramsMap = new HashMap<>();
    paramsMap.put("uid", userId);
    // The parameter is added only when a client is given; ClientEnum.getValue supplies the value
    // that is sent.
    if (clientId != null) {
      paramsMap.put("clientId", clientId.getValue());
    }

    return this.transportService.executeGet(
        GetFuelWalletBalanceResponse.class,
        this.baseUrl + FUEL_WALLET_PATH + "/balance",
        paramsMap,
        this.headers,
        this.baseUrl);
  }

  @Override
  public GetFuelWalletStatementResponse getStatement(
      final String userId, final String size, final String page) throws TransportException {
    // Delegates with no client, so only uid, size and page are sent.
    return this.getStatement(userId, size, page, null);
  }

  @Override
  public GetFuelWalletStatementResponse getStatement(
      final String userId, final String size, final String page, final ClientEnum clientId)
      throws TransportException {
    Map<String, String> paramsMap = new HashMap<>();
    paramsMap.put("uid", userId);
    // size and page are passed through unchecked; null or non-numeric values reach the server as
    // given.
    paramsMap.put("size", size);
    paramsMap.put("page", page);
    if (clientId != null) {
      paramsMap.put("clientId", clientId.getValue());
    }

    return this.transportService.executeGet(
        GetFuelWalletStatementResponse.class,
        this.baseUrl + FUEL_WALLET_PATH + "/statement",
        paramsMap,
        this.headers,
        this.baseUrl);
  }

  @Override
  public SupplyWalletStatementResponseDto getSupplyWalletStatement(
      final String userId, final String size, final String page) throws TransportException {
    // Same delegation as getStatement, but against the supply wallet path.
    return this.getSupplyWalletStatement(userId, size, page, null);
  }

  @Override
  public SupplyWalletStatementResponseDto getSupplyWalletStatement(
      final String userId, final String size, final String page, final ClientEnum clientId)
      throws TransportException {
    Map<String, String> paramsMap = new HashMap<>();
    paramsMap.put("uid", userId);
    paramsMap.put("size", size);
    paramsMap.put("page", page);
    if (clientId != null) {
      paramsMap.put("clientId", clientId.getValue());
    }
    // Unlike the fuel wallet statement, this reads the supply wallet and maps the reply to
    // SupplyWalletStatementResponseDto.
    return this.transportService.executeGet(
        SupplyWalletStatementResponseDto.class,
        this.baseUrl + SUPPLY_WALLET_PATH + "/statement",
        paramsMap,
        this.headers,
        this.baseUrl);
  }

  @Override
  public SupplyWalletTransactionDetailDto getSupplyWalletTransactionDetail(
      final String userId, final String transactionNo) throws TransportException {
    return this.getSupplyWalletTransactionDetail(userId, transactionNo, null);
  }

  @Override
  public SupplyWalletTransactionDetailDto getSupplyWalletTransactionDetail(
      final String userId, final String transactionNo, final ClientEnum clientId)
      throws TransportException {
    Map<String, String> paramsMap = new HashMap<>();
    paramsMap.put("uid", userId);
    paramsMap.put("tno", transactionNo);
    if (clientId != null) {
      paramsMap.put("clientId", clientId.getValue());
    }

    return this.transportService.executeGet(
        SupplyWalletTransactionDetailDto.class,
        this.baseUrl + SUPPLY_WALLET_PATH + "/transaction/detail",
        paramsMap,
        this.headers,
        this.baseUrl);
  }

  @Override
  public SupplyWalletTransactionResponseDto redeemFuelCredit(RedeemFuelCreditRequest request)
      throws TransportException {
    // Posts through the local RestTemplate rather than transportService, so the configured
    // timeouts apply and errors surface as RestTemplate raises them.
    return this.executePost(
        this.baseUrl + SUPPLY_WALLET_PATH + "/redeem/fuel",
        request,
        this.headers,
        SupplyWalletTransactionResponseDto.class);
  }

  @Override
  public AddFuelCreditResponse addCredit(final AddFuelCreditRequest request)
      throws TransportException {
    // Unlike redeemCredit, this post goes through transportService, so it does not use the
    // configurable timeouts.
    return this.transportService.executePost(
        this.baseUrl + FUEL_WALLET_PATH + "/add",
        request,
        this.headers,
        AddFuelCreditResponse.class,
        this.baseUrl);
  }

  @Override
  public RedeemFuelCreditResponse redeemCredit(final RedeemFuelCreditRequest request)
      throws TransportException {
    return this.executePost(
        this.baseUrl + FUEL_WALLET_PATH + "/redeem",
        request,
        this.headers,
        RedeemFuelCreditResponse.class);
  }

  /**
   * Generic over the reply type, which must be a BaseResponseDTO subtype; the request must be a
   * BaseRequestDTO, which both WalletAccountTransferRequestDto and FastagCugWalletRechargeRequest
   * satisfy.
   */
  private <T extends BaseResponseDTO> T executePost(
      String requestPath,
      BaseRequestDTO request,
      Map<String, String> headersMap,
      Class<T> classType)
      throws TransportException {
    // A fresh HttpHeaders is built for each call, and the shared map is only read from.
    HttpHeaders httpHeaders = this.getHttpHeaders(headersMap);
    HttpEntity<BaseDto> entity = new HttpEntity<>(request, httpHeaders);

    // Nothing here raises TransportException: RestTemplate's default error handler throws its own
    // unchecked exceptions for 4xx and 5xx replies, and those reach the caller unchanged.
    ResponseEntity<T> responseEntity =
        this.restTemplateWithIncreasedTimeout.exchange(requestPath, HttpMethod.POST, entity, classType);
    // The body is null when the reply has none, and callers receive that null.
    return responseEntity.getBody();
  }

  private HttpHeaders getHttpHeaders(Map<String, String> headersMap) {
    HttpHeaders headers = new HttpHeaders();
    // A null map yields empty headers; add appends, so a repeated name would become a multi-valued
    // header.
    if (headersMap != null) {
      headersMap.forEach(headers::add);
    }

    return headers;
  }

  @Override
  public SupplyWalletTransactionResponseDto initiateAccountTransfer(
      final WalletAccountTransferRequestDto request) throws TransportException {
    // The self-account transfer is posted under the supply wallet redeem path and answered with
    // the same DTO as redeemFuelCredit.
    return this.executePost(
        this.baseUrl + SUPPLY_WALLET_PATH + "/redeem/self-account",
        request,
        this.headers,
        SupplyWalletTransactionResponseDto.class);
  }

  @Override
  public BaseResponseDTO updateWalletTransaction(final SupplyWalletTransactionUpdateDto request)
      throws TransportException {
    return this.executePost(
        this.baseUrl + SUPPLY_WALLET_PATH + "/update/transaction",
        request,
        headers,
        BaseResponseDTO.class);
  }

  @Override
  public RechargeResponse fastagCugWalletRecharge(FastagCugWalletRechargeRequest rechargeRequest) throws TransportException {
    // The path has no leading slash because SUPPLY_WALLET_PATH ends with one, giving baseUrl +
    // "/supply/wallet/fastag/recharge"; RechargeResponse must be a BaseResponseDTO for executePost
    // to accept it.
    return this.executePost(this.baseUrl + SUPPLY_WALLET_PATH + "fastag/recharge", rechargeRequest, this.headers, RechargeResponse.class);
  }
}
