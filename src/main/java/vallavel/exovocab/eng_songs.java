/*
 * Shows the song menu of the English quiz. It reads the saved total score, unlocks song buttons at
 * fixed score steps, and on a tap loads that song's question file from the assets into a
 * QuizMaster, which it hands to eng_question. onCreate must run first, because it fills
 * totalScore, which both the lock display and the random button use. startQuiz keeps the last
 * loaded QuizMaster and its name across taps, so the same file is parsed only once in a row.
 * onCreate also counts visits in preferences and, on every third one, loads an interstitial ad
 * that shows itself once loaded.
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

public class eng_songs extends AppCompatActivity {

    /**
     * Intent extra key under which startQuiz passes the loaded QuizMaster to the question screen.
     */
    public final static String QUIZ_MASTER = "vallavel.exovocab.QUIZ_MASTER";
    /**
     * Created only on visits where the ad counter has reached 2, and stays null otherwise;
     * displayInterstitial is reached only through this object's listener.
     */
    private InterstitialAd interstitial;
    /**
     * Cache of the parsed question set, replaced whenever startQuiz runs with a quizName different
     * from quizMasterName.
     */
    private QuizMaster quizMaster;
    /** The quizName whose asset quizMaster holds. */
    private String quizMasterName;

    /**
     * Asset base name chosen by the last startQuiz; ".txt" is appended to it to open the question
     * file.
     */
    String quizName;
    /**
     * Saved score loaded in onCreate and read again by startQuiz for the random button, so it
     * holds the value from when the screen was created, not later changes.
     */
    Integer totalScore;

    /**
     * Click handler shared by the song buttons and the random button: the view id picks the asset
     * name, then the QuizMaster is built or reused and sent to eng_question.
     */
    public void startQuiz(View view){

        switch (view.getId()) {
            case R.id.growlBtn:
                quizName = "growlEng";
                break;
            case R.id.wolfBtn:
                quizName = "wolfEng";
                break;
            case R.id.overdoseBtn:
                quizName = "overdoseEng";
                break;
            case R.id.xoxoBtn:
                quizName = "xoxoEng";
                break;
            case R.id.dontgoBtn:
                quizName = "dontgoEng";
                break;
            case R.id.thunderBtn:
                quizName = "thunderEng";
                break;
            case R.id.callBtn:
                quizName = "callEng";
                break;
            case R.id.exodusBtn:
                quizName = "exodusEng";
                break;
            // The random set follows score bands of 50. For example, totalScore 120 fails the 200
            // and 150 tests and passes 100, giving "5Eng"; any score below 50, including 0, gives
            // "3Eng".
            case R.id.randomBtn:
                if (totalScore >= 200) {
                    quizName = "7Eng";
                } else if (totalScore >= 150) {
                    quizName = "6Eng";
                } else if (totalScore >= 100) {
                    quizName = "5Eng";
                } else if (totalScore >= 50) {
                    quizName = "4Eng";
                } else {
                    quizName = "3Eng";
                }
                break;
        }

        // The asset is read on the first call and whenever another quizName is chosen. Later calls
        // for the same quizName reuse the questions already in quizMaster and only call clearQuiz.
        if (quizMaster == null || !quizName.equals(quizMasterName)) {
            // The name is recorded before the read, so the cache check above matches this name
            // even if reading stops early.
            quizMaster = new QuizMaster();
            quizMasterName = quizName;
            InputStream is = null;
            BufferedReader reader = null;

            try {
                List<QuizQuestion> questions = new ArrayList<QuizQuestion>();
                QuizQuestion question = null;
                List<String> answers = null;

                is = this.getAssets().open(quizName + ".txt");
                reader = new BufferedReader(new InputStreamReader(is));

                while(true) {                                       // 無限ループ
                    String line = reader.readLine();                // 一行ずつ読み込み
                    if (line != null) {
                        if (line.length() == 0) {                       // 読んだ行の長さが0だったら
                            if (question != null && answers != null) {  // questionとanswersオブジェクトを格納したらquestionsリストに保存する
                                question.setQuizAnswers(answers);
                                questions.add(question);
                            }
                            // Resetting here means several empty lines in a row add nothing, since
                            // the next flush finds question null.
                            question = null;
                            answers = null;
                        } else {
                            // The first non-empty line after a separator (or at file start) starts
                            // a new question and a fresh answers list.
                            if (question == null) {
                                question = new QuizQuestion();
                                answers = new ArrayList<String>();
                            }
                            if (question.getQuestionText() == null) {                       // 問題文のオブジェクトが空
                                question.setQuestionText(line);                             // questionオブジェクトに読んだ行を格納
                            } else if (question.getRubiText() == null) {                    // ルビのオブジェクトが空
                                question.setRubiText(line);                                 // questionオブジェクトに読んだ行を格納
                            } else {
                                // Only the first answer line becomes the right answer, and it is
                                // still added to answers, so the choices include it. For a block
                                // "Q / R / A / B / C / D", the right answer is A and the answers
                                // are A, B, C, D.
                                if (question.getRightAnswerText() == null) {                // rightAnswerTextが空
                                    question.setRightAnswerText(line);                      // questionオブジェクトに読んだ行を格納
                                }
                                answers.add(line);              // answersリストに読んだ行を格納
                            }
                        }
                    } else {                                    // もし無限ループ内で読み込みを行ったがみつからなかった場合null
                        // The last block needs no trailing empty line: reaching end of file stores
                        // it the same way.
                        if (question != null && answers != null) {  // questionとanswersオブジェクトを格納したらquestionsリストに保存する
                            question.setQuizAnswers(answers);
                            questions.add(question);
                        }
                        // Questions are handed over only here, at end of file; if open or readLine
                        // throws, control goes to the catch and setQuizQuestions is not called for
                        // this QuizMaster.
                        quizMaster.setQuizQuestions(questions);
                        break;                                  // 無限ループを抜ける
                    }
                }
            } catch (Exception e) {
            } finally {
                // The stream and the reader are each closed only if they were created, and errors
                // while closing are ignored.
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (reader != null) {
                        reader.close();
                    }
                } catch (Exception e) {
                }
            }
        }
        // Runs for both freshly loaded and reused QuizMasters, so each round starts from the state
        // clearQuiz leaves.
        quizMaster.clearQuiz();
        Intent intent = new Intent(this, eng_question.class);
        // Receivers read this extra with the literal string "vallavel.exovocab.QUIZ_MASTER". Both
        // must stay equal.
        intent.putExtra(QUIZ_MASTER, quizMaster);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eng_songs);

        // Missing keys read as 0, so on a first launch every lockable song stays locked and shows
        // its full point cost.
        SharedPreferences prefs = getSharedPreferences("exoVocab", MODE_PRIVATE);
        totalScore = prefs.getInt("totalScore", 0);
        // This asset font is set on every song button, including those that may be relabeled with
        // the lock string.
        Typeface font = Typeface.createFromAsset(getAssets(),"fonts/fontawesome-webfont.ttf");

        Button growlBtn = findViewById(R.id.growlBtn);
        Button wolfBtn = findViewById(R.id.wolfBtn);
        Button overdoseBtn = findViewById(R.id.overdoseBtn);
        Button randomBtn = findViewById(R.id.randomBtn);

        // growl, wolf and overdose are never disabled here; the other five unlock at 50, 100, 150,
        // 175 and 200 points.
        growlBtn.setTypeface(font);
        wolfBtn.setTypeface(font);
        overdoseBtn.setTypeface(font);
        // A null transformation removes any text transformation (such as all-caps), so labels,
        // including the lock text, appear as written.
        growlBtn.setTransformationMethod(null);
        wolfBtn.setTransformationMethod(null);
        overdoseBtn.setTransformationMethod(null);
        randomBtn.setTransformationMethod(null);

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

        // Branches run from the highest threshold down, and each locked button shows the lock
        // string plus the points still missing. For example, totalScore 120 lands in the 100
        // branch: thunder shows 30 pt, call 55 pt, exodus 80 pt, while xoxo and dontgo are
        // enabled.
        if (totalScore >= 200) {

            xoxoBtn.setTypeface(font);
            dontgoBtn.setTypeface(font);
            thunderBtn.setTypeface(font);
            callBtn.setTypeface(font);
            exodusBtn.setTypeface(font);

            // Unlocked buttons keep the text from the layout; only locked ones are relabeled and
            // recolored.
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
            exodusBtn.setText(getResources().getString(R.string.lockIcon) + " " + (200 - totalScore) + " pt");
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

            exodusBtn.setText(getResources().getString(R.string.lockIcon) + " " + (200 - totalScore) + " pt");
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

            exodusBtn.setText(getResources().getString(R.string.lockIcon) + " " + (200 - totalScore) + " pt");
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

            thunderBtn.setText(getResources().getString(R.string.lockIcon) + " " + (150 - totalScore) + " pt");
            thunderBtn.setTextColor(0xFFFF4E7A);
            thunderBtn.setTypeface(font);

            callBtn.setText(getResources().getString(R.string.lockIcon) + " " + (175 - totalScore) + " pt");
            callBtn.setTextColor(0xFFFF4E7A);
            callBtn.setTypeface(font);

            exodusBtn.setText(getResources().getString(R.string.lockIcon) + " " + (200 - totalScore) + " pt");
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

            thunderBtn.setText(getResources().getString(R.string.lockIcon) + " " + (150 - totalScore) + " pt");
            thunderBtn.setTextColor(0xFFFF4E7A);
            thunderBtn.setTypeface(font);

            callBtn.setText(getResources().getString(R.string.lockIcon) + " " + (175 - totalScore) + " pt");
            callBtn.setTextColor(0xFFFF4E7A);
            callBtn.setTypeface(font);

            exodusBtn.setText(getResources().getString(R.string.lockIcon) + " " + (200 - totalScore) + " pt");
            exodusBtn.setTextColor(0xFFFF4E7A);
            exodusBtn.setTypeface(font);

            xoxoBtn.setEnabled(false);
            dontgoBtn.setEnabled(false);
            thunderBtn.setEnabled(false);
            callBtn.setEnabled(false);
            exodusBtn.setEnabled(false);

        }
        // Shows the score as read when the screen was created.
        TextView scoreLabel = findViewById(R.id.scoreLabel);
        scoreLabel.setText("Total Points : " + totalScore);

        // The visit counter cycles 0, 1, 2: a value of 2 triggers the ad and is reset to 0, and
        // any other value is incremented. Starting from 0, the ad comes on the third visit, then
        // every third visit after.
        Integer adCount = prefs.getInt("adCount", 0);
        if (adCount == 2) {
            interstitial = new InterstitialAd(this);
            // interstitialにお気に入りのアドユニットIDをセット
            interstitial.setAdUnitId(getResources().getString(R.string.inter_ad_unit_id));
            // 広告要求（AdRequest）を作成
            AdRequest adRequest = new AdRequest.Builder().build();
            // 広告ロードを開始しする。
            interstitial.loadAd(adRequest);
            // The listener is set after loadAd; onAdLoaded calls displayInterstitial, which checks
            // isLoaded again before showing.
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // ロード完了したらインタースティシャルを表示
                    displayInterstitial();
                }
            });

            adCount = 0;
        } else {
            adCount++;
        }

        // commit writes synchronously, so the new counter is stored before onCreate returns,
        // whether or not the ad ever loads.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("adCount", adCount);
        editor.commit();

    }

    /**
     * Called only from the ad listener, so interstitial is set whenever this runs; an ad that is
     * not loaded is skipped rather than shown.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    /**
     * On back-key down, MainActivity is started and the event still goes on to super, so the
     * default back handling for this screen also runs.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    Intent intent = new Intent(getApplicationContext(),
                            MainActivity.class);
                    startActivity(intent);
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

}
