package app.auth.rpc;

import org.json.JSONObject;

/** A request body; by default its public fields that are set. */
public interface JsonRequest {
  /**
   * Override this to send a body other than the public fields.
   */
  default JSONObject toJson() throws Exception {
    return RequestHelper.fields(this);
  }
}
