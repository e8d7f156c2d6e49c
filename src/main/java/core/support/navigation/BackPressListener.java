package core.support.navigation;

/** Gets the Back press first; returns true when it consumed it. */
public interface BackPressListener {
    /**
     * Returning false lets the press go on to the default handling.
     */
    boolean onBackPressed();
}
