/*
 * Launches SActivity once from a launcher intent under native graphics and waits 2.5 looper
 * seconds. It then prints each visible TextView in the window and any next started activity to
 * standard output, and renders the decor view into target/start.png.
 */
package com.jaltalor.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start (not a test): launches the app, prints the screen, saves target/start.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
  @Test
  public void start() throws Exception {
    // The launcher action, category and component make the activity's intent look like a start
    // from the home screen.
    Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setComponent(new ComponentName("com.jaltalor.game", SActivity.class.getName()));
    Activity activity = Robolectric.buildActivity(SActivity.class, launcher).setup().get();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));

    View decor = activity.getWindow().getDecorView();
    print(decor);
    Intent next = shadowOf(activity).getNextStartedActivity();
    if (next != null) System.out.println("Next: " + next.getComponent());

    DisplayMetrics dm = activity.getResources().getDisplayMetrics();
    int w = dm.widthPixels, h = dm.heightPixels;
    // The decor is measured and laid out at exactly the screen's pixel size, so the bitmap it is
    // drawn into is filled edge to edge.
    decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
    decor.layout(0, 0, w, h);
    Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    decor.draw(new Canvas(bitmap));
    // The path is relative to the working directory. If no target folder exists there,
    // FileOutputStream throws FileNotFoundException.
    try (FileOutputStream out = new FileOutputStream("target/start.png")) {
      // PNG is lossless, so the quality of 100 is ignored.
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Saved target/start.png");
  }

  private static void print(View view) {
    // A hidden view ends the walk for its whole subtree, so children of a GONE group are skipped
    // even when they are VISIBLE themselves.
    if (view.getVisibility() != View.VISIBLE) return;
    // Buttons and edit fields are TextView subclasses, so they are printed too.
    if (view instanceof TextView) {
      System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
    }
  }
}
