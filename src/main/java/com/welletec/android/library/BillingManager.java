/*
 * Connects the activity to the market's billing service and asks it once whether billing is
 * supported. initialize binds at once and adds a BillingTask to the activity's per-frame render
 * tasks. The binding callbacks set service and needsRetry. poll, run each frame, sends
 * CHECK_BILLING_SUPPORTED the first time a service is there and stores the answer in
 * billingSupport. A disconnect clears both the service and the checked flag, so the next
 * connection is asked again.
 */
package com.welletec.android.library;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import unnamed.MarketBillingService;
import unnamed.MarketBillingServiceStub;

/**
 * Binds the market's billing service for the activity; BillingTask polls it on every frame and
 * binds again while it can't be had.
 */
public final class BillingManager implements ServiceConnection
{
	private final FatAppActivity activity;
	private volatile MarketBillingService service;
	private boolean supportChecked = false;
	/**
	 * Volatile because the binding callbacks and the per-frame task may run on different threads.
	 */
	volatile boolean needsRetry;
	/** The service's answer to CHECK_BILLING_SUPPORTED, once it is bound. */
	BillingResponse billingSupport;
	
	private BillingManager(FatAppActivity activity)
	{
		this.activity = activity;
	}
	
	public static void initialize(FatAppActivity activity)
	{
		BillingManager manager = new BillingManager(activity);
		// A refused bind leaves needsRetry true from the start.
		manager.needsRetry = !manager.attemptRetry();
		activity.renderTasks.add(new BillingTask(manager));
	}
	
	/**
	 * Binds the service; false when the bind is refused.
	 */
	boolean attemptRetry()
	{
		Intent intent = new Intent("com.android.vending.billing.MarketBillingService.BIND");
		intent.setPackage("com.android.vending");
		return activity.bindService(intent, this, Context.BIND_AUTO_CREATE);
	}
	
	void poll()
	{
		// Reads the volatile service once, so a disconnect during the request can't turn it null
		// under this method.
		MarketBillingService bound = service;
		if (bound != null && !supportChecked)
		{
			// Set before sending, so a request that throws is not sent again on every frame; only
			// onServiceDisconnected clears it.
			supportChecked = true;
			Bundle request = new Bundle();
			request.putString("BILLING_REQUEST", "CHECK_BILLING_SUPPORTED");
			request.putInt("API_VERSION", 1);
			request.putString("PACKAGE_NAME", activity.getPackageName());
			try
			{
				// The reply's RESPONSE_CODE becomes a BillingResponse; a RemoteException instead
				// records the service as unavailable.
				billingSupport = BillingResponse.fromCode(bound.sendRequest(request).getInt("RESPONSE_CODE"));
				Log.i("Billing", "Billing supported: " + billingSupport);
			}
			catch (RemoteException e)
			{
				Log.w("Billing", "Billing service failed", e);
				billingSupport = BillingResponse.RESULT_SERVICE_UNAVAILABLE;
			}
		}
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder binder)
	{
		service = MarketBillingServiceStub.asInterface(binder);
		// asInterface may give null, and then the bind counts as failed and is retried.
		needsRetry = (service == null);
	}
	
	@Override
	public void onServiceDisconnected(ComponentName name)
	{
		service = null;
		// Lets the next connection ask about billing support again.
		supportChecked = false;
		needsRetry = true;
	}
}
