// Stand-in for Firebase Auth's PhoneMultiFactorInfo (not served): an enrolled phone second factor.
package com.google.firebase.auth;

public class PhoneMultiFactorInfo {
  private final String uid, phoneNumber;

  public PhoneMultiFactorInfo(String uid, String phoneNumber) {
    this.uid = uid;
    this.phoneNumber = phoneNumber;
  }

  public String getUid() {
    return uid;
  }

  public String getPhoneNumber() {
    return phoneNumber;
  }
}
