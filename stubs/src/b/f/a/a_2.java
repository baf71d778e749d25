package b.f.a;

import android.app.Application;

/**
 * Stand-in for an obfuscated library class that cannot be identified (IntelligenceApp calls
 * a_2.a(app) once at start-up; perhaps a leak watcher). It does nothing.
 */
public class a_2 {
    public static void a(Application application) {
    }
}
