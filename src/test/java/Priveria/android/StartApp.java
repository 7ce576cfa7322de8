package Priveria.android;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The start: Robolectric stands in for the Android device and starts the app at its launcher
 * activity, as Android does. Run alone with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Priveria_2 app = Robolectric.buildActivity(Priveria_2.class).setup().get();
		// The history is read on a background thread; its reply shows the main screen.
		for (int i = 0; i < 500 && app.findViewById(R.id.main_button) == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		LinearLayout main = (LinearLayout) app.findViewById(R.id.main_button);
		for (int i = 0; i < main.getChildCount(); i++)
			System.out.println("[" + ((Button) main.getChildAt(i)).getText() + "]");
		View screen = app.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/start.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen saved as target/start.png");
	}
}
