/*
 * Encrypts and decrypts strings with Triple-DES (DESede, ECB mode, PKCS5 padding) and carries the
 * ciphertext as uppercase hex. Both directions build the key by right-padding the given key string
 * to 24 characters with '0'. The hex helpers convert between the cipher's bytes and text. A
 * failure in either direction is printed and returns null.
 */
package com.drarilin.lib.tools;

import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class NetBossUtils {

  private static final String CIPHER_DESC = "DESede/ECB/PKCS5Padding";

  private static final String DES = "DESede";

  private static final String PADDING = "0";

  /**
   * Runs one encryption, whose result is discarded, and one decryption, printing both the input
   * and the output.
   */
  public static void main(String[] args) throws Exception {
  	String source="99033CA298DCA130F9DEA61AD2106DB28278829A2A96271C1A9E082F43E4F5A236E1456C87B8599A";
  	String key="YOUR_KEY";
  	encrypt( source, key);
  	
  	String message="99033CA298DCA130CC510E5B5B267CFD8445F3DC367D066ED0432B11797533A536E1456C87B8599A";
  	System.out.println(message);
  	String result1=decrypt( message, key);
	System.out.println(result1);
  }

  /**
   * 解密字符串
   * @param message
   * @param key
   * @return
   */
  public static String decrypt(String message, String key) {
	  Log.i("debug", "message" + message);
    try {
        byte[] bytesrc =  hex2byte(message);
	Cipher cipher = Cipher.getInstance(CIPHER_DESC);
	SecretKey deskey = genSecretKey(key);
	cipher.init(Cipher.DECRYPT_MODE, deskey);
	bytesrc = cipher.doFinal(bytesrc);
	// The plaintext bytes are decoded with the platform default charset, the same one getBytes()
	// uses in encrypt.
	return new String(bytesrc);
    }
      catch (Exception e) {
  	e.printStackTrace();
    }

    return null;
  }

  /**
   * 加密字符串
   * @param message
   * @param key
   */
  public static String encrypt(String message, String key) {
    try {
      Cipher cipher = Cipher.getInstance(CIPHER_DESC);
      SecretKey deskey = genSecretKey(key);
      cipher.init(Cipher.ENCRYPT_MODE, deskey);
      byte[] ret=cipher.doFinal(message.getBytes());
      return byte2hex(ret);
    } catch (Exception e) {
  	e.printStackTrace();
    }
    return null;
  }

  private static SecretKey genSecretKey(String key) throws Exception {
    // DESedeKeySpec reads the first 24 bytes, so a key such as abc gets 21 '0' characters appended
    // to reach that length.
    String keyString = StringTools.rightPad(key, 24, PADDING);
    DESedeKeySpec desKeySpec = new DESedeKeySpec(keyString.getBytes());
    SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(DES);
    return keyFactory.generateSecret(desKeySpec);
  }

  /**
   * 字节转十六进制
   * @param b 需要进行转换的byte字节
   * @return  转换后的Hex字符串
   */
  public static String byte2hex(byte[] b) {
    StringBuffer sb = new StringBuffer();
    for (int n = 0; n < b.length; n++) {
      // Masking with 0xff maps the signed byte to 0..255, so -1 becomes ff rather than ffffffff,
      // and leftPad keeps small values two digits wide, e.g. 10 becomes 0a.
      String stmp = StringTools.leftPad(Integer.toHexString(b[n] & 0xff), 2, "0");
      sb.append(stmp);
    }
    return sb.toString().toUpperCase();
  }

  /**
   * 十六进制转字节
   * @param hex 需要进行转换的Hex字符串
   * @return  转换后的byte字节
   */
  public static byte[] hex2byte(String hex) {
	    int length = hex.length();
	    // Each pair of hex digits gives one byte; an odd final digit is dropped because length / 2
	    // rounds down, and a non-hex character makes parseInt throw NumberFormatException.
	    byte[] bytes = new byte[length / 2];  
	  
	    for (int p = 0; p < length / 2; p++) {  
	        bytes[p] = (byte) Integer.parseInt("" + hex.charAt(2 * p) + hex.charAt(2 * p + 1), 16);
	    }  
	  
	    return bytes; 
  }

}
