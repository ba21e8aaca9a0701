/*
 * Gathers media and web helpers. They build avc1 and hvc1 codec strings, score decoders by name,
 * check FIPS compatibility through an optional reflective lookup, read and write typed Bundle
 * values, and send JavaScript through a WebViewBridge. Each static method uses only its arguments
 * and the shared constants. The interface methods split text with a SplitIterator, notify a
 * CallbackTarget or read a flag value. Both constructors are empty, so instances differ only by
 * identity.
 */
package app.helpers;

import android.os.Build;
import android.os.Bundle;

import core.AdLog;
import core.CodecInfo;
import core.CodecScorer;
import core.CodecSelector;
import core.CompatUtil;
import core.FipsState;
import core.FlagHolder;
import core.ListenerCall;
import core.OptionHolder;
import core.SplitIterator;
import core.SplitStrategy;
import core.StateHolder;
import core.TextSplitter;
import core.WebViewBridge;

import listeners.CallbackTarget;

import support.FlagSource;

import suppliers.SupplierRegistry;
import suppliers.SupplierState;
import suppliers.ValueSupplier;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class MediaHelper implements ValueSupplier, SplitStrategy, ListenerCall, CodecScorer {

    public static final MediaHelper INSTANCE = new MediaHelper();
    public static final byte[] NAL_START_CODE = new byte[]{0, 0, 0, 1};
    /**
     * Indexed by spaceIndex in hevcCodecString, so only 0 to 3 are valid; index 0 adds nothing
     * before the profile.
     */
    public static final String[] LAYOUT_SUFFIXES = new String[]{"", "A", "B", "C"};
    public static final MediaHelper INSTANCE_TWO = new MediaHelper();
    public static final StateHolder STATE_HOLDER = new StateHolder(0);
    public static final FlagHolder FLAG_HOLDER = new FlagHolder(0);
    public static final OptionHolder OPTION_HOLDER = new OptionHolder(1);
    public static final MediaHelper INSTANCE_THREE = new MediaHelper();
    public static MediaHelper cachedInstance;

    public MediaHelper(){

    }

    public MediaHelper(int i){

    }

    /**
     * When i is 1, the result is just the opposite of fipsOnly. For any other i, a non-FIPS
     * setting gives true. Under a FIPS-only setting, it gives true only if Conscrypt reports a
     * FIPS build.
     */
    public static boolean isFipsCompatible(int i) {
        if (i - 1 != 0) {
            if (FipsState.fipsOnly()) {
                Boolean bool = Boolean.FALSE;
                try {
                    bool = (Boolean) Class.forName("org.conscrypt.Conscrypt").getMethod("isBoringSslFIPSBuild", new Class[0]).invoke(null, new Object[0]);
                } catch (Exception unused) {
                    // Any failure of the reflective call, Conscrypt being absent included, is
                    // logged here and leaves bool FALSE, so the method then returns false.
                    FipsState.LOGGER.logp(Level.INFO, "com.google.crypto.tink.config.internal.TinkFipsUtil", "checkConscryptIsAvailableAndUsesFipsBoringSsl", "Conscrypt is not available or does not support checking for FIPS build.");
                }
                if (!bool.booleanValue()) {
                    return false;
                }
            }
        } else if (FipsState.fipsOnly()) {
            return false;
        }
        return true;
    }

    /**
     * The script falls back to an empty function, so it does nothing when
     * window.AFMA_ReceiveMessage is undefined. The event goes inside single quotes as the first
     * argument and the JSON text is the second. The full script is logged before it runs.
     */
    public static void dispatchAfmaEvent(WebViewBridge bridge, String event, JSONObject message) {
        StringBuilder sb = new StringBuilder();
        sb.append("(window.AFMA_ReceiveMessage || function() {})('");
        sb.append(event);
        sb.append("',");
        sb.append(message.toString());
        sb.append(");");
        String script = sb.toString();
        StringBuilder logMessage = new StringBuilder("Dispatching AFMA event: ");
        logMessage.append(script);
        AdLog.debug(logMessage.toString());
        bridge.runScript(script);
    }

    @Override
    public Object get() {
        SupplierState state = SupplierRegistry.state;
        return FlagSource.INSTANCE.current().mediaValue();
    }

    /**
     * A missing key and a stored null both give obj back. A value of the wrong type throws, with
     * the key and both type names in the message.
     */
    public static Object getBundleValue(Bundle bundle, String str, Class cls, Object obj) {
        Object value = bundle.get(str);
        if (value == null) {
            return obj;
        }
        if (cls.isAssignableFrom(value.getClass())) {
            return value;
        }
        throw new IllegalStateException(String.format("Invalid conditional user property field type. '%s' expected [%s] but was [%s]", new Object[]{str, cls.getCanonicalName(), value.getClass().getCanonicalName()}));
    }

    /**
     * Each part becomes two uppercase hex digits; for example, profile 100, flags 0 and level 40
     * give avc1.640028.
     */
    public static String avcCodecString(int profile, int flags, int level) {
        return String.format("avc1.%02X%02X%02X", new Object[]{Integer.valueOf(profile), Integer.valueOf(flags), Integer.valueOf(level)});
    }

    /**
     * Example: spaceIndex 0, highTier false, profile 1, compatibility 6, level 93 and constraints
     * {144,0,0,0,0,0} give hvc1.1.6.L93.90; with highTier true the tier letter becomes H.
     */
    public static String hevcCodecString(int spaceIndex, boolean highTier, int profile, int compatibility, int[] constraints, int level) {
        StringBuilder sb = new StringBuilder(CompatUtil.formatText("hvc1.%s%d.%X.%c%d", LAYOUT_SUFFIXES[spaceIndex], Integer.valueOf(profile), Integer.valueOf(compatibility), Character.valueOf(true != highTier ? 'L' : 'H'), Integer.valueOf(level)));
        // Trailing zero constraint bytes are left out
        int count = 6;
        // constraints[5] is always read first, so the array must hold at least six values; if all
        // six are zero, no suffix is added.
        while (count > 0 && constraints[count - 1] == 0) {
            count--;
        }
        for (int i = 0; i < count; i++) {
            sb.append(String.format(".%02X", new Object[]{Integer.valueOf(constraints[i])}));
        }
        return sb.toString();
    }

    public static void putBundleValue(Bundle bundle, Object obj) {
        // Double and Long keep their types under the key value. Any other object, Integer
        // included, is stored as its toString text, and a null obj throws NullPointerException.
        if (obj instanceof Double) {
            bundle.putDouble("value", ((Double) obj).doubleValue());
        } else if (obj instanceof Long) {
            bundle.putLong("value", ((Long) obj).longValue());
        } else {
            bundle.putString("value", obj.toString());
        }
    }

    public static boolean isNotContinuationByte(byte b) {
        // Signed bytes -128 to -65 are 0x80 to 0xBF, the UTF-8 continuation range, so the result
        // is true for every byte outside that range.
        return b > -65;
    }

    public static void callJavascript(WebViewBridge bridge, String function, String args) {
        // Produces function(args); with both strings inserted exactly as given.
        bridge.runScript(function + "(" + args + ");");
    }

    @Override
    public int score(Object obj) {
        CodecInfo codecInfo = (CodecInfo) obj;
        Pattern pattern = CodecSelector.NAME_PATTERN;
        String codecName = codecInfo.name;
        boolean preferred = true;
        // Names starting with OMX.google or c2.android score 1. Below API 26, one specific raw
        // audio decoder name scores -1. Every other decoder scores 0.
        if (!codecName.startsWith("OMX.google") && !codecName.startsWith("c2.android")) {
            if (CompatUtil.apiLevel < Build.VERSION_CODES.O) {
                if (!codecName.equals("OMX.MTK.AUDIO.DECODER.RAW")) {
                    return 0;
                }
                preferred = false;
            } else {
                return 0;
            }
        }
        return preferred ? 1 : -1;
    }

    @Override
    public void call(Object obj) {
        ((CallbackTarget) obj).handleEvent();
    }

    @Override
    public Iterator split(TextSplitter splitter, CharSequence charSequence) {
        // A new iterator on every call, bound to this splitter and text.
        return new SplitIterator(splitter, charSequence);
    }
}
