/*
 * Checks how resource names resolve to ids. It covers @RBind field injection, the XVUtils lookups
 * in camelCase and snake_case, and ViewFinder id lookup by name, including what each returns for a
 * name with no resource.
 */
package com.dalredex.library.inject;

import static org.junit.Assert.assertEquals;

import com.dalredex.library.R;
import com.dalredex.library.utils.XVUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourceNamesTest {

    static class Holder {
        @RBind
        int itemMcc;
        @RBind(type = "drawable")
        int icAvatarMan;
    }

    @Test
    public void namesResolveAsGivenInSnakeCaseAndWithTheThemePrefix() {
        Holder holder = new Holder();
        RInject.getInstance().inject(holder);
        // The camelCase field itemMcc resolves to the layout item_mcc.
        assertEquals(R.layout.item_mcc, holder.itemMcc);
        assertEquals(R.drawable._ff_ic_avatar_man, holder.icAvatarMan);

        // The drawable ids carry the _ff_ prefix, yet both the camelCase name and the bare
        // snake_case name find them.
        assertEquals(R.drawable._ff_ic_avatar_man, XVUtils.getResId("icAvatarMan", "drawable"));
        assertEquals(R.drawable._ff_flag_gb, XVUtils.getResId("flag_gb", "drawable"));
        assertEquals(R.drawable._ff_ic_no_network, XVUtils.loadResId("icNoNetwork", "drawable"));
        // A name with no drawable: getResId answers -1, loadResId 0.
        assertEquals(-1, XVUtils.getResId("flag_zz", "drawable"));
        assertEquals(0, XVUtils.loadResId("flag_zz", "drawable"));

        // The finder is given no view and still resolves ids by name, returning 0 when no id
        // matches.
        ViewFinder finder = new ViewFinder((android.view.View) null);
        assertEquals(R.id.tvOption, finder.getIdByName("tvOption"));
        assertEquals(0, finder.getIdByName("noSuchView"));
    }
}
