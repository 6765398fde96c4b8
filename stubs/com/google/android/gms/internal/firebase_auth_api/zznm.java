// Stand-in for Firebase Auth's zznm (not served): start a second-factor sign-in.
package com.google.android.gms.internal.firebase_auth_api;

import com.google.firebase.auth.PhoneMultiFactorInfo;

public class zznm {
  public PhoneMultiFactorInfo iJqDOVoBKL;
  public String CHaTrcchdD, xTz1XgAZYF, aHVKYsdrfR, yZOog1gSsw; // pending credential, tenant id, reCAPTCHA, SafetyNet
  public long PixTCT7rw0; // timeout ms
  public boolean zGeMTZxMDp, cbo849rQRE; // app hash wanted, force resend
}
