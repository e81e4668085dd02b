/*
 * Groups codeCentre, password and key for one request; the three-argument constructor fills all of
 * them, and the no-argument one leaves them null for setters or a serializer. No field is
 * annotated, so any JSON mapping follows the getter and setter names.
 */
package com.zalvonex.dometcorse.models;

public class ResetPasswordApplyRequest {
    private String codeCentre;
    private String password;
    private String key;

    public ResetPasswordApplyRequest(String codeCentre, String password, String key) {
        this.codeCentre = codeCentre;
        this.password = password;
        this.key = key;
    }

    public String getCodeCentre() {
        return codeCentre;
    }

    public String getKey() {
        return key;
    }

    public String getPassword() {
        return password;
    }

    public void setCodeCentre(String codeCentre) {
        this.codeCentre = codeCentre;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public ResetPasswordApplyRequest() {

    }
}
