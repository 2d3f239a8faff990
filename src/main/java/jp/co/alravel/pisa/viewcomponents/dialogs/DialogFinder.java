package jp.co.alravel.pisa.viewcomponents.dialogs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Finds a dialog by tag in a fragment manager, or creates it when none is there, and binds it to
 * that manager and tag so that {@link BaseDialogFragment#show()} shows it there.
 */
public final class DialogFinder {

    /**
     * Static helpers only; not instantiated.
     */
    private DialogFinder() {
    }

    /**
     * Uses the fragment's child fragment manager and the class name as the tag.
     */
    public static <T extends BaseDialogFragment> T getOrCreate(Fragment parent, Class<T> dialogClass) {
        return getOrCreate(parent.getChildFragmentManager(), dialogClass, null);
    }

    /**
     * Uses the fragment's child fragment manager; a null tag means the class name.
     */
    public static <T extends BaseDialogFragment> T getOrCreate(Fragment parent, Class<T> dialogClass,
            String tag) {
        return getOrCreate(parent.getChildFragmentManager(), dialogClass, tag);
    }

    /**
     * Returns the dialog of the class found under the tag (a null tag means the class name), for
     * example one the manager restored after recreation; otherwise a new instance with empty
     * arguments. A class without a public no-argument constructor throws IllegalStateException.
     */
    public static <T extends BaseDialogFragment> T getOrCreate(FragmentManager manager,
            Class<T> dialogClass, String tag) {
        if (tag == null) {
            tag = dialogClass.getName();
        }
        // A manager restores dialogs after recreation, so the tag is looked up first.
        Fragment found = manager.findFragmentByTag(tag);
        T dialog;
        // isInstance is false for null and for a fragment of another class under the tag. Both
        // cases get a new instance.
        if (dialogClass.isInstance(found)) {
            dialog = dialogClass.cast(found);
        } else {
            try {
                dialog = dialogClass.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        // Subclasses write into getArguments() in place, so a bundle must exist on both found and
        // new dialogs.
        if (dialog.getArguments() == null) {
            dialog.setArguments(new Bundle());
        }
        // Plain fields are not kept across recreation, so they are set on every lookup, also on a
        // found dialog.
        dialog.fragmentManager = manager;
        dialog.dialogTag = tag;
        return dialog;
    }
}
