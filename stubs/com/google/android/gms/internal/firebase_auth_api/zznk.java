// Stand-in for Firebase Auth's zznk (not served): start a second-factor enrolment.
package com.google.android.gms.internal.firebase_auth_api;

public class zznk {
  public String iJqDOVoBKL, CHaTrcchdD, xTz1XgAZYF, aHVKYsdrfR, yZOog1gSsw; // id token, phone, tenant id, reCAPTCHA, SafetyNet
  public long PixTCT7rw0; // timeout ms
  public boolean zGeMTZxMDp, cbo849rQRE; // app hash wanted, force resend
}
