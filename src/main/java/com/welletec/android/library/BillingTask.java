/*
 * Runs one billing poll, then, while the manager's retry flag is set, one retry attempt whose
 * failure keeps that flag set.
 */
package com.welletec.android.library;

final class BillingTask implements Runnable {
	private BillingManager m_billingManager;
	BillingTask(BillingManager billingManager){
		m_billingManager=billingManager;
	}
	@Override
	public final void run(){
		m_billingManager.poll();
		if(m_billingManager.needsRetry){
			// Keep retrying until the attempt succeeds
			m_billingManager.needsRetry=!m_billingManager.attemptRetry();
		}
	}
}
