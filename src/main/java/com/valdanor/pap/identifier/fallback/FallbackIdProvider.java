/*
 * Loads the OAID by creating a platform implementation class through reflection and calling its
 * getOAID(Context) with the provider's context, then reports the value to the callback and the
 * log. Any Exception is swallowed, and ready is set once the attempt ends.
 */
package com.valdanor.pap.identifier.fallback;

import com.valdanor.pap.identifier2.AbstractIdProvider;
import com.valdanor.pap.identifier2.IdCallback;
import com.valdanor.pap.util.Logger;

import java.lang.reflect.Method;

public class FallbackIdProvider extends AbstractIdProvider {
	@Override
	public void loadOaid(IdCallback callback) {
		try {
			Class<?> providerClass = Class.forName("com.android.id.impl.IdProviderImpl");
			Object provider = providerClass.newInstance();
			//noinspection JavaReflectionMemberAccess
			Method getOaidMethod = providerClass.getMethod("getOAID", android.content.Context.class);

			// A null result is stored and passed to the callback as it is.
			oaid = (String) getOaidMethod.invoke(provider, context);
			if (callback!=null) callback.onOaidLoaded(oaid);
			Logger.logInfo("Identifier", oaid);
		} catch (Exception e) {
		}

		ready = true;
	}

	@Override
	public String getOaid() {
		return oaid;
	}
}
