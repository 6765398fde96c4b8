package app.auth.rpc;

/** Passes the session info of a sent code on to the SessionCallback. */
abstract class CodeSentCallback implements ResponseCallback<SendVerificationCodeResponse> {
  private final SessionCallback session;

  CodeSentCallback(SessionCallback session) {
    this.session = session;
  }

  @Override
  public void onSuccess(SendVerificationCodeResponse response) {
    // Only the response's sessionInfo reaches the SessionCallback, and a failure is passed on as
    // it is.
    session.onSuccess(response.sessionInfo);
  }

  @Override
  public void onFailure(String message) {
    session.onFailure(message);
  }
}
