/*
 * Encrypts and decrypts UTF-8 text with triple DES (DESede) in CBC mode with PKCS5 padding. The
 * 24-byte key comes from hashing the password with the algorithm chosen by Global.fiHashType. Both
 * methods derive the key the same way. Text from encrypt therefore decodes only while the password
 * and fiHashType match those used to encrypt it.
 */
package siar.powerhouse.mas.library;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Encryption {
	public byte[] encrypt(String message, String Password) throws Exception {
		
		String StrType = "MD5";
		
		// 1 selects MD5, 2 SHA-1 and 3 SHA-256. Any other value keeps MD5.
		if( Global.fiHashType == 1){
			StrType = "MD5";
		}else if(Global.fiHashType == 2){
			StrType = "SHA-1";
		}else if(Global.fiHashType == 3){
			StrType = "SHA-256";
		}
		
        final MessageDigest md = MessageDigest.getInstance(StrType);
        final byte[] digestKey = md.digest(Password.getBytes("utf-8"));
        // DESede needs 24 key bytes. MD5's 16-byte and SHA-1's 20-byte digests are padded with
        // zero bytes, and SHA-256's 32 bytes are cut to the first 24.
        final byte[] keyBytes = Arrays.copyOf(digestKey, 24);
        
        if( Global.fiHashType == 1){
        	// Copies bytes 0 to 7 over the padding at 16 to 23 (j=0 to k=16 up to j=7 to k=23).
        	// The key becomes first eight, second eight, first eight. When fiHashType is outside 1
        	// to 3, neither loop runs and the padding stays.
        	for (int j = 0, k = 16; j < 8;) {
        		keyBytes[k++] = keyBytes[j++];
        	}
        }else if(Global.fiHashType == 2){
        	// SHA-1 leaves only four padded bytes, so bytes 0 to 3 fill positions 20 to 23.
        	for (int j = 0, k = 20; j < 4;) {
        		keyBytes[k++] = keyBytes[j++];
        	}
        }
        
        final SecretKey key = new SecretKeySpec(keyBytes, "DESede");
        // The IV is eight bytes, one DESede block. decrypt builds the same value, and the two must
        // stay equal or the first decrypted block is garbled.
        final byte[] ivByte = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
        final IvParameterSpec iv = new IvParameterSpec(ivByte);
        final Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");

        cipher.init(Cipher.ENCRYPT_MODE, key, iv);

        final byte[] plainTextBytes = message.getBytes("utf-8");
        // PKCS5 always adds padding, so the output is a multiple of 8. A 5-byte message gives 8
        // bytes, and an 8-byte one gives 16.
        final byte[] cipherText = cipher.doFinal(plainTextBytes);
        
        return cipherText;
    } 
	
	public String decrypt(byte[] message, String Password) throws Exception {
		
		String StrType = "MD5";
		
		if( Global.fiHashType == 1){
			StrType = "MD5";
		}else if(Global.fiHashType == 2){
			StrType = "SHA-1";
		}else if(Global.fiHashType == 3){
			StrType = "SHA-256";
		}
		
		// Mirrors encrypt's key derivation step for step. Any change must be made in both methods.
		final MessageDigest md = MessageDigest.getInstance(StrType);
        final byte[] digestKey = md.digest(Password.getBytes("utf-8"));
        final byte[] keyBytes = Arrays.copyOf(digestKey, 24);

        if( Global.fiHashType == 1){
        	for (int j = 0, k = 16; j < 8;) {
        		keyBytes[k++] = keyBytes[j++];
        	}
        }else if(Global.fiHashType == 2){
        	for (int j = 0, k = 20; j < 4;) {
        		keyBytes[k++] = keyBytes[j++];
        	}
        }

        final SecretKey key = new SecretKeySpec(keyBytes, "DESede");
        final IvParameterSpec iv = new IvParameterSpec(new byte[8]);
        final Cipher decipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");

        decipher.init(Cipher.DECRYPT_MODE, key, iv);

        // Throws, usually on bad padding, when the key, IV or data do not match what encrypt
        // produced. The exception reaches the caller.
        final byte[] plainText = decipher.doFinal(message);

        return new String(plainText, "UTF-8");
    }
}
