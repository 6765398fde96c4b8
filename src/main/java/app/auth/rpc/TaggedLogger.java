package app.auth.rpc;

/** A log tag and a prefix for every message logged under it. */
public final class TaggedLogger {
  public final String tag;
  private final String prefix;

  public TaggedLogger(String tag, String prefix) {
    this.tag = tag;
    this.prefix = prefix;
  }

  public String format(String message, Object... args) {
    // With no args the message is used as is, so a literal % in it needs no escaping.
    return prefix + (args.length == 0 ? message : String.format(message, args));
  }
}
