// Stand-in for the school's server (not the real one): courses, timetable, live, payment and bills (part E).
package standin.server;

final class RoutesCourse {
    static void register() {
    }
}
