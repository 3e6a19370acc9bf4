/*
 * Moves a connected service binder onto the executor, where run hands it and the connection's
 * callback to the provider's handleBinder.
 */
package com.valdanor.pap.identifier.huawei;

import android.os.IBinder;

class BindRunnable implements Runnable {
	final HuaweiServiceConnection connection;
	final IBinder binder;

	BindRunnable(HuaweiServiceConnection connection, IBinder binder) {
		this.connection = connection;
		this.binder = binder;
	}

	@Override
	public void run() {
		connection.provider.handleBinder(binder, connection.callback);
	}
}
