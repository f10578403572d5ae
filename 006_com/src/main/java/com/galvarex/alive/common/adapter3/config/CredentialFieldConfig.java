/*
 * Holds one credential field as a key and a value. A field marked as a password keeps its value in
 * stored form and returns it decrypted with the default Crypt. setValue stores the string as
 * given, so a password value must already be in the form that decrypt expects. The deprecated old
 * password follows the same decrypt-on-read rule.
 */
package com.galvarex.alive.common.adapter3.config;

import com.galvarex.alive.common.security.Crypt;

/*
 * This class represents the credential field information
 */
public class CredentialFieldConfig extends ConfigBase {
    private static final long serialVersionUID = 1L;
    private String key;    // such as 'PASSWORD', 'USERNAME' etc. 
    private String value;
    
    // Password handling
    private boolean isPassword = false;
    
    @Deprecated
    private String oldPassword;
    
    @Deprecated
    private boolean isManagedAuto = false;
    
    /**
     * The no-argument form leaves the key and value null and the password flag false, to be filled
     * through the setters.
     */
    public CredentialFieldConfig() {
        
    }

    public CredentialFieldConfig(String key, String value, boolean isPassword) {
        this.key = key;
        this.value = value;
        this.isPassword = isPassword;
    }
   
    public boolean isPassword() {
        return this.isPassword;
    }
    
    public void setPassword(boolean isPassword) {
        this.isPassword = isPassword;
    }
    
    @Deprecated
    public String getOldPassword() {
        // A null old password is returned as is, without calling decrypt.
        return this.oldPassword == null ? oldPassword : Crypt.getDefaultCrypt().decrypt(this.oldPassword);
    }
    
    @Deprecated
    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }
    
    public String getKey() {
        return this.key;
    }
    
    public String getValue() {
        
        // The password flag is read on each call, so changing it with setPassword switches the
        // same stored value between decrypted and raw output.
        return this.isPassword ?  Crypt.getDefaultCrypt().decrypt(this.value) : this.value;
    }
    
    public void setKey(String key) {
        this.key = key;
    }
    
    public void setValue(String value) {
        this.value = value;
    }
    
    @Deprecated
    public boolean isManagedAuto() {
        return isManagedAuto;
    }
    
    @Deprecated
    public void setManagedAuto(boolean isManagedAuto) {
        this.isManagedAuto = isManagedAuto;
    }
}
