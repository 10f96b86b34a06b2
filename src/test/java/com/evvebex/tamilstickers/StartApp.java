/*
 * Robolectric records the intents an activity starts but does not launch them. The run therefore
 * feeds the intent that EntryActivity starts into a new StickerPackListActivity by hand. It waits
 * for the slider's pages so that the screen is complete before it is dumped. The decor view is
 * then walked for visible texts and drawn into a bitmap; native graphics mode makes that drawing
 * produce real pixels.
 */
package com.evvebex.tamilstickers;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvebex.tamilstickers.activity.EntryActivity;
import com.evvebex.tamilstickers.activity.StickerPackListActivity;
import com.smarteist.autoimageslider.SliderView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README), not a test: Robolectric, the app's host here, launches EntryActivity
 * with WhatsApp's stand-in installed, follows the app to the pack list, prints the screen's texts and
 * saves target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        installWhatsApp(Long.MAX_VALUE);
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        // The wait polls until EntryActivity has started something. peek leaves the intent queued
        // so that getNextStartedActivity can take it next.
        waitFor(() -> shadowOf(entry).peekNextStartedActivity() != null);
        StickerPackListActivity list = Robolectric.buildActivity(StickerPackListActivity.class, shadowOf(entry).getNextStartedActivity()).setup().get();
        SliderView slider = list.findViewById(R.id.imageSlider);
        waitFor(() -> ((ViewGroup) slider.getChildAt(0)).getChildCount() > 0);

        View screen = list.getWindow().getDecorView();
        System.out.println("== " + list.getClass().getSimpleName());
        printTexts(screen);
        // The bitmap takes the decor view's laid-out size. A width or height of zero would make
        // createBitmap throw IllegalArgumentException.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The path is relative to the working directory. If the target folder does not exist,
        // FileOutputStream throws FileNotFoundException.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png.getAbsolutePath());
    }

    /**
     * Prints the non-empty text of each visible TextView, depth first in child order. A view that
     * is not VISIBLE is skipped together with its whole subtree, so hidden or GONE parts of the
     * screen print nothing.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
