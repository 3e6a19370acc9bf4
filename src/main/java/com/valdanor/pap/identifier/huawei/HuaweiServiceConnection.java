/*
 * Bridges the Android bind callbacks to the provider. The connected binder is queued as a
 * BindRunnable so the remote read runs on the provider's executor. Disconnection is only logged
 * and leaves the stored OAID and the ready flag untouched.
 */
package com.valdanor.pap.identifier.huawei;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.valdanor.pap.identifier2.IdCallback;
import com.valdanor.pap.util.Logger;

class HuaweiServiceConnection implements ServiceConnection {

	final HuaweiIdProvider provider;
	final IdCallback callback;
	HuaweiServiceConnection(HuaweiIdProvider provider, IdCallback callback) {
		this.provider = provider;
		this.callback = callback;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		Logger.logInfo("Identifier", "hms channel service connected");
		provider.runAsync(new BindRunnable(this, service));
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		Logger.logInfo("Identifier", "hms channel service disconnected");
	}

}
