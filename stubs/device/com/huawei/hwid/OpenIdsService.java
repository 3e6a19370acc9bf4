/*
 * Stand-in for the phone maker's identifier service: the binder that a bind to its OpenIDs
 * service hands back. It answers with the OAID that the test has given the phone.
 */
package com.huawei.hwid;

import openid.remote.aidl.service.OpenIdService;

public class OpenIdsService extends OpenIdService.Stub {
    private final String oaid;

    public OpenIdsService(String oaid) {
        this.oaid = oaid;
    }

    @Override
    public String getOaid() {
        return oaid;
    }
}
