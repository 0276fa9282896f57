package com.galvelin.sdk.sdk_inter.mvp.model;

/** Reply {code, msg, data:{orderinfo}} of the SD pay order URLs. */
public class MVPJuheSDPayReturnBean {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String orderinfo;

        public String getOrderinfo() {
            return orderinfo;
        }
    }
}
