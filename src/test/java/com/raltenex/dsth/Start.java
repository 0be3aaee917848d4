package com.raltenex.dsth;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README "Start"): runs the app as a phone would, in Robolectric, against the backend stand-in
 * (TestDsApplication starts it). Starts the manifest's launcher activity, runs the clock and follows every activity
 * started until none starts for a while (the main screen), printing each screen reached (activity and visible texts)
 * and saving it as target/screens/NN-Name.png. With -Dstart.activity=Name (simple name under ui.activity, or a full
 * class name) and -Dstart.extras="key=value,key:int=1,key:bool=true,key:long=2" it then opens that activity from the
 * main screen and follows it the same way. Not part of `mvn test` (excluded in the pom); run with -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /** Clock time to run without a new activity before a screen counts as settled. */
    private static final Duration SETTLE = Duration.ofSeconds(6);
    private int shots;

    @Test
    public void run() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity main = follow(launch);
        String name = System.getProperty("start.activity", "");
        if (!name.isEmpty()) {
            Intent intent = new Intent(main, Class.forName(name.contains(".") ? name : "com.raltenex.dsth.ui.activity." + name));
            intent.putExtras(extras(System.getProperty("start.extras", "")));
            follow(intent);
        }
    }

    /** Starts the intent's activity, then every activity started after it; returns the last one. */
    private Activity follow(Intent intent) throws Exception {
        Activity activity = null;
        ActivityController<? extends Activity> previous = null;
        while (intent != null) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            if (previous != null && previous.get().isFinishing()) previous.pause().stop().destroy();
            previous = controller;
            activity = controller.get();
            intent = null;
            for (long waited = 0; intent == null && waited < SETTLE.toMillis(); waited += 250) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
                Thread.sleep(100);
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (intent != null && intent.getComponent() == null) {
                    System.out.println("(started outside the app: " + intent + ")");
                    intent = null;
                }
            }
            show(activity);
        }
        return activity;
    }

    /** Prints the screen's activity and visible texts (dialogs included) and saves it as a PNG. */
    private void show(Activity activity) throws Exception {
        for (int i = 0; i < 10; i++) {  // images decode on Fresco's threads, in real time
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(150);
        }
        List<View> roots = new ArrayList<>();
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String root : windows.getViewRootNames()) {
            View view = windows.getRootView(root);
            Context owner = view.getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) owner = ((ContextWrapper) owner).getBaseContext();
            if (view == activity.getWindow().getDecorView()) roots.add(0, view);
            else if (view.isShown() && owner == activity) roots.add(view);
        }
        StringBuilder texts = new StringBuilder();
        for (View root : roots) texts(root, texts);
        System.out.println("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : "") + ":" + texts);
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View root : roots) root.draw(canvas);  // a first draw starts the images' fade-in, on the clock
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        bitmap.eraseColor(0);
        for (View root : roots) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) canvas.drawColor((int) (lp.dimAmount * 255) << 24);
            canvas.save();
            canvas.translate((decor.getWidth() - root.getWidth()) / 2f * (root == decor ? 0 : 1), (decor.getHeight() - root.getHeight()) / 2f * (root == decor ? 0 : 1));
            root.draw(canvas);
            canvas.restore();
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName()));
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + png.getPath());
    }

    private static void texts(View view, StringBuilder out) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText().toString().replace('\n', ' ')).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** "key=value,key:int=1,key:bool=true,key:long=2" as extras. */
    private static Bundle extras(String spec) {
        Bundle b = new Bundle();
        for (String pair : spec.split(",")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            String[] key = pair.substring(0, eq).trim().split(":");
            String value = pair.substring(eq + 1);
            String type = key.length > 1 ? key[1] : "";
            if (type.equals("int")) b.putInt(key[0], Integer.parseInt(value));
            else if (type.equals("long")) b.putLong(key[0], Long.parseLong(value));
            else if (type.equals("bool")) b.putBoolean(key[0], Boolean.parseBoolean(value));
            else b.putString(key[0], value);
        }
        return b;
    }
}
