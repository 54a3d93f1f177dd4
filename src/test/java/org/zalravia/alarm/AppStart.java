/*
 * Runs the app as a launcher would, for a quick look at it. The test resolves the package's
 * launcher activity, builds it, lays out its window at 480 by 800, prints each row's two texts and
 * saves a PNG of the screen under target. Native graphics mode makes Robolectric draw real pixels,
 * so the saved picture is not blank.
 */
package org.zalravia.alarm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The start command: mvn -B -q test -Dtest=AppStart. Starts the launcher activity, prints the list, saves a picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		// The activity class comes from the launcher intent, so no activity name is written into
		// the test.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("org.zalravia.alarm");
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		View decor = activity.getWindow().getDecorView();
		// Exact measure specs give the layout and the bitmap the same 480 by 800 area.
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);

		ListView list = activity.findViewById(R.id.genAlarmListView);
		// Only the rows the list has laid out are its children, so rows below the screen are not
		// printed.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			System.out.println(text(row, R.id.AlarmText11) + "  " + text(row, R.id.AlarmText12));
		}

		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target/alarm-list.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(png.getAbsolutePath());
	}

	/**
	 * Returns an empty text when a row lacks the view, so printing never fails on a missing id.
	 */
	private static CharSequence text(View row, int id) {
		TextView view = row.findViewById(id);
		return view == null ? "" : view.getText();
	}
}
