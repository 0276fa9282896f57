/*
 * Serializable holder of three String flags. Callers compare them as text.
 */
package com.fendevio.sdk.domain;

import java.io.Serializable;

public class VerifiedResult implements Serializable {
    String had_idcard;
    String is_need;
    String is_force;

    public String getHad_idcard() {
        return had_idcard;
    }

    public void setHad_idcard(String had_idcard) {
        this.had_idcard = had_idcard;
    }

    public String getIs_need() {
        return is_need;
    }

    public void setIs_need(String is_need) {
        this.is_need = is_need;
    }

    public String getIs_force() {
        return is_force;
    }

    public void setIs_force(String is_force) {
        this.is_force = is_force;
    }

    /**
     * Sets only is_need and is_force, so had_idcard stays null until setHad_idcard runs.
     */
    public VerifiedResult(String is_need, String is_force) {
        this.is_need = is_need;
        this.is_force = is_force;
    }
    /**
     * Leaves all three flags null.
     */
    public VerifiedResult()
    {

    }

}
