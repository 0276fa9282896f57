/*
 * Stand-in for appcompat-v7's ContextThemeWrapper (not on the class path). Glide's DrawableDecoderCompat
 * names it; the JVM's verifier must load it before Glide can fall back from AppCompatResources.
 */
package android.support.v7.view;

import android.content.Context;
import android.content.res.Resources;

public class ContextThemeWrapper extends android.view.ContextThemeWrapper {
    public ContextThemeWrapper(Context base, Resources.Theme theme) {
        super(base, 0);
        getTheme().setTo(theme);
    }
}
