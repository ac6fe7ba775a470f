/*
 * When the window gains focus the method returns early; only focus loss reaches Activity.
 */
package demo;

public class MainActivity extends android.app.Activity {
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            return;
        }
        super.onWindowFocusChanged(hasFocus);
    }
}
