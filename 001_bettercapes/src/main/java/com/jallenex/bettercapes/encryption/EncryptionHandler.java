/*
 * Encrypts outgoing messages and decrypts incoming ones with hybrid RSA plus AES-GCM. The
 * constructor parses a fixed RSA public key for the server and generates a fresh 2048-bit RSA key
 * pair for this client, and getPublicKeyEncoded exposes the client half as Base64. hybridEncrypt
 * wraps a random AES key with the server key and returns the wrapped key, then the IV, then the
 * ciphertext. hybridDecrypt expects the same layout, wrapped with this instance's own public key.
 * Every failure surfaces as an unchecked RuntimeException.
 */
package com.jallenex.bettercapes.encryption;

import com.google.gson.Gson;
import com.jallenex.bettercapes.websocket.packet.c2s.C2SPacket;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.EncodedKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptionHandler {
    /**
     * X.509-encoded RSA public key in Base64, decoded and parsed in the constructor; a malformed
     * value makes construction, and so class loading of INSTANCE, fail.
     */
    private static final String PUBLIC_KEY_SERVER_BASE64 = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA98x5lOF/bVuMrsNunBJAj8nysbhT6+vzt6sdl0e3XgfTAaMBIc1m6ybq4TB89rOovP7SKrkHCqFjini3M0+KmpqEbwZJ4VBSgx8jqpe5VVdf4pCfbnZ+9CV9F0BX33/lVCOTZCNh+usW6vC29/58z1Nlfy1G5Tch/aJWyVDdM4PY3+DQF30CjFKJMBylP1mg8ZcaykZBujX4lL+oNmvkzuIRSBysbh6W7qiEFg36DrY4765/oWlTacYiYAuUrNj/m6ChpMgfy0lHesw7tvFhL21cyQuh5k6nUl8UPzsyOG3JsFVEgAiqofP1u6dql2JYKt5MzV07ndASh56RSEEzfQIDAQAB";
    // 256 bits for AES keys
    private static final int AES_KEY_SIZE_BITS = 256;
    /**
     * Also fixes the width of the wrapped key hybridDecrypt reads: 2048 / 8 = 256 bytes, which
     * matches because the sender wraps with this client's 2048-bit key.
     */
    private static final int RSA_KEY_SIZE_BITS = 2048;
    /**
     * Part of the wire layout on both ends: hybridDecrypt reads the IV at offset 256 and the
     * payload at 268.
     */
    private static final int GCM_IV_SIZE_BYTES = 12;
    private static final int GCM_TAG_LENGTH_BITS = 128;

    private final PrivateKey privateKey;
    private final PublicKey publicKey;
    private final PublicKey publicKeyServer;

    /**
     * Built eagerly at class load. Because the constructor is public, other instances can exist,
     * each with its own key pair, and only the instance whose public key was sent can decrypt
     * replies.
     */
    private static final EncryptionHandler INSTANCE = new EncryptionHandler();
    public static EncryptionHandler getInstance() {
        return INSTANCE;
    }

    public EncryptionHandler() {
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(Base64.getDecoder().decode(PUBLIC_KEY_SERVER_BASE64));
            publicKeyServer = keyFactory.generatePublic(publicKeySpec);

            // asymmetric key pair for clients
            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA");
            keyPairGenerator.initialize(RSA_KEY_SIZE_BITS);
            KeyPair keyPair = keyPairGenerator.generateKeyPair();
            publicKey = keyPair.getPublic();
            privateKey = keyPair.getPrivate();
        } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
            throw new RuntimeException("Failed to initialize encryption handler", e);
        }
    }

    /**
     * Lets the server wrap AES keys that hybridDecrypt can later unwrap with the matching private
     * key.
     */
    public String getPublicKeyEncoded() {
        return Base64.getEncoder().encodeToString(publicKey.getEncoded());
    }

    // encrypts message using hybrid encryption
    public byte[] hybridEncrypt(String json) {
        try {
            // generate a random AES key
            SecretKey aesKey = generateAESKey();

            // generate a random initialization vector (IV)
            byte[] iv = new byte[GCM_IV_SIZE_BYTES];
            // Each call draws a new key and a new IV, so no key and IV pair repeats across
            // messages, as GCM requires.
            SecureRandom secureRandom = new SecureRandom();
            secureRandom.nextBytes(iv);

            // encrypt data using AES
            Cipher aesCipher = Cipher.getInstance("AES/GCM/NoPadding");
            GCMParameterSpec gcmParameterSpec = new GCMParameterSpec(GCM_TAG_LENGTH_BITS, iv);
            aesCipher.init(Cipher.ENCRYPT_MODE, aesKey, gcmParameterSpec);
            byte[] encryptedData = aesCipher.doFinal(json.getBytes());

            // encrypt AES key with the public key of the server
            Cipher rsaCipher = Cipher.getInstance("RSA");
            rsaCipher.init(Cipher.ENCRYPT_MODE, publicKeyServer);
            byte[] encryptedAESKey = rsaCipher.doFinal(aesKey.getEncoded());


            // Example with a 2048-bit server key and a 100-byte JSON string: 256 wrapped-key bytes
            // + 12 IV bytes + 116 ciphertext bytes (100 plus the 16-byte tag) = 384 bytes.
            byte[] combinedData = new byte[encryptedAESKey.length + iv.length + encryptedData.length];
            System.arraycopy(encryptedAESKey, 0, combinedData, 0, encryptedAESKey.length);
            System.arraycopy(iv, 0, combinedData, encryptedAESKey.length, iv.length);
            System.arraycopy(encryptedData, 0, combinedData, encryptedAESKey.length + iv.length, encryptedData.length);

            return combinedData;
        } catch (Exception e) {
            throw new RuntimeException("Encryption failed", e);
        }
    }

    /**
     * Serializes the packet to JSON with Gson and delegates to the string overload.
     */
    public byte[] hybridEncrypt(C2SPacket c2SPacket) {
        Gson gson = new Gson();
        String json = gson.toJson(c2SPacket);
        return hybridEncrypt(json);
    }

    public byte[] hybridDecrypt(byte[] encryptedData) {
        try {
            // get the clients private key and use it to decrypt
            Cipher rsaCipher = Cipher.getInstance("RSA");
            rsaCipher.init(Cipher.DECRYPT_MODE, privateKey);


            // Input shorter than 268 bytes makes an array copy or the payload allocation throw,
            // which the catch below rewraps.
            byte[] encryptedAESKey = new byte[RSA_KEY_SIZE_BITS / 8];
            System.arraycopy(encryptedData, 0, encryptedAESKey, 0, encryptedAESKey.length);
            byte[] aesKeyBytes = rsaCipher.doFinal(encryptedAESKey);
            SecretKey aesKey = new SecretKeySpec(aesKeyBytes, "AES");


            byte[] iv = new byte[GCM_IV_SIZE_BYTES];
            System.arraycopy(encryptedData, encryptedAESKey.length, iv, 0, iv.length);
            // Example: a 400-byte message leaves 400 - 256 - 12 = 132 bytes, which GCM decrypts to
            // 116 plaintext bytes after checking the 16-byte tag.
            byte[] encryptedPayload = new byte[encryptedData.length - encryptedAESKey.length - iv.length];
            System.arraycopy(encryptedData, encryptedAESKey.length + iv.length, encryptedPayload, 0, encryptedPayload.length);


            Cipher aesCipher = Cipher.getInstance("AES/GCM/NoPadding");
            GCMParameterSpec gcmSpec = new GCMParameterSpec(GCM_TAG_LENGTH_BITS, iv);
            aesCipher.init(Cipher.DECRYPT_MODE, aesKey, gcmSpec);

            // doFinal checks the tag, so tampered or mis-keyed data throws and is reported as a
            // decryption failure instead of returning wrong bytes.
            return aesCipher.doFinal(encryptedPayload);
        } catch (Exception e) {
            throw new RuntimeException("Decryption failed", e);
        }
    }

    private static SecretKey generateAESKey() {
        try {
            KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
            keyGenerator.init(AES_KEY_SIZE_BITS);
            return keyGenerator.generateKey();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("AES key generation failed", e);
        }
    }
}
