/*
 * Tests under Robolectric that assemblies are copied into files/Managed and that a committed
 * update makes the game restart. The first test relies on the application's onCreate having
 * already copied the bundled Assembly-CSharp.dll from assets, and checks that a later
 * HotReloadImpl.Init leaves an existing copy alone. The other two tests start HotReloadService
 * from a MainActivity, commit a cached file with HotReloadImpl.Commit, then advance the main
 * looper to see whether the game finishes and relaunches. Each of those tests calls LaunchService
 * and drains the looper before Commit.
 */
package jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.sydanix.testing.Screens;
import com.sydanix.ylzhsgoogle.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HotReloadTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads a file under files/Managed as text, so a copy can be compared with the string written
     * into its source.
     */
    private String managed(String name) throws Exception {
        return Files.readString(new File(app.getFilesDir(), "Managed/" + name).toPath());
    }

    @Test
    public void startCopiesTheBundledAssembliesThatAreNotYetInFiles() throws Exception {
        // ApplicationWrapper.onCreate has run: the bundled test assembly is in files/Managed.
        String bundled = new String(app.getAssets().open("bin/Data/Managed/Assembly-CSharp.dll").readAllBytes());
        assertEquals(bundled, managed("Assembly-CSharp.dll"));

        // One already there (a hot-reloaded one) is kept on the next start.
        Files.writeString(new File(app.getFilesDir(), "Managed/Assembly-CSharp.dll").toPath(), "reloaded");
        HotReloadImpl.Init(app);
        assertEquals("reloaded", managed("Assembly-CSharp.dll"));
    }

    @Test
    public void commitCopiesTheFileAndTheServiceRelaunchesTheGame() throws Exception {
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.bindReachesCreatedService(HotReloadService.class);

        HotReloadImpl.LaunchService(game);
        assertEquals(HotReloadService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Drains the main looper so the work posted by LaunchService runs before Commit.
        shadowOf(Looper.getMainLooper()).idle();

        File update = new File(app.getCacheDir(), "Assembly-CSharp.dll");
        Files.writeString(update.toPath(), "version 2");
        HotReloadImpl.Commit(update.getPath());
        // A successful commit moves the update: the cache file is gone and its text is now in
        // files/Managed.
        assertFalse(update.exists());
        assertEquals("version 2", managed("Assembly-CSharp.dll"));

        // Advancing the main looper two seconds lets the delayed relaunch run: the game finishes,
        // MainActivity starts again and needRelaunch.conf is left absent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(game.isFinishing());
        Intent relaunch = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
        assertFalse(new File(app.getFilesDir(), "needRelaunch.conf").exists());
    }

    @Test
    public void aCommitWhoseCopyFailsKeepsTheFileAndDoesNotReload() throws Exception {
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.bindReachesCreatedService(HotReloadService.class);
        HotReloadImpl.LaunchService(game);
        shadowOf(Looper.getMainLooper()).idle();

        new File(app.getFilesDir(), "Managed/tcgNetwork.dll").mkdirs();   // the copy cannot be written
        File update = new File(app.getCacheDir(), "tcgNetwork.dll");
        Files.writeString(update.toPath(), "version 2");
        HotReloadImpl.Commit(update.getPath());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // When the copy fails, the update stays in the cache and nothing reloads, so the game
        // keeps running and needRelaunch.conf is never written.
        assertTrue(update.exists());
        assertFalse(game.isFinishing());
        assertFalse(new File(app.getFilesDir(), "needRelaunch.conf").exists());
    }
}
