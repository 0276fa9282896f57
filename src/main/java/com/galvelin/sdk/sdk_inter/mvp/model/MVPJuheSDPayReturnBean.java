package com.galvelin.sdk.sdk_inter.mvp.model;

/** Reply {code, msg, data:{orderinfo}} of the SD pay order URLs. */
public class MVPJuheSDPayReturnBean extends MVPJuhePayReturnBean {
    private String msg;

    public String getMsg() {
        return msg;
    }
}
