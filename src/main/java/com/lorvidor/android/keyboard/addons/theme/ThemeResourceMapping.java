package com.lorvidor.android.keyboard.addons.theme;

import android.content.Context;
import android.content.res.Resources;

/**
 * Maps the app's attribute ids to the same-named attributes of a theme package.
 */
public class ThemeResourceMapping {

    private final Context mLocalContext;
    private final Context mRemoteContext;

    /**
     * @param localContext null for the identity mapping of the app's own theme
     */
    ThemeResourceMapping(Context localContext, Context remoteContext) {
        mLocalContext = localContext;
        mRemoteContext = remoteContext;
    }

    /**
     * The remote id of each local attr of the styleable, 0 where the theme lacks it.
     */
    public int[] getRemoteStyleableArrayFromLocal(int[] localStyleable) {
        if (mLocalContext == null) {
            return localStyleable;
        }
        Resources local = mLocalContext.getResources();
        Resources remote = mRemoteContext.getResources();
        int[] remoteIds = new int[localStyleable.length];
        for (int i = 0; i < localStyleable.length; i++) {
            try {
                String name = local.getResourceEntryName(localStyleable[i]);
                remoteIds[i] = remote.getIdentifier(name, "attr", mRemoteContext.getPackageName());
            } catch (Resources.NotFoundException ignored) {
            }
        }
        return remoteIds;
    }
}
