/*
 * A plain holder for six string fields describing a person, each with a getter and a setter and no
 * checks, so an unset field stays null. Values are kept exactly as given, dates included, such as
 * 20150101. The test's QR payload uses these same six names as JSON keys, and VerifyEntity extends
 * the class with picture fields.
 */
package lngs.mobapplication.bean;

/**
 * 二维码中的用户信息
 */
public class UserInfo {

    private String perName;
    private String zcdjywseq;
    private String regorg;
    private String certNo;
    private String effDate;
    private String expDate;

    public String getPerName() {
        return perName;
    }

    public void setPerName(String perName) {
        this.perName = perName;
    }

    public String getZcdjywseq() {
        return zcdjywseq;
    }

    public void setZcdjywseq(String zcdjywseq) {
        this.zcdjywseq = zcdjywseq;
    }

    public String getRegorg() {
        return regorg;
    }

    public void setRegorg(String regorg) {
        this.regorg = regorg;
    }

    public String getCertNo() {
        return certNo;
    }

    public void setCertNo(String certNo) {
        this.certNo = certNo;
    }

    public String getEffDate() {
        return effDate;
    }

    public void setEffDate(String effDate) {
        this.effDate = effDate;
    }

    public String getExpDate() {
        return expDate;
    }

    public void setExpDate(String expDate) {
        this.expDate = expDate;
    }
}
