// Stand-in for anywheresoftware.b4a.agraham.dialogs.InputDialog, a dialogs library of the app
// runtime: its CustomDialog2, a modal dialog that holds a view.
package anywheresoftware.b4a.agraham.dialogs;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.Msgbox;

public class InputDialog {

    public static class CustomDialog2 {
        private View view;
        private int width, height;

        public void AddView(View view, int width, int height) {
            this.view = view;
            this.width = width;
            this.height = height;
        }

        /** Modal like Msgbox2: returns the DialogResponse of the button pressed. */
        public int Show(String title, String positive, String cancel, String negative, BA ba, Bitmap icon) {
            // The view may have been shown in an earlier dialog.
            if (view.getParent() != null)
                ((ViewGroup) view.getParent()).removeView(view);
            AlertDialog.Builder b = new AlertDialog.Builder(ba.context).setTitle(title).setView(view);
            if (icon != null)
                b.setIcon(new BitmapDrawable(ba.context.getResources(), icon));
            AlertDialog d = b.create();
            d.setOnShowListener(x -> d.getWindow().setLayout(width, height));
            return Msgbox.showAndWait(d, positive, cancel, negative);
        }
    }
}
