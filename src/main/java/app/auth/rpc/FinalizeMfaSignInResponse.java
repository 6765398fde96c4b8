/*
 * Reply of the second-factor sign-in; it has all of zzxu's fields and adds none.
 */
package app.auth.rpc;

import com.google.android.gms.internal.firebase_auth_api.zzxu;

public class FinalizeMfaSignInResponse extends zzxu {}
