/*
 * Runs one quiz round of ten questions. showNextQuiz draws a question from the QuizMaster and
 * fills in the question, the reading and four answer buttons. answer disables the buttons, scores
 * the pick against the last drawn question and shows a result dialog. Its OK either starts the
 * result screen after the tenth question or re-enables the buttons and shows the next one. The
 * QuizMaster comes in by intent, holds all round state, and is saved with the screen state so that
 * a recreated screen continues the round.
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

public class eng_question extends AppCompatActivity {

    private QuizMaster quizMaster = null;
    /**
     * Number of questions per round, compared with the used list's size after each answer.
     */
    private final int maxQuizCount = 10;
    /**
     * Static, so the rubi on/off value is shared by every instance of this activity. onCreate
     * resets it to off, as each new screen starts with the reading hidden.
     */
    private static Boolean rubiStatus = false;

    TextView questionCountText, rubiLabel, questionText;
    Button rubiButton, answerButton1, answerButton2, answerButton3, answerButton4;
    ImageView okImage, ngImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eng_question);
        Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/NanumGothic.ttf");

        questionCountText = findViewById(R.id.questionCountText);

        questionText = findViewById(R.id.questionText);
        questionText.setTypeface(tf);
        answerButton1 = findViewById(R.id.answerButton1);
        answerButton2 = findViewById(R.id.answerButton2);
        answerButton3 = findViewById(R.id.answerButton3);
        answerButton4 = findViewById(R.id.answerButton4);
        // A null transformation method shows each choice exactly as set, with no display
        // transformation such as all-caps.
        answerButton1.setTransformationMethod(null);
        answerButton2.setTransformationMethod(null);
        answerButton3.setTransformationMethod(null);
        answerButton4.setTransformationMethod(null);

        rubiLabel = findViewById(R.id.rubiText);
        rubiButton = findViewById(R.id.rubiButton);
        rubiLabel.setVisibility(View.INVISIBLE);
        rubiStatus = false;
        rubiButton.setText(getResources().getString(R.string.rubi_button_on_eng));
        rubiLabel.setTransformationMethod(null);
        rubiButton.setTransformationMethod(null);

        okImage = findViewById(R.id.imageOK);
        ngImage = findViewById(R.id.imageNG);
        okImage.setVisibility(View.INVISIBLE);
        ngImage.setVisibility(View.INVISIBLE);

        // On first creation the round comes from the launching intent; a saved state replaces it
        // below.
        quizMaster = (QuizMaster) getIntent().getSerializableExtra("vallavel.exovocab.QUIZ_MASTER");
        if (savedInstanceState != null) {
            // Recreated mid-round: the saved round goes on. The question that was on screen is
            // drawn again, and its point is taken back if it was answered right.
            quizMaster = (QuizMaster) savedInstanceState.getSerializable("vallavel.exovocab.QUIZ_MASTER");
            List<QuizQuestion> usedQuestions = quizMaster.getUsedQuestions();
            // Dropping the last used entry puts that question back in the pool, so the draw in
            // showNextQuiz restores the count: 4 used becomes 3, then 4 again, and the screen
            // still reads Q 4.
            usedQuestions.remove(usedQuestions.size() - 1);
            // answer() adds the point before OK is pressed, so without this the re-shown question
            // could be scored twice.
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

    public void showNextQuiz(){
        // Q&Aの表示
        // 問題を設定
        QuizQuestion item = quizMaster.nextQuestion();
        if (item != null){
            // The used list's size is the question number, from 1 on the first draw up to
            // maxQuizCount.
            questionCountText.setText("Q " + quizMaster.getUsedQuestions().size());
            rubiLabel.setText(item.getRubiText());
            questionText.setText(item.getQuestionText());
            List choices = item.getQuizAnswers();
            // Shuffles the question's own list in place so the right answer lands on a random
            // button; it needs at least four choices, and any beyond the fourth are not shown.
            Collections.shuffle(choices);
            answerButton1.setText((CharSequence) choices.get(0));
            answerButton2.setText((CharSequence) choices.get(1));
            answerButton3.setText((CharSequence) choices.get(2));
            answerButton4.setText((CharSequence) choices.get(3));
        }
    }

    // ボタンで答えたときの処理
    public void answer(View view){
        // 連打防止
        answerButton1.setEnabled(false);
        answerButton2.setEnabled(false);
        answerButton3.setEnabled(false);
        answerButton4.setEnabled(false);

        // 答え合わせ
        String question =  questionText.getText().toString();
        // The tapped button's text is the chosen answer; it must match rightAnswerText exactly to
        // count.
        Button answerButton = findViewById(view.getId());
        String answer = (String) answerButton.getText();

        // 正解を見つける
        List usedQuestions = quizMaster.getUsedQuestions();
        // The last used entry is the question on screen, since showNextQuiz appends each drawn
        // question.
        QuizQuestion item = (QuizQuestion) usedQuestions.get(usedQuestions.size()-1);
        String rightAnswer = item.getRightAnswerText();

        // 表示文字列
        String titleMsg;

        // アラート
        if (answer.equals(rightAnswer)){
            // Marks this answer as right for onSaveInstanceState until OK hides it.
            okImage.setVisibility(View.VISIBLE);
            quizMaster.setRightAnswerCount(quizMaster.getRightAnswerCount()+1);
            titleMsg = "Correct！";
        }else{
            ngImage.setVisibility(View.VISIBLE);
            titleMsg = "Wrong...";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(titleMsg);
        builder.setMessage(question + " : " + rightAnswer);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                okImage.setVisibility(View.INVISIBLE);
                ngImage.setVisibility(View.INVISIBLE);

                // Equality holds right after the tenth question is answered; the answer buttons
                // stay disabled because the result screen takes over.
                if (quizMaster.getUsedQuestions().size() == maxQuizCount){
                    Intent resultIntent = new Intent(eng_question.this, eng_result.class);
                    resultIntent.putExtra("vallavel.exovocab.QUIZ_MASTER", quizMaster);
                    startActivity(resultIntent);
                }else{
                    // 連打防止のボタン解除
                    answerButton1.setEnabled(true);
                    answerButton2.setEnabled(true);
                    answerButton3.setEnabled(true);
                    answerButton4.setEnabled(true);

                    showNextQuiz();
                }
            }
        });
        // With no cancel path the dialog closes only through OK, so every answer either advances
        // the round or ends it.
        builder.setCancelable(false);

        // メッセージとタイトルを中央寄せにしてフォントを設定
        AlertDialog dialog=builder.show();
        // The dialog's views exist only once it is shown, so builder.show() must come before these
        // lookups.
        final TextView message=dialog.findViewById(android.R.id.message);
        message.setGravity(Gravity.CENTER);

        String fontPath = "fonts/NanumGothic.ttf";
        Typeface tf= Typeface.createFromAsset(getAssets(),fontPath);
        message.setTypeface(tf);

        // The title view is found by its platform id name; getIdentifier can return 0 and the
        // lookup null, hence the check.
        TextView titleText=dialog.findViewById(getResources().getIdentifier("alertTitle","id","android"));
        if(titleText != null){
            titleText.setGravity(Gravity.CENTER);
        }

        // 画面表示下よりにダイアログを変更
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(lp);

        dialog.show();

    }

    // ルビボタン
    public void rubiSwitch(View view){
        // Toggles the reading's visibility and flips the button label to offer the opposite action
        // next.
        if (rubiStatus){
            rubiLabel.setVisibility(View.INVISIBLE);
            rubiButton.setText(getResources().getString(R.string.rubi_button_on_eng));
            rubiStatus = false;
        }else{
            rubiLabel.setVisibility(View.VISIBLE);
            rubiButton.setText(getResources().getString(R.string.rubi_button_off_eng));
            rubiStatus = true;
        }
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the press of Back is consumed, so the round cannot be left midway; other keys and
        // key releases go to the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:  // 戻るボタンの無効化
                    return true;

            }
        }

        return super.dispatchKeyEvent(event);
    }

}
