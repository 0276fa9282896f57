package testutil;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the tests: waiting for the SDK's background work, and resetting a singleton between tests. */
public final class TestUtil {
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
}
