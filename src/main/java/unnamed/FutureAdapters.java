package unnamed;

public final class FutureAdapters {
    private FutureAdapters() {
    }

    /** Hands the resolver a completer and returns the future that it completes. */
    public static AsyncResult getFuture(ResolverCallback resolver) {
        FutureCompleter completer = new FutureCompleter();
        resolver.shutdownInternal(completer);
        return completer;
    }
}
