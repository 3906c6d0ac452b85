package com.brimerio.ghy.vhc.safe;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * 由Token和用户id得出加密接口的AES密钥：MD5(token + userId)的十六进制串取前16位。
 */
public class IntefBlur {

	public String decode(String token, int userId) throws Exception {
		MessageDigest md = MessageDigest.getInstance("MD5");
		byte[] digest = md.digest((token + userId).getBytes(StandardCharsets.UTF_8));
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.substring(0, 16);
	}
}
