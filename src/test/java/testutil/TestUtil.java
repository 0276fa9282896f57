package testutil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fendevio.sdk.util.Util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the tests: waiting for the SDK's background work, finding views and started screens, reading fields. */
public final class TestUtil {
    /** Intents an activity started that a test has not taken yet. */
    private static final Map<Activity, List<Intent>> STARTS = new WeakHashMap<>();

    private TestUtil() {
    }

    /** Runs the main looper until the condition holds (background requests run on real threads), at most ~10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue("condition not met in 10 s", i < 1000);
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    public static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    public static <T> T getStatic(Class<?> type, String name) throws Exception {
        return get(type, name);
    }

    /** A field of the object, or the static field when the target is a class. */
    @SuppressWarnings("unchecked")
    public static <T> T get(Object target, String name) throws Exception {
        Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(target instanceof Class ? null : target);
    }

    /** Has the stand-in answer the path with the handler; gives back the one it had, to be put back with StubServer.route. */
    public static StubServer.Handler reroute(String path, StubServer.Handler handler) throws Exception {
        Map<String, StubServer.Handler> routes = get(StubServer.class, "ROUTES");
        StubServer.Handler old = routes.get(path);
        StubServer.route(path, handler);
        return old;
    }

    public static int id(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static <T extends View> T view(View root, String id) {
        return root.findViewById(id(root.getContext(), id));
    }

    public static <T extends View> T view(Activity a, String id) {
        return view(a.getWindow().getDecorView(), id);
    }

    public static String text(View root, String id) {
        return ((TextView) view(root, id)).getText().toString();
    }

    public static String text(Activity a, String id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Clicks the view as a person would: the SDK's double-click guard is cleared first. */
    public static void click(Activity a, String id) throws Exception {
        setStatic(Util.class, "lastClickTime", 0L);
        view(a, id).performClick();
    }

    /** How many requests the stand-in got for paths ending in the name. */
    public static long requests(String name) {
        return StubServer.LOG.stream().filter(r -> r.path.endsWith("/" + name)).count();
    }

    /** Waits for the activity to start the screen and takes that intent; other starts stay for later calls. */
    public static Intent started(Activity from, Class<?> type) throws Exception {
        List<Intent> starts = STARTS.computeIfAbsent(from, a -> new ArrayList<>());
        waitFor(() -> {
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                starts.add(i);
            }
            return starts.stream().anyMatch(i -> i.getComponent() != null && i.getComponent().getClassName().equals(type.getName()));
        });
        Intent intent = starts.stream().filter(i -> i.getComponent() != null && i.getComponent().getClassName().equals(type.getName()))
                .findFirst().get();
        starts.remove(intent);
        return intent;
    }
}
