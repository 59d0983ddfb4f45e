/*
 * Draws quiz questions at random without repeats and keeps a round's right-answer count. Each
 * drawn question is appended to the used list, whose last entry is the question on screen and
 * whose size is the question number; clearQuiz empties that list and zeroes the count.
 */
package vallavel.exovocab;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class QuizMaster implements Serializable{
    private List quizQuestions = null;
    private List usedQuestions = null;
    private int rightAnswerCount = 0;

    public List getQuizQuestions() {
        return quizQuestions;
    }

    public void setQuizQuestions(List quizQuestions) {
        this.quizQuestions = quizQuestions;
    }

    public List getUsedQuestions() {
        return usedQuestions;
    }

    public void setUsedQuestions(List usedQuestions) {
        this.usedQuestions = usedQuestions;
    }

    public int getRightAnswerCount() {
        return rightAnswerCount;
    }

    public void setRightAnswerCount(int rightAnswerCount) {
        this.rightAnswerCount = rightAnswerCount;
    }

    /**
     * Draws from a copy of the pool minus the used questions: with 12 questions and 3 used, it
     * picks an index from 0 to 8 of the 9 left. Returns null once every question is used.
     */
    public QuizQuestion nextQuestion(){
        QuizQuestion item;
        List<QuizQuestion> tempList = new ArrayList<>(quizQuestions);
        if (usedQuestions == null){usedQuestions = new ArrayList<>();}
        tempList.removeAll(usedQuestions);
        if (tempList.size() == 0){item = null;}
        else{
            Random randomGenerator = new Random();
            int num = randomGenerator.nextInt(tempList.size());
            item = tempList.get(num);
            usedQuestions.add(item);
        }
        return item;
    }

    public void clearQuiz(){
        if (usedQuestions != null){usedQuestions.clear();}
        rightAnswerCount = 0;
    }
}
