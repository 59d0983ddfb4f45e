/*
 * Lets the player pick a song quiz, unlocks songs by the points saved in the exoVocab preferences
 * and starts a round. onCreate reads totalScore, enables or locks five of the song buttons by
 * score tier and counts visits to decide when to load a full-screen ad. startQuiz maps the tapped
 * button to a quiz name and parses the matching text asset into a QuizMaster, or reuses the one
 * already parsed for that name. It then resets the QuizMaster and hands it to jpn_question. The
 * points that unlock songs are added by jpn_result, which writes the same totalScore key.
 */
package vallavel.exovocab;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class jpn_songs extends AppCompatActivity {
    /**
     * Kept across taps so that choosing the same quiz again skips reparsing its asset.
     */
    private QuizMaster quizMaster;
    /** The quizName whose asset quizMaster holds. */
    private String quizMasterName;
    /**
     * Set by startQuiz from the tapped button. Ids not listed there leave the previous value in
     * place.
     */
    String quizName;
    /**
     * Intent extra key under which the QuizMaster travels. jpn_result reads the extra with this
     * same key.
     */
    public final static String QUIZ_MASTER = "vallavel.exovocab.QUIZ_MASTER";
    /**
     * Created only on a visit whose stored adCount is 2, and null otherwise.
     */
    private InterstitialAd interstitial;
    /**
     * Read from preferences in onCreate. startQuiz uses it to pick the random quiz's asset.
     */
    Integer totalScore;

    public void startQuiz(View view) {
        switch (view.getId()){
            case R.id.growlBtn:
                quizName = "growl";
                break;
            case R.id.wolfBtn:
                quizName = "wolf";
                break;
            case R.id.overdoseBtn:
                quizName = "overdose";
                break;
            case R.id.xoxoBtn:
                quizName = "xoxo";
                break;
            case R.id.dontgoBtn:
                quizName = "dontgo";
                break;
            case R.id.thunderBtn:
                quizName = "thunder";
                break;
            case R.id.callBtn:
                quizName = "call";
                break;
            case R.id.exodusBtn:
                quizName = "exodus";
                break;
            // The random button's asset name is picked by score bands of 50: below 50 gives "3",
            // 50 to 99 gives "4", 100 to 149 gives "5", 150 to 199 gives "6", and 200 or more
            // gives "7". For example, a total of 120 fails the 200 and 150 tests and opens 5.txt.
            case R.id.randomBtn:
                if (totalScore >= 200) {
                    quizName = "7";
                } else if (totalScore >= 150) {
                    quizName = "6";
                } else if (totalScore >= 100) {
                    quizName = "5";
                } else if (totalScore >= 50) {
                    quizName = "4";
                } else {
                    quizName = "3";
                }
                break;
            default:
                break;
        }
        // The file is read when quizMaster is null or holds another quiz. After that, the
        // existing instance is reused for the same quizName.
        if (quizMaster == null || !quizName.equals(quizMasterName)) {
            // The name is recorded before the read. If the read throws, the exception is dropped
            // and this new instance gets no question list from here.
            quizMaster = new QuizMaster();
            quizMasterName = quizName;
            InputStream is = null;
            BufferedReader br = null;
            try {
                List<QuizQuestion> questions = new ArrayList<QuizQuestion>();
                List<String> answers = null;
                QuizQuestion question = null;

                is = getAssets().open(quizName + ".txt");
                br = new BufferedReader(new InputStreamReader(is));

                // Each block: question line, rubi line, right answer, other answers; blocks separated by blank lines
                String str;
                // Within a block, the first non-empty line becomes the question text, the second
                // the rubi text, and every later line an answer. The first of those answers is
                // also stored as the right answer. For example, lines Q, R, A, B, C give question
                // Q, rubi R, right answer A and answers [A, B, C].
                while((str = br.readLine()) != null){
                    // A blank line closes the current block. Repeated blank lines find question
                    // null and add nothing.
                    if (str.length() == 0) {
                        if (question != null && answers != null) {
                            question.setQuizAnswers(answers);
                            questions.add(question);
                        }
                        question = null;
                        answers = null;
                    }
                    else {
                        // question and answers are created together and cleared together, so the
                        // paired null checks agree.
                        if (question == null) {
                            question = new QuizQuestion();
                            answers = new ArrayList<String>();
                        }
                        if (question.getQuestionText() == null) {
                            question.setQuestionText(str);
                        }
                        else if (question.getRubiText() == null) {
                            question.setRubiText(str);
                        }
                        else {
                            if (question.getRightAnswerText() == null) {
                                question.setRightAnswerText(str);
                            }
                            answers.add(str);
                        }
                    }
                }
                // Adds the last block when the file does not end with a blank line. If it does end
                // with one, question is already null and nothing is added twice.
                if (question != null && answers != null) {
                    question.setQuizAnswers(answers);
                    questions.add(question);
                }
                quizMaster.setQuizQuestions(questions);
            }
            catch (Exception e) {
            }
            finally {
                // Errors from either close are ignored, so a failed close never stops the quiz
                // from starting.
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (br !=null) {
                        br.close();
                    }
                } catch (Exception e) {
                }
            }
        }

        // Runs whether the instance is new or reused, so a repeated quiz gets the same reset as a
        // new one before it is put into the intent.
        quizMaster.clearQuiz();

        Intent intent = new Intent(this, jpn_question.class);
        intent.putExtra(QUIZ_MASTER, quizMaster);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jpn_songs);

        SharedPreferences settings = getSharedPreferences("exoVocab", MODE_PRIVATE);
        // A missing key gives 0, which falls into the lowest tier below with all five of these
        // buttons locked.
        totalScore = settings.getInt("totalScore", 0);
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/fontawesome-webfont.ttf");

        Button growlBtn = findViewById(R.id.growlBtn);
        Button wolfBtn = findViewById(R.id.wolfBtn);
        Button overdoseBtn = findViewById(R.id.overdoseBtn);
        growlBtn.setTypeface(font);
        wolfBtn.setTypeface(font);
        overdoseBtn.setTypeface(font);
        // Clearing the transformation method keeps the button text as set, without the default
        // all-caps styling.
        growlBtn.setTransformationMethod(null);
        wolfBtn.setTransformationMethod(null);
        overdoseBtn.setTransformationMethod(null);

        Button xoxoBtn = findViewById(R.id.xoxoBtn);
        Button dontgoBtn = findViewById(R.id.dontgoBtn);
        Button thunderBtn = findViewById(R.id.thunderBtn);
        Button callBtn = findViewById(R.id.callBtn);
        Button exodusBtn = findViewById(R.id.exodusBtn);
        xoxoBtn.setTransformationMethod(null);
        dontgoBtn.setTransformationMethod(null);
        thunderBtn.setTransformationMethod(null);
        callBtn.setTransformationMethod(null);
        exodusBtn.setTransformationMethod(null);

        // The unlock tiers are 50 for xoxo, 100 for dontgo, 150 for thunder, 175 for call and 200
        // for exodus. Each locked button shows the lockIcon string with the points still needed,
        // takes colour 0xFFFF4E7A and is disabled. growl, wolf and overdose are not disabled here.
        // For example, a total of 130 takes the >= 100 branch, so thunder shows 20 pt, call 45 pt
        // and exodus 70 pt.
        if (totalScore >= 200) {
            xoxoBtn.setTypeface(font);
            dontgoBtn.setTypeface(font);
            thunderBtn.setTypeface(font);
            callBtn.setTypeface(font);
            exodusBtn.setTypeface(font);
            xoxoBtn.setEnabled(true);
            dontgoBtn.setEnabled(true);
            thunderBtn.setEnabled(true);
            callBtn.setEnabled(true);
            exodusBtn.setEnabled(true);
        } else if (totalScore >= 175) {
            xoxoBtn.setTypeface(font);
            dontgoBtn.setTypeface(font);
            thunderBtn.setTypeface(font);
            callBtn.setTypeface(font);
            exodusBtn.setText(getResources().getString(R.string.lockIcon) + " " + (200- totalScore) + " pt");
            exodusBtn.setTextColor(0xFFFF4E7A);
            exodusBtn.setTypeface(font);

            xoxoBtn.setEnabled(true);
            dontgoBtn.setEnabled(true);
            thunderBtn.setEnabled(true);
            callBtn.setEnabled(true);
            exodusBtn.setEnabled(false);
        } else if (totalScore >= 150) {
            xoxoBtn.setTypeface(font);
            dontgoBtn.setTypeface(font);
            thunderBtn.setTypeface(font);
            callBtn.setText(getResources().getString(R.string.lockIcon) + " " + (175 - totalScore) + " pt");
            callBtn.setTextColor(0xFFFF4E7A);
            callBtn.setTypeface(font);
            exodusBtn.setText(getResources().getString(R.string.lockIcon) + " " + (200- totalScore) + " pt");
            exodusBtn.setTextColor(0xFFFF4E7A);
            exodusBtn.setTypeface(font);

            xoxoBtn.setEnabled(true);
            dontgoBtn.setEnabled(true);
            thunderBtn.setEnabled(true);
            callBtn.setEnabled(false);
            exodusBtn.setEnabled(false);
        } else if (totalScore >= 100) {
            xoxoBtn.setTypeface(font);
            dontgoBtn.setTypeface(font);
            thunderBtn.setText(getResources().getString(R.string.lockIcon) + " " + (150 - totalScore) + " pt");
            thunderBtn.setTextColor(0xFFFF4E7A);
            thunderBtn.setTypeface(font);
            callBtn.setText(getResources().getString(R.string.lockIcon) + " " + (175 - totalScore) + " pt");
            callBtn.setTextColor(0xFFFF4E7A);
            callBtn.setTypeface(font);
            exodusBtn.setText(getResources().getString(R.string.lockIcon) + " " + (200- totalScore) + " pt");
            exodusBtn.setTextColor(0xFFFF4E7A);
            exodusBtn.setTypeface(font);

            xoxoBtn.setEnabled(true);
            dontgoBtn.setEnabled(true);
            thunderBtn.setEnabled(false);
            callBtn.setEnabled(false);
            exodusBtn.setEnabled(false);
        } else if (totalScore >= 50) {
            xoxoBtn.setTypeface(font);
            dontgoBtn.setText(getResources().getString(R.string.lockIcon) + " " + (100 - totalScore) + " pt");
            dontgoBtn.setTextColor(0xFFFF4E7A);
            dontgoBtn.setTypeface(font);
            thunderBtn.setText(getResources().getString(R.string.lockIcon) + " " + (150- totalScore) + " pt");
            thunderBtn.setTextColor(0xFFFF4E7A);
            thunderBtn.setTypeface(font);
            callBtn.setText(getResources().getString(R.string.lockIcon) + " " + (175 - totalScore) + " pt");
            callBtn.setTextColor(0xFFFF4E7A);
            callBtn.setTypeface(font);
            exodusBtn.setText(getResources().getString(R.string.lockIcon) + " " + (200- totalScore) + " pt");
            exodusBtn.setTextColor(0xFFFF4E7A);
            exodusBtn.setTypeface(font);

            xoxoBtn.setEnabled(true);
            dontgoBtn.setEnabled(false);
            thunderBtn.setEnabled(false);
            callBtn.setEnabled(false);
            exodusBtn.setEnabled(false);
        } else {
            xoxoBtn.setText(getResources().getString(R.string.lockIcon) + " " + (50 - totalScore) + " pt");
            xoxoBtn.setTextColor(0xFFFF4E7A);
            xoxoBtn.setTypeface(font);
            dontgoBtn.setText(getResources().getString(R.string.lockIcon) + " " + (100 - totalScore) + " pt");
            dontgoBtn.setTextColor(0xFFFF4E7A);
            dontgoBtn.setTypeface(font);
            thunderBtn.setText(getResources().getString(R.string.lockIcon) + " " + (150- totalScore) + " pt");
            thunderBtn.setTextColor(0xFFFF4E7A);
            thunderBtn.setTypeface(font);
            callBtn.setText(getResources().getString(R.string.lockIcon) + " " + (175 - totalScore) + " pt");
            callBtn.setTextColor(0xFFFF4E7A);
            callBtn.setTypeface(font);
            exodusBtn.setText(getResources().getString(R.string.lockIcon) + " " + (200- totalScore) + " pt");
            exodusBtn.setTextColor(0xFFFF4E7A);
            exodusBtn.setTypeface(font);

            xoxoBtn.setEnabled(false);
            dontgoBtn.setEnabled(false);
            thunderBtn.setEnabled(false);
            callBtn.setEnabled(false);
            exodusBtn.setEnabled(false);
        }

        // The score label shows the same total that decided the locks above.
        Typeface font2 = Typeface.createFromAsset(getAssets(), "fonts/07LogoTypeGothic7.ttf");
        Button randomBtn = findViewById(R.id.randomBtn);
        randomBtn.setTypeface(font2);

        TextView scoreLabel = findViewById(R.id.scoreLabel);
        scoreLabel.setText("現在の獲得ポイント : " + totalScore);
        scoreLabel.setTypeface(font2);

        // Show an interstitial every third visit
        Integer adCount = settings.getInt("adCount", 0);
        // adCount runs 0, 1, 2. At 0 and 1 it is incremented, and at 2 an ad is requested and the
        // counter is reset to 0. The value is committed on every creation.
        if (adCount == 2) {
            interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId(getResources().getString(R.string.inter_ad_unit_id));

            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            interstitial.loadAd(adRequest);

            // The ad is shown from onAdLoaded rather than right after loadAd, because loading
            // completes asynchronously.
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    displayInterstitial();
                }
            });
            adCount = 0;
        } else {
            adCount += 1;
        }
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("adCount", adCount);
        editor.commit();
    }

    /**
     * interstitial is non-null here because the only caller is the listener attached to it.
     * isLoaded guards show against an ad that is not ready.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    @Override
    public boolean dispatchKeyEvent( KeyEvent event ){
        // Back on key down opens MainActivity, and the event still goes on to super, so the
        // default back handling runs as well.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
