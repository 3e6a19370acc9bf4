package com.valdanor.pap.exception;

/**
 * The OAID could not be read from the identifier SDK.
 */
public class OaidException extends Exception {
}
