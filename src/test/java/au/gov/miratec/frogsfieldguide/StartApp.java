package au.gov.miratec.frogsfieldguide;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: launches Main under Robolectric with the device's GPS fix from
 * -Dlocation=latitude,longitude (none given, no fix), starts it again -Dstarts times in all,
 * presses the views named in -Dpress (ids, comma separated), prints what the screen shows and
 * writes target/screen.png. Surefire runs it only when named with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
    @Test
    public void start() throws Exception
    {
        String fix = System.getProperty("location", "");
        if (!fix.isEmpty())
            Launch.gpsFix(Double.parseDouble(fix.split(",")[0]), Double.parseDouble(fix.split(",")[1]));
        TextWatcher splash = new TextWatcher()
        {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            public void afterTextChanged(Editable s) { System.out.println("Splash: " + s); }
        };
        Main main = Launch.main(splash);
        // -Dstarts=N: the user closes the app and starts it again, on the same device's data
        for (int start = 2; start <= Integer.getInteger("starts", 1); start++)
        {
            Launch.controller.pause().stop().destroy();
            System.out.println("Start " + start);
            main = Launch.main(splash);
        }
        for (String press : System.getProperty("press", "").split(","))
        {
            if (press.isEmpty()) continue;
            System.out.println("Press " + press);
            int id = main.getResources().getIdentifier(press, "id", main.getPackageName());
            View view = main.getWindow().getDecorView().findViewById(id);
            if (view == null) // a button of the Triple menu's popup
                view = shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
            view.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            endFades(main.getWindow().getDecorView());
        }
        View screen = main.getWindow().getDecorView();
        System.out.println("Title: " + main.txtTitle.getText());
        printTexts(screen);
        Bitmap bitmap = draw(screen);
        FileOutputStream png = new FileOutputStream("target/screen.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        png.close();
        System.out.println("Screen written to target/screen.png");
    }

    /** Drops the views that are fading out, as the device does when their fade ends. */
    static void endFades(View view)
    {
        if (view instanceof ViewGroup)
        {
            ((ViewGroup) view).clearDisappearingChildren();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                endFades(((ViewGroup) view).getChildAt(i));
        }
    }

    static Bitmap draw(View screen)
    {
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        return bitmap;
    }

    static void printTexts(View view)
    {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
