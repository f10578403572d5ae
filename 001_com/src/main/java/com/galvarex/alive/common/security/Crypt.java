/*
 * Encrypts and decrypts strings with AES/CBC under a key read from the first line of a key file,
 * producing Base64 text with a trailing '@'. getCrypt keeps one instance per key-file path in a
 * static map. Each instance builds its cipher pair on first use and rebuilds it whenever the
 * file's modification time differs from the one recorded at the last load. On a
 * GeneralSecurityException, encrypt and decrypt reload once and retry; on other failures they log
 * and return null.
 */
package com.galvarex.alive.common.security;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.Logger;


public class Crypt {
	/**
	 * Keyed by key-file path; ConcurrentHashMap rejects null keys, so getCrypt(null) throws
	 * NullPointerException.
	 */
	private static volatile Map<String, Crypt> map = new ConcurrentHashMap<String, Crypt>();
	private static final String ENCRYPTION_ALGORITHM = "AES/CBC/PKCS5Padding";
    private static final Logger logger = Logger.getLogger(Crypt.class);

    /**
     * Computed once when the class loads, so later changes to ALIVE_BASE do not affect it; the
     * field is public and not final, so reassigning it changes what getDefaultCrypt uses.
     */
    public static String DEFAULT_KEY_LOCATION = getDefaultKeyLocation();
    
    private volatile boolean initialized = false;
    private String keyLocation;
    private long keyTimeStamp = -1;
    
    private String key;
    private Cipher ecipher = null;
    private Cipher dcipher = null;
    
    public static Crypt getDefaultCrypt() {
    return (getCrypt(DEFAULT_KEY_LOCATION));
    }
    
    /**
     * The unlocked check avoids taking the lock once an entry exists; the second check under the
     * class lock stops two threads that both missed from creating separate instances for the same
     * path.
     */
    public static Crypt getCrypt(String keyFile) {
    if (!map.containsKey(keyFile)) {
     synchronized (Crypt.class) {
      if (!map.containsKey(keyFile)) {
       Crypt crypt = new Crypt(keyFile);
       map.put(keyFile, crypt);
      }
     }
    }
  return (map.get(keyFile));


    }

    private Crypt(String keyLocation) {
	this.keyLocation = keyLocation;
    }

    /**
     * Only a key line whose UTF-8 bytes are exactly 16 long works both as an AES key and as a CBC
     * IV, and any other length makes cipher init throw a GeneralSecurityException. initialized is
     * set last, so a failed init leaves it false and the next call tries again.
     */
    private synchronized void init() throws Exception {
     logger.info("Initializing crypt for '" + this.keyLocation + "'");
     this.key = getKey(this.keyLocation);
     this.keyTimeStamp = new File(this.keyLocation).lastModified();
     byte[] keyBytes = key.getBytes("UTF-8");
     SecretKeySpec sKeySpec = new SecretKeySpec(keyBytes, "AES");
     // The key bytes also serve as the IV.
     IvParameterSpec iv = new IvParameterSpec(keyBytes);



        ecipher = Cipher.getInstance(ENCRYPTION_ALGORITHM);
        ecipher.init(Cipher.ENCRYPT_MODE, sKeySpec, iv);

        dcipher = Cipher.getInstance(ENCRYPTION_ALGORITHM);
        dcipher.init(Cipher.DECRYPT_MODE, sKeySpec, iv);

	initialized = true;
	}

    public String encrypt(String str) {
     return (encrypt_impl(str, true));
    }

    /**
     * Cipher objects are stateful, so this method is synchronized. The retry calls itself with
     * allowRetry false, so it cannot loop; a failed reload falls through to the logging below and
     * returns null.
     */
    private synchronized String encrypt_impl(String str, boolean allowRetry) {
	String encString = null;

	try {
	    if (str == null) return null;
	    if (initialized == false || didKeyChange() == true) {
	    	init();
	    }

	    // Example: "abc" is 3 UTF-8 bytes, which PKCS5 pads to one 16-byte block; Base64 turns
	    // that into 24 characters, returned as 25 with the '@'.
	    byte[] encrypted = ecipher.doFinal(str.getBytes("UTF-8"));
	    byte[] base64bytes = Base64.encodeBase64(encrypted);
	    encString = new String(base64bytes);
	} catch (Exception e) {
             if ((allowRetry == true) && (e instanceof GeneralSecurityException)) {
                 logger.warn("encrypt caught exception - possibly an outdated key, retrying: " + getExceptionMessage(e));

                 try {
                     init();

                     return (encrypt_impl(str, false));
                 } catch (Exception ee) {
                     String msg = "encrypt caught nested exception on retry: " + getExceptionMessage(ee);
                     logger.error(msg, ee);
                 }
             }

             String msg = "encrypt caught exception: " + getExceptionMessage(e);
             logger.error(msg);
             logger.info(msg, e);
	}

	if (encString != null) {
	    encString = encString + "@";
	}

	return encString;
    }

    public String decrypt(String str) {
     return (decrypt_impl(str, true));
    }

    private synchronized String decrypt_impl(String str, boolean allowRetry) {
	String decString = null;

	try {
	    if (str == null) return (str);
	    if (initialized == false || didKeyChange() == true) {
	    	init();
	    }

	    // Whitespace is trimmed before and after removing one trailing '@', so " xyz@ " decodes
	    // the same as "xyz", and input without the '@' is accepted.
	    str = str.trim();
	    if (str.endsWith("@")) str = str.substring(0, str.length() - 1);
	    str = str.trim();
	    byte[] dec = Base64.decodeBase64(str.getBytes());
	    // A wrong key or damaged text usually fails here with BadPaddingException or
	    // IllegalBlockSizeException, both GeneralSecurityExceptions, which leads to the single
	    // reload and retry.
	    byte[] utf8 = dcipher.doFinal(dec);
	    decString = new String(utf8, "UTF-8");
	} catch (Exception e) {
             if ((allowRetry == true) && (e instanceof GeneralSecurityException)) {
                 logger.warn("decrypt caught exception - possibly an outdated key, retrying: " + getExceptionMessage(e));

                 try {
                     init();

                     return (decrypt_impl(str, false));
                 } catch (Exception ee) {
                     String msg = "decrypt caught nested exception on retry: " + getExceptionMessage(ee);
                     logger.error(msg, ee);
                 }
             }

             String msg = "decrypt caught exception: " + getExceptionMessage(e);
             logger.error(msg);
             logger.info(msg, e);

            }

	return (decString);
    }


    /**
     * Returns only the first line, without its terminator; FileReader uses the platform default
     * charset, and an empty file yields null, which makes init fail.
     */
    private String getKey(String keyLoc) throws IOException {
           
    try (BufferedReader in = new BufferedReader(new FileReader(keyLoc))) {
     String ln = in.readLine();
     return (ln);
    } catch (IOException e) {
    	logger.error("getKey caught exception:" + getExceptionMessage(e), e);
    	throw e;
	    }
	}
    
    /**
     * Any difference counts as a change, including an older time or a deleted file (lastModified
     * returns 0), so each of these triggers a reload.
     */
    private boolean didKeyChange() {
     boolean rc = (this.keyTimeStamp != new File(this.keyLocation).lastModified());

     if (rc == true) logger.info("Keyfile '" + this.keyLocation + "' changed on disk.");

     return rc;
    }
    
    /**
     * Resolves the base directory from the ALIVE_BASE system property, then the environment
     * variable of the same name, then a fixed directory, and appends
     * user/conf/cluster_master_key.txt using the platform separator.
     */
    private static String getDefaultKeyLocation() {
        String homeLocation = System.getProperty("ALIVE_BASE");
        
        if (homeLocation == null) {
        	homeLocation = System.getenv("ALIVE_BASE");
        }
        
        if (homeLocation == null) {
        	homeLocation = "/usr/lib/vmware-vcops";
        }

     return (homeLocation + File.separator + "user" + File.separator + "conf" + File.separator + "cluster_master_key.txt");
    }
    
    /**
     * Falls back to toString so that exceptions without a message still log their class name.
     */
    private String getExceptionMessage(Exception e) {
        return ((e.getMessage() != null) ? e.getMessage() : e.toString());
       }
}
