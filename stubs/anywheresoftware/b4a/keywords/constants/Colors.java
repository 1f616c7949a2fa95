// Stand-in for anywheresoftware.b4a.keywords.constants.Colors of the app runtime.
package anywheresoftware.b4a.keywords.constants;

import android.graphics.Color;

public class Colors {
    public static final int Black = Color.BLACK;
    public static final int Gray = Color.GRAY;
    public static final int White = Color.WHITE;
    public static final int Yellow = Color.YELLOW;
    public static final int Transparent = Color.TRANSPARENT;

    public static int RGB(int r, int g, int b) {
        return Color.rgb(r, g, b);
    }
}
