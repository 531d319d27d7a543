package com.welvaren.net;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public class Rsa {
	private static final String SIGN_ALGORITHMS = "SHA1WithRSA";

	/**
	 * 用公钥校验 content 的签名
	 *
	 * @param content   被签名的内容（UTF-8）
	 * @param sign      签名，Base64
	 * @param publicKey X.509 公钥，Base64
	 */
	public static boolean doCheck(String content, String sign, String publicKey) {
		// Any failure, such as bad Base64 or a bad key, lands in catch and counts as not verified.
		try {
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
			Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
			signature.initVerify(pubKey);
			// The bytes are UTF-8, so the signer must have signed that same encoding.
			signature.update(content.getBytes("utf-8"));
			return signature.verify(Base64.decode(sign, Base64.DEFAULT));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
