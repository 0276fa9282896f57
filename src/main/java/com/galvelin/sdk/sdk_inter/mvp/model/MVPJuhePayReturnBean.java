package com.galvelin.sdk.sdk_inter.mvp.model;

/** Reply {code, msg, data:{orderinfo}} of the juhe pay order URLs. */
public class MVPJuhePayReturnBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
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
