/*
 * Holds the outcome of a quiz: QuizResultData has the quiz and course titles and a list of
 * Attempt, and each Attempt has a heading, correct and incorrect values as Strings, and its
 * questions. Each QuizResult.Question pairs the given answer with the correct one.
 */
package com.velreria.wealthdragons.models;

import java.util.List;

public class QuizResult {
    private QuizResultData quiz;

    public QuizResultData getQuiz() {
        return quiz;
    }

    public static class QuizResultData {
        private String quiz_title;
        private String course_title;
        private List<Attempt> attempt;

        public String getQuiz_title() {
            return quiz_title;
        }

        public String getCourse_title() {
            return course_title;
        }

        public List<Attempt> getAttempt() {
            return attempt;
        }
    }

    public static class Attempt {
        private String heading;
        /**
         * correct and incorrect are Strings, not counts, so summing or comparing them needs
         * parsing first.
         */
        private String correct;
        private String incorrect;
        private List<Question> question;

        public String getHeading() {
            return heading;
        }

        public String getCorrect() {
            return correct;
        }

        public String getIncorrect() {
            return incorrect;
        }

        public List<Question> getQuestion() {
            return question;
        }
    }

    /**
     * Separate from Quiz.Question: no id or options, only the text, the chosen answer and the
     * correct answer.
     */
    public static class Question {
        private String question;
        private String answer;
        private String correct_answer;

        public String getQuestion() {
            return question;
        }

        public String getAnswer() {
            return answer;
        }

        public String getCorrect_answer() {
            return correct_answer;
        }
    }
}
