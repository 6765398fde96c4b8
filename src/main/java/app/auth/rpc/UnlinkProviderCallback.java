/*
 * Fills the account-change request to delete the provider id given at construction; the id is
 * passed through as it is.
 */
package app.auth.rpc;

class UnlinkProviderCallback extends AccountChangeCallback {
  private final String provider;

  UnlinkProviderCallback(AuthApiClient client, String provider, CallbackWrapper wrapper) {
    super(client, wrapper);
    this.provider = provider;
  }

  @Override
  void fill(SetAccountInfoRequest request) {
    request.deleteProvider = provider;
  }
}
