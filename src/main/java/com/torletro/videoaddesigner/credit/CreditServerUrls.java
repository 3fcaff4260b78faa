/*
 * Picks the credit server base URL, stage or production, from the settings test-domain flag, and
 * holds the error shape that credit-system calls report.
 */
package com.torletro.videoaddesigner.credit;

import app.settings.SettingsPrefs;

public class CreditServerUrls {
    public static class CreditSystemErrorInfo {
        public int code;
        public String message = "";
    }

    public static String getServerUrl(){
        return SettingsPrefs.isServiceTestDomainEnabled() ? "https://credit-stage.videoapp.example" : "https://credit.videoapp.example";
    }
}
