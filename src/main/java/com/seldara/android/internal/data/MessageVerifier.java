/*
 * Checks SHA-1 RSA signatures against one public key stored as a base64 X.509 string. The
 * constructor decodes the key and prepares a single Signature for verifying. verify then feeds it
 * the message bytes and checks the base64 signature. If the key is rejected, every later verify
 * returns false. If the algorithm is missing, construction throws a configuration exception
 * instead.
 */
package com.seldara.android.internal.data;

import android.util.Base64;

import com.seldara.android.SeldaRaConfigurationException;
import com.seldara.android.internal.RealGem;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public final class MessageVerifier {
	private static final String key =
		"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCb0kDNo34HMobS+mH1epdLFO95\n" +
		"1EhX5RUEJ9+7ZEjiJHnRHVCWtXkbcKMOYhHflMhkHDw1xTIQSelrbAaAOVbnhZ+5\n" +
		"EFvBCwl2NMTtu/wq1dgDWZSbid4hystLo0f2fSLJKCxpt151erkR+eWBSvaL8H3F\n" +
		"jose1UW71VxQ99uLJwIDAQAB";

	private final Signature mSignature;

	public MessageVerifier() {
		byte[] keyBytes = Base64.decode(key, 0);

		Signature signature = null;
		try {
			signature = Signature.getInstance("SHA1withRSA");
			PublicKey publicKey = KeyFactory.getInstance("RSA")
				.generatePublic(new X509EncodedKeySpec(keyBytes));
			signature.initVerify(publicKey);
		} catch (NoSuchAlgorithmException exp) {
			throw new SeldaRaConfigurationException("SHA1 algorithm not found", exp);
		} catch (InvalidKeySpecException | InvalidKeyException e) {
			RealGem.logError("Invalid key configuration!", e);
			// Leaving the field null marks the verifier as unusable, which verify checks before
			// touching it.
			signature = null;
		}
		mSignature = signature;
	}

	public boolean verify(String campaignId, String signature) {
		// Setup failure makes this false, so the method falls through to return false without
		// throwing.
		boolean cryptoReady = mSignature != null;
		if (cryptoReady) {
			try {
				// The message is encoded with the platform default charset, so the signed text
				// must have been produced from the same bytes.
				mSignature.update(campaignId.getBytes());
			} catch (SignatureException e) {
				RealGem.logError("Could not verify signature", e);
				cryptoReady = false;
			}

			if (cryptoReady) {
				try {
					// A completed verify call resets the Signature to its initialised state, so
					// the same instance can check the next message.
					return mSignature.verify(Base64.decode(signature, 0));
				} catch (SignatureException e) {
					RealGem.logError("Could not verify signature", e);
				}
			}
		}
		return false;
	}
}
