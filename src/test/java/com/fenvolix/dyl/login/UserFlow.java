package com.fenvolix.dyl.login;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import com.dream.base.common.JsonParse;
import com.dream.base.common.SharedPreferencesUtil;
import com.fenvolix.dyl.AppDriver;
import com.fenvolix.dyl.R;
import com.fenvolix.dyl.base.MainActivity;
import com.fenvolix.dyl.bean.User;
import com.fenvolix.dyl.constants.AppConfig;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The login and mine tests' way through the app: the start, screens opened by the intents the app
 * fires (kept with their controllers, so that a finished screen hands its result back and the
 * screen below resumes), taps and toasts.
 */
public class UserFlow {

    /** A screen the app opened: its activity, its controller and the intent it was started with. */
    public static class Screen<T extends Activity> {
        public final ActivityController<T> controller;
        public final T activity;
        public final Intent intent;

        Screen(ActivityController<T> controller, Intent intent) {
            this.controller = controller;
            this.activity = controller.get();
            this.intent = intent;
        }

        public <V extends View> V view(int id) {
            V v = activity.findViewById(id);
            assertNotNull("no view " + activity.getResources().getResourceEntryName(id), v);
            return v;
        }

        public void tap(int id) {
            view(id).performClick();
            // Lets the work posted by the click run before the next step.
            AppDriver.idleFor(10);
        }

        public void type(int id, String text) {
            ((TextView) view(id)).setText(text);
        }

        /** Taps the shown text: its view or the nearest one around it that takes taps (a list row). */
        public void tapText(String text) {
            View v = shownText(activity.getWindow().getDecorView(), text);
            assertNotNull("no text " + text + " in " + texts(), v);
            // Climbs to the nearest ancestor with a click listener. When none has one, the loop
            // stops at the root of the window.
            while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
                v = (View) v.getParent();
            }
            v.performClick();
            AppDriver.idleFor(10);
        }

        public java.util.List<String> texts() {
            return AppDriver.texts(activity.getWindow().getDecorView());
        }

        /** The screen above finished: its result comes back here and this screen resumes. */
        public void returnFrom(Screen<?> child) {
            assertTrue(child.activity.getClass().getSimpleName() + " finished", child.activity.isFinishing());
            // The child is torn down first. The result reaches this screen while it is stopped and
            // before it restarts, as the system delivers it before onResume.
            child.controller.pause().stop().destroy();
            controller.pause().stop();
            // A screen opened without an intent has no request to match a result to.
            if (child.intent != null) {
                shadowOf(activity).receiveResult(child.intent, shadowOf(child.activity).getResultCode(),
                        shadowOf(child.activity).getResultIntent());
            }
            controller.restart().resume();
            AppDriver.idleFor(10);
        }
    }

    /** Starts the activity the intent resolves to, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> Screen<T> open(Intent intent) throws Exception {
        ResolveInfo info = AppDriver.app().getPackageManager().resolveActivity(intent, 0);
        assertNotNull("no activity for " + intent, info);
        Class<T> cls = (Class<T>) Class.forName(info.activityInfo.name);
        return new Screen<>(Robolectric.buildActivity(cls, intent).setup(), intent);
    }

    /** Opens the activity the app started last (failing when it started none). */
    public static <T extends Activity> Screen<T> next() throws Exception {
        // Peek does not consume. getNextStartedActivity below removes the intent, so the next call
        // sees the following start.
        AppDriver.idleUntil(() -> shadowOf(AppDriver.app()).peekNextStartedActivity() != null);
        Intent next = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertNotNull("no activity was started", next);
        return open(next);
    }

    /** From the launcher through the splash to MainActivity. */
    public static Screen<MainActivity> start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(AppDriver.app().getPackageName());
        Screen<Activity> splash = open(launcher);
        // Runs the clock past the splash's delay so it starts the main screen. The splash is then
        // destroyed, not returned to.
        AppDriver.idleFor(2100);
        splash.controller.pause().stop().destroy();
        return next();
    }

    /** The app started with the Mine tab shown. */
    public static Screen<MainActivity> startOnMine() throws Exception {
        Screen<MainActivity> main = start();
        main.tap(R.id.bb_mine);
        return main;
    }

    /** Stores a seed user as the app does on login, so that the splash restores it. */
    public static void storeLogin(long userId, String mobile, String nickName, String role) {
        User user = JsonParse.parse("{\"userId\":" + userId + ",\"mobile\":\"" + mobile + "\",\"nickName\":\""
                + nickName + "\",\"role\":\"" + role + "\"}", User.class);
        SharedPreferencesUtil.setObject(AppDriver.app(), AppConfig.keyIsLogin, user);
        SharedPreferencesUtil.setString(AppDriver.app(), AppConfig.role, role);
        // The int cast keeps only the low 32 bits of userId.
        SharedPreferencesUtil.setInt(AppDriver.app(), AppConfig.userId, (int) userId);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for the answer of the server: until the toast shows the text (a newer one than before). */
    public static void waitToast(String text) {
        // Compares with the latest toast only. If an equal toast is already the latest, this
        // returns at once.
        AppDriver.idleUntil(() -> text.equals(toast()));
    }

    /** The dialog shown last (an AlertDialog, the input dialog or a list sheet). */
    public static android.app.Dialog dialog() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        return d;
    }

    /**
     * The list sheet or dialog shown last: a sheet (a DialogPlus) is its outmost container, which it
     * adds to its activity's content view; a dialog is its window.
     */
    public static View sheet() {
        java.util.List<View> windows = android.view.WindowManagerGlobal.getInstance().getWindowViews();
        // Windows are walked newest first, so the sheet or dialog shown last wins.
        for (int w = windows.size() - 1; w >= 0; w--) {
            View window = windows.get(w);
            android.view.ViewGroup content = window.findViewById(android.R.id.content);
            // A window without a content view has its loop skipped (start index -1).
            for (int i = content == null ? -1 : content.getChildCount() - 1; i >= 0; i--) {
                View child = content.getChildAt(i);
                if (child.getId() == com.orhanobut.dialogplus.R.id.dialogplus_outmost_container && child.isShown()) {
                    return child;
                }
            }
            // Any window above the base application type that holds a ListView counts as a dialog.
            if (((android.view.WindowManager.LayoutParams) window.getLayoutParams()).type
                    != android.view.WindowManager.LayoutParams.TYPE_BASE_APPLICATION
                    && find(window, android.widget.ListView.class) != null) {
                return window;
            }
        }
        // Null when no sheet or dialog is shown. The find in tapDialogRow then yields null and its
        // assertion fails.
        return null;
    }

    /** Taps the row (not a header) of the list in the sheet or dialog shown last that shows the text. */
    public static void tapDialogRow(String text) {
        android.widget.ListView list = find(sheet(), android.widget.ListView.class);
        assertNotNull("no list in the dialog", list);
        // Positions start after the headers, so header rows are never matched. A row is inflated
        // by the adapter to read its text.
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, new android.widget.FrameLayout(list.getContext()));
            if (shadowOf(row).innerText().contains(text)) {
                // The position counts the headers as well, matching the index used by getView.
                shadowOf(list).performItemClick(i);
                AppDriver.idleFor(10);
                return;
            }
        }
        throw new AssertionError("no row " + text + " in the dialog");
    }

    public static View shownText(View v, String text) {
        // Hidden subtrees are skipped. A match must equal the whole text, and the first one found
        // depth-first is returned.
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = shownText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static <V extends View> V find(View v, Class<V> type) {
        // The view itself counts. The search is depth-first and returns the first match.
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                V found = find(g.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A GET to the stand-in server, as a check of what it holds. */
    public static String get(String path) {
        try (java.io.InputStream in = new java.net.URL(AppConfig.HOST_NAME + path).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            // Wrapped unchecked so it can be called inside the idleUntil lambdas.
            throw new RuntimeException(e);
        }
    }

    /** A form POST to the stand-in server (a test's own setup or check). */
    public static String post(String path, String form) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(AppConfig.HOST_NAME + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(form.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        // Opening the input stream sends the request. A failing status throws here.
        try (java.io.InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** A gallery app is installed and the app may read the storage, so an album pick can be made. */
    public static void installGallery() {
        // The read permission and a resolver for an image pick are both needed for the app to find
        // and use a gallery.
        shadowOf(AppDriver.app()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        android.content.pm.ResolveInfo gallery = new android.content.pm.ResolveInfo();
        gallery.activityInfo = new android.content.pm.ActivityInfo();
        gallery.activityInfo.packageName = "com.example.gallery";
        gallery.activityInfo.name = "com.example.gallery.Pick";
        shadowOf(AppDriver.app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI), gallery);
    }

    /**
     * The gallery the screen just opened answers with a new photo; the crop screen the app then opens crops it
     * and returns. Gives back the crop screen.
     */
    public static Screen<Activity> pickPhoto(Screen<?> screen) throws Exception {
        Intent pick = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertNotNull("no album opened", pick);
        org.junit.Assert.assertEquals(Intent.ACTION_PICK, pick.getAction());
        java.io.File photo = java.io.File.createTempFile("photo", ".png", AppDriver.app().getCacheDir());
        // A 300 by 200 image with one random pixel at its centre, so two picks give different
        // files.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(300, 200, java.awt.image.BufferedImage.TYPE_INT_RGB);
        image.setRGB(150, 100, (int) (Math.random() * 0xffffff));
        javax.imageio.ImageIO.write(image, "png", photo);
        // The pick result is handed straight to the screen, as the gallery would return it. The
        // app then opens the crop screen.
        shadowOf(screen.activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
        Screen<Activity> crop = next();
        // The crop screen finishes itself, and its result flows back to the screen.
        screen.returnFrom(crop);
        return crop;
    }
}
