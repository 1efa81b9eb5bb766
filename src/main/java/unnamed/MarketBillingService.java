/*
 * Declares the single call of the market billing service: a request Bundle goes in and the
 * service's reply Bundle comes back, across processes through a binder.
 */
package unnamed;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The market's billing service, as MarketBillingServiceStub serves it.
 */
public interface MarketBillingService extends IInterface
{
  /**
   * Throws RemoteException when the call across processes fails.
   */
  Bundle sendRequest(Bundle request) throws RemoteException;
}
