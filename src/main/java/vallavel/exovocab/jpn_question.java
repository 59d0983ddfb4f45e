/*
 * Runs one quiz round. The QuizMaster comes in an intent extra, or from saved state, and
 * showNextQuiz draws a question and lays its shuffled choices on four buttons. answer checks the
 * tapped text against the right answer, counts hits and shows a dialog whose OK either draws the
 * next question or, once maxQuizCount questions are used, passes the QuizMaster to jpn_result. A
 * rubi toggle shows or hides the reading line, and the back key is held back so the round can't be
 * left midway.
 */
package vallavel.exovocab;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

public class jpn_question extends AppCompatActivity {

    /**
     * Single round state for this screen, read by the button handlers and by onSaveInstanceState.
     */
    private QuizMaster quizMaster = null;
    /**
     * Round length: OK after the tenth used question opens the result screen instead of another
     * question.
     */
    private final int maxQuizCount = 10;

    TextView questionText;
    TextView questionCountText;
    Button rubiButton;
    TextView rubiLabel;

    /**
     * okImage's visibility doubles as the answered-right flag saved in onSaveInstanceState.
     */
    ImageView okImage;
    ImageView ngImage;

    /**
     * Static, so the rubi on/off value is shared by every instance of this activity. onCreate
     * resets it to off, as each new screen starts with the reading hidden.
     */
    private static Boolean rubiStatus = false;

    Button answerButton1;
    Button answerButton2;
    Button answerButton3;
    Button answerButton4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jpn_question);

        Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/NanumGothic.ttf"); // 問題文用
        Typeface font2 = Typeface.createFromAsset(getAssets(),"fonts/07LogoTypeGothic7.ttf");  // その他、解答用ボタンの文字

        questionCountText = findViewById(R.id.questionCountText);
        questionText = findViewById(R.id.questionText);
        questionText.setTypeface(tf);

        answerButton1 = findViewById(R.id.answerButton1);
        answerButton2 = findViewById(R.id.answerButton2);
        answerButton3 = findViewById(R.id.answerButton3);
        answerButton4 = findViewById(R.id.answerButton4);

        answerButton1.setTypeface(font2);
        answerButton2.setTypeface(font2);
        answerButton3.setTypeface(font2);
        answerButton4.setTypeface(font2);

        rubiLabel = findViewById(R.id.rubiText);
        rubiButton = findViewById(R.id.rubiButton);

        // The reading starts hidden on each new screen, with the flag and button text set to
        // match.
        rubiLabel.setVisibility(View.INVISIBLE);
        rubiStatus = false;
        rubiLabel.setTypeface(font2);

        rubiButton.setText(getResources().getString(R.string.rubi_button_on_jpn));
        rubiButton.setTypeface(font2);
        rubiButton.setTransformationMethod(null);

        okImage = findViewById(R.id.imageOK);
        ngImage = findViewById(R.id.imageNG);

        okImage.setVisibility(View.INVISIBLE);
        ngImage.setVisibility(View.INVISIBLE);

        Intent intent = getIntent();
        // Read from the intent first; saved state, when present, replaces it below.
        this.quizMaster = (QuizMaster)intent.getSerializableExtra("vallavel.exovocab.QUIZ_MASTER");
        if (savedInstanceState != null) {
            // Recreated mid-round: the saved round goes on. The question that was on screen is
            // drawn again, and its point is taken back if it was answered right.
            this.quizMaster = (QuizMaster) savedInstanceState.getSerializable("vallavel.exovocab.QUIZ_MASTER");
            List<QuizQuestion> usedQuestions = quizMaster.getUsedQuestions();
            usedQuestions.remove(usedQuestions.size() - 1);
            if (savedInstanceState.getBoolean("answeredRight")) {
                quizMaster.setRightAnswerCount(quizMaster.getRightAnswerCount() - 1);
            }
        }
        showNextQuiz();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the round for a recreated screen. okImage shows only while a right answer waits
        // for OK.
        outState.putSerializable("vallavel.exovocab.QUIZ_MASTER", quizMaster);
        outState.putBoolean("answeredRight", okImage.getVisibility() == View.VISIBLE);
    }

    /**
     * If nextQuestion returns null, the screen is left unchanged. Otherwise the counter shows the
     * size of the used list, whose last entry answer() takes as the question on screen.
     */
    public void showNextQuiz() {
        QuizQuestion question = this.quizMaster.nextQuestion();
        if (question != null) {

            questionCountText.setText("Q " + quizMaster.getUsedQuestions().size());
            rubiLabel.setText(question.getRubiText());
            questionText.setText(question.getQuestionText());

            List<String> quizAnswers = question.getQuizAnswers();
            // The shuffle reorders the list that getQuizAnswers returns, so the right answer lands
            // on a random button; only the first four entries are shown, and fewer than four makes
            // get fail.
            Collections.shuffle(quizAnswers);

            answerButton1.setText(quizAnswers.get(0));
            answerButton2.setText(quizAnswers.get(1));
            answerButton3.setText(quizAnswers.get(2));
            answerButton4.setText(quizAnswers.get(3));

        }
    }

    /**
     * Shared click handler of the four answer buttons. All four are disabled first, so a second
     * tap can't score again before OK is pressed.
     */
    public void answer(View view) {

        answerButton1.setEnabled(false);
        answerButton2.setEnabled(false);
        answerButton3.setEnabled(false);
        answerButton4.setEnabled(false);

        String question = questionText.getText().toString();

        Button answerButton = findViewById(view.getId());
        String answer = (String)answerButton.getText();

        List<QuizQuestion> usedQuestions = this.quizMaster.getUsedQuestions();
        QuizQuestion currentQuestion = usedQuestions.get(usedQuestions.size() - 1);
        String answerText = currentQuestion.getRightAnswerText();

        String titleMsg;

        // A right answer is decided by exact text equality between the tapped label and
        // getRightAnswerText.
        if (answer.equals(answerText)) {
            okImage.setVisibility(View.VISIBLE);
            this.quizMaster.setRightAnswerCount(this.quizMaster.getRightAnswerCount() + 1);
            titleMsg = "正解！";
        } else {
            ngImage.setVisibility(View.VISIBLE);
            titleMsg = "不正解...";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(titleMsg);
        builder.setMessage(question + " : " + answerText);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                okImage.setVisibility(View.INVISIBLE);
                ngImage.setVisibility(View.INVISIBLE);
                // The check uses the used list's size, so with maxQuizCount 10 the tenth OK goes
                // to jpn_result, and earlier ones re-enable the buttons and draw the next
                // question.
                if (quizMaster.getUsedQuestions().size() == maxQuizCount) {
                    Intent intent = new Intent(jpn_question.this, jpn_result.class);
                    intent.putExtra("vallavel.exovocab.QUIZ_MASTER", quizMaster);
                    startActivity(intent);
                } else {
                    answerButton1.setEnabled(true);
                    answerButton2.setEnabled(true);
                    answerButton3.setEnabled(true);
                    answerButton4.setEnabled(true);
                    showNextQuiz();
                }
            }
        });
        // Not cancelable, so only OK moves the round on, and the buttons stay disabled until then.
        builder.setCancelable(false);
        AlertDialog dialog = builder.show();

        /////////////////////////
        //  ダイアログテキスト  //
        /////////////////////////
        TextView messageText = dialog.findViewById(android.R.id.message);  //ダイアログの文字
        messageText.setGravity(Gravity.CENTER);
        String fontName = "fonts/NanumGothic.ttf";  // 問題文用
        Typeface tf = Typeface.createFromAsset(getAssets(), fontName);
        messageText.setTypeface(tf);

        TextView titleText = dialog.findViewById(getResources().getIdentifier("alertTitle", "id", "android")); // ダイアログタイトル
        if (titleText != null) {

            titleText.setGravity(Gravity.CENTER);
        }

        // ダイアログ表示位置
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(lp);

        dialog.show();

    }

    /**
     * Flips the static flag and sets the label's visibility and the button's text to match the new
     * state.
     */
    public void rubiSwitch(View view){
        if (rubiStatus) {
            rubiLabel.setVisibility(View.INVISIBLE);
            rubiButton.setText(getResources().getString(R.string.rubi_button_on_jpn));
            rubiStatus = false;
        } else {
            rubiLabel.setVisibility(View.VISIBLE);
            rubiButton.setText(getResources().getString(R.string.rubi_button_off_jpn));
            rubiStatus = true;
        }
    }

    /**
     * Back-key down is consumed and never reaches super, so back does nothing during the round;
     * other keys pass through.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

}
