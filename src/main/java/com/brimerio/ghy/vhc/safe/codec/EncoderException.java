package com.brimerio.ghy.vhc.safe.codec;

/**
 * Thrown when an {@link Encoder} fails to encode its input; the cause is attached when there is one.
 */
public class EncoderException extends Exception {

	public EncoderException(String message) {
		super(message);
	}

	public EncoderException(String message, Throwable cause) {
		super(message, cause);
	}
}
