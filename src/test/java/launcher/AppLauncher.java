/*
 * Boots MainActivity under Robolectric against an ApiStubServer on its default port and waits for
 * the NavigationController to finish setup. It then prints the school name and the top page's
 * title and writes a PNG of the window. The server is stopped in finally, so a failed launch does
 * not leave the port bound.
 */
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.navigation.NavigationController;

import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.view.page.AppPage;
import com.oohlala.oitklamath.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.ApiStubServer;

/**
 * Starts the app as its host would: the API server stand-in, then MainActivity; prints the open
 * page and saves a screenshot to target/launcher.png. Run with
 * `mvn -q test -Dtest=AppLauncher`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		ApiStubServer server = ApiStubServer.start();
		try {
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			NavigationController controller = activity.getNavigationController();
			// Polls up to 100 times at 50 ms, about 5 seconds, because setup finishes
			// asynchronously; on timeout the loop just ends, and the printed flag shows whether
			// setup completed.
			for(int i = 0; i < 100 && !NavigationController.isSetupComplete(controller); i++) {
				Thread.sleep(50);
			}
			// Runs the tasks posted to the main looper so the views reflect the loaded data before
			// they are read.
			shadowOf(Looper.getMainLooper()).idle();

			AppPage page = controller.getPageManager().getPagesContainer().getTopPage();
			TextView title = page.getView().findViewById(R.id.page_title);
			System.out.println("App data loaded: " + NavigationController.isSetupComplete(controller)
					+ ", school: " + controller.getSessionManager().getAppData().getSchool().name);
			System.out.println("Open page: " + page.getClass().getSimpleName() + " - " + title.getText());

			View root = activity.getWindow().getDecorView();
			// Needs a laid-out decor view, since createBitmap throws on a zero width or height.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			// A relative path, so the file lands under the working directory, whose target folder
			// must already exist for the stream to open.
			File out = new File("target/launcher.png");
			try (FileOutputStream stream = new FileOutputStream(out)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			}
			System.out.println("Screenshot: " + out.getAbsolutePath());
		} finally {
			server.stop();
		}
	}
}
