package unnamed;

/**
 * What the screens ask of ContactViewModel: each request* or *Query method dispatches a value, and
 * the getter under the same action key delivers the result. Nothing calls them through this type.
 */
public interface ContactActions {
}
