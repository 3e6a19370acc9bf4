/*
 * Stand-in for the MSA SDK's supplier, handed to the listener with the identifiers.
 */
package com.bun.supplier;

public interface IdSupplier {
    String getOAID();
}
