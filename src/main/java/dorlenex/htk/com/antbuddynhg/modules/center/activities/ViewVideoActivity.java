package dorlenex.htk.com.antbuddynhg.modules.center.activities;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.util.LogHtk;
import dorlenex.htk.com.antbuddynhg.util.NationalTime;

import java.text.ParseException;

/**
 * Plays the video of a chat message (extra "url") full screen, with the sender ("sender") and the
 * time it was sent ("time", server time) in the toolbar.
 */
public class ViewVideoActivity extends AppCompatActivity {

    private VideoView videoView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_video);

        // Any extra may be absent: no sender gives an empty title, no time gives no subtitle, and
        // no url loads nothing.
        String url = getIntent().getStringExtra("url");
        String time = getIntent().getStringExtra("time");
        String sender = getIntent().getStringExtra("sender");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_view_video);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(sender != null ? sender : "");
            if (!TextUtils.isEmpty(time)) {
                try {
                    // Converts the server time to local time; a value that does not parse is shown
                    // as received.
                    getSupportActionBar().setSubtitle(NationalTime.convertDateServerToLocal(time));
                } catch (ParseException e) {
                    getSupportActionBar().setSubtitle(time);
                }
            }
        }

        progressBar = (ProgressBar) findViewById(R.id.progress_view_video);
        videoView = (VideoView) findViewById(R.id.video_view);
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        // Playback starts by itself once prepared; until then the progress bar shows.
        videoView.setOnPreparedListener(mediaPlayer -> {
            progressBar.setVisibility(View.GONE);
            videoView.start();
        });
        videoView.setOnErrorListener((mediaPlayer, what, extra) -> {
            LogHtk.e(LogHtk.ErrorHTK, "ViewVideoActivity: cannot play " + url + " (" + what + "/" + extra + ")");
            progressBar.setVisibility(View.GONE);
            // Returning false leaves VideoView to its default error handling after the progress
            // bar is hidden.
            return false;
        });
        if (!TextUtils.isEmpty(url)) {
            progressBar.setVisibility(View.VISIBLE);
            videoView.setVideoURI(Uri.parse(url));
        }
    }

    @Override
    protected void onPause() {
        // Paused when leaving so sound does not go on in the background; the position is not saved
        // for recreation.
        if (videoView.isPlaying()) {
            videoView.pause();
        }
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
