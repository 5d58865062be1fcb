package com.garvinex.tjyp.client.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.garvinex.tjyp.client.MyApp;
import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.Util.Util;
import com.garvinex.tjyp.client.http.TJYPApi;
import com.garvinex.tjyp.client.manager.CacheManager;
import com.garvinex.tjyp.client.model.CacheData;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.litepal.crud.DataSupport;

/**
 * Asks whether to clear the cache and clears it on OK.
 */
public class CacheDialogFragment extends DialogFragment {

    public static CacheDialogFragment newInstance() {
        return new CacheDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.ui_dialog_cache_title)
                .setMessage(R.string.ui_dialog_cache_message)
                .setPositiveButton(R.string.ui_dialog_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        clearCache();
                        Util.Toast(MyApp.getInstance(), "缓存已清空");
                    }
                })
                .setNegativeButton(R.string.ui_dialog_cancel, null)
                .create();
    }

    /**
     * Clears what the app can fetch again: the downloaded images (memory and disk cache of the
     * image loader) and the server replies TJYPApi keeps in the CacheData table (home modules
     * under RESOURCES_KEY, ads under ADKEY, lists under SORTLISTKEY, city lists under "citylist").
     * The saved logins, selected city, search history and saved version code stay.
     */
    private static void clearCache() {
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
        DataSupport.deleteAll(CacheData.class,
                "key like ? or key like ? or key like ? or key like ?",
                TJYPApi.RESOURCES_KEY + "%", TJYPApi.ADKEY + "%",
                TJYPApi.SORTLISTKEY + "%", CacheManager.CITY_LIST + "%");
    }
}
