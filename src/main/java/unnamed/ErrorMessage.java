package unnamed;

/**
 * A voice recognition error, posted on the EventBus.
 */
public class ErrorMessage {
    public int code;
    public String message;
}
