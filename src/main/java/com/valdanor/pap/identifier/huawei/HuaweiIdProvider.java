/*
 * Gets the OAID over a bound Android service. loadOaid sends a bind intent aimed at one package,
 * the connection's onServiceConnected queues handleBinder on the executor, and handleBinder reads
 * the OAID through the AIDL stub, reports it and sets ready.
 */
package com.valdanor.pap.identifier.huawei;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import openid.remote.aidl.service.OpenIdService;
import com.valdanor.pap.identifier2.AbstractIdProvider;
import com.valdanor.pap.identifier2.IdCallback;
import com.valdanor.pap.util.Logger;

/**
 * we use aidl here
 */
public class HuaweiIdProvider extends AbstractIdProvider {
	@Override
	public void loadOaid(IdCallback callback) {
		bindService(context, callback);
	}

	private void bindService(Context ctx, IdCallback callback) {
		Intent intent = new Intent("com.uodis.opendevice.OPENIDS_SERVICE");
		intent.setPackage("com.huawei.hwid");
		try {
			// Each load creates a new connection, which carries the callback through to
			// handleBinder.
			ctx.bindService(intent, new HuaweiServiceConnection(this, callback), Context.BIND_AUTO_CREATE);
		} catch (Exception e) {
			Logger.logWarn("Identifier", e.getMessage());
		}
	}

    void handleBinder(IBinder binder, IdCallback callback) {
		try {
			oaid = OpenIdService.Stub.asInterface(binder).getOaid();
			if (callback != null) callback.onOaidLoaded(oaid);
			Logger.logInfo("Identifier", oaid);
		} catch (Throwable t) {
			Logger.logWarn("Identifier", t.getMessage());
		}
		// Set after success or after any Throwable, so anyone waiting on ready stops even when the
		// remote call fails.
		ready = true;
	}

	// Redeclared here so HuaweiServiceConnection in this package can call it.
	@Override
	protected void runAsync(Runnable runnable) {
		super.runAsync(runnable);
	}

	@Override
	public String getOaid() {
		return oaid;
	}

}
