package com.torvaza.model;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A partner category with its logos, each a map keyed SPEAKER_NAME and SPEAKER_PHOTO.
 */
public class Sponsors {

    private String categoryName;
    private ArrayList<HashMap<String, String>> sponsorsLogos;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public ArrayList<HashMap<String, String>> getSponsorsLogos() {
        return sponsorsLogos;
    }

    public void setSponsorsLogos(ArrayList<HashMap<String, String>> sponsorsLogos) {
        this.sponsorsLogos = sponsorsLogos;
    }
}
