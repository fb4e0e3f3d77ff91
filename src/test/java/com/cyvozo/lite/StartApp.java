package com.cyvozo.lite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.DraweeView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * The start command (README): starts the stand-in servers, then runs the app as Android would on the host
 * (Robolectric): the Application from the manifest with the host's part the job tests give it (AppTestBase:
 * pictures decoded in Java buffers, uncaught exceptions printed), the launcher activity as on a first run (its
 * permission request answered granted, which starts the modules), then the screen it forwards to. Prints each
 * screen's view tree and saves a PNG of it under target/screens. Run with `mvn -B test -Dtest=StartApp`; the suite
 * leaves it out (its name is no test's).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {
    @Test
    public void start() throws IOException {
        Activity screen = launchFirstRun();
        for (int step = 0; screen != null && step < 4; step++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
            show(screen);
            Intent next = shadowOf(screen).getNextStartedActivity();
            screen = next == null ? null : open(next);
        }
    }

    private static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void show(Activity activity) throws IOException {
        View root = activity.getWindow().getDecorView();
        layOut(root); // first, so the pictures waited for are all those the PNG shows
        idleUntil(() -> picturesShown(root));
        System.out.println("== " + activity.getClass().getName());
        print(root, "");
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the pictures fade in from the first frame on
        root.draw(new Canvas(bitmap));
        File png = new File("target/screens", activity.getClass().getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + png.getAbsolutePath());
    }

    /** Lays a window out on the 720x1280 screen the PNGs show. */
    static void layOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

        /** Whether each shown picture that the screen asked Fresco for has come. */
    private static boolean picturesShown(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return true;
        }
        if (view instanceof DraweeView && ((DraweeView<?>) view).getController() != null) {
            return ((GenericDraweeHierarchy) ((DraweeView<?>) view).getHierarchy()).hasImage();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (!picturesShown(((ViewGroup) view).getChildAt(i))) {
                return false;
            }
        }
        return true;
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        try {
            id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        } catch (android.content.res.Resources.NotFoundException e) {
            id = String.valueOf(view.getId());
        }
        System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id)
                + (view instanceof android.widget.TextView ? " \"" + ((android.widget.TextView) view).getText() + "\"" : ""));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
