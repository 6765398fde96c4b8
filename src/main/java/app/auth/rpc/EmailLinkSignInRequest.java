package app.auth.rpc;

import android.net.Uri;
import com.google.firebase.auth.EmailAuthCredential;

/** Signs in (or, with an id token, links) with the code of an emailed sign-in link. */
public class EmailLinkSignInRequest implements JsonRequest {
  public final String email, oobCode, idToken;

  public EmailLinkSignInRequest(EmailAuthCredential credential, String idToken) {
    this.email = credential.email;
    // Only the link's oobCode query parameter is sent; a link without one gives a null code.
    this.oobCode = Uri.parse(credential.link).getQueryParameter("oobCode");
    this.idToken = idToken;
  }
}
