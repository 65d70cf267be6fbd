// Stand-in for appcompat-v7's AppCompatActivity, which is served only as an AAR that Maven
// puts on no class path. It adds nothing to android.app.Activity.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
