/*
 * Server side of the Binder interface com.android.vending.billing.IMarketBillingService: the
 * constructor registers this object under that descriptor, asInterface wraps any IBinder, and
 * onTransact decodes calls for the abstract sendRequest. Bundles cross the parcel behind an int
 * flag: 1 then contents, or 0 for null.
 */
package unnamed;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class MarketBillingServiceStub extends Binder
  implements MarketBillingService
{
  public MarketBillingServiceStub()
  {
    attachInterface(this, "com.android.vending.billing.IMarketBillingService");
  }

  public static MarketBillingService asInterface(IBinder binder)
  {
    if (binder == null)
      return null;
    IInterface localInterface = binder.queryLocalInterface("com.android.vending.billing.IMarketBillingService");
    // In-process callers get the local object directly; others get a proxy over the binder.
    if ((localInterface != null) && ((localInterface instanceof MarketBillingService)))
      return (MarketBillingService)localInterface;
    return new MarketBillingServiceProxy(binder);
  }

  @Override
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
    throws RemoteException
  {
    switch (code)
    {
    case 1:
    {
      data.enforceInterface("com.android.vending.billing.IMarketBillingService");
      Bundle request;
      // A leading 0 means the caller sent a null Bundle.
      if (data.readInt() != 0)
        request = Bundle.CREATOR.createFromParcel(data);
      else
        request = null;
      Bundle response = sendRequest(request);
      reply.writeNoException();
      if (response != null)
      {
        reply.writeInt(1);
        // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, since this is a return value.
        response.writeToParcel(reply, 1);
      }
      else
      {
        reply.writeInt(0);
      }
      return true;
    }
    // interface descriptor query
    case 1598968902:
      reply.writeString("com.android.vending.billing.IMarketBillingService");
      return true;
    // Other codes fall to Binder's default handling.
    default:
      return super.onTransact(code, data, reply, flags);
    }
  }
}
