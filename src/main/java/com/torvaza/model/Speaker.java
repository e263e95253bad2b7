package com.torvaza.model;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A faculty category with its speakers, each a map keyed SPEAKER_ID, SPEAKER_NAME and SPEAKER_PHOTO.
 */
public class Speaker {

    private String categoryName;
    private ArrayList<HashMap<String, String>> speakersList;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public ArrayList<HashMap<String, String>> getSpeakersList() {
        return speakersList;
    }

    public void setSpeakersList(ArrayList<HashMap<String, String>> speakersList) {
        this.speakersList = speakersList;
    }
}
