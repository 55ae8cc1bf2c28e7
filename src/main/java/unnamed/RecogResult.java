package unnamed;

/**
 * One result the recogniser hands to its listener: the texts it recognised.
 */
public class RecogResult {
    public String[] results;
}
