// Stand-in support for the kotlinx.android.synthetic properties: the fragment view lookup the Kotlin Android Extensions
// plugin generated (null while the fragment has no view), typed as a platform type like the plugin's properties.
package kotlinx.android.synthetic;

import android.view.View;

import androidx.fragment.app.Fragment;

public final class SyntheticViews {
    private SyntheticViews() {
    }

    public static <T extends View> T find(Fragment fragment, int id) {
        View view = fragment.getView();
        return view != null ? view.findViewById(id) : null;
    }
}
