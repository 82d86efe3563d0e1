/*
 * Serializable user record holding account identity, store and till codes, a level, password
 * fields, and lock and expiry settings, all as plain values with get/set pairs. No logic runs
 * here: locking, retry counting, expiry and password checks are left to the code that reads these
 * fields. Every member is boxed, a String or a Date, so each one reads null until set.
 */
package com.norvimex.bridge.bcore.business.representations.user;

import java.util.Date;
import java.io.Serializable;

public class UserData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A Boolean with three states; as with every Boolean in this class, a null value must be
     * handled before unboxing.
     */
    private Boolean blocksOnUserNoActivity;

    public Boolean getBlocksOnUserNoActivity() {
        return blocksOnUserNoActivity;
    }

    public void setBlocksOnUserNoActivity(Boolean blocksOnUserNoActivity) {
        this.blocksOnUserNoActivity = blocksOnUserNoActivity;
    }

    private String codeStore;

    public String getCodeStore() {
        return codeStore;
    }

    public void setCodeStore(String codeStore) {
        this.codeStore = codeStore;
    }

    private Boolean deleted;

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    private String email;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    private Boolean enabled;

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    private Integer idLevel;

    public Integer getIdLevel() {
        return idLevel;
    }

    public void setIdLevel(Integer idLevel) {
        this.idLevel = idLevel;
    }

    /**
     * Date is mutable and the getter returns the stored instance, so changing the returned Date
     * changes this record; the same holds for lastUserLogin.
     */
    private Date lastPasswordChange;

    public Date getLastPasswordChange() {
        return lastPasswordChange;
    }

    public void setLastPasswordChange(Date lastPasswordChange) {
        this.lastPasswordChange = lastPasswordChange;
    }

    private Date lastUserLogin;

    public Date getLastUserLogin() {
        return lastUserLogin;
    }

    public void setLastUserLogin(Date lastUserLogin) {
        this.lastUserLogin = lastUserLogin;
    }

    /**
     * lockTime and retriesCounter are plain Integers; nothing here increments the counter or
     * compares it with a limit.
     */
    private Integer lockTime;

    public Integer getLockTime() {
        return lockTime;
    }

    public void setLockTime(Integer lockTime) {
        this.lockTime = lockTime;
    }

    private Boolean mustChangePassword;

    public Boolean getMustChangePassword() {
        return mustChangePassword;
    }

    public void setMustChangePassword(Boolean mustChangePassword) {
        this.mustChangePassword = mustChangePassword;
    }

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Stored and returned exactly as given; this class neither hashes nor compares it, and keeps
     * passwordSalt as a separate String.
     */
    private String password;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    private Boolean passwordExpire;

    public Boolean getPasswordExpire() {
        return passwordExpire;
    }

    public void setPasswordExpire(Boolean passwordExpire) {
        this.passwordExpire = passwordExpire;
    }

    private String passwordSalt;

    public String getPasswordSalt() {
        return passwordSalt;
    }

    public void setPasswordSalt(String passwordSalt) {
        this.passwordSalt = passwordSalt;
    }

    private Integer retriesCounter;

    public Integer getRetriesCounter() {
        return retriesCounter;
    }

    public void setRetriesCounter(Integer retriesCounter) {
        this.retriesCounter = retriesCounter;
    }

    /**
     * Only a stored flag; nothing here copies settings from or to a record marked as a template.
     */
    private Boolean template;

    public Boolean getTemplate() {
        return template;
    }

    public void setTemplate(Boolean template) {
        this.template = template;
    }

    private String tillCode;

    public String getTillCode() {
        return tillCode;
    }

    public void setTillCode(String tillCode) {
        this.tillCode = tillCode;
    }

    /**
     * Kept apart from name and email; nothing here keeps these in step or checks that a user name
     * is unique.
     */
    private String userName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
