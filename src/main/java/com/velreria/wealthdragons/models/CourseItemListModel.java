/*
 * Generic text row with heading, text, question, answer and description. The course and mentor
 * detail models reuse it for their learning, FAQ, skills and similar lists, so it must stay
 * Serializable.
 */
package com.velreria.wealthdragons.models;

import java.io.Serializable;

public class CourseItemListModel implements Serializable {
    private String heading;
    private String text;
    private String question;
    private String answer;
    private String description;

    public String getHeading() { return heading; }

    public String getText() { return text; }

    public String getQuestion() { return question; }

    public String getAnswer() { return answer; }

    public String getDescription() { return description; }
}
