package com.fendevio.sdk.domain;

import android.content.Context;

import org.json.JSONObject;

/**
 * A bean that builds its own request body and reads its own reply.
 */
public interface JsonParseInterface {
    String getShotName();

    JSONObject buildJson(Context context);

    void parseJson(JSONObject json);
}
