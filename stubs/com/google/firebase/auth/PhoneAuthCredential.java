// Stand-in for com.google.firebase.auth.PhoneAuthCredential: a verification (session) id and the SMS code.
package com.google.firebase.auth;

public class PhoneAuthCredential {
    private final String sessionInfo;
    private final String smsCode;

    public PhoneAuthCredential(String sessionInfo, String smsCode) {
        this.sessionInfo = sessionInfo;
        this.smsCode = smsCode;
    }

    public String zzg() {
        return sessionInfo;
    }

    public String getSmsCode() {
        return smsCode;
    }
}
