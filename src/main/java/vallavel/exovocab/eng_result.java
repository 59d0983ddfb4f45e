/*
 * Shows the result of a finished round: the right-answer count out of ten, one to five stars, and
 * the points earned, which are added to a running total kept in shared preferences. The round
 * arrives as a QuizMaster intent extra. A banner ad is built in code and follows the screen's
 * pause, resume and destroy calls. Back is blocked, and returnSongs opens eng_songs.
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

public class eng_result extends AppCompatActivity {

    private QuizMaster quizMaster = null;

    AdView adView;
    LinearLayout layout_ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eng_result);

        // Unlike on the quiz screen, the round is always read from the intent, which is kept
        // across recreation.
        quizMaster = (QuizMaster) getIntent().getSerializableExtra("vallavel.exovocab.QUIZ_MASTER");

        // 正解数
        int rightAnswerCount = quizMaster.getRightAnswerCount();
        TextView rightAnswerCountText = findViewById(R.id.rightAnswerCount);
        // The fixed 10 matches the quiz screen's maxQuizCount.
        rightAnswerCountText.setText(String.valueOf(rightAnswerCount) + " / 10");

        TextView pointLabel = findViewById(R.id.pointLabel);
        TextView totalPointLabel = findViewById(R.id.totalPointLabel);

        //ポイント計算用
        SharedPreferences settings = getSharedPreferences("exoVocab", MODE_PRIVATE);
        // Stored total across rounds; it is 0 before any round has been saved.
        Integer totalScore = settings.getInt("totalScore", 0);

        //星の判定
        ImageView star1=findViewById(R.id.star1);
        // Every star starts unlit with star_b; the branches below light the first stars with
        // star_a.
        star1.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.star_b));
        ImageView star2=findViewById(R.id.star2);
        star2.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.star_b));
        ImageView star3=findViewById(R.id.star3);
        star3.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.star_b));
        ImageView star4=findViewById(R.id.star4);
        star4.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.star_b));
        ImageView star5=findViewById(R.id.star5);
        star5.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.star_b));
        // Tiers by right answers: 10 gives 5 points, 8–9 gives 4, 6–7 gives 3, 4–5 gives 2, 2–3
        // gives 1 and 0–1 gives none, with as many stars lit as points. For 7 right, three stars
        // light and a total of 12 becomes 15.
        if (rightAnswerCount == 10){
            star1.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.star_a));
            star2.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.star_a));
            star3.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.star_a));
            star4.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.star_a));
            star5.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.star_a));
            pointLabel.setText("Get 5 points！!");
            totalScore += 5;
        }
        else if (rightAnswerCount >= 8){
            star1.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.star_a));
            star2.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.star_a));
            star3.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.star_a));
            star4.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.star_a));
            pointLabel.setText("Get 4 points！");
            totalScore += 4;
        }
        else if (rightAnswerCount >= 6){
            star1.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.star_a));
            star2.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.star_a));
            star3.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.star_a));
            pointLabel.setText("Get 3 points！");
            totalScore += 3;
        }
        else if (rightAnswerCount >= 4){
            star1.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.star_a));
            star2.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.star_a));
            pointLabel.setText("Get 2 points");
            totalScore += 2;
        }
        else if (rightAnswerCount >= 2){
            star1.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.star_a));
            pointLabel.setText("Get 1 point");
            totalScore += 1;
        }
        else{
            pointLabel.setText("0 point...");
        }
        // A recreated screen saved this round's points at its first creation, so it shows the
        // stored total and adds nothing again.
        if (savedInstanceState != null) {
            totalScore = settings.getInt("totalScore", 0);
        }
        totalPointLabel.setText("Total Points : "+ totalScore);


        // commit writes the new total synchronously, so it is stored before this screen carries
        // on; a recreated screen writes the stored total back unchanged.
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("totalScore", totalScore);
        editor.commit();

        Button returnBtn = findViewById(R.id.returnBtn);
        // Shows the button label as written, with no display transformation.
        returnBtn.setTransformationMethod(null);

        //fontawesomeを使う
        Typeface awFont = Typeface.createFromAsset(getAssets(), "fonts/fontawesome-webfont.ttf");
        TextView reviewLabel = findViewById(R.id.reviewLabel);
        // The review text is HTML from a string resource; LinkMovementMethod lets its links be
        // tapped.
        reviewLabel.setText(Html.fromHtml(getText(R.string.reviewMsg_eng).toString()));
        reviewLabel.setMovementMethod(LinkMovementMethod.getInstance());
        reviewLabel.setTypeface(awFont);

        // Create the AdView
        adView = new AdView(this);
        adView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
        adView.setAdSize(AdSize.BANNER);

        // Add the AdView to the view hierarchy.
        layout_ad = findViewById(R.id.layout_ad);
        layout_ad.addView(adView);

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        adView.loadAd(adRequest);

    }

    public void onPause(){
        // Pausing the ad before the activity pauses, and resuming it after, ties ad refresh to the
        // screen being visible.
        adView.pause();
        super.onPause();
    }

    public void onResume(){
        super.onResume();
        adView.resume();
    }

    public void onDestroy(){
        // Destroys the banner along with the screen to release it.
        adView.destroy();
        super.onDestroy();
    }

    public void returnSongs(View view){
        // Starts a new eng_songs. CLEAR_TOP finishes the menu, quiz and result screens of this
        // round below it.
        Intent intent = new Intent(getApplicationContext(), eng_songs.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        // As on the quiz screen, only the Back press is consumed, so Back does not leave this
        // screen.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:  // 戻るボタンの無効化
                    return true;

            }
        }
        return super.dispatchKeyEvent(event);
    }

}
