package fenrotro.wonderfunslot;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app the way the host runs it: the game server stand-in on loopback, then the launcher
 * activity from the manifest, created and resumed; prints what its first screen shows.
 * Run with the README's start command.
 */
public class AppStart extends AppTestBase {

	@Test
	public void start() {
		System.out.println("Game server stand-in at " + server.url() + ", Twitter API stand-in at " + System.getProperty("twitter4j.restBaseURL"));
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity activity = open(launch);
		System.out.println("Started " + launch.getComponent().getShortClassName() + ":");
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof EditText)
			System.out.println("  [field: " + ((EditText) view).getHint() + "]");
		else if (view instanceof Button)
			System.out.println("  [button: " + ((Button) view).getText() + "]");
		else if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
