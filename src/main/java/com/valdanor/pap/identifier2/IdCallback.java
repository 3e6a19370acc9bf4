/*
 * Single-method listener: the OAID arrives as a plain String argument.
 */
package com.valdanor.pap.identifier2;

/**
 * Told the OAID once a provider has read it.
 */
public interface IdCallback {
    void onOaidLoaded(String oaid);
}
