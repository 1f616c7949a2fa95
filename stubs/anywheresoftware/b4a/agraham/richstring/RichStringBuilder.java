// Stand-in for anywheresoftware.b4a.agraham.richstring.RichStringBuilder, a rich text library of
// the app runtime: its RichString.
package anywheresoftware.b4a.agraham.richstring;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class RichStringBuilder {

    public static class RichString {
        private SpannableStringBuilder text;

        public void Initialize(CharSequence text) {
            this.text = new SpannableStringBuilder(text);
        }

        /** Colours the text between each pair of markers and removes the markers. */
        public void Color2(int color, String marker) {
            int start = text.toString().indexOf(marker);
            while (start >= 0) {
                int end = text.toString().indexOf(marker, start + marker.length());
                if (end < 0)
                    break;
                text.delete(end, end + marker.length());
                text.delete(start, start + marker.length());
                text.setSpan(new ForegroundColorSpan(color), start, end - marker.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = text.toString().indexOf(marker, end - marker.length());
            }
        }

        public CharSequence getObject() {
            return text;
        }
    }
}
