/*
 * Builds a Spring context from the two arguments, then runs one call of each kind and prints what
 * comes back: release a voucher and read its status, add credit and read the balance, and search
 * for stations near a point. The beans are created only at refresh, so the properties and the
 * package scan must be set before it. The try-with-resources closes the context when main ends or
 * throws.
 */
package example;

import com.telrenor.fe.base.request.AddFuelCreditRequest;
import com.telrenor.fe.client.FuelCardVoucher;
import com.telrenor.fe.client.FuelEngineApiClient;
import com.telrenor.fe.client.FuelSearchServiceClient;
import com.telrenor.fe.client.FuelStationSearchRequestDto;
import com.telrenor.fe.client.FuelVendor;

import java.util.Map;
import java.util.UUID;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.core.env.MapPropertySource;

/** Uses the library as an application would. Arguments: the services' base URL and the token. */
public class FuelClientExample {

  public static void main(String[] args) throws Exception {
    try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext()) {
      // addFirst puts these two properties ahead of every other property source, so they win over
      // any of the same name.
      context.getEnvironment().getPropertySources().addFirst(new MapPropertySource("example", Map.of(
          "com.telrenor.fe.baseUrl", args[0], "com.telrenor.fe.api.authorizationToken", args[1])));
      context.scan("com.telrenor");
      context.refresh();
      FuelEngineApiClient fuelEngine = context.getBean(FuelEngineApiClient.class);

      FuelCardVoucher voucher =
          fuelEngine.releaseFuel(11, 500, "9800000000", FuelVendor.IOCL, UUID.randomUUID(), 12.93, 77.62);
      System.out.println("released: " + voucher);
      // The status is looked up by the random transaction id that the voucher was released under.
      System.out.println("status: " + fuelEngine.getVoucherStatus(voucher.getFuelTransactionId()));

      AddFuelCreditRequest credit = new AddFuelCreditRequest();
      credit.setUserId(42);
      credit.setAmount(250f);
      System.out.println("add credit: " + fuelEngine.addCredit(credit));
      System.out.println("balance: " + fuelEngine.getBalance("42", null));

      FuelSearchServiceClient search = context.getBean(FuelSearchServiceClient.class);
      // The search client takes its root URL from this call, not from the properties; here the
      // same base URL serves both clients.
      search.registerWebServiceUrl(args[0]);
      System.out.println("stations: " + search.findFuelStationsNearby(new FuelStationSearchRequestDto(12.95, 77.63)));
    }
  }
}
