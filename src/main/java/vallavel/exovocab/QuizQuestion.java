/*
 * Holds one quiz item: the question text, a reading shown on request, the right answer's text and
 * the choice list. The quiz screen shows four choices and checks a pick by comparing its text with
 * rightAnswerText.
 */
package vallavel.exovocab;

import java.io.Serializable;
import java.util.List;

public class QuizQuestion implements Serializable{
    private String questionText = null;
    private String rubiText = null;
    private String rightAnswerText = null;
    /**
     * The quiz screen shuffles this list in place and shows only its first four entries.
     */
    private List quizAnswers = null;

    public String getQuestionText() {
        return questionText;
    }

    public void setQuestionText(String questionText) {
        this.questionText = questionText;
    }

    public String getRubiText() {
        return rubiText;
    }

    public void setRubiText(String rubiText) {
        this.rubiText = rubiText;
    }

    public String getRightAnswerText() {
        return rightAnswerText;
    }

    public void setRightAnswerText(String rightAnswerText) {
        this.rightAnswerText = rightAnswerText;
    }

    public List getQuizAnswers() {
        return quizAnswers;
    }

    public void setQuizAnswers(List quizAnswers) {
        this.quizAnswers = quizAnswers;
    }

}
