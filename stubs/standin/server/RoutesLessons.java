// Stand-in for the school's server (not the real one): lessons, classroom and preparation (part D).
package standin.server;

final class RoutesLessons {
    static void register() {
    }
}
