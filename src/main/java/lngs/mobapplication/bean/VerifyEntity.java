/*
 * Extends UserInfo's six person fields with two more strings, a picture version and a picture
 * file, kept as plain properties with no checks.
 */
package lngs.mobapplication.bean;

/**
 * 提交验证的参数：用户信息和人脸图片
 */
public class VerifyEntity extends UserInfo {

    private String pictureControlsVersion;
    private String pictureFile;

    public String getPictureControlsVersion() {
        return pictureControlsVersion;
    }

    public void setPictureControlsVersion(String pictureControlsVersion) {
        this.pictureControlsVersion = pictureControlsVersion;
    }

    public String getPictureFile() {
        return pictureFile;
    }

    public void setPictureFile(String pictureFile) {
        this.pictureFile = pictureFile;
    }
}
