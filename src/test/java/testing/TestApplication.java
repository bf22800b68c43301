package testing;

import android.app.Application;
import com.elmetia.page.BasePage;
import com.lanvotec.notification.NotificationCenter;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * The application of every Robolectric test (robolectric.properties). Robolectric keeps the SDK's static
 * NotificationCenter from one test to the next, so pages an earlier test left open would still receive
 * this test's events: each test starts with no page observing.
 */
public class TestApplication extends Application {
    private static void clearPages(Observable observable) throws ReflectiveOperationException {
        Field list = Observable.class.getDeclaredField("obs");
        list.setAccessible(true);
        for (Object observer : ((java.util.Vector<?>) list.get(observable)).toArray()) {
            if (observer instanceof BasePage) NotificationCenter.removeObserver((Observer) observer);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            Field observers = NotificationCenter.class.getDeclaredField("observers");
            observers.setAccessible(true);
            for (Object o : ((Map<?, ?>) observers.get(null)).values().toArray()) {
                clearPages((Observable) o);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
