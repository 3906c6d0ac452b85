package com.brimerio.ghy.vhc.safe;

import java.security.MessageDigest;

/**
 * SHA1签名：对 text + key 按给定字符集取字节后做SHA-1，返回小写十六进制串。
 */
public class SHA1 {

	public static String sign(String text, String key, String inputCharset) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			byte[] digest = md.digest((text + key).getBytes(inputCharset));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException("SHA1签名失败, 字符集:" + inputCharset, e);
		}
	}
}
