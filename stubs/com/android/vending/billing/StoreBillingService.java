package com.android.vending.billing;

import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import unnamed.MarketBillingServiceStub;

/**
 * Stand-in for the store's billing service, which is not rebuilt: billing is supported and
 * nothing is ever bought.
 */
public final class StoreBillingService extends MarketBillingServiceStub
{
  @Override
  public IBinder asBinder()
  {
    return this;
  }

  @Override
  public Bundle sendRequest(Bundle request)
  {
    // Answers every request type alike, unlike the store, which replies per request.
    Log.i("StoreBillingService", "sendRequest " + (request == null ? null : request.getString("BILLING_REQUEST")));
    Bundle response = new Bundle();
    // RESULT_OK: supported, while no purchase is ever made
    response.putInt("RESPONSE_CODE", 0);
    return response;
  }
}
