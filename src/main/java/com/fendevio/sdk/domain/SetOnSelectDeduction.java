package com.fendevio.sdk.domain;

import java.util.List;

/**
 * Hands the coupon list, with the chosen ones marked selected, back to the pay view.
 */
public interface SetOnSelectDeduction {
    void getDeduction(List<DeductionInfo> deductionInfos);
}
