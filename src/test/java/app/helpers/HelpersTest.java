/*
 * Robolectric tests that fix the exact behaviour of the helper classes AdsHelper, CommonUtils and
 * MediaHelper. Each test builds small inputs, calls a helper directly and compares exact outputs,
 * messages and exception types, so a changed format, id mapping or message fails here. Most calls
 * are static or go through singleton INSTANCE fields, so the tests share no state except two
 * global switches. FipsState.onlyFips and CompatUtil.apiLevel are changed only inside try blocks
 * and restored in finally, so later tests in the same process see their defaults.
 */
package app.helpers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStoreOwner;

import com.google.android.gms.internal.ads.zzbcy;
import com.zaldafen.R;

import core.AesAead;
import core.AlternateReader;
import core.ChaChaAead;
import core.CodecInfo;
import core.CompatUtil;
import core.DefaultReader;
import core.ExtraReader;
import core.FipsState;
import core.HpkeSettings;
import core.Reader;
import core.ReadyListener;
import core.ResultFuture;
import core.TextSplitter;
import core.UpdateListener;

import crypto.KemScheme;

import listeners.CallbackTarget;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTrace;

import services.ServiceRegistry;

import support.ByteSequence;
import support.FlagSource;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The Robolectric runner supplies the Android classes used below (Bundle, View, Looper, and the
 * trace and looper shadows) on a plain JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    /**
     * Every id is set to the same value, so one object probes the AEAD, KDF and KEM factories at
     * once. For example, ids(4) gives a 32-byte AES AEAD but is refused by the KDF and KEM
     * factories.
     */
    private static HpkeSettings ids(int id) {
        return new HpkeSettings() {
            public int aeadId() { return id; }
            public int kdfId() { return id; }
            public int kemId() { return id; }
        };
    }

    @Test
    public void hpkeChoiceByIdAndUnknownIdsThrow() {
        // AEAD ids 3 and 4 both give AesAead and differ only in key length, 16 against 32. Id 5
        // gives ChaChaAead and id 6 is refused.
        assertEquals(16, ((AesAead) AdsHelper.createHpkeAead(ids(3))).keyLength);
        assertEquals(32, ((AesAead) AdsHelper.createHpkeAead(ids(4))).keyLength);
        assertTrue(AdsHelper.createHpkeAead(ids(5)) instanceof ChaChaAead);
        assertTrue(AdsHelper.createHpkeKdf(ids(3)) != null);
        // KEM id 3 gives a scheme whose value is 8 and which carries a KDF.
        KemScheme kem = AdsHelper.createHpkeKem(ids(3));
        assertTrue(kem.kdf != null);
        assertEquals(8, kem.value);
        // The messages are compared in full, so rewording any factory's error fails this test.
        assertEquals("Unrecognized HPKE AEAD identifier", assertThrows(IllegalArgumentException.class, () -> AdsHelper.createHpkeAead(ids(6))).getMessage());
        assertEquals("Unrecognized HPKE KDF identifier", assertThrows(IllegalArgumentException.class, () -> AdsHelper.createHpkeKdf(ids(4))).getMessage());
        assertEquals("Unrecognized HPKE KEM identifier", assertThrows(IllegalArgumentException.class, () -> AdsHelper.createHpkeKem(ids(4))).getMessage());
    }

    @Test
    public void adServiceFutureCompletesOnlyThroughFailedCallbackOnLooper() throws Exception {
        // The registry's looper belongs to its own thread, not the main thread, so it has to be
        // paused and resumed by itself; idling the main looper would not deliver the failure.
        Looper looper = ServiceRegistry.INSTANCE.threads.looper();
        assertTrue(looper != Looper.getMainLooper());
        // With the looper paused, the future comes back before the failure is delivered.
        shadowOf(looper).pause();
        ResultFuture future = (ResultFuture) AdsHelper.initAdService(RuntimeEnvironment.getApplication(), new zzbcy());
        assertFalse(future.isDone());
        // While the request is pending, the session holds a client. Once the failure has been
        // delivered, the client is cleared.
        assertTrue(future.session.client != null);
        shadowOf(looper).unPause();
        // The failure reaches the caller only as an ExecutionException that wraps an
        // IllegalStateException. The 5-second timeout bounds the wait if nothing is delivered.
        ExecutionException e = assertThrows(ExecutionException.class, () -> future.get(5, TimeUnit.SECONDS));
        assertTrue(e.getCause() instanceof IllegalStateException);
        assertNull(future.session.client);
    }

    @Test
    public void flagBackedValues() {
        // Each singleton's get returns the matching field of the current flag snapshot.
        FlagSource.Flags flags = FlagSource.INSTANCE.current();
        // adsValue is narrowed to int and boxed as Integer.
        assertEquals(Integer.valueOf((int) flags.adsValue()), AdsHelper.INSTANCE_ONE.get());
        assertEquals(flags.commonValue(), CommonUtils.INSTANCE_ONE.get());
        assertEquals(flags.mediaValue(), MediaHelper.INSTANCE.get());
        assertEquals(flags.singletonValue(), SingletonProvider.INSTANCE.get());
    }

    @Test
    public void listenerDispatch() {
        // Each call runs its listener before returning, so the list records the three calls in the
        // order they were made.
        List<String> calls = new ArrayList<>();
        AdsHelper.INSTANCE_ONE.call((ReadyListener) () -> calls.add("ready"));
        CommonUtils.INSTANCE_ONE.call((UpdateListener) () -> calls.add("update"));
        MediaHelper.INSTANCE.call((CallbackTarget) () -> calls.add("event"));
        assertEquals(List.of("ready", "update", "event"), calls);
    }

    /**
     * Reduces readers to their runtime classes, so the order and types are compared without
     * relying on reader equality.
     */
    private static List<Class<?>> classes(Reader[] readers) {
        List<Class<?>> list = new ArrayList<>();
        for (Reader r : readers) list.add(r.getClass());
        return list;
    }

    @Test
    public void readerSets() {
        // CommonUtils returns the same two readers as AdsHelper, in the same order, followed by
        // ExtraReader.
        assertEquals(List.of(DefaultReader.class, AlternateReader.class), classes(AdsHelper.INSTANCE_ONE.createReaders()));
        assertEquals(List.of(DefaultReader.class, AlternateReader.class, ExtraReader.class), classes(CommonUtils.INSTANCE_ONE.createReaders()));
    }

    @Test
    public void viewTreeOwnerTags() {
        View view = new View(RuntimeEnvironment.getApplication());
        // Lambdas returning null are enough, because only the identity of the tagged object is
        // checked.
        LifecycleOwner lifecycleOwner = () -> null;
        ViewModelStoreOwner storeOwner = () -> null;
        // The two setters come from different helpers but store under separate tag ids on the same
        // view, so neither overwrites the other.
        CommonUtils.setViewTreeLifecycleOwner(view, lifecycleOwner);
        AdsHelper.setViewTreeViewModelStoreOwner(view, storeOwner);
        assertSame(lifecycleOwner, view.getTag(R.id.view_tree_lifecycle_owner));
        assertSame(storeOwner, view.getTag(R.id.view_tree_view_model_store_owner));
    }

    @Test
    public void errorNames() {
        String[] names = {"CONTEXT_NOT_AN_ACTIVITY", "CONTEXT_NULL", "CCT_NOT_SUPPORTED", "CCT_READY_TO_OPEN", "ACTIVITY_NOT_FOUND", "EMPTY_URL", "UNKNOWN"};
        // A code maps to names[code - 2]. For example, 7 gives names[5], "EMPTY_URL", and 8 gives
        // "UNKNOWN".
        for (int code = 2; code <= 8; code++) assertEquals(names[code - 2], CommonUtils.errorName(code));
        // 0, 1 and negatives have no name.
        for (int code : new int[]{0, 1, -1}) assertEquals("WRONG_EXP_SETUP", CommonUtils.errorName(code));
    }

    @Test
    public void escaping() {
        // Printable ASCII, including space and tilde, passes through unchanged. Every other byte
        // becomes a backslash and three octal digits of its unsigned value: 200 = 3·64 + 1·8 + 0
        // gives \310, and -1 is 255, which gives \377.
        assertEquals("a ~", CommonUtils.escapeString(new ByteSequence(new byte[]{'a', ' ', '~'})));
        // Bytes 7 to 13 become C-style letter escapes, and the double quote, apostrophe and
        // backslash are each prefixed with a backslash.
        assertEquals("\\a\\b\\t\\n\\v\\f\\r\\\"\\'\\\\", CommonUtils.escapeString(new ByteSequence(new byte[]{7, 8, 9, 10, 11, 12, 13, '"', '\'', '\\'})));
        // Octal: 0, 127, 200 (signed -56) and -1.
        assertEquals("\\000\\177\\310\\377", CommonUtils.escapeString(new ByteSequence(new byte[]{0, 127, (byte) 200, -1})));
    }

    @Test
    public void checksTraceSuppressedAndSetOnce() {
        // checkIndex needs 0 ≤ index < size, so (0, 0) fails: an empty range has no valid index.
        CommonUtils.checkIndex(0, 1);
        assertThrows(IndexOutOfBoundsException.class, () -> CommonUtils.checkIndex(-1, 1));
        assertThrows(IndexOutOfBoundsException.class, () -> CommonUtils.checkIndex(1, 1));
        assertThrows(IndexOutOfBoundsException.class, () -> CommonUtils.checkIndex(0, 0));
        // checkNotEmpty returns its argument and rejects only null and "", so a lone space passes.
        assertEquals(" ", CommonUtils.checkNotEmpty(" "));
        assertThrows(IllegalArgumentException.class, () -> CommonUtils.checkNotEmpty(null));
        assertThrows(IllegalArgumentException.class, () -> CommonUtils.checkNotEmpty(""));
        CommonUtils.checkArgument(true);
        assertThrows(IllegalArgumentException.class, () -> CommonUtils.checkArgument(false));
        // With a true condition the message is never used, so a non-String message does no harm.
        CommonUtils.checkArgumentWithMessage(true, 1);
        assertEquals("m", assertThrows(IllegalArgumentException.class, () -> CommonUtils.checkArgumentWithMessage(false, "m")).getMessage());
        // A null message is accepted and yields an exception whose message is null.
        assertNull(assertThrows(IllegalArgumentException.class, () -> CommonUtils.checkArgumentWithMessage(false, null)).getMessage());
        // When the condition fails, the message is treated as a String, so an Integer message ends
        // in ClassCastException instead of IllegalArgumentException.
        assertThrows(ClassCastException.class, () -> CommonUtils.checkArgumentWithMessage(false, 1));
        CommonUtils.checkState(true);
        assertThrows(IllegalStateException.class, () -> CommonUtils.checkState(false));
        assertEquals("s", assertThrows(IllegalStateException.class, () -> CommonUtils.checkStateWithMessage(false, "s")).getMessage());

        // beginTrace pushes a named section onto the shadow trace stack and endTrace pops it, so
        // calls must come in pairs.
        CommonUtils.beginTrace("secao");
        assertEquals("secao", ShadowTrace.getCurrentSections().peek());
        CommonUtils.endTrace();
        assertTrue(ShadowTrace.getCurrentSections().isEmpty());

        Throwable t = new Exception();
        Throwable s = new Exception();
        CommonUtils.addSuppressed(t, s);
        // A failing call (null is refused by addSuppressed) is swallowed and records nothing.
        CommonUtils.addSuppressed(t, null);
        assertArrayEquals(new Throwable[]{s}, t.getSuppressed());

        AtomicReference<Object> ref = new AtomicReference<>();
        // On an empty reference, setting null counts as success and leaves it null, so the later
        // "a" still succeeds.
        assertTrue(CommonUtils.compareAndSetOnce(ref, null));
        assertNull(ref.get());
        assertTrue(CommonUtils.compareAndSetOnce(ref, "a"));
        // Once the reference holds a non-null value, further calls return false and keep the first
        // value.
        assertFalse(CommonUtils.compareAndSetOnce(ref, "b"));
        assertEquals("a", ref.get());
    }

    @Test
    public void fipsCompatibilityBothWays() {
        // With the switch off, ids 1 and 2 are both accepted.
        assertTrue(MediaHelper.isFipsCompatible(1));
        assertTrue(MediaHelper.isFipsCompatible(2));
        // onlyFips is static and global, so finally restores it even when an assertion fails.
        FipsState.onlyFips = true;
        try {
            assertFalse(MediaHelper.isFipsCompatible(1));
            // No FIPS BoringSSL build here, so the other ids are refused too.
            assertFalse(MediaHelper.isFipsCompatible(2));
        } finally {
            FipsState.onlyFips = false;
        }
    }

    @Test
    public void afmaEventAndJavascriptCall() throws Exception {
        List<String> scripts = new ArrayList<>();
        // The event name is placed in single quotes and followed by the JSON text. The call is
        // guarded by a fallback empty function, so the script does nothing when no receiver is
        // defined.
        MediaHelper.dispatchAfmaEvent(scripts::add, "x", new JSONObject().put("a", 1));
        // The argument text is inserted verbatim between the parentheses, so callers must quote
        // string arguments themselves.
        MediaHelper.callJavascript(scripts::add, "f", "1,'b'");
        assertEquals(List.of("(window.AFMA_ReceiveMessage || function() {})('x',{\"a\":1});", "f(1,'b');"), scripts);
    }

    @Test
    public void bundleValues() {
        Bundle bundle = new Bundle();
        // A missing key returns the default without any type check.
        assertEquals("d", MediaHelper.getBundleValue(bundle, "k", String.class, "d"));
        bundle.putInt("k", 5);
        // The stored value is tested against the given class, so a stored Integer passes as a
        // Number.
        assertEquals(5, MediaHelper.getBundleValue(bundle, "k", Number.class, null));
        IllegalStateException e = assertThrows(IllegalStateException.class, () -> MediaHelper.getBundleValue(bundle, "k", String.class, null));
        assertEquals("Invalid conditional user property field type. 'k' expected [java.lang.String] but was [java.lang.Integer]", e.getMessage());
        // int.class matches no object, so the boxed Integer is refused even though it holds an
        // int.
        assertThrows(IllegalStateException.class, () -> MediaHelper.getBundleValue(bundle, "k", int.class, null));

        // Values go under the key "value". Doubles and longs keep their own types, while a Boolean
        // is stored as its string.
        MediaHelper.putBundleValue(bundle, 1.5d);
        assertEquals(1.5d, bundle.getDouble("value"), 0);
        MediaHelper.putBundleValue(bundle, 7L);
        assertEquals(7L, bundle.getLong("value"));
        MediaHelper.putBundleValue(bundle, true);
        assertEquals("true", bundle.getString("value"));
        // A null value throws NullPointerException instead of storing anything.
        assertThrows(NullPointerException.class, () -> MediaHelper.putBundleValue(bundle, null));
    }

    @Test
    public void avcAndHevcCodecStrings() {
        // Profile, constraint and level are each printed as at least two hex digits: 100 gives 64,
        // 0 gives 00 and 40 gives 28.
        assertEquals("avc1.640028", MediaHelper.avcCodecString(100, 0, 40));
        // The width is not capped, so 256 prints as three digits and the string grows to seven hex
        // characters.
        assertEquals("avc1.1000000", MediaHelper.avcCodecString(256, 0, 0));
        // Profile space 0 adds no letter, tier false gives L and the level is printed in decimal.
        // The constraint bytes are printed in hex with trailing zero bytes dropped, which leaves
        // only B0.
        assertEquals("hvc1.1.6.L93.B0", MediaHelper.hevcCodecString(0, false, 1, 6, new int[]{0xB0, 0, 0, 0, 0, 0}, 93));
        // Profile space 1 puts the letter A before the idc 2, and tier true gives H. The zero byte
        // between nonzero bytes stays as 00, and only the trailing zeros are dropped.
        assertEquals("hvc1.A2.4.H120.90.00.01", MediaHelper.hevcCodecString(1, true, 2, 4, new int[]{0x90, 0, 1, 0, 0, 0}, 120));
        // When all six constraint bytes are zero, no constraint part follows the level.
        assertEquals("hvc1.1.6.L93", MediaHelper.hevcCodecString(0, false, 1, 6, new int[6], 93));
        // Profile space 4 is out of range and throws, and a constraint array shorter than six
        // entries throws as well.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> MediaHelper.hevcCodecString(4, false, 1, 6, new int[6], 93));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> MediaHelper.hevcCodecString(0, false, 1, 6, new int[5], 93));
    }

    @Test
    public void codecScores() {
        MediaHelper m = MediaHelper.INSTANCE;
        // These codec names score 1 at the default API level.
        assertEquals(1, m.score(new CodecInfo("OMX.google.aac.decoder")));
        assertEquals(1, m.score(new CodecInfo("c2.android.avc.decoder")));
        assertEquals(0, m.score(new CodecInfo("OMX.MTK.AUDIO.DECODER.RAW")));
        // The static API level is saved, lowered to 25 and restored in finally, so other tests
        // keep the default.
        int apiLevel = CompatUtil.apiLevel;
        CompatUtil.apiLevel = 25;
        try {
            // At level 25 the MTK raw decoder drops from 0 to -1, and the qcom AVC decoder scores
            // 0.
            assertEquals(-1, m.score(new CodecInfo("OMX.MTK.AUDIO.DECODER.RAW")));
            assertEquals(0, m.score(new CodecInfo("OMX.qcom.video.decoder.avc")));
        } finally {
            CompatUtil.apiLevel = apiLevel;
        }
    }

    @Test
    public void splitting() {
        List<Object> pieces = new ArrayList<>();
        // split returns a raw Iterator. A leading separator yields an empty first piece and two
        // separators in a row yield an empty piece between them; since the text ends with "b",
        // there is no trailing empty piece.
        for (Iterator it = MediaHelper.INSTANCE.split(new TextSplitter(", "), ", a, , b"); it.hasNext(); ) pieces.add(it.next());
        assertEquals(List.of("", "a", "", "b"), pieces);
    }
}
