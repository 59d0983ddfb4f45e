/*
 * Shows the result of a ten-question round and banks its points. onCreate takes the QuizMaster
 * passed in the intent under jpn_songs.QUIZ_MASTER. It turns the right answer count into zero to
 * five stars and points, adds those points to the totalScore kept in the exoVocab preferences and
 * writes the sum back. A banner ad is built in onCreate and follows the activity's pause, resume
 * and destroy. The return button goes back to jpn_songs, which reads the new total to decide its
 * locks.
 */
package vallavel.exovocab;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class jpn_result extends AppCompatActivity {
    /**
     * Filled from the intent in onCreate and null until then.
     */
    private QuizMaster quizMaster = null;
    AdView adView;
    LinearLayout layout_ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jpn_result);

        // The object arrives as a Serializable extra under the key defined by jpn_songs, which is
        // the same key startQuiz writes with.
        quizMaster = (QuizMaster) getIntent().getSerializableExtra(jpn_songs.QUIZ_MASTER);
        Typeface font2 = Typeface.createFromAsset(getAssets(), "fonts/07LogoTypeGothic7.ttf");
        TextView resultLabel = findViewById(R.id.resultLabel);
        resultLabel.setTypeface(font2);

        Button returnBtn = findViewById(R.id.returnBtn);
        returnBtn.setTypeface(font2);

        int rightAnswerCount = quizMaster.getRightAnswerCount();
        TextView rightAnswerCountText = findViewById(R.id.rightAnswerCount);
        // The denominator is fixed text, so the scoring bands below assume a round of ten
        // questions.
        rightAnswerCountText.setText(String.valueOf(rightAnswerCount) + " / 10");

        TextView pointLabel = findViewById(R.id.pointLabel);
        TextView totalPointLabel = findViewById(R.id.totalPointLabel);
        pointLabel.setTypeface(font2);
        totalPointLabel.setTypeface(font2);

        SharedPreferences settings = getSharedPreferences("exoVocab", MODE_PRIVATE);
        // A missing key yields 0, so the first finished round starts the sum from zero.
        Integer totalScore = settings.getInt("totalScore", 0);

        // All five stars are reset to star_b first, so each branch below only has to switch the
        // earned ones to star_a.
        ImageView star1 = findViewById(R.id.star1);
        star1.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.star_b));
        ImageView star2 = findViewById(R.id.star2);
        star2.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.star_b));
        ImageView star3 = findViewById(R.id.star3);
        star3.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.star_b));
        ImageView star4 = findViewById(R.id.star4);
        star4.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.star_b));
        ImageView star5 = findViewById(R.id.star5);
        star5.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.star_b));

        // For counts from 0 to 10, 10 gives 5 points, 8 or 9 give 4, 6 or 7 give 3, 4 or 5 give 2,
        // 2 or 3 give 1, and 0 or 1 give nothing. For example, 7 right answers fails the first two
        // tests and matches the >= 6 band, which lights three stars and adds 3.
        if (rightAnswerCount == 10) {
            star1.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.star_a));
            star2.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.star_a));
            star3.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.star_a));
            star4.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.star_a));
            star5.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.star_a));
            pointLabel.setText("5 ポイント獲得！");
            totalScore = totalScore + 5;
        } else if (rightAnswerCount >= 8) {
            star1.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.star_a));
            star2.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.star_a));
            star3.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.star_a));
            star4.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.star_a));
            pointLabel.setText("4 ポイント獲得！");
            totalScore = totalScore + 4;
        } else if (rightAnswerCount >= 6) {
            star1.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.star_a));
            star2.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.star_a));
            star3.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.star_a));
            pointLabel.setText("3 ポイント獲得！");
            totalScore = totalScore + 3;
        } else if (rightAnswerCount >= 4) {
            star1.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.star_a));
            star2.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.star_a));
            pointLabel.setText("2 ポイント獲得");
            totalScore = totalScore + 2;
        } else if (rightAnswerCount >= 2) {
            star1.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.star_a));
            pointLabel.setText("1 ポイント獲得");
            totalScore = totalScore + 1;
        } else {
            pointLabel.setText("0 ポイント");
        }
        // A recreated screen saved this round's points at its first creation, so it shows the
        // stored total and adds nothing again.
        if (savedInstanceState != null) {
            totalScore = settings.getInt("totalScore", 0);
        }
        totalPointLabel.setText("トータルポイント : " + totalScore);

        // The sum is written on every creation. In the recreation case it is the value just read
        // from storage, so rewriting it leaves the total unchanged. commit writes synchronously.
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("totalScore", totalScore);
        editor.commit();

        Typeface awFont = Typeface.createFromAsset(getAssets(), "fonts/fontawesome-webfont.ttf");
        TextView reviewLabel = findViewById(R.id.reviewLabel);
        // The review string resource is parsed as HTML, and LinkMovementMethod makes the links in
        // it respond to taps.
        reviewLabel.setText(Html.fromHtml(getText(R.string.reviewMsg_jpn).toString()));
        reviewLabel.setMovementMethod(LinkMovementMethod.getInstance());
        reviewLabel.setTypeface(awFont);

        // The banner is created in code and added to the layout_ad container, so the lifecycle
        // methods below depend on onCreate having set adView.
        adView = new AdView(this);
        adView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
        adView.setAdSize(AdSize.BANNER);
        layout_ad = findViewById(R.id.layout_ad);
        layout_ad.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public void onPause() {
        // The ad is paused before super.onPause and resumed after super.onResume, matching the
        // order of the activity's own lifecycle.
        adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        adView.resume();
    }

    @Override
    public void onDestroy() {
        adView.destroy();
        super.onDestroy();
    }

    /**
     * This starts a new jpn_songs, which re-reads totalScore and recomputes the locks. CLEAR_TOP
     * finishes the menu, quiz and result screens of this round below it.
     */
    public void returnSongs(View view) {
        startActivity(new Intent(getApplicationContext(), jpn_songs.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    @Override
    public boolean dispatchKeyEvent( KeyEvent event ){
        // Only the down event of the back key is consumed and kept from super. Its up event and
        // all other keys pass through unchanged.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
