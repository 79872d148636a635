/*
 * A Builder that turns a list of tags into dialog items and shows them with a single dismiss
 * button.
 */
package dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.solnonia.pt.eccart.R;

import java.util.ArrayList;

/**
 * Lists the names held in a view's tag (the banks that take an instalment plan) with one OK
 * button.
 */
public class TagListDialog extends AlertDialog.Builder {
    public final ArrayList tags;

    public TagListDialog(Context context, ArrayList tags) {
        super(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
        this.tags = tags;
    }

    public AlertDialog showTags() {
        String[] names = new String[tags.size()];
        for (int i = 0; i < names.length; i++) {
            // String.valueOf shows null entries as the text "null" instead of failing.
            names[i] = String.valueOf(tags.get(i));
        }
        // With no item listener, tapping an item triggers no action.
        setItems(names, null);
        setPositiveButton("確定", null);
        return show();
    }
}
