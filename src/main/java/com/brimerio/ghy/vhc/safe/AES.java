package com.brimerio.ghy.vhc.safe;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密接口的AES加解密：AES/ECB/PKCS5Padding，密钥为IntefBlur得出的16位字符串，密文以Base64文本传输。
 * 客户端加密请求、解密应答，服务端反之，两边共用本类。
 */
public class AES {

	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	public static String encrypt(String content, String key) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, keySpec(key));
		byte[] out = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
		return Base64.getEncoder().encodeToString(out);
	}

	public static String decrypt(String content, String key) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, keySpec(key));
		byte[] out = cipher.doFinal(Base64.getDecoder().decode(content.trim()));
		return new String(out, StandardCharsets.UTF_8);
	}

	private static SecretKeySpec keySpec(String key) {
		return new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
	}
}
