/*
 * Gives the SDK one MMKV-backed store per id; a null or empty id yields null, and every other call
 * builds a new StorageImpl.
 */
package app.elrarel;

import android.text.TextUtils;

import com.tt.sdk.core.export.injector.storage.ITTSDKStorage;
import com.tt.sdk.core.export.injector.storage.ITTSDKStorageFactory;

public final class StorageFactoryImpl
        implements ITTSDKStorageFactory {

    @Override
    public ITTSDKStorage create(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }

        return new StorageImpl(id);
    }
}
