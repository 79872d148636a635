package perf;

/**
 * Callback that looks up the performance component from the default app and logs a warning
 * if the app is not initialized yet.
 */
public final class AppInitCallback implements y8.a_2.a_3 {
    public static final b9.a_2 logger = b9.a_2.d();

    @Override
    public final void a() {
        // An IllegalStateException from the lookup is logged as a warning and not rethrown, so
        // callback dispatch continues.
        try {
            b9.a_2 performanceLogger = x8.c_2.e_3;
            x8.c_2 performance = u6.e.c().b(x8.c_2.class);
        } catch (IllegalStateException e) {
            logger.g( "FirebaseApp is not initialized. Firebase Performance will not be collecting any performance metrics until initialized. %s", new Object[]{e});
        }
    }
}
