/*
 * Reads the OAID by creating a platform implementation class through reflection and calling its
 * getOAID(Context) with the stored context, then reports the result to the callback and the log.
 */
package com.valdanor.pap.identifier.provider;

import com.valdanor.pap.identifier2.AbstractIdProvider;
import com.valdanor.pap.identifier2.IdCallback;
import com.valdanor.pap.util.Logger;

import java.lang.reflect.Method;

public class ReflectIdProvider extends AbstractIdProvider {
    @Override
	public void loadOaid(IdCallback callback) {
		try {
			Class<?> providerClass = Class.forName("com.android.id.impl.IdProviderImpl");
			Object provider = providerClass.newInstance();
			//noinspection JavaReflectionMemberAccess
			Method getOaidMethod = providerClass.getMethod("getOAID", android.content.Context.class);

			oaid = (String) getOaidMethod.invoke(provider, context);
			if (callback!=null) callback.onOaidLoaded(oaid);
			Logger.logInfo("Identifier", "oaid is: " + oaid);
		} catch (Throwable throwable) {
		}

		// Any Throwable is caught above, so this runs after every attempt, whether it succeeded or
		// not.
		ready = true;
	}

	@Override
	public String getOaid() {
		return oaid;
	}
}
