package unnamed;

import android.content.Context;
import android.support.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class SwitchableMenuPresenter extends MenuContainer {

    public SwitchableMenuPresenter(Context context, MenuModel menu,
                                   MenuSelectionCallback selectionCallback) {
        super(context, menu, selectionCallback);
    }

    // Propagate the change to the owning menu as well
    @Override
    public void notifyChanged(boolean flag) {
        // The local state updates first; the owner menu must be a RefreshableMenu or the cast
        // throws ClassCastException.
        super.notifyChanged(flag);
        ((RefreshableMenu) getOwnerMenu()).onChildChanged(flag);
    }
}
