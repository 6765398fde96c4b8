// Stand-in for Firebase Auth's PhoneAuthCredential (not served): a session and the code texted for it.
package com.google.firebase.auth;

public class PhoneAuthCredential {
  private final String sessionInfo, smsCode;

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
