/*
 * Checks that QuizMaster hands out each of ten questions once per round and returns null once the
 * round is used up. It also checks that clearQuiz() resets the right-answer count and lets the
 * same questions be drawn again.
 */
package vallavel.exovocab;

import static org.junit.Assert.*;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class QuizMasterTest {

    @Test
    public void drawsEachQuestionOnceThenNullAndClearStartsAnewRound() {
        List<QuizQuestion> questions = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            questions.add(new QuizQuestion());
        }
        QuizMaster master = new QuizMaster();
        master.setQuizQuestions(questions);
        master.setRightAnswerCount(4);
        for (int round = 0; round < 2; round++) {
            Set<QuizQuestion> drawn = new HashSet<>();
            for (int i = 0; i < 10; i++) {
                drawn.add(master.nextQuestion());
            }
            assertEquals(new HashSet<>(questions), drawn);
            assertNull(master.nextQuestion());
            master.clearQuiz();
            assertEquals(0, master.getRightAnswerCount());
        }
        // The caller's list still holds ten questions after two full rounds of drawing.
        assertEquals(10, questions.size());
    }
}
