package com.galvono.baby.http.httpUtils;

/**
 * The backend's response envelope: {@code {"code":0,"msg":"success","result":...,"token":...}}.
 * {@code code == 0} means OK; {@code msg} carries the outcome ("success", "exist", "no data",
 * "token_error", ...); {@code token} is set by the login calls.
 */
public class CommonBaseJson<T> {

    private int code;
    private String msg;
    private T result;
    private String token;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "CommonBaseJson{code=" + code + ", msg='" + msg + "', result=" + result + '}';
    }
}
