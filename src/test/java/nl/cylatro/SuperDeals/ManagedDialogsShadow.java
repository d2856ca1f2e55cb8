package nl.cylatro.SuperDeals;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Host fidelity: Android's managed dialogs (showDialog) create a dialog's content before
 * onPrepareDialog and prepare it again on every showing. Robolectric's activity shadow prepares
 * it once, before its content exists. This shadow lets Android's own code run instead.
 */
@Implements(Activity.class)
public class ManagedDialogsShadow extends ShadowActivity {

    @ForType(Activity.class)
    interface ActivityDialogs {
        @Direct
        boolean showDialog(int id, Bundle args);

        @Direct
        void dismissDialog(int id);

        @Direct
        void removeDialog(int id);
    }

    private ActivityDialogs dialogs() {
        return reflector(ActivityDialogs.class, realActivity);
    }

    @Implementation
    @Override
    protected void showDialog(int id) {
        dialogs().showDialog(id, null);
    }

    @Implementation
    @Override
    protected boolean showDialog(int id, Bundle args) {
        return dialogs().showDialog(id, args);
    }

    @Implementation
    @Override
    protected void dismissDialog(int id) {
        dialogs().dismissDialog(id);
    }

    @Implementation
    @Override
    protected void removeDialog(int id) {
        dialogs().removeDialog(id);
    }
}
