/*
 * Drives each app flow end to end under Robolectric, once per mode. The parameters pick the mode's
 * activity classes by name, the asset file suffix, the expected dialog titles and the
 * reading-button labels. The helpers chain together: menu() saves a total and walks from the
 * launcher to the song menu, tap() opens a quiz from that menu, and answer() and play() pick
 * buttons using the key read from the quiz asset. The intent that play() returns then builds the
 * result screen. Tests write the totalScore they need before opening a menu, because the screens
 * read it from the shared preferences.
 */
package vallavel.exovocab;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

/** The jobs of ../shared/PROJECT.md, each run from MainActivity in the Japanese and the English mode. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class QuizJobsTest {
    /**
     * answer() checks that these four buttons carry four distinct labels, one of which is the
     * right answer.
     */
    private static final int[] ANSWERS = {R.id.answerButton1, R.id.answerButton2, R.id.answerButton3, R.id.answerButton4};

    /**
     * The name pattern labels each run by its mode string, "jpn" or "eng". The order in each row
     * matches the constructor's parameters.
     */
    @Parameters(name = "{0}")
    public static List<Object[]> modes() {
        return Arrays.asList(new Object[][]{
                {"jpn", "", R.id.jpnBtn, "正解！", "不正解...", R.string.rubi_button_on_jpn, R.string.rubi_button_off_jpn},
                {"eng", "Eng", R.id.engBtn, "Correct！", "Wrong...", R.string.rubi_button_on_eng, R.string.rubi_button_off_eng}});
    }

    private final String suffix, okTitle, ngTitle;
    private final int menuButton, rubiOn, rubiOff;
    /**
     * These are resolved at construction from the mode string; for example "eng" gives
     * vallavel.exovocab.eng_songs, eng_question and eng_result. A missing class fails the run with
     * ClassNotFoundException.
     */
    private final Class<? extends Activity> songs, question, result;

    /**
     * The casts are unchecked because Class.forName returns Class<?>.
     */
    @SuppressWarnings("unchecked")
    public QuizJobsTest(String mode, String suffix, int menuButton, String okTitle, String ngTitle, int rubiOn, int rubiOff)
            throws ClassNotFoundException {
        this.suffix = suffix;
        this.menuButton = menuButton;
        this.okTitle = okTitle;
        this.ngTitle = ngTitle;
        this.rubiOn = rubiOn;
        this.rubiOff = rubiOff;
        songs = (Class<? extends Activity>) Class.forName("vallavel.exovocab." + mode + "_songs");
        question = (Class<? extends Activity>) Class.forName("vallavel.exovocab." + mode + "_question");
        result = (Class<? extends Activity>) Class.forName("vallavel.exovocab." + mode + "_result");
    }

    /**
     * Tests seed and read totalScore and adCount through the file named exoVocab, so the
     * assertions on the screens hold only if the screens read the same file.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("exoVocab", Context.MODE_PRIVATE);
    }

    private static Activity open(Class<? extends Activity> type, Intent intent) {
        // setup() takes the activity through create, start and resume, so its views exist and its
        // onCreate work is done before any assertion.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * This pops the next intent the activity started, so each call consumes one start. If nothing
     * was started, the null intent fails with a NullPointerException instead of an assertion
     * message.
     */
    private static Intent started(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Works for any TextView subclass, buttons included.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The song menu opened from the launcher, with a saved total. */
    private Activity menu(int totalScore) {
        // commit() writes synchronously, so the menu opened below already reads the new total.
        prefs().edit().putInt("totalScore", totalScore).commit();
        Activity main = open(MainActivity.class, null);
        main.findViewById(menuButton).performClick();
        // The menu is built from the intent that the launcher's button actually started, so the
        // navigation itself is checked too.
        return open(songs, started(main, songs));
    }

    private Activity tap(Activity menu, int songButton) {
        menu.findViewById(songButton).performClick();
        return open(question, started(menu, question));
    }

    /** Word to right answer, read from a quiz file of this mode. */
    private Map<String, String> key(String quizName) throws Exception {
        Map<String, String> key = new HashMap<>();
        // For example, quiz "wolf" opens wolfEng.txt in the English mode and wolf.txt in the
        // Japanese mode, whose suffix is empty.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(quizName + suffix + ".txt")) {
            for (String block : new Scanner(in, "UTF-8").useDelimiter("\\A").next().split("\n\n")) {
                String[] lines = block.split("\n");
                key.put(lines[0], lines[2]);
            }
        }
        return key;
    }

    /** Answers the question on screen, rightly or not; returns the dialog that tells which. */
    private AlertDialog answer(Activity quiz, Map<String, String> key, boolean rightly, Set<String> asked) {
        // The answer is looked up by the exact question text, so that text must match a key word.
        String word = text(quiz, R.id.questionText);
        String answer = key.get(word);
        asked.add(word);
        Set<String> choices = new HashSet<>();
        Button pick = null;
        for (int id : ANSWERS) {
            Button b = quiz.findViewById(id);
            choices.add(b.getText().toString());
            // When rightly is true, pick is the button whose label equals the answer; when it is
            // false, the last button with a different label wins. The two assertions before the
            // click ensure that pick is set.
            if (b.getText().toString().equals(answer) == rightly) {
                pick = b;
            }
        }
        assertTrue(choices.contains(answer));
        assertEquals(4, choices.size());
        pick.performClick();
        // The OK or NG image must be visible right after the click, while the dialog is still
        // open.
        assertEquals(View.VISIBLE, quiz.findViewById(rightly ? R.id.imageOK : R.id.imageNG).getVisibility());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(rightly ? okTitle : ngTitle, ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals(word + " : " + answer, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    /** Answers from the question on screen to the tenth, number 1 to `right` rightly; returns the intent of the result screen. */
    private Intent play(Activity quiz, Map<String, String> key, int right, Set<String> asked) {
        // Dropping the first two characters turns "Q 3" into 3, so play() can resume a round
        // midway. With right = 5, questions 1 to 5 are answered rightly and 6 to 10 wrongly.
        for (int n = Integer.parseInt(text(quiz, R.id.questionCountText).substring(2)); n <= 10; n++) {
            assertEquals("Q " + n, text(quiz, R.id.questionCountText));
            answer(quiz, key, n <= right, asked).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling the main looper runs whatever the dialog click posted before the next
            // question is read.
            shadowOf(getMainLooper()).idle();
            assertEquals(View.INVISIBLE, quiz.findViewById(R.id.imageOK).getVisibility());
        }
        // After the tenth answer, the quiz must have started the result activity.
        return started(quiz, result);
    }

    private static int litStars(Activity a) {
        int lit = 0;
        for (int id : new int[]{R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5}) {
            // A star counts as lit when its drawable was created from star_a, as recorded by the
            // Robolectric shadow.
            if (shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId() == R.drawable.star_a) {
                lit++;
            }
        }
        return lit;
    }

    private static boolean back(Activity a) {
        // Only the key-down event is sent; the return value is true when the activity or one of
        // its views handled it.
        return a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void launcherOpensTheSongMenu() {
        // Unlike open(), this passes no intent, as a real launch would.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(menuButton).performClick();
        started(main, songs);
    }

    @Test
    public void songMenuLocksSongsByTotalPoints() {
        Activity menu = menu(120);
        assertTrue(text(menu, R.id.scoreLabel).endsWith(" : 120"));
        for (int id : new int[]{R.id.growlBtn, R.id.wolfBtn, R.id.overdoseBtn, R.id.xoxoBtn, R.id.dontgoBtn}) {
            assertTrue(menu.findViewById(id).isEnabled());
        }
        String lock = menu.getString(R.string.lockIcon);
        // The lock label shows the points still missing, not a price. Thunder reads 30 at a total
        // of 120, so it opens at 150, the total the result test reaches from 147 plus 3. Likewise
        // xoxo reads 20 at 30, so it opens at 50.
        int[][] locked = {{R.id.thunderBtn, 30}, {R.id.callBtn, 55}, {R.id.exodusBtn, 80}};
        for (int[] song : locked) {
            assertFalse(menu.findViewById(song[0]).isEnabled());
            assertEquals(lock + " " + song[1] + " pt", text(menu, song[0]));
        }
        menu = menu(30);
        assertTrue(text(menu, R.id.scoreLabel).endsWith(" : 30"));
        assertEquals(lock + " 20 pt", text(menu, R.id.xoxoBtn));
    }

    @Test
    public void songRoundAsksEveryWordOnceThenOpensTheResult() throws Exception {
        Map<String, String> key = key("wolf");
        Set<String> asked = new HashSet<>();
        Activity menu = menu(0);
        // The growl quiz is never answered. Because asked must equal the wolf key over ten
        // questions, every wolf word is asked exactly once and no growl word slips in.
        tap(menu, R.id.growlBtn);
        // a second song from the same menu asks its own words
        play(tap(menu, R.id.wolfBtn), key, 5, asked);
        assertEquals(key.keySet(), asked);
    }

    @Test
    public void recreatedQuizAndResultKeepTheRoundAndAddThePointsOnce() throws Exception {
        Map<String, String> key = key("growl");
        Set<String> asked = new HashSet<>();
        Activity menu = menu(0);
        menu.findViewById(R.id.growlBtn).performClick();
        // The quiz is kept as a controller rather than built with open(), so that it can be
        // recreated.
        ActivityController<? extends Activity> quiz = Robolectric.buildActivity(question, started(menu, question)).setup();
        answer(quiz.get(), key, true, asked).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // recreate() rebuilds the activity from its saved state, so the round must resume at
        // question 2 with the first answer kept.
        quiz.recreate();
        assertEquals("Q 2", text(quiz.get(), R.id.questionCountText));
        // an answer whose dialog the recreation closed is asked again, not counted twice
        answer(quiz.get(), key, true, asked);
        quiz.recreate();
        // play() resumes from the number on screen and answers every remaining question rightly.
        // Recreating the result must not add its points a second time, so 10 of 10 from a total of
        // 0 leaves exactly 5.
        ActivityController<? extends Activity> end = Robolectric.buildActivity(result, play(quiz.get(), key, 10, asked)).setup();
        end.recreate();
        assertEquals("10 / 10", text(end.get(), R.id.rightAnswerCount));
        assertTrue(text(end.get(), R.id.totalPointLabel).endsWith(" : 5"));
        assertEquals(5, prefs().getInt("totalScore", 0));
    }

    @Test
    public void randomButtonOpensTheTierOfTheTotal() throws Exception {
        Map<String, String> key = key("5");
        Set<String> asked = new HashSet<>();
        // A total of 120 must lead the random button to the quiz asset "5". All answers are wrong
        // (right = 0), which still asks every word.
        play(tap(menu(120), R.id.randomBtn), key, 0, asked);
        assertEquals(key.keySet(), asked);
    }

    @Test
    public void rubiButtonShowsAndHidesTheReading() {
        Activity quiz = tap(menu(0), R.id.wolfBtn);
        quiz.findViewById(R.id.rubiButton).performClick();
        // the reading stays on in this round; the next round starts with it hidden, and one tap shows it
        quiz = tap(menu(0), R.id.wolfBtn);
        assertEquals(View.INVISIBLE, quiz.findViewById(R.id.rubiText).getVisibility());
        quiz.findViewById(R.id.rubiButton).performClick();
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.rubiText).getVisibility());
        assertFalse(text(quiz, R.id.rubiText).isEmpty());
        // While the reading is shown, the button offers the "off" label; while it is hidden, it
        // offers "on".
        assertEquals(quiz.getString(rubiOff), text(quiz, R.id.rubiButton));
        quiz.findViewById(R.id.rubiButton).performClick();
        assertEquals(View.INVISIBLE, quiz.findViewById(R.id.rubiText).getVisibility());
        assertEquals(quiz.getString(rubiOn), text(quiz, R.id.rubiButton));
    }

    @Test
    public void resultSavesThePointsAndReturnsToTheMenuWithNewUnlocks() throws Exception {
        // Starting from 147 points, 7 right answers pay 3 points and light three stars, bringing
        // the total to 150.
        Activity end = open(result, play(tap(menu(147), R.id.overdoseBtn), key("overdose"), 7, new HashSet<>()));
        assertEquals("7 / 10", text(end, R.id.rightAnswerCount));
        assertEquals(3, litStars(end));
        assertTrue(text(end, R.id.pointLabel).contains("3"));
        assertTrue(text(end, R.id.totalPointLabel).endsWith(" : 150"));
        assertEquals(150, prefs().getInt("totalScore", 0));
        Spanned review = (Spanned) ((TextView) end.findViewById(R.id.reviewLabel)).getText();
        assertEquals(1, review.getSpans(0, review.length(), URLSpan.class).length);
        assertTrue(((LinearLayout) end.findViewById(R.id.layout_ad)).getChildAt(0) instanceof AdView);
        // Back on the result screen is consumed and starts nothing; only returnBtn leads to the
        // menu, where thunder is now open at 150.
        assertTrue(back(end));
        assertNull(shadowOf(end).getNextStartedActivity());
        end.findViewById(R.id.returnBtn).performClick();
        Activity menu = open(songs, started(end, songs));
        assertTrue(text(menu, R.id.scoreLabel).endsWith(" : 150"));
        assertTrue(menu.findViewById(R.id.thunderBtn).isEnabled());
    }

    @Test
    public void resultPointTiersAtTheirEdges() {
        // Each pair gives right answers and the expected stars and points. The pairs sit on the
        // tier edges and fit count / 2 rounded down, as 7 giving 3 does above.
        int[][] tiers = {{10, 5}, {8, 4}, {6, 3}, {4, 2}, {2, 1}, {1, 0}};
        for (int[] tier : tiers) {
            // The total is reset to 100 on each pass, so each tier's points are checked on their
            // own.
            prefs().edit().putInt("totalScore", 100).commit();
            QuizMaster done = new QuizMaster();
            done.setRightAnswerCount(tier[0]);
            // The result is opened directly with a QuizMaster under jpn_songs.QUIZ_MASTER in both
            // modes, so both result screens read that key.
            Activity end = open(result, new Intent().putExtra(jpn_songs.QUIZ_MASTER, done));
            assertEquals(tier[1], litStars(end));
            // The surrounding spaces make 1 match only as a whole word, never inside 10.
            assertTrue((" " + text(end, R.id.pointLabel)).contains(" " + tier[1] + " "));
            assertEquals(100 + tier[1], prefs().getInt("totalScore", 0));
        }
    }

    @Test
    public void backOpensTheLauncherFromTheMenuAndIsSwallowedOnTheQuiz() {
        Activity menu = menu(0);
        back(menu);
        started(menu, MainActivity.class);
        Activity quiz = tap(menu(0), R.id.growlBtn);
        // On the quiz, Back is swallowed: it returns true, starts nothing and leaves the activity
        // running.
        assertTrue(back(quiz));
        assertNull(shadowOf(quiz).getNextStartedActivity());
        assertFalse(quiz.isFinishing());
    }

    @Test
    public void everyThirdMenuVisitShowsAnInterstitial() {
        prefs().edit().putInt("adCount", 0).commit();
        // adCount starts at 0 and moves to 1, 2 and then back to 0, and only the third visit logs
        // a shown interstitial. Idling runs loads posted to the main looper, so a show() made once
        // loading is done is logged before the check.
        for (int visit = 1; visit <= 3; visit++) {
            open(songs, null);
            shadowOf(getMainLooper()).idle();
            assertEquals(visit == 3, !ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
            assertEquals(visit % 3, prefs().getInt("adCount", -1));
        }
    }
}
