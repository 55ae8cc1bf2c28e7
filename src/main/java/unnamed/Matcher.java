package unnamed;

public interface Matcher extends Listener{

    /**
     * Returns whether object matches query in the given context.
     */
    public boolean test(Query2 query, Object object, String context);

}
