/*
 * Stand-in for the MSA SDK's listener, which MsaIdProvider implements by a dynamic proxy.
 */
package com.bun.miitmdid.core;

import com.bun.supplier.IdSupplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
