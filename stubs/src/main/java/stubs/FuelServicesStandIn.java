/*
 * Serves fuel voucher, wallet, supply wallet and station search routes from memory over HTTP on
 * the loopback address. One synchronized handler collapses repeated slashes, routes on method plus
 * path, and parses POST bodies as JSON. It answers HTTP 401 unless the Authorization header equals
 * the start token, on every path but the station search. Vouchers are kept by fuelTransactionId,
 * balances and entries by user and client, and supply wallet transactions in the order they were
 * made; one counter numbers both voucher codes and transaction numbers. A missing route or
 * transaction gives HTTP 404 and other bad input 400, while a non-positive voucher amount or an
 * unknown voucher answers HTTP 200 with that code in the body. Lists are paged by the size and
 * page query parameters, and the search returns the fixed stations within 10 km, nearest first.
 */
package stubs;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.stream.Collectors;

/**
 * Stand-in for the fuel engine service and the fuel station search service, which are not part of
 * this project: an HTTP server on this machine that keeps its state in memory and computes every
 * answer from what it was sent. Run it with the arguments port and authorization token.
 */
public class FuelServicesStandIn {

  private static final ObjectMapper JSON = new ObjectMapper();
  private static final double SEARCH_RADIUS_KM = 10;
  private static final List<Map<String, Object>> STATIONS = List.of(
      Map.of("name", "Koramangala fuel station", "latitude", 12.9352, "longitude", 77.6245),
      Map.of("name", "Indiranagar fuel station", "latitude", 12.9784, "longitude", 77.6408),
      Map.of("name", "Connaught Place fuel station", "latitude", 28.6315, "longitude", 77.2167));

  private final String authorizationToken;
  private final HttpServer server;
  private final Map<String, Map<String, Object>> vouchers = new HashMap<>();
  private final Map<String, Double> balances = new HashMap<>();
  private final Map<String, List<Map<String, Object>>> walletEntries = new HashMap<>();
  private final Map<String, Map<String, Object>> transactions = new LinkedHashMap<>();
  private long sequence;

  /** Starts the server; port 0 takes a free one. */
  public FuelServicesStandIn(int port, String authorizationToken) throws IOException {
    this.authorizationToken = authorizationToken;
    this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    this.server.createContext("/", this::handle);
    this.server.start();
  }

  public static void main(String[] args) throws IOException {
    FuelServicesStandIn standIn = new FuelServicesStandIn(Integer.parseInt(args[0]), args[1]);
    System.out.println("stand-in listening on http://localhost:" + standIn.port());
  }

  public int port() {
    return server.getAddress().getPort();
  }

  public void stop() {
    server.stop(0);
  }

  private synchronized void handle(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
    String route = exchange.getRequestMethod() + " " + path;
    Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
    int status = 200;
    Object answer;
    try {
      Map<String, Object> body = route.startsWith("POST")
          ? JSON.readValue(exchange.getRequestBody(), Map.class) : Map.of();
      if (!path.equals("/api/v1/fuel/search")
          && !authorizationToken.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
        status = 401;
        answer = Map.of("code", 401);
      } else {
        answer = answer(route, query, body);
      }
    } catch (NoSuchElementException e) {
      status = 404;
      answer = Map.of("code", 404, "message", String.valueOf(e.getMessage()));
    } catch (RuntimeException | IOException e) {
      status = 400;
      answer = Map.of("code", 400, "message", String.valueOf(e.getMessage()));
    }
    byte[] bytes = JSON.writeValueAsBytes(answer);
    exchange.getResponseHeaders().set("Content-Type", "application/json");
    exchange.sendResponseHeaders(status, bytes.length);
    exchange.getResponseBody().write(bytes);
    exchange.close();
  }

  private Object answer(String route, Map<String, String> query, Map<String, Object> body) {
    switch (route) {
      case "POST /voucher":
        return releaseVoucher(body);
      case "POST /wallet/add":
        return changeBalance(body, 1);
      case "POST /wallet/redeem":
        return changeBalance(body, -1);
      case "GET /wallet/balance":
        return Map.of("code", 0, "balance", balances.getOrDefault(wallet(query.get("uid"), query.get("clientId")), 0.0));
      case "GET /wallet/statement":
        return Map.of("code", 0, "entries", page(walletEntries.getOrDefault(wallet(query.get("uid"), query.get("clientId")), List.of()), query));
      case "POST /supply/wallet/redeem/fuel":
      case "POST /supply/wallet/redeem/self-account":
      case "POST /supply/wallet/fastag/recharge":
        return Map.of("code", 0, "supplyWalletTransactionDetailDto", recordTransaction(body));
      case "GET /supply/wallet/transaction/detail":
        return transaction(query.get("tno"), required(query.get("uid")));
      case "POST /supply/wallet/update/transaction":
        transaction(String.valueOf(body.get("transactionNo")), null).put("status", body.get("status"));
        return Map.of("code", 0);
      case "GET /supply/wallet/statement":
        String uid = required(query.get("uid"));
        return Map.of("code", 0, "transactions", page(transactions.values().stream()
            .filter(t -> uid.equals(t.get("userId"))).collect(Collectors.toList()), query));
      case "POST /api/v1/fuel/search":
        return Map.of("stations", stationsNear(
            ((Number) body.get("latitude")).doubleValue(), ((Number) body.get("longitude")).doubleValue()));
      default:
        if (route.startsWith("GET /voucher/")) {
          Map<String, Object> voucher = vouchers.get(route.substring("GET /voucher/".length()));
          return voucher == null ? Map.of("code", 404) : Map.of("code", 0, "fuelCardVoucher", voucher);
        }
        throw new NoSuchElementException("no route " + route);
    }
  }

  private Map<String, Object> releaseVoucher(Map<String, Object> voucher) {
    if (!(voucher.get("rechargeAmount") instanceof Number)
        || ((Number) voucher.get("rechargeAmount")).intValue() <= 0) {
      return Map.of("code", 400);
    }
    voucher.put("voucherCode", "FV" + (++sequence));
    vouchers.put(String.valueOf(voucher.get("fuelTransactionId")), voucher);
    return Map.of("code", 0, "fuelCardVoucher", voucher);
  }

  private Map<String, Object> changeBalance(Map<String, Object> request, int sign) {
    String wallet = wallet(string(request.get("userId")), string(request.get("clientId")));
    double amount = ((Number) request.get("amount")).doubleValue();
    double balance = balances.getOrDefault(wallet, 0.0) + sign * amount;
    if (balance < 0) {
      throw new IllegalArgumentException("balance is less than " + amount);
    }
    balances.put(wallet, balance);
    walletEntries.computeIfAbsent(wallet, w -> new ArrayList<>())
        .add(Map.of("amount", amount, "type", sign > 0 ? "ADD" : "REDEEM"));
    return Map.of("code", 0);
  }

  private Map<String, Object> recordTransaction(Map<String, Object> request) {
    Map<String, Object> transaction = new LinkedHashMap<>();
    transaction.put("transactionNo", "SW" + (++sequence));
    transaction.put("amount", request.get("amount"));
    transaction.put("status", "INITIATED");
    transaction.put("userId", required(string(request.get("userId"))));
    transactions.put((String) transaction.get("transactionNo"), transaction);
    return transaction;
  }

  /** The transaction with this number, of this user unless userId is null. */
  private Map<String, Object> transaction(String transactionNo, String userId) {
    Map<String, Object> transaction = transactions.get(transactionNo);
    if (transaction == null || (userId != null && !userId.equals(transaction.get("userId")))) {
      throw new NoSuchElementException("no transaction " + transactionNo);
    }
    return transaction;
  }

  private List<Map<String, Object>> stationsNear(double latitude, double longitude) {
    return STATIONS.stream()
        .filter(s -> distanceKm(s, latitude, longitude) <= SEARCH_RADIUS_KM)
        .sorted(Comparator.comparingDouble(s -> distanceKm(s, latitude, longitude)))
        .collect(Collectors.toList());
  }

  /** Great-circle distance by the haversine formula. */
  private static double distanceKm(Map<String, Object> station, double latitude, double longitude) {
    double lat1 = Math.toRadians(latitude);
    double lat2 = Math.toRadians((Double) station.get("latitude"));
    double dLat = lat2 - lat1;
    double dLong = Math.toRadians((Double) station.get("longitude") - longitude);
    double a = Math.pow(Math.sin(dLat / 2), 2)
        + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLong / 2), 2);
    return 2 * 6371 * Math.asin(Math.sqrt(a));
  }

  private static <T> List<T> page(List<T> items, Map<String, String> query) {
    int size = Integer.parseInt(query.get("size"));
    int from = Math.min(items.size(), size * Integer.parseInt(query.get("page")));
    return items.subList(from, Math.min(items.size(), from + size));
  }

  /** Each user has one wallet per client, and one without a client. */
  private static String wallet(String userId, String clientId) {
    return required(userId) + "/" + clientId;
  }

  private static String required(String userId) {
    if (userId == null || userId.isEmpty()) {
      throw new IllegalArgumentException("uid is missing");
    }
    return userId;
  }

  private static String string(Object value) {
    return value == null ? null : String.valueOf(value);
  }

  private static Map<String, String> query(String rawQuery) {
    Map<String, String> query = new HashMap<>();
    for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
      String[] nameAndValue = pair.split("=", 2);
      query.put(nameAndValue[0], nameAndValue.length > 1
          ? URLDecoder.decode(nameAndValue[1], StandardCharsets.UTF_8) : "");
    }
    return query;
  }
}
