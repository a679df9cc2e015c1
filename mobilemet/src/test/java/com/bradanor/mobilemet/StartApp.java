/*
 * Drives the whole app under Robolectric with native graphics on a 360x640dp xxhdpi screen, and
 * saves a PNG of each screen it reaches. It starts at the landing activity and builds the host
 * activity from the intent the landing page starts. It then accepts the terms and grants location
 * permissions if the terms dialog is showing. Next it opens each sidebar page in turn and returns
 * to the sidebar each time, and finally it goes back home and visits every home tile. Every action
 * is followed by StartFlow.settle before the next shot or lookup, and the file names are numbered
 * in visiting order.
 */
package com.bradanor.mobilemet;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.modules.home.activities.MobileMetActivity;
import com.bradanor.mobilemet.modules.home.fragments.TiledHomeFragment;
import com.bradanor.mobilemet.modules.home.views.BaseTileView;
import com.bradanor.mobilemet.modules.intro.activities.LandingPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start command (README): runs the app under Robolectric against the stubs web API, follows
 * its navigation from the landing page to the home page, each sidebar page and each home tile, and
 * writes a PNG of each screen under target/screens. Not part of the test suite (surefire runs it only by name).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {
    /**
     * A relative path, so the screens go under the directory the JVM was started in.
     */
    private static final File OUT = new File("target/screens");

    @Test
    public void start() throws Exception {
        // The directory must exist before shot opens its output streams.
        OUT.mkdirs();
        StartFlow.prepare();
        LandingPageActivity landing = StartFlow.landing().get();
        shot(landing, "1-landing");
        android.content.Intent next = StartFlow.awaitNextActivity(landing);
        // The host is built from the landing page's own intent, so it receives the same extras the
        // app would pass.
        MobileMetActivity host = org.robolectric.Robolectric.buildActivity(MobileMetActivity.class, next).setup().get();
        StartFlow.settle();
        shot(host, "2-terms");
        Dialog terms = ShadowDialog.getLatestDialog();
        // The terms steps run only when the latest dialog is an AlertDialog that is still showing;
        // otherwise the run continues as if they were already accepted.
        if (terms instanceof AlertDialog && terms.isShowing()) {
            ((AlertDialog) terms).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Application app = ApplicationProvider.getApplicationContext();
            // Both permissions are granted on the shadow application first, so checks made after
            // the result callback agree with the result.
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            // A grant result of 0 equals PackageManager.PERMISSION_GRANTED, so the host is told
            // the request was granted.
            host.onRequestPermissionsResult(12, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{0});
        }
        StartFlow.settle();
        shot(host, "3-home");
        // This sends the same menu item id the Up button sends; the next shot is named as the
        // sidebar.
        host.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(android.R.id.home));
        StartFlow.settle();
        shot(host, "4-sidebar");
        ListView list = host.findViewById(android.R.id.list);
        // The loop starts at 1 because row 0 is the home page, which is opened last at the end.
        // Footer rows are left out of the bound. File names continue after the first four shots,
        // so row 1 is written as "5-<title>".
        for (int i = 1; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            list.performItemClick(list.getChildAt(i), i, i);
            StartFlow.settle();
            shot(host, (4 + i) + "-" + ((com.bradanor.mobilemet.modules.home.interfaces.NavTab) list.getAdapter().getItem(i)).getTitle().toLowerCase());
            // Each page is followed by the home item again, so the next row is clicked from the
            // sidebar.
            host.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(android.R.id.home));
            StartFlow.settle();
        }
        // Row 0 brings back the home page whose tiles are visited below.
        list.performItemClick(list.getChildAt(0), 0, 0);
        StartFlow.settle();
        // The tile count is read once. visitTile looks each tile up again by index in the fragment
        // that is current at that time.
        int count = StartFlow.tiles(host.getSupportFragmentManager().findFragmentById(R.id.view_frame)).size();
        for (int i = 0; i < count; i++) visitTile(host, i);
        StartFlow.SERVER.stop();
    }

    /**
     * Scrolls the home page to its i-th tile and writes its PNG, taps it as a user would (the play
     * button of the radio tile), then writes a PNG of the page or app screen the tap opened and
     * returns home.
     */
    private static void visitTile(MobileMetActivity host, int i) throws Exception {
        BaseTileView tile = StartFlow.tiles(host.getSupportFragmentManager().findFragmentById(R.id.view_frame)).get(i);
        View view = tile.requireView();
        int top = 0;
        // getTop is relative to the parent, so summing it up to the first ScrollView ancestor
        // gives the tile's offset in the scroll content; for example, 40 inside a container at 300
        // gives 340.
        for (View v = view; !(v instanceof ScrollView); v = (View) v.getParent()) top += v.getTop();
        ((ScrollView) host.findViewById(R.id.currentLocationViewPagerView).getParent().getParent()).scrollTo(0, top);
        String name = "tile-" + (i + 1) + "-" + tile.getClass().getSimpleName();
        shot(host, name);
        // The click target is the play button if the tile has one, otherwise the overlay if it has
        // click listeners, otherwise the tile view itself.
        View target = view.findViewById(R.id.play) != null ? view.findViewById(R.id.play) : view.findViewById(R.id.overlay) != null && view.findViewById(R.id.overlay).hasOnClickListeners() ? view.findViewById(R.id.overlay) : view;
        while (shadowOf(host).getNextStartedActivity() != null) shadowOf(host).clearNextStartedActivities();
        target.performClick();
        StartFlow.settle();
        android.content.Intent started = shadowOf(host).getNextStartedActivity();
        // Only activities in the app's own package are built and shot; intents that leave the app
        // are ignored.
        if (started != null && started.getComponent() != null && started.getComponent().getPackageName().equals(host.getPackageName())) {
            Class<? extends Activity> screen = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
            org.robolectric.android.controller.ActivityController<? extends Activity> opened = org.robolectric.Robolectric.buildActivity(screen, started).setup();
            StartFlow.settle();
            // A screen with no content of its own (the upload page hands on to the picker) gives none.
            if (((ViewGroup) opened.get().findViewById(android.R.id.content)).getChildCount() > 0) shot(opened.get(), name + "-opened");
            // The opened activity is taken through the rest of its lifecycle so it does not stay
            // alive into the next tile.
            opened.pause().stop().destroy();
        } else if (!(host.getSupportFragmentManager().findFragmentById(R.id.view_frame) instanceof TiledHomeFragment)) {
            shot(host, name + "-opened");
            host.getAppRouter().popPage(host);
            StartFlow.settle();
        }
    }

    /** The activity's window with the dialog showing over it, if any. */
    private static void shot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The bitmap is the size of the decor view, which is 1080x1920 pixels on this screen
        // configuration at density 3.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog is drawn only if it is still showing and belongs to this activity, so a
        // dialog left from another screen is not added.
        if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == activity) {
            View d = dialog.getWindow().getDecorView();
            // The dialog keeps its current width and may be at most the window's height.
            d.measure(View.MeasureSpec.makeMeasureSpec(d.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.AT_MOST));
            d.layout(0, 0, d.getMeasuredWidth(), d.getMeasuredHeight());
            canvas.drawColor(0x99000000);
            // The dialog is centered; for example, a 900x600 dialog on 1080x1920 is drawn at (90,
            // 660).
            canvas.translate((root.getWidth() - d.getWidth()) / 2f, (root.getHeight() - d.getHeight()) / 2f);
            d.draw(canvas);
        }
        // try-with-resources closes the file even if compress throws.
        try (FileOutputStream out = new FileOutputStream(new File(OUT, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The absolute path is printed so each PNG can be found from the console output.
        System.out.println("screen " + name + ": " + new File(OUT, name + ".png").getAbsolutePath());
    }
}
