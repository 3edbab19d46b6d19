/*
 * A native-graphics Robolectric check of the first screen. print walks the view tree depth first
 * to build the text dump. The test then asserts one timer page, a visible parrot view reading "
 * 0s", and a drawable on both the parrot image and the background image.
 */
package com.selnozo.galsalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import androidx.viewpager2.widget.ViewPager2;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app as the launcher does, prints what its screen shows and saves target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    /**
     * Writes one line per visible view, indented two spaces per level, with its class, its id
     * entry name and, for a TextView, the quoted text; a view that is not VISIBLE is skipped
     * together with all its children.
     */
    static void print(View view, String indent, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        String id = "";
        try {
            // An id with no resource entry throws NotFoundException and is written as # followed
            // by the number.
            if (view.getId() != View.NO_ID) id = view.getResources().getResourceEntryName(view.getId());
        } catch (android.content.res.Resources.NotFoundException e) {
            id = "#" + view.getId();
        }
        out.append(indent).append(view.getClass().getSimpleName()).append(' ').append(id);
        if (view instanceof TextView) out.append(" \"").append(((TextView) view).getText()).append('"');
        out.append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ", out);
        }
    }

    @Test
    public void startsFromLauncherAndShowsMainScreen() throws Exception {
        GalsaLiaMainActivity activity = AppLauncher.INSTANCE.launch().get();
        assertTrue(activity.getApplication() instanceof App);
        View root = activity.getWindow().getDecorView();
        StringBuilder screen = new StringBuilder();
        print(root, "", screen);
        System.out.println(screen);
        // The bitmap takes the decor view's laid-out size; createBitmap throws if either size is
        // zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        // A relative path, so the file is written under the directory the test runs in.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ViewPager2 pages = activity.findViewById(R.id.timer_list);
        assertEquals(1, pages.getAdapter().getItemCount());
        GalsaLiaView parrot = activity.findViewById(R.id.parrotView);
        assertEquals(View.VISIBLE, parrot.getVisibility());
        // The leading space is part of the expected text for zero seconds.
        assertEquals(" 0s", parrot.timerText.getText().toString());
        // The parrot's picture over the background image.
        org.junit.Assert.assertNotNull(((android.widget.ImageView) parrot.findViewById(R.id.ivGif)).getDrawable());
        org.junit.Assert.assertNotNull(((android.widget.ImageView) activity.findViewById(R.id.background_image)).getDrawable());
    }
}
