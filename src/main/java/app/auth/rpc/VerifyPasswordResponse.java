package app.auth.rpc;

import com.google.android.gms.internal.firebase_auth_api.zzxu;
import org.json.JSONArray;

/** Tokens, or when a second factor is due its pending credential and the enrolled factors. */
public class VerifyPasswordResponse extends zzxu {
  /**
   * parse only sets keys present in the answer, so both stay null on a plain sign-in.
   */
  public String mfaPendingCredential;
  public JSONArray mfaInfo;
}
