package callbacks;

/**
 * Callback that receives a single value.
 */
public interface ValueCallback<S> {

  /**
   * Receives the value as a plain Object; the type parameter S does not constrain what is passed.
   */
  void accept(Object value);
}
