package com.fendevio.sdk.domain;

/**
 * Recharge callback slot (ChargeActivity.Chargerlistener); nothing calls it.
 */
public interface OnChargerListener {
}
