/*
 * Shares one send-code result between the first caller and the queue SessionCache holds for the
 * same phone number.
 */
package app.auth.rpc;

/** Answers the caller that sent a code and every caller the SessionCache queued for that number. */
class SessionCallback implements ResponseCallback<String> {
  private final SessionCache cache;
  private final CallbackWrapper wrapper;
  private final String phoneNumber;

  SessionCallback(SessionCache cache, CallbackWrapper wrapper, String phoneNumber) {
    this.cache = cache;
    this.wrapper = wrapper;
    this.phoneNumber = phoneNumber;
  }

  @Override
  public void onSuccess(String sessionInfo) {
    // The original caller is answered first. codeSent then stores the session info, so callers
    // arriving later through replySession get it at once.
    wrapper.onCodeSent(sessionInfo);
    for (CallbackWrapper waiting : cache.codeSent(phoneNumber, sessionInfo)) {
      waiting.onCodeSent(sessionInfo);
    }
  }

  @Override
  public void onFailure(String message) {
    wrapper.onFailure(message);
    // A null session info removes the cached session, so containsSession reports none afterwards.
    for (CallbackWrapper waiting : cache.codeSent(phoneNumber, null)) {
      waiting.onFailure(message);
    }
  }
}
