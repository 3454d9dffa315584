/*
 * Launches MainActivity under Robolectric, runs its pending main-thread work, prints the text of
 * every visible TextView, and saves the window as a PNG. Native graphics mode makes the drawing
 * produce real pixels instead of blank ones.
 */
package com.dalletia.sole;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalletia.sole.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its host does: mvn -B test -Dtest=Start. Prints the texts of the page shown
 * and draws the window into target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fragment transaction committed in onCreate runs later on the main looper, so the
        // pages are only attached after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        printTexts(decor);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // FileOutputStream throws if the target directory does not exist.
        FileOutputStream out = new FileOutputStream("target/start.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    private static void printTexts(View view) {
        // Views of the hidden guest page report isShown false, so only the page on screen is
        // printed.
        if(!view.isShown()) {
            return;
        }
        // EditText and Button are TextViews, so their text is printed too; a ViewGroup's children
        // are walked in drawing order.
        if(view instanceof TextView) {
            System.out.println(((TextView)view).getText());
        } else if(view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup)view;
            for(int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
