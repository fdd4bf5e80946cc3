/*
 * Runs the host's start-up path under Robolectric. A GameServer is started, and the application
 * gets the phone-state and overlay permissions. MainActivity is built and given a product list
 * through InitSDK, and the activity that this call starts is then built from its own intent. The
 * server is stopped in a finally block, so a failing step still releases it. Output is the
 * application class, the class of the opened screen and each visible, non-empty text in that
 * screen's view tree.
 */
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydanix.ylzhsgoogle.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import gameserver.GameServer;

/**
 * The host's part, as Android and the game do it: Robolectric starts the application
 * (jni.ApplicationWrapper) and MainActivity, the permissions are granted as an installed app has
 * them, and the game calls InitSDK. Prints the screen that opens and its texts.
 * Run: mvn test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() {
        GameServer server = GameServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            ShadowSettings.setCanDrawOverlays(true);

            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.InitSDK("gem_100,gem_500");

            // The intent that InitSDK started; the screen is built from this intent, so its extras
            // reach the screen as they would on a device.
            Intent next = shadowOf(main).getNextStartedActivity();
            Activity screen = Robolectric.buildActivity(classOf(next), next).setup().get();
            System.out.println("Application: " + app.getClass().getName());
            System.out.println("Open screen: " + screen.getClass().getName());
            printTexts(screen.getWindow().getDecorView(), "  ");
        } finally {
            server.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // Resolves the activity class from the intent's component name; a missing class is
            // rethrown unchecked, so the run fails at once.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Walks the tree depth first and prints every shown TextView that has text, all at the same
     * indent; buttons and edit fields are subclasses of TextView, so they print too. A ViewGroup
     * is descended whether or not it is shown.
     */
    private static void printTexts(View view, String indent) {
        if (view instanceof TextView && view.isShown()) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) {
                System.out.println(indent + view.getClass().getSimpleName() + ": " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }
}
