package com.ElvoLix.Khulfa_E_Rashideen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ElvoLix.Khulfa_E_Rashideen.DataBase.SqliteHelper;
import com.ElvoLix.Khulfa_E_Rashideen.Model.Model;
import com.bumptech.glide.Glide;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import stubs.BookBackend;

/**
 * The phone and servers the app expects: the backend stand-in on 127.0.0.1, storage mounted, and
 * helpers to put the app in a state a user reaches (book list stored, pages downloaded, a mode).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final File SAMPLE_PAGES = new File(BookBackend.SAMPLE_DATA, "KR_data");

    Application app;

    @Before
    public void startPhoneAndBackend() throws IOException {
        BookBackend.start(BookBackend.SAMPLE_DATA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = RuntimeEnvironment.getApplication();
        // Each test is a fresh start of the app, without what an earlier one left in memory.
        MainActivity.DownloadComplete = false;
        Glide.tearDown();
    }

    static File[] samplePages() {
        File[] pages = SAMPLE_PAGES.listFiles();
        Arrays.sort(pages);
        return pages;
    }

    /** Stores the sample book's page list as the splash screen does after its download. */
    void storeBookList() {
        ArrayList<Model> list = new ArrayList<>();
        File[] pages = samplePages();
        for (int i = 0; i < pages.length; i++) {
            Model model = new Model();
            model.setId(String.valueOf(i + 1));
            model.setFileName(pages[i].getName());
            model.setFileSize(String.valueOf(pages[i].length()));
            list.add(model);
        }
        new SqliteHelper(app).AddBytesData(list);
    }

    File pagesFolder() {
        return new MemoryData(app).imagesfolder;
    }

    /** Puts the first count sample pages in the pages folder, as a finished download leaves them. */
    void downloadPages(int count) throws IOException {
        File[] pages = samplePages();
        for (int i = 0; i < count; i++) {
            Files.copy(pages[i].toPath(), new File(pagesFolder(), pages[i].getName()).toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** The reading mode as the chooser stores it: 1 online, 2 offline. */
    void chooseMode(int onOff) {
        prefs().edit()
                .putInt("on/off", onOff).putBoolean("state2", onOff == 1).commit();
    }

    SharedPreferences prefs() {
        return app.getSharedPreferences("my pref", Context.MODE_PRIVATE);
    }

    void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    void goOffline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Lets time pass, as on a phone, while background tasks and the backend work, until condition
     * holds. The clock must move: the image loaders' threads deliver after a delay.
     */
    static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting until " + what);
            }
            idleFor(20);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    /** Every visible text of the dialog shown last, one after another. */
    static String latestDialogText() {
        StringBuilder texts = new StringBuilder();
        collectTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
        return texts.toString();
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Asserts that the next activity started is cls, and returns its intent. */
    Intent assertStarted(Class<? extends Activity> cls) {
        Intent intent = nextStarted();
        if (intent == null) {
            fail("no activity started, expected " + cls.getSimpleName());
        }
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
