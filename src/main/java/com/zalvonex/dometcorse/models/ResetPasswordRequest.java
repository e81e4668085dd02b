/*
 * Pairs codeCentre with username for one request; the two-argument constructor sets both, while
 * the empty constructor leaves them null until the setters run.
 */
package com.zalvonex.dometcorse.models;

public class ResetPasswordRequest {

    private String codeCentre;

    private String username;

    public ResetPasswordRequest(String codeCentre, String username) {
        this.codeCentre = codeCentre;
        this.username = username;
    }

    public String getCodeCentre() {
        return codeCentre;
    }

    public String getUsername() {
        return username;
    }

    public void setCodeCentre(String codeCentre) {
        this.codeCentre = codeCentre;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public ResetPasswordRequest() {

    }
}
