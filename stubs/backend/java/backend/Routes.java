package backend;

/** Registers every endpoint area of the stand-in. */
final class Routes {

    private Routes() {
    }

    static void registerAll(Backend backend) {
        CoreRoutes.register(backend);
        UserRoutes.register(backend);
    }
}
