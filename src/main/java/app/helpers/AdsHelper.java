/*
 * Groups unrelated helpers under one final class. The interface methods build reader arrays,
 * notify a listener or read a flag value. The static methods start a service connection, tag a
 * view, or map identifiers from an HpkeSettings object to algorithm objects. AdsHelper has no
 * instance fields, so its three shared instances behave alike. initAdService is the only method
 * that involves a lock and a future, and it returns that future as soon as connect has been
 * called.
 */
package app.helpers;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.ViewModelStoreOwner;

import com.zaldafen.R;
import com.google.android.gms.internal.ads.zzbcy;

import core.AeadAlgorithm;
import core.AesAead;
import core.AlternateReader;
import core.ChaChaAead;
import core.ClientSession;
import core.ConnectedCallback;
import core.DefaultReader;
import core.FactoryHolder;
import core.FailedCallback;
import core.HpkeSettings;
import core.KdfAlgorithm;
import core.ListenerCall;
import core.Operation;
import core.Reader;
import core.ReaderConfig;
import core.ReaderFactory;
import core.ReadyListener;
import core.ResultFuture;
import core.ServiceClient;
import core.SingleHolder;

import crypto.KemScheme;

import services.ServiceRegistry;

import support.FlagSource;

import suppliers.SupplierRegistry;
import suppliers.SupplierState;
import suppliers.ValueSupplier;

import java.util.concurrent.Future;

public final class AdsHelper implements ValueSupplier, ReaderFactory, ListenerCall, Operation {

    public static final AdsHelper INSTANCE_ONE  = new AdsHelper();
    public static final AdsHelper INSTANCE_TWO = new AdsHelper();
    public static final AdsHelper INSTANCE_THREE = new AdsHelper();
    public static final SingleHolder SINGLE_HOLDER = new SingleHolder(1);
    public static final FactoryHolder FACTORY_HOLDER = new FactoryHolder();

    /**
     * Each call allocates a new two-element array, with the default reader first and the alternate
     * reader second.
     */
    @Override
    public Reader[] createReaders() {
        int mode = ReaderConfig.MODE;
        return new Reader[]{new DefaultReader(), new AlternateReader()};
    }

    /**
     * Session, future and both callbacks are linked before the client exists, so whichever
     * callback the client later invokes reaches the same session and future.
     */
    public static Future initAdService(Context context, zzbcy request) {
        ClientSession session = new ClientSession(context);
        ResultFuture future = new ResultFuture(session);
        ConnectedCallback connectedCallback = new ConnectedCallback(session, request, future);
        FailedCallback failedCallback = new FailedCallback(session, future);
        // Assigning the client and calling connect inside session.lock means any code that
        // synchronizes on the same lock never sees the session between those two steps.
        synchronized (session.lock) {
            session.client = new ServiceClient(context, ServiceRegistry.INSTANCE.threads.looper(), connectedCallback, failedCallback);
            session.client.connect();
        }
        return future;
    }

    @Override
    public void call(Object obj) {
        ((ReadyListener) obj).onReady();
    }

    @Override
    public Object get() {
        SupplierState state = SupplierRegistry.state;
        // The flag value is narrowed to int and then boxed, so callers receive an Integer.
        return (int) FlagSource.INSTANCE.current().adsValue();
    }

    public static void setViewTreeViewModelStoreOwner(View view, ViewModelStoreOwner viewTreeViewModelStoreOwner) {
        // The owner is stored as a tag under this resource id, replacing any owner set earlier on
        // the same view.
        view.setTag(R.id.view_tree_view_model_store_owner, viewTreeViewModelStoreOwner);
    }

    public static AeadAlgorithm createHpkeAead(HpkeSettings keyTemplate) {
        // Identifier 3 gives AesAead(16), 4 gives AesAead(32) and 5 gives ChaChaAead; any other
        // value, 1 or 2 included, reaches the throw.
        if (keyTemplate.aeadId() == 3) {
            return new AesAead(16);
        } else if (keyTemplate.aeadId() == 4) {
            return new AesAead(32);
        } else if (keyTemplate.aeadId() ==5) {
            return new ChaChaAead();
        }
        throw new IllegalArgumentException("Unrecognized HPKE AEAD identifier");
    }

    public static KdfAlgorithm createHpkeKdf(HpkeSettings keyTemplate) {
        // Only identifier 3 is accepted; every other value throws.
        if (keyTemplate.kdfId() == 3) {
            return new KdfAlgorithm();
        }
        throw new IllegalArgumentException("Unrecognized HPKE KDF identifier");
    }

    public static KemScheme createHpkeKem(HpkeSettings keyTemplate) {
        if (keyTemplate.kemId() == 3) {
            // The KEM gets its own new KdfAlgorithm, separate from any instance that createHpkeKdf
            // returns.
            return new KemScheme(new KdfAlgorithm(), 8);
        }
        throw new IllegalArgumentException("Unrecognized HPKE KEM identifier");
    }
}
