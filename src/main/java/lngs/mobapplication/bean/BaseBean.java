/*
 * A plain holder for two strings, a status code and a message, with no checks; both stay null
 * until set.
 */
package lngs.mobapplication.bean;

/**
 * 验证接口返回结果
 */
public class BaseBean {

    private String code;//1为通过
    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
