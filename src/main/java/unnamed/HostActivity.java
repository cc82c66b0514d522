package unnamed;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

/** An activity that hosts the engine: it makes the engine's messenger when it is created. */
public abstract class HostActivity extends Activity {
    public Messenger messenger;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messenger = new FlutterEngine();
    }
}
