/*
 * Serializable holder for one scanned card. The scan activity puts it into a bundle extra, and the
 * bridge's receiver reads it back out. It has only plain getters and setters, with no checks on
 * the values.
 */
package com.calbeza.bet365App.cardio;

import java.io.Serializable;

/**
 * Fields left unset stay 0 or null. The bridge sends a null first name and an issue number of 0 as
 * '', but sends the start and expiry values as they are, zeros included.
 */
public class CardIO_ScanDetails implements Serializable{
    private String fname;
    public String getFName() {
        return fname;
    }
    public void setFName(String fname) {
        this.fname = fname;
    }


    private String cardN;

    public String getCardN() {
        return cardN;
    }
    public void setCardN(String cardN) {
        this.cardN = cardN;
    }

    private int startM;
    public int getStartM() {
        return startM;
    }
    public void setStartM(int startM) {
        this.startM = startM;
    }

    private int startY;
    public int getStartY() {
        return startY;
    }
    public void setStartY(int startY) {
        this.startY = startY;
    }

    /**
     * The bridge treats 0 as meaning that the card has no issue number.
     */
    private int issueN;
    public int getIssueN() {
        return issueN;
    }
    public void setIssueN(int issueN) {
        this.issueN = issueN;
    }

    private int expiryM;
    public int getExpiryM() {
        return expiryM;
    }
    public void setExpiryM(int expiryM) {
        this.expiryM = expiryM;
    }

    private int expiryY;
    public int getExpiryY() {
        return expiryY;
    }
    public void setExpiryY(int expiryY) {
        this.expiryY = expiryY;
    }

    private String cvv;
    public String getCvv() {
        return cvv;
    }
    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    private String postalCode;

    public String getPostalCode() {
        return postalCode;
    }
    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }
}
