// Stand-in for Firebase Auth's zzxd (not served): the sendVerificationCode request body.
package com.google.android.gms.internal.firebase_auth_api;

import app.auth.rpc.AppHashHolder;
import app.auth.rpc.JsonRequest;
import org.json.JSONObject;

public class zzxd implements JsonRequest {
  public String iJqDOVoBKL, PixTCT7rw0; // phone number, tenant id
  public long CHaTrcchdD; // timeout ms
  public boolean xTz1XgAZYF, yZOog1gSsw; // force resend, app hash wanted
  public AppHashHolder zGeMTZxMDp;

  @Override
  public JSONObject toJson() throws Exception {
    return new JSONObject()
        .put("phoneNumber", iJqDOVoBKL)
        .put("tenantId", PixTCT7rw0)
        .put("appHash", zGeMTZxMDp == null ? null : zGeMTZxMDp.toJson());
  }
}
