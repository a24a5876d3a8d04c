/*
 * Shared lookup for every binding: it searches the root's descendants for the id and, if none is
 * found, fails at once with a NullPointerException naming the resource.
 */
package databinding;

import android.view.View;

import androidx.viewbinding.ViewBindings;

/** The lookup the binding classes share: a required child view of the root, by id. */
final class Views {
    private Views() {
    }

    static <T extends View> T need(View root, int id) {
        T view = ViewBindings.findChildViewById(root, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        return view;
    }
}
