/*
 * Holds one record as seven string fields, each with a getter and a setter;
 * WalletBlockRechAmtAdapter reads them through the getters to label its rows.
 */
package com.norbelor.myrechargetopupfranchise.data;

import java.io.Serializable;

/**
 * Implementing Serializable lets records go into Intent extras or Bundles; every field is a
 * String, which is itself serializable.
 */
public class WalletBlockRechAmtData implements Serializable{

    /**
     * All fields, including amount and date, are kept as unparsed text and stay null until their
     * setter is called.
     */
    private String REFNO, DATE, RETAILERID, NAME, AMOUNT, STATUS, REMARKS;

    public String getREMARKS() {
        return REMARKS;
    }

    public void setREMARKS(String REMARKS) {
        this.REMARKS = REMARKS;
    }

    public String getREFNO() {
        return REFNO;
    }

    public void setREFNO(String REFNO) {
        this.REFNO = REFNO;
    }

    public String getDATE() {
        return DATE;
    }

    public void setDATE(String DATE) {
        this.DATE = DATE;
    }

    public String getRETAILERID() {
        return RETAILERID;
    }

    public void setRETAILERID(String RETAILERID) {
        this.RETAILERID = RETAILERID;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public String getAMOUNT() {
        return AMOUNT;
    }

    public void setAMOUNT(String AMOUNT) {
        this.AMOUNT = AMOUNT;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }
}
