package jni;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The application that the manifest names starts the hot reload, which lays out files/Managed. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationWrapperTest {

    @Test
    public void startCreatesManagedDirUnderFilesDir() {
        // Robolectric creates the application class named in the manifest and runs its onCreate
        // before the test body starts.
        Application app = RuntimeEnvironment.getApplication();

        assertTrue(app instanceof ApplicationWrapper);
        assertTrue(new File(app.getFilesDir(), "Managed").isDirectory());
    }
}
