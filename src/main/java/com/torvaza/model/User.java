/*
 * Plain mutable holder of seven profile strings, each null until its setter runs. SessionManager
 * copies every field to and from SharedPreferences. A profile it reads back therefore has empty
 * strings, not nulls, for values never stored.
 */
package com.torvaza.model;

/**
 * The logged-in attendee's profile, as the login answer gives it and SessionManager keeps it.
 */
public class User {

    /**
     * AccountTest expects a logged-in profile read back from SessionManager to have a non-empty
     * userId.
     */
    private String userId;
    private String firstname;
    private String lastname;
    private String emailAddress;
    private String mobile;
    private String designation;
    private String company;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }
}
