// Stand-in for Luban 1.x (top.zibin.luban, not served here): written from this project's callers.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
