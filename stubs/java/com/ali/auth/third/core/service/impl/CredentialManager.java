// Stand-in for the sign-in SDK's credential store: the stand-in keeps no credentials, so logout only prints.
package com.ali.auth.third.core.service.impl;

public enum CredentialManager {
    INSTANCE;

    public void logout() {
        System.out.println("[login] sdk credentials cleared");
    }
}
