/*
 * Sends a request bundle through MarketBillingServiceProxy to a StoreBillingService instance and
 * checks both the reply and the logged request type. It then checks how BillingResponse and
 * PurchaseResult map numbers that fall outside their range.
 */
package unnamed;

import static org.junit.Assert.*;

import android.os.Bundle;

import com.android.vending.billing.StoreBillingService;
import com.welletec.android.library.BillingResponse;
import com.welletec.android.library.PurchaseResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The proxy's parcels, through a binder transaction to the store's billing service; the codes it answers. */
@RunWith(RobolectricTestRunner.class)
public class MarketBillingServiceProxyTest
{
  @Test
  public void requestAndReplyCrossTheBinder() throws Exception
  {
    StoreBillingService store = new StoreBillingService();
    // Given the service object itself, asInterface returns it unchanged.
    assertSame(store, MarketBillingServiceStub.asInterface(store));
    Bundle request = new Bundle();
    request.putString("BILLING_REQUEST", "CHECK_BILLING_SUPPORTED");
    Bundle reply = new MarketBillingServiceProxy(store).sendRequest(request);
    // The reply carries RESPONSE_CODE 0, and the service logs the request's BILLING_REQUEST value.
    assertEquals(0, reply.getInt("RESPONSE_CODE", -1));
    assertEquals("sendRequest CHECK_BILLING_SUPPORTED", ShadowLog.getLogsForTag("StoreBillingService").get(0).msg);
  }

  @Test
  public void unknownCodesAndIndicesFallBack()
  {
    assertEquals(BillingResponse.RESULT_ITEM_UNAVAILABLE, BillingResponse.fromCode(4));
    // Codes below or above the known ones fall back to RESULT_ERROR, and out-of-range indices fall
    // back to CANCELED; 4 and 2 are in range.
    assertEquals(BillingResponse.RESULT_ERROR, BillingResponse.fromCode(-1));
    assertEquals(BillingResponse.RESULT_ERROR, BillingResponse.fromCode(7));
    assertEquals(PurchaseResult.REFUNDED, PurchaseResult.fromIndex(2));
    assertEquals(PurchaseResult.CANCELED, PurchaseResult.fromIndex(-1));
    assertEquals(PurchaseResult.CANCELED, PurchaseResult.fromIndex(3));
  }
}
