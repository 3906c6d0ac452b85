package com.brimerio.ghy.vhc.safe.codec;

/**
 * Thrown when a {@link Decoder} fails to decode its input; the cause is attached when there is one.
 */
public class DecoderException extends Exception {

	public DecoderException(String message) {
		super(message);
	}

	public DecoderException(String message, Throwable cause) {
		super(message, cause);
	}
}
