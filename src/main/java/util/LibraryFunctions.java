package util;

import androidx.compose.ui.semantics.SemanticsConfiguration;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsPropertyKey;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.viewmodel.CreationExtras;

import java.io.Closeable;
import java.util.Objects;

import kotlin.Lazy;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.reflect.KClass;

import okio.BufferedSink;
import okio.Okio;
import okio.Sink;

/**
 * The app's own shared static helpers: short library sequences that many files
 * of the app call through one place.
 */
public final class LibraryFunctions {

    private LibraryFunctions() {
    }

    /** The key value of an Android key code: the code in the upper 32 bits, as compose's Key holds it. */
    public static long composeKeyValue(int keyCode) {
        return ((long) keyCode) << 32;
    }

    /** A buffered sink over the sink. */
    public static BufferedSink buffer(Sink sink) {
        return Okio.buffer(sink);
    }

    /** Closes the closeable after a use block; a close failure is added to cause when there is one. */
    public static void closeFinally(Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }

    /** The lazy view model of the fragment, from the given store, extras and factory producers. */
    public static <VM extends ViewModel> Lazy<VM> createViewModelLazy(Fragment fragment, KClass<VM> viewModelClass,
            Function0<? extends ViewModelStore> storeProducer,
            Function0<? extends CreationExtras> extrasProducer,
            Function0<? extends ViewModelProvider.Factory> factoryProducer) {
        return FragmentViewModelLazyKt.createViewModelLazy(fragment, viewModelClass, storeProducer, extrasProducer, factoryProducer);
    }

    /** The entries of an enum, from its values. */
    public static <E extends Enum<E>> EnumEntries<E> enumEntries(E[] values) {
        return EnumEntriesKt.enumEntries(values);
    }

    /** The lifecycle coroutine scope of the owner. */
    public static LifecycleCoroutineScope lifecycleScope(LifecycleOwner owner) {
        return LifecycleOwnerKt.getLifecycleScope(owner);
    }

    /** The value of the key in the semantics configuration, or null when it is not set. */
    public static <T> T getOrNull(SemanticsConfiguration configuration, SemanticsPropertyKey<T> key) {
        return SemanticsConfigurationKt.getOrNull(configuration, key);
    }

    /** Checks that the fragment is not null. */
    public static void requireNonNull(Object fragment) {
        Objects.requireNonNull(fragment);
    }
}
