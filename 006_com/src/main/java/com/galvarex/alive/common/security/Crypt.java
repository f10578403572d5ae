/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, using a key read from the
 * first line of a key file, and caches one instance per key file path. The key line's UTF-8 bytes
 * serve as both the AES key and the IV. Ciphers are built lazily and rebuilt when the file's
 * modification time changes. After a GeneralSecurityException each operation rebuilds once and
 * retries. Encrypted text is Base64 with a trailing '@', which decrypt strips. Failures are logged
 * and return null instead of throwing.
 */
package com.galvarex.alive.common.security;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.Logger;

public class Crypt {
    /**
     * One Crypt per key path; entries are added but never removed.
     */
    private volatile static Map<String, Crypt> map = new ConcurrentHashMap<String, Crypt>();

    private static final String ENCRYPTION_ALGORITHM = "AES/CBC/PKCS5Padding";
    private static final Logger logger = Logger.getLogger(Crypt.class);
    /**
     * Computed once at class load. Because it is public and not final, reassigning it changes
     * which instance later getDefaultCrypt calls return.
     */
    public static String DEFAULT_KEY_LOCATION = getDefaultKeyLocation();
    private volatile boolean initialized = false;
    private String keyLocation;
    /**
     * Holds -1 until init records the file's lastModified, so didKeyChange can spot a rewritten
     * key file.
     */
    private long keyTimeStamp = -1;
    /**
     * Cipher objects are not thread-safe, so both are used only inside this instance's
     * synchronized methods.
     */
    private Cipher ecipher = null;
    private Cipher dcipher = null;
    
    public static Crypt getDefaultCrypt() {
        return getCrypt(DEFAULT_KEY_LOCATION);
    }
    public static Crypt getCrypt(String keyLocation){
        // The first check skips the lock in the common case. The second check, under the lock,
        // stops two threads from both creating an instance for the same path. A null path throws
        // NullPointerException because ConcurrentHashMap rejects null keys.
        if( !map.containsKey(keyLocation) ){
            //check again within sync block
            synchronized(Crypt.class){
                if( !map.containsKey(keyLocation) ){
                    Crypt c = new Crypt(keyLocation);
                    map.put(keyLocation, c);
                }
            }
        }
        
        return map.get(keyLocation);
    }
    
    private Crypt(String keyLocation){
        this.keyLocation = keyLocation;
    }
    
    /**
     * If reading the key throws, the timestamp and ciphers keep their old values and the exception
     * reaches the caller's catch block.
     */
    private synchronized void init() throws Exception{
        logger.info("Initializing crypt for '" + keyLocation + "'");
        String key = getKey(keyLocation);
        keyTimeStamp = (new File(keyLocation)).lastModified();

        // create secret key
        byte[] keyBytes = key.getBytes("UTF-8");
        SecretKeySpec sKeySpec = new SecretKeySpec(keyBytes, "AES");
        // AES-CBC needs a 16-byte IV, so init succeeds only when the key line is exactly 16 UTF-8
        // bytes.
        IvParameterSpec iv = new IvParameterSpec(keyBytes);
        
        // create cipher
        ecipher = Cipher.getInstance(ENCRYPTION_ALGORITHM);
        // Each doFinal resets the cipher to this IV, so the same plaintext always gives the same
        // ciphertext.
        ecipher.init(Cipher.ENCRYPT_MODE, sKeySpec, iv);
        dcipher = Cipher.getInstance(ENCRYPTION_ALGORITHM);
        dcipher.init(Cipher.DECRYPT_MODE, sKeySpec, iv);
        initialized = true;
    }
    
    public String encrypt(String text){
        return encrypt_impl(text, true);
    }

    private synchronized String encrypt_impl(String text, boolean allowRetry) {
        String base64Cipher = null;
        try {
            // Null input returns null before init, so no key file is needed for it.
            if( text == null )
                return null;
            // create cipher
            if (!initialized || didKeyChange()){
                init();
            }
            
            // encrypt text
            byte[] encrypted = ecipher.doFinal(text.getBytes("UTF-8"));

            //return Base64 encoded cipher bytes
            byte[] base64Bytes = Base64.getEncoder().encode(encrypted);
            base64Cipher = new String(base64Bytes);
        } catch( Exception e ) {
        	// Only GeneralSecurityException triggers the single retry, and the nested call passes
        	// false so it cannot retry again. An IOException from a missing key file goes straight
        	// to logging.
        	if (allowRetry && (e instanceof GeneralSecurityException)) {
        		// Maybe the key has changed and old crypt cache is still active
        		logger.warn("encrypt caught exception - possibly an outdated key, retrying: "+getExceptionMessage(e));
        		try {
                    init();
        			// init has just refreshed the timestamp, so the nested call skips
        			// didKeyChange's rebuild.
        			return encrypt_impl(text, false);
        		} catch (Exception e1) {
        			String emsg = "encrypt caught nested exception on retry: "+getExceptionMessage(e1);
        			logger.error(emsg, e1);
        		}
        	}
        	// Reached when there is no retry or the retry failed; base64Cipher is still null, so
        	// the method returns null.
        	String emsg = "encrypt caught exception: "+getExceptionMessage(e);	// don't print out stack trace, just message
        	logger.error(emsg);
            logger.info(emsg, e);  // now print out stack trace
        }
        // Added only on success. For example, "abc" becomes its Base64 form plus "@", which
        // decrypt_impl removes.
        if( base64Cipher != null )
            base64Cipher += "@";
        return base64Cipher;
    }
    
    public String decrypt(String base64Text){
        return decrypt_impl(base64Text, true);
    }

    private synchronized String decrypt_impl(String base64Text, boolean allowRetry) {
        String realText = null;
        try {
            // Null input returns null before any key file access.
            if( base64Text == null )
                return null;

            // create cipher
            if (!initialized || didKeyChange()){
                init();
            }
            
            //strip any whitespaces nad trailing '@' that were added in encrypted string
            base64Text = base64Text.trim();
            // Trimming before and after removes whitespace around the marker, so " QUJD@ " becomes
            // "QUJD". Only one trailing '@' is removed.
            if( base64Text.endsWith("@") )
                base64Text = base64Text.substring(0, base64Text.length()-1);
            
            // Invalid Base64 makes the decoder throw IllegalArgumentException, which is not a
            // GeneralSecurityException, so it skips the retry and yields null.
            base64Text = base64Text.trim();
            
            //base64 decode
            byte[] textBytes = Base64.getDecoder().decode(base64Text.getBytes());
    
            // decrypt text
            byte[] decrypted = dcipher.doFinal(textBytes);
            realText = new String(decrypted, "UTF-8");
        } catch( Exception e ) {
        	if (allowRetry && (e instanceof GeneralSecurityException)) {
        		// Maybe the key has changed and old crypt cache is still active
        		logger.warn("decrypt caught exception - possibly an outdated key, retrying: "+getExceptionMessage(e));
        		try {
                    init();
        			// The retry gets the already trimmed and stripped text, which still has to
        			// pass the same Base64 decoding.
        			return decrypt_impl(base64Text, false);
        		} catch (Exception e1) {
        			String emsg = "decrypt caught nested exception on retry: "+getExceptionMessage(e1);
        			logger.error(emsg, e1);
        		}
        	}
        	String emsg = "decrypt caught exception: "+getExceptionMessage(e);	// don't print out stack trace, just message
        	logger.error(emsg);
            logger.info(emsg, e);  // now print out stack trace
        }
        return realText;
    }

    /**
     * Only the first line is the key, without its line terminator. An empty file gives null.
     */
    private String getKey(String keyLoc) throws IOException{
        try (BufferedReader in = new BufferedReader(new FileReader(keyLoc))){
             return in.readLine();
        }catch(IOException ioe){
            logger.error("getKey caught exception:" + getExceptionMessage(ioe),  ioe);
            throw ioe;
        }
    }
    
    private boolean didKeyChange(){
        // A missing file has lastModified 0. That differs from any real stamp, so deleting the key
        // file forces init, which then fails to read it.
        boolean rc = (keyTimeStamp != (new File(keyLocation)).lastModified());
        if( rc )
            logger.info("Keyfile '" + keyLocation + "' changed on disk.");
        return rc;
    }
    
    /**
     * The system property takes precedence over the environment variable, and a fixed install
     * directory is the last fallback. The result is <base>/user/conf/cluster_master_key.txt.
     */
    private static String getDefaultKeyLocation(){
        String homeLocation = System.getProperty("ALIVE_BASE");
        if( homeLocation == null )
            homeLocation = System.getenv("ALIVE_BASE");
        if( homeLocation == null )
            homeLocation = "/usr/lib/vmware-vcops";
        
        return homeLocation + File.separator + "user" + File.separator + "conf" + File.separator + "cluster_master_key.txt";
    }
    
    private String getExceptionMessage(Exception e) {
        // Some exceptions have a null message, so toString supplies at least the class name.
        return (e.getMessage() != null) ? e.getMessage() : e.toString();
    }
}
