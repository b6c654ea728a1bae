// Stand-in for skin-support 3.x (skin.support, not served here): written from this project's callers.
package skin.support;

import android.text.TextUtils;

/**
 * Keeps which skin is in use. The app switches its colours itself through its themes, so loading a
 * skin records its name and strategy and tells the listener; restoring the default clears them.
 */
public class SkinCompatManager {
    private static volatile SkinCompatManager sInstance;

    private String mSkinName = "";
    private int mStrategy = -1;

    private SkinCompatManager() {
    }

    public static SkinCompatManager getInstance() {
        if (sInstance == null) {
            synchronized (SkinCompatManager.class) {
                if (sInstance == null)
                    sInstance = new SkinCompatManager();
            }
        }
        return sInstance;
    }

    public void restoreDefaultTheme() {
        mSkinName = "";
        mStrategy = -1;
    }

    public void loadSkin(String skinName, SkinLoaderListener listener, int strategy) {
        if (listener != null)
            listener.onStart();
        if (TextUtils.isEmpty(skinName)) {
            restoreDefaultTheme();
            if (listener != null)
                listener.onFailed("empty skin name");
            return;
        }
        mSkinName = skinName;
        mStrategy = strategy;
        if (listener != null)
            listener.onSuccess();
    }

    public interface SkinLoaderListener {
        void onStart();

        void onSuccess();

        void onFailed(String errMsg);
    }
}
