package com.velreria.wealthdragons.models;

import java.io.Serializable;
import java.util.List;

public class WelcomeModel implements Serializable {
    private List<Slider> slider;
    private UserGroup userGroup;

    public int getNumberOfFragmentsInSlider() {
        // A null slider counts as zero pages instead of throwing.
        return slider == null ? 0 : slider.size();
    }

    public Slider getSliderDataPerPosition(int position) {
        // Unlike the count, this has no null or range check: a null slider or a position outside 0
        // to size-1 throws.
        return slider.get(position);
    }

    /**
     * Slider pages, then sign up and sign in when shown, then forgot password.
     */
    public int getTotalNumberOfFragments() {
        // Example: 3 slides, sign-up shown and sign-in hidden gives 3 + 1 + 0 + 1 = 5. A null
        // userGroup throws here.
        return getNumberOfFragmentsInSlider() + (userGroup.isSignUpButtonVisible() ? 1 : 0)
                + (userGroup.isSignInVisible() ? 1 : 0) + 1;
    }

    public UserGroup getUserGroup() {
        return userGroup;
    }

    public static class UserGroup implements Serializable {
        private boolean signUpButtonVisible;
        private boolean signInVisible;
        private boolean fbButtonVisible;
        private String signUpBtnText;
        private String fbBtnText;

        public boolean isSignUpButtonVisible() {
            return signUpButtonVisible;
        }

        public boolean isSignInVisible() {
            return signInVisible;
        }

        public boolean isFbButtonVisible() {
            return fbButtonVisible;
        }

        public String getSignUpBtnText() {
            return signUpBtnText;
        }

        public String getFbBtnText() {
            return fbBtnText;
        }
    }
}
