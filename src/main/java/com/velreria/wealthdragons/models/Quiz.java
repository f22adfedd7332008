/*
 * Nests a quiz in layers: Quiz holds QuizData, which holds a title, a course title, a current page
 * string and a list of Quiz.Question. Each question has an id, text, a type string and a list of
 * option strings.
 */
package com.velreria.wealthdragons.models;

import java.util.List;

public class Quiz {
    private QuizData quiz;

    public QuizData getQuiz() {
        return quiz;
    }

    public static class QuizData {
        private String title;
        private String course_title;
        private String current_page;
        private List<Question> questions;

        public String getTitle() {
            return title;
        }

        public String getCourse_title() {
            return course_title;
        }

        public String getCurrent_page() {
            return current_page;
        }

        public List<Question> getQuestions() {
            return questions;
        }
    }

    /**
     * A different class from QuizResult.Question despite the same simple name, so code using both
     * must qualify them.
     */
    public static class Question {
        private String id;
        private String question;
        private String type;
        private List<String> option;

        public String getId() {
            return id;
        }

        public String getQuestion() {
            return question;
        }

        public String getType() {
            return type;
        }

        public List<String> getOption() {
            return option;
        }
    }
}
