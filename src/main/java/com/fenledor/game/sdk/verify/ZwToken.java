package com.fenledor.game.sdk.verify;

/**
 * The SDK account a login ends in. The channel auth reply carries it as data (Gson reads the
 * field names as they are here); a Fenledor login fills it from the login result JSON.
 */
public class ZwToken {

    /**
     * Gson fills fields by these names, so renaming one drops that value from the auth reply.
     */
    private long userID;
    private String username;
    private String token;
    private String sdkToken;
    private String sdkUserID;
    private String sdkUsername;
    private String extension;
    /**
     * False when the reply leaves it out.
     */
    private boolean suc;
    /**
     * is_newuser and password have getters only; unless the reply sets them they stay 0 and null.
     */
    private int is_newuser;
    private String password;

    public long getUserID() {
        return userID;
    }

    public void setUserID(long userID) {
        this.userID = userID;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSdkToken() {
        return sdkToken;
    }

    public void setSdkToken(String sdkToken) {
        this.sdkToken = sdkToken;
    }

    public void setSdkUserID(String sdkUserID) {
        this.sdkUserID = sdkUserID;
    }

    public void setSdkUsername(String sdkUsername) {
        this.sdkUsername = sdkUsername;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public boolean isSuc() {
        return suc;
    }

    public void setSuc(boolean suc) {
        this.suc = suc;
    }

    public int getIs_newuser() {
        return is_newuser;
    }

    public String getPassword() {
        return password;
    }
}
