/*
 * Argument guards returning their input for inline use: null throws NullPointerException; a null
 * or empty string throws IllegalArgumentException.
 */
package app.auth.rpc;

import android.text.TextUtils;

final class Checks {
  private Checks() {}

  static <T> T checkNotNull(T value) {
    if (value == null) {
      throw new NullPointerException("null reference");
    }
    return value;
  }

  static String checkNotEmpty(String value) {
    if (TextUtils.isEmpty(value)) {
      throw new IllegalArgumentException("Given String is empty or null");
    }
    return value;
  }
}
