// Stand-in for the Android platform's Activity.
package android.app;

public class Activity {
    public void onWindowFocusChanged(boolean hasFocus) {
    }
}
