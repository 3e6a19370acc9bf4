/*
 * Obtains the OAID through an optional SDK that is reached only by reflection. loadOaid builds a
 * dynamic proxy for the SDK's listener interface and passes it, with the context, to the SDK's
 * InitSdk. The proxy's handler later receives OnSupport and stores the value through setOaid. If
 * the SDK or listener class is absent, or any step throws, the provider marks itself ready with no
 * OAID.
 */
package com.valdanor.pap.identifier.msa;

import android.content.Context;
import android.text.TextUtils;

import com.valdanor.pap.exception.OaidException;
import com.valdanor.pap.identifier2.AbstractIdProvider;
import com.valdanor.pap.identifier2.IdCallback;
import com.valdanor.pap.util.Logger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import lombok.SneakyThrows;

public class MsaIdProvider extends AbstractIdProvider {

	@Override
	protected void loadOaid(IdCallback callback) {
		try {
			InvocationHandler handler = new MsaListenerHandler(this, callback);
			Class<?> clazzMdidSdk = Class.forName("com.bun.miitmdid.core.MdidSdk");
			// Two package names are tried for the listener, so either SDK layout works. If neither
			// exists, the ClassNotFoundException lands in the catch below.
			Class<?> clazzMdidListener = loadListenerClass();
			Object listener = Proxy.newProxyInstance(clazzMdidListener.getClassLoader(), new Class<?>[]{clazzMdidListener}, handler);
			// Looked up with getDeclaredMethod and made accessible, so a non-public InitSdk can
			// also be called.
			Method callInitSdk = clazzMdidSdk.getDeclaredMethod("InitSdk", Context.class, clazzMdidListener);
			callInitSdk.setAccessible(true);
			Object mdidSdkInstance = clazzMdidSdk.newInstance();
			callInitSdk.invoke(mdidSdkInstance, context, listener);
		}
		// MSA SDK missing or failing: the OAID simply stays unset
		catch (Throwable ignored) {
			ready = true;
		}
	}

	@Override
	public String getOaid() {
		return oaid;
	}

	public void setOaid(String oaid) {
		this.oaid = oaid;
	}

	private Class<?> loadListenerClass() throws ClassNotFoundException {
		try {
			return Class.forName("com.bun.miitmdid.core.IIdentifierListener");
		} catch (ClassNotFoundException e) {
			Logger.logError(e);
			try {
				return Class.forName("com.bun.supplier.IIdentifierListener");
			} catch (ClassNotFoundException e1) {

				Logger.logError(e1);
			}
		}
		throw new ClassNotFoundException("Didn't find class IIdentifierListener");
	}

	private static class MsaListenerHandler implements InvocationHandler {

		private final IdCallback callback;
		private final MsaIdProvider provider;

		private MsaListenerHandler(MsaIdProvider provider, IdCallback callback) {
			this.callback = callback;
			this.provider = provider;
		}

		@Override
		@SneakyThrows
		public Object invoke(Object proxy, Method method, Object[] args) {

			// Object's methods are answered by this handler. Only OnSupport with a non-empty OAID
			// and a non-null callback stores the value and returns; every other call throws
			// OaidException. An OnSupport without an OAID ends the wait for it.
			if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
			if (method.getName().equals("OnSupport")) {
                // The supplier is OnSupport's second argument. Its type comes from the method
                // signature, so getOAID is looked up on whichever listener package was loaded.
                Class<?> supplierClass = method.getParameterTypes()[1];
                Object supplier = args[1];
                Method getOaidMethod = supplierClass.getDeclaredMethod("getOAID");
                String oaid = "";
                if (supplier != null) {
                    getOaidMethod.setAccessible(true);
                    oaid = (String) getOaidMethod.invoke(supplier);
                }

				// Example: a null supplier, or a getOAID result of "", fails this test, sets ready
				// and throws OaidException back into the SDK's call.
				if (!TextUtils.isEmpty(oaid) && callback != null) {
					provider.setOaid(oaid);
					callback.onOaidLoaded(oaid);
					return null;
				}
				provider.ready = true;
			}
			throw new OaidException();
		}
	}
}
