package uikit.session.emoji;

import android.content.Context;
import android.widget.TextView;

/**
 * Sets a message's text; the app ships no emoji art, so face tags stay as text.
 */
public class MoonUtil {
    public static void identifyFaceExpression(Context context, TextView textView, String value, int align) {
        textView.setText(value);
    }
}
