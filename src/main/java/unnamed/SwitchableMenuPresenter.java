package unnamed;

import android.content.Context;
import android.support.annotation.RestrictTo;
import android.support.design.internal.NavigationMenu;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuItemImpl;
import android.support.v7.view.menu.SubMenuBuilder;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class SwitchableMenuPresenter extends SubMenuBuilder {

    public SwitchableMenuPresenter(Context context, NavigationMenu menu,
                                   MenuItemImpl item) {
        super(context, menu, item);
    }

    // Propagate the change to the owning menu as well
    @Override
    public void onItemsChanged(boolean flag) {
        // The local state updates first; the owner menu must be a MenuBuilder or the cast
        // throws ClassCastException.
        super.onItemsChanged(flag);
        ((MenuBuilder) getParentMenu()).onItemsChanged(flag);
    }
}
