/*
 * Carries the text for a subscription offer: currency, headings, course and TV sections, other
 * benefits, footer, a terms line, and a button's visibility and label. All fields are read-only,
 * with no constructor or setter in this class.
 */
package com.velreria.wealthdragons.models;

public class Subscription {
    private String currency;
    private String mainHeading;
    private String subHeading;
    private String contentHeading;
    private String courseHeading;
    /**
     * Each section is a heading String paired with a body String, such as courseHeading with
     * course; they are separate fields, and either can be null on its own.
     */
    private String course;
    private String wdoTvHeading;
    private String wdoTv;
    private String otherBenifitsHeading;
    private String otherBenifits;
    private String footerHeading;
    private String footerText;
    private String termsAndConditionsLine;
    /**
     * A plain boolean, so when never assigned it reads false; buttonText is returned whatever this
     * flag says.
     */
    private boolean buttonVisible;
    private String buttonText;

    public String getCurrency() {
        return currency;
    }

    public String getMainHeading() {
        return mainHeading;
    }

    public String getSubHeading() {
        return subHeading;
    }

    public String getContentHeading() {
        return contentHeading;
    }

    public String getCourseHeading() {
        return courseHeading;
    }

    public String getCourse() {
        return course;
    }

    public String getWdoTvHeading() {
        return wdoTvHeading;
    }

    public String getWdoTv() {
        return wdoTv;
    }

    public String getOtherBenifitsHeading() {
        return otherBenifitsHeading;
    }

    public String getOtherBenifits() {
        return otherBenifits;
    }

    public String getFooterHeading() {
        return footerHeading;
    }

    public String getFooterText() {
        return footerText;
    }

    public String getTermsAndConditionsLine() {
        return termsAndConditionsLine;
    }

    public boolean isButtonVisible() {
        return buttonVisible;
    }

    public String getButtonText() {
        return buttonText;
    }
}
