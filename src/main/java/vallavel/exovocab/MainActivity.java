package vallavel.exovocab;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Launcher. It opens the Japanese or the English song menu; both song menus return here with Back.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    public void openJpnSongs(View view) {
        startActivity(new Intent(this, jpn_songs.class));
    }

    public void openEngSongs(View view) {
        startActivity(new Intent(this, eng_songs.class));
    }
}
